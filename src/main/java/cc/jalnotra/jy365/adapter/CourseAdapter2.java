/*
 * Keeps SearchListAdapter's rows and clicks, sending the chosen course number to
 * MainActivity.toPlayPage.
 */
package cc.jalnotra.jy365.adapter;

import android.content.Context;

import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.jy365.data.CourseInfo;

import java.util.List;

/**
 * 课程库的课程列表：行与点击同SearchListAdapter，点中后由MainActivity打开课程。
 */
public class CourseAdapter2 extends SearchListAdapter {
	private MainActivity mMainActivity;

	public CourseAdapter2(List<CourseInfo> courseInfoList, Context context) {
		super(courseInfoList, context);
		// The cast happens in the constructor, so a context that is not a MainActivity fails at
		// construction.
		mMainActivity = (MainActivity) context;
	}

	@Override
	protected void toPlayPage(String courseNumber) {
		mMainActivity.toPlayPage(courseNumber);
	}
}
