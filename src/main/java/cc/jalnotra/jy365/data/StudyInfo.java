/*
 * Article entry whose id is a String, not an int. There are no setters, so missing keys stay null.
 */
package cc.jalnotra.jy365.data;

public class StudyInfo {
	private String Articletitle;
	private String Articleimg;
	private String ArticleSource;
	private String ArticleContent;
	private String Articleid;
	public String getArticletitle() {
		return Articletitle;
	}
	public String getArticleimg() {
		return Articleimg;
	}
	public String getArticleSource() {
		return ArticleSource;
	}
	public String getArticleContent() {
		return ArticleContent;
	}
	public String getArticleid() {
		return Articleid;
	}
}
