/*
 * Article record whose fields have no setters apart from imageLocalPath. The rest can be filled
 * only reflectively, for example by Gson, with keys equal to the field names including case.
 */
package cc.jalnotra.jy365.data;

public class ArticleInfo {
	private String Articletitle;
	private String ArticleAuthor;
	private String Articlecreatedate;
	private String Articleimg;
	private String ArticleContent;
	private String imageLocalPath;
	public String getArticletitle() {
		return Articletitle;
	}
	public String getArticleAuthor() {
		return ArticleAuthor;
	}
	public String getArticlecreatedate() {
		return Articlecreatedate;
	}
	public String getArticleimg() {
		return Articleimg;
	}
	public String getArticleContent() {
		return ArticleContent;
	}
	public String getImageLocalPath() {
		return imageLocalPath;
	}
	public void setImageLocalPath(String imageLocalPath) {
		this.imageLocalPath = imageLocalPath;
	}
}
