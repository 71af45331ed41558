/*
 * Holds one course as seen by a user: where to fetch or play it, where it sits locally and how
 * much is stored, plus descriptive, timing and progress values. Values are stored and returned
 * unchanged. Nothing here downloads, computes progress or keeps related fields consistent.
 */
package cc.jalnotra.jy365.data;

public class UserCourseInfo {

	private String ChannelID;

	/**
	 * DOWNLOAD_URL and DOWNLOAD_URL_LOW are independent. Setting one leaves the other untouched,
	 * so a caller choosing between them must check each for null.
	 */
	private String DOWNLOAD_URL;

	private String DOWNLOAD_URL_LOW;

	private String ONLINE_URL;

	/**
	 * Starts null. Nothing here ties it to the download URLs or checks that the file exists.
	 */
	private String localFilePath;

	/**
	 * totalSize and currentSize are longs, so byte counts beyond the int range fit. A fraction,
	 * such as 512 of 2048 giving 25%, must be worked out by the caller, and nothing here divides
	 * them.
	 */
	private long totalSize;

	private long currentSize;

	/**
	 * Name, credit and the begin and end times are kept as strings with no format checks, so
	 * ordering or arithmetic needs a parse by the caller.
	 */
	private String CourseName;

	private String CourseCredit;

	private String BeginTime;

	private String EndTime;

	/**
	 * Course_Type here and CourseType below are two independent int fields. Writing one never
	 * updates the other, so readers must use whichever one their source filled.
	 */
	private int Course_Type;

	/**
	 * Progress is held as a String, not a number, and is not derived from currentSize and
	 * totalSize.
	 */
	private String currentProgress;
	private String Course_img;

	/**
	 * 课程编号
	 */
	private String CourseNumber;

	/**
	 * 课程类型
	 */
	private int CourseType;

	/**
	 * 课程最后一次上传时间节点
	 */
	private String LastNodeid;
	/**
	 * 课程最后一次离开时间节点
	 */
	private String LastLocation;

	/**
	 * 教师姓名
	 */
	private String Teachername;

	/**
	 * 课程描述
	 */
	private String DESCRIPTION;

	/**
	 * 课程时长
	 */
	private String Duration;

	/**
	 * index is a plain int defaulting to 0. Nothing here keeps it unique or within any range.
	 */
	private int index;

/**
 * 相关课程
 */
	private String RelateCourse;

	/**
	 * 相关课程考试
	 */
	private String ExamString;
	

	
	public String getChannelID() {
		return ChannelID;
	}

	public void setChannelID(String channelID) {
		ChannelID = channelID;
	}

	public String getRelateCourse() {
		return RelateCourse;
	}

	public void setRelateCourse(String relateCourse) {
		RelateCourse = relateCourse;
	}

	public String getExamString() {
		return ExamString;
	}

	public void setExamString(String examString) {
		ExamString = examString;
	}

	public String getDOWNLOAD_URL_LOW() {
		return DOWNLOAD_URL_LOW;
	}

	public void setDOWNLOAD_URL_LOW(String dOWNLOAD_URL_LOW) {
		DOWNLOAD_URL_LOW = dOWNLOAD_URL_LOW;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getCourseNumber() {
		return CourseNumber;
	}

	public void setCourseNumber(String courseNumber) {
		CourseNumber = courseNumber;
	}

	public String getCourseName() {
		return CourseName;
	}

	public void setCourseName(String courseName) {
		CourseName = courseName;
	}

	public int getCourseType() {
		return CourseType;
	}

	public void setCourseType(int courseType) {
		CourseType = courseType;
	}

	public String getCourseCredit() {
		return CourseCredit;
	}

	public void setCourseCredit(String courseCredit) {
		CourseCredit = courseCredit;
	}

	public String getBeginTime() {
		return BeginTime;
	}

	public void setBeginTime(String beginTime) {
		BeginTime = beginTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	public String getCurrentProgress() {
		return currentProgress;
	}

	public void setCurrentProgress(String currentProgress) {
		this.currentProgress = currentProgress;
	}

	public String getLastNodeid() {
		return LastNodeid;
	}

	public void setLastNodeid(String lastNodeid) {
		LastNodeid = lastNodeid;
	}

	public String getLastLocation() {
		return LastLocation;
	}

	public void setLastLocation(String lastLocation) {
		LastLocation = lastLocation;
	}

	public String getTeachername() {
		return Teachername;
	}

	public void setTeachername(String teachername) {
		Teachername = teachername;
	}

	public String getDESCRIPTION() {
		return DESCRIPTION;
	}

	public void setDESCRIPTION(String dESCRIPTION) {
		DESCRIPTION = dESCRIPTION;
	}

	public String getDuration() {
		return Duration;
	}

	public void setDuration(String duration) {
		Duration = duration;
	}

	/**
	 * Package-private constructor, so only classes in cc.jalnotra.jy365.data can create an instance
	 * with new.
	 */
	UserCourseInfo() {
	}

	public String getDOWNLOAD_URL() {
		return DOWNLOAD_URL;
	}

	public void setDOWNLOAD_URL(String dOWNLOAD_URL) {
		DOWNLOAD_URL = dOWNLOAD_URL;
	}

	public String getONLINE_URL() {
		return ONLINE_URL;
	}

	public void setONLINE_URL(String oNLINE_URL) {
		ONLINE_URL = oNLINE_URL;
	}

	public String getLocalFilePath() {
		return localFilePath;
	}

	public void setLocalFilePath(String localFilePath) {
		this.localFilePath = localFilePath;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public long getCurrentSize() {
		return currentSize;
	}

	public void setCurrentSize(long currentSize) {
		this.currentSize = currentSize;
	}

	public String getCourse_img() {
		return Course_img;
	}

	public void setCourse_img(String course_img) {
		Course_img = course_img;
	}

	public int getCourse_Type() {
		return Course_Type;
	}

	public void setCourse_Type(int course_Type) {
		Course_Type = course_Type;
	}

}
