/*
 * Reuses SearchListAdapter rows but makes each row's R.id.layout child non-clickable. A clickable
 * child would take the tap, so this lets the ListView's OnItemClickListener receive it.
 */
package cc.jalnotra.jy365.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cc.jalnotra.jy365.data.CourseInfo;

import com.jy365.zhengzhou.R;

import java.util.List;

/**
 * 最新课程列表：行同SearchListAdapter，但行本身不接点击，点击交给列表的OnItemClickListener。
 */
public class CourseAdapter extends SearchListAdapter {

	public CourseAdapter(List<CourseInfo> courseInfoList, Context context) {
		super(courseInfoList, context);
	}

	@Override
	public View getView(int position, View view, ViewGroup vg) {
		view = super.getView(position, view, vg);
		// Runs after super.getView on every call, recycled views included, overriding whatever the
		// parent set.
		view.findViewById(R.id.layout).setClickable(false);
		return view;
	}
}
