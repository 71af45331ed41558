/*
 * Holds process-wide state for the app: the logged-in user, course, article and channel lists,
 * credit totals, training ids and a few UI handles. All of it lives in plain fields that other
 * classes read and write through getters, setters and public fields. onCreate stores the
 * application context in a static field served by getContext and starts crash reporting.
 * onTerminate stops the polling service.
 */
package cc.jalnotra.jy365.application;

import android.app.Application;
import android.content.Context;

import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.jy365.adapter.CourseDownloadAdapter;
import cc.jalnotra.jy365.data.ArticleInfo;
import cc.jalnotra.jy365.data.ChannelInfo;
import cc.jalnotra.jy365.data.CourseInfo;
import cc.jalnotra.jy365.data.Profile;
import cc.jalnotra.jy365.data.UserCourseInfo;
import cc.jalnotra.jy365.receiver.PollingService;
import cc.jalnotra.jy365.slidingmenu.lib.SlidingMenu;
import cc.jalnotra.jy365.util.PollingUtils;

import com.iflytek.cloud.SpeechSynthesizer;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

public class UserAllInfoApplication extends Application {
	/**
	 * Set only in onCreate, so getContext returns null if it is called before the application has
	 * been created.
	 */
	private static Context context;
	/** 课程信息 */
	private List<CourseInfo> mCourseInfoList;
	/** 所有选修课程信息 */
	private List<UserCourseInfo> mALLUserCourseInfo;
	/** 下载课程信息 */
	private List<UserCourseInfo> mUserCourseInfoList;
	private List<ArticleInfo> mArticleInfoList;
	private List<ChannelInfo> mCourseChannelList;
	/**
	 * This is a raw List, so its element type is up to callers, and nothing here checks what they
	 * store.
	 */
	private List selectIndexList;
	private String needCredit;
	private String totalCredit;
	/**
	 * number, infoState and channelID start at 0. The two Integer fields can still be set to null
	 * through their setters.
	 */
	private int number = 0;
	private Integer infoState = 0;
	private Integer channelID = 0;
	
	private String userid;
	private String username;
	private Profile profile;   //个人信息
	private UserCourseInfo userCourseInfo;
	private int jumpSignId;   //我的课程返回时去的页面：0 更多，1 首页
	private int trainingcode;
	private int trainingUID;
	private UserCourseInfo uc;
	/**
	 * These are public fields, so any class holding the application can read or replace the
	 * adapter and menu directly, bypassing accessors.
	 */
	public CourseDownloadAdapter cdlAdapter;
	public SlidingMenu sm;
	public List<Object> mDownloadList1 = new ArrayList<Object>();//要下载内容的列表
	public int cid;
	public boolean isFlag = true;
	public boolean isQingqiu = false;
	public String completeUserName;
	/**
	 * The synthesizer is held by reference for as long as this application object lives,
	 * independent of any single screen.
	 */
	public SpeechSynthesizer mTts;
	/**
	 * This static reference stays set until something replaces it, since nothing in this class
	 * clears it.
	 */
	public static MainActivity mainActivity;
	
	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		setNeedCredit(needCredit);
		setTotalCredit(totalCredit);
		setmCourseInfoList(mCourseInfoList);
		setmALLUserCourseInfo(mALLUserCourseInfo);
		setmUserCourseInfoList(mUserCourseInfoList);
		setmArticleInfoList(mArticleInfoList);
		setmCourseChannelList(mCourseChannelList);
		setNumber(number);
		setUserid(userid);
		setSelectIndexList(selectIndexList);
		setUserCourseInfo(userCourseInfo);
		setChannelID(channelID);
		setInfoState(infoState);
		setProfile(profile);
		setJumpSignId(jumpSignId);
		setTrainingcode(trainingcode);
		setTrainingUID(trainingUID);
		setUc(uc);
		// This runs after the context is captured. The third argument turns the crash library's
		// debug mode off.
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
	}
	
	public static Context getContext() {
		return context;
	}

	public List<CourseInfo> getmCourseInfoList() {
		return mCourseInfoList;
	}

	public void setmCourseInfoList(List<CourseInfo> mCourseInfoList) {
		this.mCourseInfoList = mCourseInfoList;
	}

	public String getNeedCredit() {
		return needCredit;
	}

	public void setNeedCredit(String needCredit) {
		this.needCredit = needCredit;
	}

	public String getTotalCredit() {
		return totalCredit;
	}

	public void setTotalCredit(String totalCredit) {
		this.totalCredit = totalCredit;
	}

	public List<UserCourseInfo> getmALLUserCourseInfo() {
		return mALLUserCourseInfo;
	}

	public void setmALLUserCourseInfo(List<UserCourseInfo> mALLUserCourseInfo) {
		this.mALLUserCourseInfo = mALLUserCourseInfo;
	}

	public List<UserCourseInfo> getmUserCourseInfoList() {
		return mUserCourseInfoList;
	}

	public void setmUserCourseInfoList(List<UserCourseInfo> mUserCourseInfoList) {
		this.mUserCourseInfoList = mUserCourseInfoList;
	}

	public List<ArticleInfo> getmArticleInfoList() {
		return mArticleInfoList;
	}

	public void setmArticleInfoList(List<ArticleInfo> mArticleInfoList) {
		this.mArticleInfoList = mArticleInfoList;
	}

	public List<ChannelInfo> getmCourseChannelList() {
		return mCourseChannelList;
	}

	public void setmCourseChannelList(List<ChannelInfo> mCourseChannelList) {
		this.mCourseChannelList = mCourseChannelList;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		// ValidateUser stores the trimmed Username from a successful login response here.
		this.username = username;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public List getSelectIndexList() {
		return selectIndexList;
	}

	public void setSelectIndexList(List selectIndexList) {
		this.selectIndexList = selectIndexList;
	}

	public UserCourseInfo getUserCourseInfo() {
		return userCourseInfo;
	}

	public void setUserCourseInfo(UserCourseInfo userCourseInfo) {
		this.userCourseInfo = userCourseInfo;
	}

	public Integer getChannelID() {
		return channelID;
	}

	public void setChannelID(Integer channelID) {
		this.channelID = channelID;
	}

	public Integer getInfoState() {
		return infoState;
	}

	public void setInfoState(Integer infoState) {
		this.infoState = infoState;
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
		// Android calls onTerminate only in emulated process environments, so on a device the
		// polling service is not stopped by this path.
		PollingUtils.stopPollingService(this, PollingService.class, PollingService.ACTION);
	}
	
	public Profile getProfile() {
		return profile;
	}

	public void setProfile(Profile profile) {
		this.profile = profile;
	}

	public int getJumpSignId() {
		return jumpSignId;
	}

	public void setJumpSignId(int jumpSignId) {
		this.jumpSignId = jumpSignId;
	}

	public int getTrainingcode() {
		return trainingcode;
	}

	public void setTrainingcode(int trainingcode) {
		this.trainingcode = trainingcode;
	}

	public int getTrainingUID() {
		return trainingUID;
	}

	public void setTrainingUID(int trainingUID) {
		this.trainingUID = trainingUID;
	}

	public UserCourseInfo getUc() {
		return uc;
	}

	public void setUc(UserCourseInfo uc) {
		this.uc = uc;
	}
	
	/**
	 * Declared among its accessors. ValidateUser fills it from the login response's UserZW field.
	 */
	String UserZW;
	public String getUserZW() {
		return UserZW;
	}

	public void setUserZW(String userZW) {
		UserZW = userZW;
	}

	public String getUsergroup() {
		return Usergroup;
	}

	public void setUsergroup(String usergroup) {
		Usergroup = usergroup;
	}

	/**
	 * Stays null until set, which ValidateUser does from Usergroup on a 200 login response.
	 */
	String Usergroup;

	
}
