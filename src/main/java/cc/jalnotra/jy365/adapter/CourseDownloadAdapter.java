/*
 * Binds a mixed list of CourseInfo and UserCourseInfo entries to rows that show each course's
 * title, type, duration and download progress in percent. getView copies the entry's values into
 * shared fields and then fills the row from them. Once a row reads 100 percent, it records the
 * local file as a PathInfo through PathInfoDao, passes the record to MainActivity's download
 * fragment and asks MainActivity's course download adapter to refresh. getPathInfo and addPathInfo
 * read the same shared fields, so they always describe the row that getView bound last.
 */
package cc.jalnotra.jy365.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.jy365.data.CourseInfo;
import cc.jalnotra.jy365.data.PathInfo;
import cc.jalnotra.jy365.data.UserCourseInfo;
import cc.jalnotra.jy365.db.LightDBHelper;
import cc.jalnotra.jy365.db.dao.PathInfoDao;

import com.jy365.zhengzhou.R;

import java.io.Serializable;
import java.util.List;

public class CourseDownloadAdapter extends BaseAdapter
{
	/**
	 * Holds entries of any type, but getView reads only CourseInfo and UserCourseInfo entries; an
	 * entry of another type leaves the fields below as the previous row set them.
	 */
	private List<Object> mDownloadList;
	private Context mContext;
	private PathInfoDao pathInfoDao;
	/**
	 * These hold the values of the row most recently bound by getView, and getPathInfo builds its
	 * record from them.
	 */
	private String courseId = null;
	private String localFilePath = null;
	private String courseName = null;
	private long totalSize = 0;
	private long currentSize = 0;
	/**
	 * A copy of localFilePath taken when a row reaches 100 percent; getPathInfo uses it as the
	 * stored path, so it stays null until some row completes.
	 */
	private String clicklocalFilePath;
 private int courseTypeId;
 private String durcation;
 private String imgpath;
	public CourseDownloadAdapter(List<Object> pDownloadList, Context pContext)
	{
		mDownloadList = pDownloadList;
		mContext = pContext;
	}

	public int getCount()
	{
		return mDownloadList.size();
	}

	public Object getItem(int position)
	{
		return mDownloadList.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) throws ClassCastException
	{
		Object lObject = mDownloadList.get(position);
		CourseInfo lCourseInfo = null;
		UserCourseInfo lUserCourseInfo = null;
		if (lObject instanceof CourseInfo)
		{
			lCourseInfo = (CourseInfo) lObject;
		}
		 else if (lObject instanceof UserCourseInfo)
		{
			lUserCourseInfo = (UserCourseInfo) lObject;
		}
		// A new row is inflated on every call, so convertView is never reused and each call builds
		// a fresh HolderView.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.coursedownloadadapter, null);
		HolderView lHolderView = new HolderView();
		lHolderView.courseImageIv = (ImageView) convertView.findViewById(R.id.nowdownloadIv);
		lHolderView.courseTitleTv = (TextView) convertView.findViewById(R.id.courseTitleTv);
		lHolderView.courseTypeTv = (TextView) convertView.findViewById(R.id.courseTypeTv);
		lHolderView.courseTimeTv = (TextView) convertView.findViewById(R.id.courseTimeTv);
		lHolderView.downloadPb = (ProgressBar) convertView.findViewById(R.id.download_pb);
		lHolderView.downloadTv = (TextView) convertView.findViewById(R.id.download_tv);
		convertView.setTag(lHolderView);
		if (lCourseInfo != null)
		{
		  courseId = lCourseInfo.getCourse_Number();
		  courseName = lCourseInfo.getCourse_Name();
		  totalSize = lCourseInfo.getTotalSize();
		  currentSize = lCourseInfo.getCurrentSize();
		  localFilePath = lCourseInfo.getLocalFilePath();

		  courseTypeId=lCourseInfo.getCourse_Type();
		  durcation=lCourseInfo.getDuration();
		  imgpath=lCourseInfo.getCourse_img();

		}
		if(lUserCourseInfo != null)
			{
			courseId = lUserCourseInfo.getCourseNumber();
			  courseName = lUserCourseInfo.getCourseName();
			  totalSize = lUserCourseInfo.getTotalSize();
			  currentSize = lUserCourseInfo.getCurrentSize();
			  localFilePath = lUserCourseInfo.getLocalFilePath();

			  courseTypeId=lUserCourseInfo.getCourse_Type();
			  durcation=lUserCourseInfo.getDuration();
			  imgpath=lUserCourseInfo.getCourse_img();
			}
		lHolderView.courseTitleTv.setText(courseName);
		// A type id of 1 selects the first label and any other value selects the second.
		lHolderView.courseTypeTv.setText(courseTypeId==1? "\u2592\u043f\u043b\u044f":"\u041b\u0410\u043b\u044f");
		lHolderView.courseTimeTv.setText(durcation+"\u0438\u043e\u043e\u041c");
		if(imgpath!=null){
			lHolderView.courseImageIv.setBackgroundResource(R.drawable.course);
		}else{
			lHolderView.courseImageIv.setBackgroundResource(R.drawable.course);	
		}
		
		// A zero total hides the bar and its text, and it also keeps the percentage below from
		// dividing by zero.
		if (totalSize == 0)
		{
			lHolderView.downloadPb.setVisibility(View.GONE);
			lHolderView.downloadTv.setVisibility(View.GONE);
		}
		else
		{
			lHolderView.downloadPb.setVisibility(View.VISIBLE);
			lHolderView.downloadTv.setVisibility(View.VISIBLE);
			
			// The percentage is computed in long arithmetic before the int cast: 512 bytes of 2048
			// gives 51200 / 2048 = 25.
			int baifenbi = (int) ((currentSize * 100) / (totalSize));
			lHolderView.downloadPb.setProgress(baifenbi);
			lHolderView.downloadTv.setText(baifenbi + "%");
		}
		// For a completed row, the downloaded text replaces the bar, and the file is recorded and
		// sent on only when a local path is known.
		if (lHolderView.downloadPb.getProgress() == 100)
		{
			lHolderView.downloadTv.setText(mContext.getString(R.string.downloaded));
			lHolderView.downloadPb.setVisibility(View.GONE);
			pathInfoDao = new PathInfoDao(mContext.getApplicationContext());
			clicklocalFilePath = localFilePath;
			if (clicklocalFilePath != null && !clicklocalFilePath.equals(""))
			{
				// addPathInfo always returns 0, so the record is sent to the download fragment
				// whenever the path is non-empty.
				int i = addPathInfo();
				if (i == 0)
				{
					// If the context is not a MainActivity, the cast throws and the send is
					// skipped without notice.
					try
					{
						((MainActivity) mContext).getmDownloadFragment().sendDownloadList(getPathInfo(), position);
					}
					catch (ClassCastException e)
					{
					}
				}
				System.out.println("wwwwww:" + i);
			}
			// The same cast guard applies to the refresh of MainActivity's course download
			// adapter.
			try
			{
				((MainActivity) mContext).getCourseDownloadAdapter().notifyDataSetChanged();
			}
			catch (ClassCastException e)
			{
			}
		}
		return convertView;
	}

	//根据取出PathInfo数据
	public PathInfo getPathInfo()
	{
		// Builds a new record on each call from the shared fields, with a fixed time node of
		// "000000", state 0 and the user mail read through LightDBHelper.
		PathInfo pathInfo = new PathInfo();
		pathInfo.setCourseId(courseId);
		pathInfo.setCourseName(courseName);
		pathInfo.setPathName(clicklocalFilePath);// 存放本地路径
		pathInfo.setTimeNode("000000");
		pathInfo.setState(0);
		pathInfo.setUserId(LightDBHelper.getUserMail(mContext));
		System.out.println("QQQQQ:" + courseName + "\t\t" + clicklocalFilePath);
		return pathInfo;
	}

	/**
	 * pathInfoDao is assigned only in getView's completed-row branch, so this must run after that
	 * branch or the dao is null; the return value is always 0.
	 */
	public int addPathInfo()
	{
		PathInfo pathInfo = getPathInfo();
		pathInfoDao.addPathInfo(pathInfo);
		return 0;
	}

	/**
	 * Holds the views of one row; getView looks them up and attaches the holder as the row's tag.
	 */
	class HolderView implements Serializable
	{
		private static final long serialVersionUID = 8202294968497901240L;
		private ImageView courseImageIv;
		private TextView courseTitleTv;
		private TextView courseTypeTv;
		private TextView courseTimeTv;
		private ProgressBar downloadPb;
		private TextView downloadTv;
	}
}
