/*
 * Mutable record whose fields match the pathInfo columns created in VideoInfoBaseHandler, id
 * included. DownVideoPlayerActivity fills one in onPause and passes it to PathInfoDao.
 */
package cc.jalnotra.jy365.data;

public class PathInfo {
	private int id;
	private String pathName;
	private String courseName;
	private String courseId;
	/**
	 * Text in hhmmss form as written by DownVideoPlayerActivity. For example, "012530" means 1 h
	 * 25 min 30 s.
	 */
	private String timeNode;
	private String userId;
	private int state;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getPathName() {
		return pathName;
	}
	public void setPathName(String pathName) {
		this.pathName = pathName;
	}
	public String getCourseName() {
		return courseName;
	}
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}
	public String getCourseId() {
		return courseId;
	}
	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}
	public String getTimeNode() {
		return timeNode;
	}
	public void setTimeNode(String timeNode) {
		this.timeNode = timeNode;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
}
