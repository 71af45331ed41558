/*
 * Holds app-wide constants grouped into nested classes: screen size codes, course list origins,
 * rank types, preference file and key names, course filters, server method names, addresses and
 * channel titles, update file keys, study type codes and an intent action. Apart from these, one
 * mutable static user id is shared by the whole process, and each instance carries its own Profile
 * through the getter and setter. Callers read the groups statically, as
 * GobalConstants.Group.FIELD.
 */
package cc.jalnotra.jy365.util;

import cc.jalnotra.jy365.data.Profile;

public class GobalConstants {
	/** 用户信息 **/
	private Profile profile;

	/**
	 * Instance field, so each GobalConstants object holds its own profile, unlike the static
	 * groups below.
	 */
	public Profile getProfile() {
		return profile;
	}

	public void setProfile(Profile profile) {
		this.profile = profile;
	}

	/**
	 * 屏幕尺寸类型
	 */
	public static class ScreenSize {
		/**
		 * Codes are not in size order: SIZE32 is 1 and SIZE31 is 3, so compare them only for
		 * equality.
		 */
		public static final int SIZE21 = 0x00; // 2.1小尺寸
		public static final int SIZE31 = 0x03; // 3.1小尺寸
		public static final int SIZE32 = 0x01; // 3.2中尺寸
		public static final int NORMALSIZE = 0x02;
		public static final int SIZE41 = 0x04; // 4.1大尺寸
		public static final int SIZE61 = 0x05; // 6.1超大尺寸
	}
	/**
	 * 需要打开的界面
	 */
	public static class Coursefrom {
		/**
		 * Each value equals its own field name, so it can travel as a string extra and be matched
		 * back against these fields.
		 */
		public static final String COURSELIBRARY = "COURSELIBRARY";
		public static final String HOMECOURSE = "HOMECOURSE";
		public static final String HOMEMYCOURSE = "HOMEMYCOURSE";
		public static final String MYCOURSEALL = "MYCOURSEALL";
		public static final String MYCOURSEFINISH = "MYCOURSEFINISH";
		public static final String MYCOURSEUNFINISH = "MYCOURSEUNFINISH";
	}
	/**
	 * 排行类型
	 */
	public static class Ranktype {
		/**
		 * Numbers are out of order (coursewarerank is 3, Course is 2), so they do not express a
		 * ranking order.
		 */
		public static final int scorerank = 0x01; // 学习得分排行
		public static final int coursewarerank = 0x03; //课件数
		public static final int Course = 0x02;
		public static final int studyrank = 0x04; //学习时长
		public static final int Stocks = 0x05;
	}

	/**
	 * 所有用到的常量的key
	 * */

	public static class sharedPreference {
		/**
		 * Name of the preferences file; the KEY_ fields below are keys inside that file.
		 */
		public static final String sharedpreference_name = "jy365";

		public static final String KEY_USERMAIL = "usermail"; // 用户邮箱地址
		public static final String KEY_USERPASSWORD = "userpassword"; // 用户密码
		public static final String KEY_USERISREMEMEBERPW = "userisrememeberpw";// 用戶是否记住密码
		public static final String KEY_USERISAUTOLOGIN = "userisautologin";// 用戶是否自动登录

		public static final String KEY_IMEI = "imei";// IMEI
		public static final String KEY_SCREENSIZE = "screensize";// 分辨率

	}


	public static class MyCourseType {
		/**
		 * Byte filter values for the user's course list: 0 all, 1 finished, 2 unfinished.
		 */
		public final static byte all = 0x00; // 全部
		public final static byte finish = 0x01; // 已完成
		public final static byte unfinish = 0x02; // 未完成
	}

	/**
	 * 所有用到的请求方法id
	 * */

	public class Method {
		public static final String GetExam = "GetExam"; // 获取练习、模考、学后题目
	
		public static final String GetExamList = "GetExamList"; // 获取练习模考库
		public static final String UpdateUserExam = "UpdateUserExam"; // 上传考试结果
		public static final String SyncUserStudyData = "SyncUserStudyData"; // 同步用户学习数据
		public static final String ValidateUser = "ValidateUser"; // 登录验证
		public static final String CheckLoginStatus = "CheckLoginStatus"; // 检查登陆状态
		public static final String UpdateLoginStatus = "UpdateLoginStatus";

		public static final String getBookInfoList = "getBookInfoList"; // 获取教材列表，教材目录列表和教材内容列表
		public final static String getBookChapterInfoList = "getBookChapterInfoList"; // 获取教材目录列表
		public final static String getBookChapterContent = "getBookChapterContent"; // 获取目录内容

		public final static String getCourseInfoList = "getCourseInfoList"; // 获取课程索引页列表调用

		/**
		 * The value differs from the field name: this field sends "getArticleInfoDayList".
		 */
		public final static String getStudyInfoList = "getArticleInfoDayList"; // 获取学习数据
		public final static String getRankInfoList = "getRankInfoList"; // 排行榜API
		public final static String getChannelInfoList = "getChannelInfoList"; // 获取栏目
		public final static String getChannelInfoIndexPageList = "getChannelInfoIndexPageList"; // 获取活动主题

		public static final String UploadTimeNode = "UploadTimeNode";
		public static final String SetUserPassword = "SetUserPassword";
		public final static String getNoticeInfoList = "getNoticeInfoList";// 公告通知列表
		public final static String getNoticeInfoContent = "getNoticeInfoContent";// 公告通知内容
		public final static String getArticleChannelInfoList = "getArticleChannelInfoList";// 获取课程频道分类
		public final static String getArticleInfoList = "getArticleInfoList"; // 获取在线阅读信息列表API
		public final static String getArticleInfoContent = "getArticleInfoContent"; // 获取在线阅读内容信息

		public static final String getNoticeInfoListbyUserid = "getNoticeInfoListbyUserid";// 公告通知列表（根据userid）
		public static final String getUserCourseInfo = "getUserCourseInfo";// 获取用户课程详细信息
		/**
		 * These two send names unlike the field names: "GetPosts" with a capital letter, and
		 * "CreateAccount" without the get prefix.
		 */
		public static final String getPosts = "GetPosts"; // 论坛帖子列表
		public static final String getCreateAccount = "CreateAccount"; // 创建账号

		public static final String getTrainningClass = "getTrainningClass"; // 获取开班培训班信息
		public static final String getTrainningClassList = "getTrainningClassList"; // 获取通知公告栏新开班列表

		public static final String UpdateTrainningStudentup = "UpdateTrainningStudentup";// 培训状态改变(改变状态)
		public static final String UpdateTrainningStudentdown = "UpdateTrainningStudentdown";// 培训状态改变(改变状态)
	}

	public static class URL {
		/** 访问的页面 **/
		public static final String DEFAULTPREFIX =
		 "http://portal.example/ipad/Default.aspx";

		/**
		 * 帮助文档
		 * */
		public static final String HELPURL = "http://help.example/article/padarticle.aspx?id=955";

		/**
		 * These three hold channel titles rather than addresses, even though they sit in the URL
		 * group.
		 */
		public static final String NEWCOURSECHANNEL = "最新课程";
		public static final String NEWARTICLECHANNEL = "培训动态";
		public static final String NEWARTICLECHANNEL1 = "工作动态";


		public static final String PlatformNo = "6";
		
		// 版本升级配置文件地址
		public static final String UPDATEURL="http://update.example:8080/update/zhengzhou/androidupdate.ini";
	}

	/**
	 * 与版本升级相关的配置
	 */
	public static class Version {
		/**
		 * These hold the key names "url" and "note", not the download link or the note text
		 * itself.
		 */
		public static final String url = "url"; // 最新版本下载连接
		public static final String note = "note"; // 最新版本升级说明
	}

	public static class StudyType {
		/**
		 * Study type codes are the strings "1" to "3", not ints.
		 */
		public static final String imageType = "1";
		public static final String VideoType = "2";
		public static final String historyType = "3";
	}

	public static class UserHelper {
		/**
		 * Mutable static field shared across the whole process; it starts empty until code assigns
		 * it.
		 */
		public static String userId = "";
	}

	/**
	 * Holds a plain action string for intents.
	 */
	public static class IntentFilterAction {
		// 版本更新action
		public static final String UPDATEVERSION = "updateversion";
	}

}
