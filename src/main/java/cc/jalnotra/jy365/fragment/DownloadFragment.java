/*
 * Drives a download-management screen from views that live in the host activity's layout, so
 * initdata runs only from onActivityCreated, once that layout exists. Opening the finished tab
 * rescans the SD card for .mp4 files and rebuilds DownloadList from the PathInfo records that
 * match them. Files without a matching course record are deleted from disk. The public methods
 * sendDownloadList and deleteDownFile add entries to DownloadList or remove them, and
 * deleteDownFile also removes the file and its database row.
 */
package cc.jalnotra.jy365.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.jy365.activity.dialog.GetDialog;
import cc.jalnotra.jy365.adapter.PlayCourseAdapter;
import cc.jalnotra.jy365.application.UserAllInfoApplication;
import cc.jalnotra.jy365.data.PathInfo;
import cc.jalnotra.jy365.db.dao.PathInfoDao;
import cc.jalnotra.jy365.util.FindFile;
import cc.jalnotra.jy365.util.SystemSetting;

import com.jy365.zhengzhou.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Two tabs share this screen: in-progress downloads, shown through the application's cdlAdapter,
 * and finished .mp4 files. The showingFinished flag records which tab is showing, so the clear-all dialog
 * acts on that tab.
 */
public class DownloadFragment extends Fragment {
	private UserAllInfoApplication userAllInfoApplication;
	private RelativeLayout commonLayout;
	private TextView nowdownloadTv, finishdownloadTv;
	private ListView unDownloadListView, DownloadListView;
	private PlayCourseAdapter playCourseAdapter;
	/**
	 * DownloadList backs the finished-tab adapter; DownloadLists collects every PathInfo accepted
	 * by sendDownloadList and is not cleared anywhere in this class.
	 */
	private List<PathInfo> DownloadList, DownloadLists;
	private ImageView downloadbackIv;
	private boolean showingFinished = false;
	/**
	 * Holds the last PathInfo passed to sendDownloadList, so a repeat call for the same course id
	 * is skipped.
	 */
	public PathInfo infos = new PathInfo();
	private PathInfoDao pathInfoDao;
	private ImageView clear_fileBt;
	private Dialog dialog;
	private void initdata() {
		userAllInfoApplication = (UserAllInfoApplication) getActivity()
				.getApplication();
		// Clearing this shared flag means ExamFragment's onResume will not reload its list.
		userAllInfoApplication.isQingqiu = false;
		commonLayout = (RelativeLayout) getActivity().findViewById(
				R.id.commonLayout);
		commonLayout.setVisibility(View.GONE);
		downloadbackIv = (ImageView) getActivity().findViewById(
				R.id.downloadbackIv);
		downloadbackIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				((MainActivity) getActivity()).goMoreTab();
			}
		});
		nowdownloadTv = (TextView) getActivity().findViewById(
				R.id.nowdownloadTv);
		finishdownloadTv = (TextView) getActivity().findViewById(
				R.id.finishdownloadTv);
		clear_fileBt=(ImageView) getActivity().findViewById(R.id.clear_file);
		unDownloadListView = (ListView) getActivity().findViewById(
				R.id.undownload_listview);
		// The in-progress list uses the adapter held by the application rather than one created in
		// this fragment.
		unDownloadListView.setAdapter(userAllInfoApplication.cdlAdapter);
		DownloadListView = (ListView) getActivity().findViewById(
				R.id.download_listview);
		DownloadList = new ArrayList<PathInfo>();
		DownloadLists = new ArrayList<PathInfo>();
		playCourseAdapter = new PlayCourseAdapter(DownloadList, getActivity());
		DownloadListView.setAdapter(playCourseAdapter);
		DownloadListView.setCacheColorHint(Color.TRANSPARENT);
		pathInfoDao = new PathInfoDao(getActivity().getApplicationContext());
		((MainActivity) getActivity()).getCourseDownloadAdapter()
				.notifyDataSetChanged();
		nowdownloadTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				nowdownloadTv
				.setBackgroundResource(R.drawable.btn_financing_normal);
		nowdownloadTv.setTextColor(getResources().getColor(
				R.color.blues));
		finishdownloadTv
				.setBackgroundResource(R.drawable.btn_financing_success_style);
		finishdownloadTv.setTextColor(getResources().getColor(
				R.color.app_white));
		unDownloadListView.setVisibility(View.VISIBLE);
		DownloadListView.setVisibility(View.GONE);
		// Recording the tab here lets the clear-all dialog choose which list to empty.
		showingFinished = false;
			}
		});
		finishdownloadTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finishdownloadTv
				.setBackgroundResource(R.drawable.btn_financing_success_normal);
		finishdownloadTv.setTextColor(getResources().getColor(
				R.color.blues));
		nowdownloadTv
				.setBackgroundResource(R.drawable.btn_financing_style);
		nowdownloadTv.setTextColor(getResources().getColor(
				R.color.app_white));
		unDownloadListView.setVisibility(View.GONE);
		DownloadListView.setVisibility(View.VISIBLE);
		playCourseAdapter.notifyDataSetChanged();
		showingFinished = true;
		// Emptied before the rescan so repeated taps on this tab do not duplicate entries.
		DownloadList.clear();
		// 实例化一个FindFile对象
		FindFile ff = new FindFile();
		// 获取SD卡中.mp4文件的文件名和路径
		List<HashMap<String, String>> list = ff
				.getMp4PathFromSD();
		for (int i = 0; i < list.size(); i++) {
			// Splitting on the literal ".mp4" leaves the bare file name in name[0], e.g.
			// "lesson1.mp4" becomes "lesson1", which is the key for the database lookup.
			String name[] = (list.get(i)).get("name").split("\\.mp4");
			PathInfo p = pathInfoDao.findPathInfoByName(name[0]);
			// A record with a null or empty course name marks the file as orphaned, and it is
			// removed from storage, not just hidden.
			if (p.getCourseName() == null || p.getCourseName().equals("")) {
				FindFile flieDoing = new FindFile();
				flieDoing.RecursionDeleteFile(new File(list.get(i).get(
						"path")));
			}else{
				DownloadList.add(p);
			}

		}
		playCourseAdapter.notifyDataSetChanged();
		
			}
		});
		
		clear_fileBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog();
			}
		});
	}
	/**
	 * Builds and shows a confirmation dialog whose confirm action depends on showingFinished: the
	 * in-progress tab clears MainActivity's download list, and the finished tab recursively
	 * deletes the whole GetCqDownVideo directory and empties DownloadList.
	 */
	protected void dialog() {
		dialog=new GetDialog().getSurequitallMp4Dialog(getActivity(),  
				new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						
						if(!showingFinished){
							((MainActivity) DownloadFragment.this.getActivity()).getDownloadList()
							.clear();
							((MainActivity) DownloadFragment.this.getActivity()).getCourseDownloadAdapter()
							.notifyDataSetChanged();
						}else if(showingFinished){
							FindFile flieDoing = new FindFile();
							flieDoing.RecursionDeleteFile(new File(
									SystemSetting.GetCqDownVideo()));
							DownloadList.clear();
							playCourseAdapter
									.notifyDataSetChanged();
						}
						
						// Dismissed after either branch, so the dialog closes whichever tab was
						// acted on.
						dialog.dismiss();
						
					}
				}, getString(R.string.surequitallmp4), true);
		dialog.show();
	}
	/**
	 * Removes by index from MainActivity's getmDownloadList, so position must be valid for that
	 * list.
	 */
	public void removePosition(int position) {
		((MainActivity) getActivity()).getmDownloadList().remove(position);
	}

	/**
	 * Does nothing for null. When the course id differs from the one last accepted, the entry is
	 * appended to DownloadLists, removed from the activity's list at position and copied to
	 * DownloadList. infos is updated either way, so with calls for course A, then A, then B, only
	 * the first and third are added. The adapter is not notified here.
	 */
	public void sendDownloadList(PathInfo pathInfo, int position) {
		if (pathInfo != null) {
			if (!pathInfo.getCourseId().equals(infos.getCourseId())) {
				DownloadLists.add(pathInfo);
				removePosition(position);
				// Starting at size-1 makes this run exactly once, copying only the entry just
				// appended.
				for (int i = DownloadLists.size() - 1; i < DownloadLists.size(); i++) {
					DownloadList.add(DownloadLists.get(i));
				}
			}
			infos = pathInfo;
		}
	}
	/**
	 * Drops every DownloadList entry with the same id, then deletes the file and the database row.
	 * Any exception shows a failure toast and returns before the adapter is notified.
	 */
	public void deleteDownFile(PathInfo pinfo) {
		for (int i = 0; i < DownloadList.size(); i++) {
			if (DownloadList.get(i).getId() == pinfo.getId()) {
				DownloadList.remove(i);
			}
		}
try {
	File file = new File(pinfo.getPathName());
	// A missing file is not an error, and the database row is still deleted.
	if (file.exists()) {
		file.delete();
	}
	pathInfoDao.delPathInfo(pinfo.getId());
} catch (Exception e) {
	Toast.makeText(getActivity(), "\u522a\u9664\u5931\u8d25\uff01", Toast.LENGTH_SHORT).show();
	return ;
}
playCourseAdapter.notifyDataSetChanged();
Toast.makeText(getActivity(), "\u522a\u9664\u6210\u529f\uff01", Toast.LENGTH_SHORT).show();

	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.downloadfragment, container,
				false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initdata();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onStart() {
		super.onStart();
	}
}
