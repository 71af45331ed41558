/*
 * Groups constants for the training API: request codes for each call, status bytes for training
 * classes, and the base address those calls use.
 */
package cc.jalnotra.jy365.util;

public class TrainConstants {
	/**
	 * 所有用到的请求方法id
	 * */
	public class Method {

		/**
		 * Most values are short coded IDs rather than method names; only UserSignIn sends a word,
		 * "SignInUser".
		 */
		public final static String getTrainingClassList = "C.0.2"; // 获取培训班列表 +
		public final static String GetTrainingclassCourse = "C.0.3"; // 获取课程列表 +
		public final static String nowSignUp = "C.0.4"; // 立即报名+
		public final static String getMyTrainingClassList = "C.0.5"; // 获取我的培训班+
		public final static String TrainingClassCourseVote = "C.0.6";
		public final static String CourseComments = "U.0.1"; // 课程评价
		public final static String getPrepareClassList = "C.0.7"; // 课前预习+
		public final static String prepareClassVote = "U.0.2"; // 课前预习评价

		public final static String UserSignIn = "SignInUser"; // 签到

	}

	/**
	 * 培训类型
	 */

	public static class TrainingClassType {

		/**
		 * Status bytes: 1 marks an unfinished class and 2 a finished one.
		 */
		public final static byte unfinish = 0x01; //未结束信息
		public final static byte finish = 0x02; //结束信息

	}

	public static class URL {
		/** 接口地址 **/
		public static final String DEFAULPATH = "http://203.0.113.20:87/api";
	}
}
