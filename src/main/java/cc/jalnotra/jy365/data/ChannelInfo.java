/*
 * Holds one channel record: an int id and name, an int parent id, status and course count, plus
 * three ArticleInfo slots and three ChannelInfoList slots that callers fill through setters.
 * Nothing is computed here. Each getter returns exactly what its setter or constructor last
 * stored.
 */
package cc.jalnotra.jy365.data;

public class ChannelInfo {

	/**
	 * Set by the two-argument constructor or by setChannel_id. After the no-argument constructor
	 * it stays 0 until set.
	 */
	private int Channel_id;
	private String Channel_name;
	private int Parent_ID;
	private int status;
	private int Course_Count;
	/**
	 * The three article slots are separate fields, not a list, so there is no place for a fourth
	 * item. Each one is null until its setter runs.
	 */
	private ArticleInfo firstArticleInfo;
	private ArticleInfo secondArticleInfo;
	private ArticleInfo thirdArticleInfo;
	/**
	 * Like the article slots, these three lists are stored by reference, not copied, and are null
	 * until set.
	 */
	private ChannelInfoList firstchannelinfoList;
	private ChannelInfoList secondchannelinfoList;
	private ChannelInfoList thirdchannelinfoList;
	public ChannelInfo() {
	}
	public ArticleInfo getFirstArticleInfo() {
		return firstArticleInfo;
	}
	public void setFirstArticleInfo(ArticleInfo firstArticleInfo) {
		this.firstArticleInfo = firstArticleInfo;
	}
	public ArticleInfo getSecondArticleInfo() {
		return secondArticleInfo;
	}
	public void setSecondArticleInfo(ArticleInfo secondArticleInfo) {
		this.secondArticleInfo = secondArticleInfo;
	}
	public ArticleInfo getThirdArticleInfo() {
		return thirdArticleInfo;
	}
	public void setThirdArticleInfo(ArticleInfo thirdArticleInfo) {
		this.thirdArticleInfo = thirdArticleInfo;
	}
	public int  getChannel_id() {
		return Channel_id;
	}
	public void setChannel_id(int channel_id) {
		Channel_id = channel_id;
	}
	public String getChannel_name() {
		return Channel_name;
	}
	public void setChannel_name(String channel_name) {
		Channel_name = channel_name;
	}
	public int getParent_ID() {
		return Parent_ID;
	}
	public void setParent_ID(int parent_ID) {
		Parent_ID = parent_ID;
	}

	/**
	 * Fills only the id and name. Parent id, status and course count stay 0, and all six object
	 * slots stay null.
	 */
	public ChannelInfo(int channel_id, String channel_name) {
		Channel_id = channel_id;
		Channel_name = channel_name;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getCourse_Count() {
		return Course_Count;
	}
	public void setCourse_Count(int course_Count) {
		Course_Count = course_Count;
	}
	public ChannelInfoList getFirstchannelinfoList() {
		return firstchannelinfoList;
	}
	public void setFirstchannelinfoList(ChannelInfoList firstchannelinfoList) {
		this.firstchannelinfoList = firstchannelinfoList;
	}
	public ChannelInfoList getSecondchannelinfoList() {
		return secondchannelinfoList;
	}
	public void setSecondchannelinfoList(ChannelInfoList secondchannelinfoList) {
		this.secondchannelinfoList = secondchannelinfoList;
	}
	public ChannelInfoList getThirdchannelinfoList() {
		return thirdchannelinfoList;
	}
	public void setThirdchannelinfoList(ChannelInfoList thirdchannelinfoList) {
		this.thirdchannelinfoList = thirdchannelinfoList;
	}

	
	
}
