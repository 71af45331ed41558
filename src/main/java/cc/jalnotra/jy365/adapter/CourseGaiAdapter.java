/*
 * Lists courses by name, each with a cover image cached as a file named after the course number in
 * the directory from SystemSetting.GetCqDownImage. getView shows the cached file when it exists, a
 * built-in drawable when the course has no image address, and otherwise starts one DownloadThread
 * per course number. The adapter counts started downloads in ThreadCount and finished ones in
 * ThreadIndex. The thread that brings the two counts level posts notifyDataSetChanged, and the
 * rebind that follows finds the new files on disk.
 */
package cc.jalnotra.jy365.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.jalnotra.jy365.data.CourseInfo;
import cc.jalnotra.jy365.util.SystemSetting;

import com.jy365.zhengzhou.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class CourseGaiAdapter extends BaseAdapter
{
	private List<CourseInfo> mCourseInfoList;
	private Context mContext;

	public CourseGaiAdapter(List<CourseInfo> pTaskList, Context pContext)
	{
		mCourseInfoList = pTaskList;
		mContext = pContext;
	}

	public int getCount()
	{
		return mCourseInfoList.size();
	}

	public Object getItem(int position)
	{
		return mCourseInfoList.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}
	/**
	 * Counts downloads started so far; the finally block compares it with ThreadIndex to decide
	 * when to refresh.
	 */
	private int ThreadCount = 0;	
	/**
	 * Holds the course numbers whose download has started; add returns false for a repeat, which
	 * keeps each course to one thread for the adapter's lifetime.
	 */
	private Set<String> started = new HashSet<String>();
	/**
	 * Counts downloads that ended, whether or not they wrote a file.
	 */
	private int ThreadIndex = 0;
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		CourseInfo lCourseInfo = mCourseInfoList.get(position);

		HolderView lHolderView;

		// Views are inflated and looked up only when no row is recycled; a recycled row carries
		// its HolderView as its tag.
		if (convertView == null)
		{

			convertView = LayoutInflater.from(mContext).inflate(R.layout.coursegaiadapter, null);

			lHolderView = new HolderView();
			lHolderView.setCourseNameTv((TextView) convertView.findViewById(R.id.newcoursegaiTv));
			lHolderView.setImages((ImageView) convertView.findViewById(R.id.newcoursegaiIv));

			convertView.setTag(lHolderView);
		}
		else
			lHolderView = (HolderView) convertView.getTag();
		if (lCourseInfo != null)
		{
			String imageUrl = SystemSetting.GetCqDownImage() + "/" + lCourseInfo.getCourse_Number() + ".jpg";
			// The cache path is the directory plus the course number: course 1024 maps to 1024.jpg
			// in that directory, the same name DownloadThread writes.
			File file = new File(imageUrl);
			if (file.exists())
			{
				Bitmap bm = BitmapFactory.decodeFile(imageUrl);
				lHolderView.getImages().setImageBitmap(bm);
			}
			else
			{
				
				if(lCourseInfo.getCourse_img().equals(""))
					lHolderView.getImages().setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.course));
				else if (started.add(lCourseInfo.getCourse_Number()))
				{
					// A download starts once per course; one that failed is not retried by the
					// refresh. Until the refresh, a recycled view keeps its old image.
					ThreadCount ++;
					new DownloadThread(lCourseInfo).start();
				}
				
			}

			lHolderView.getCourseNameTv().setText(lCourseInfo.getCourse_Name());
		}
		return convertView;
	}

	/**
	 * Fetches one course image over HTTP and writes it to the cache file, away from the thread
	 * that runs getView.
	 */
	class DownloadThread extends Thread{
		
		private CourseInfo courseInfo;
		
		/**
		 * Handler() binds to the looper of the thread that creates it. This field is set when
		 * getView constructs the thread, so the refresh posted below runs back on getView's
		 * thread.
		 */
		private Handler handler = new Handler();
		
		public DownloadThread(CourseInfo courseInfo) {
			this.courseInfo = courseInfo;
		}

		@Override
		public void run() {
			DefaultHttpClient lClient = new DefaultHttpClient();
			HttpGet lHttpGet = new HttpGet(courseInfo.getCourse_img());
			try
			{
				HttpResponse lRes = lClient.execute(lHttpGet);
				// Only a 200 response is saved; any other status writes nothing but still counts
				// as finished.
				if (lRes.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
				{
					InputStream lIs = lRes.getEntity().getContent();
					File file = new File(SystemSetting.GetCqDownImage() + "/" + courseInfo.getCourse_Number() + ".jpg");
					FileOutputStream out = new FileOutputStream(file);
					// Copies the body in chunks of up to 1024 bytes until read returns -1.
					byte b[] = new byte[1024];
					int l;
					while ((l = lIs.read(b)) != -1)
					{
						out.write(b, 0, l);
					}
					out.flush();
					out.close();
				}
			}
			catch (IOException e)
			{
				// a failed download still counts as finished below
			}finally
			{
				// Only the download that makes the two counts equal posts a refresh. With three
				// started, the last of the three to finish triggers it; a fourth started later
				// triggers another refresh when it ends.
				ThreadIndex ++;
				if(ThreadCount == ThreadIndex){
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							notifyDataSetChanged();
						}
					});
				}
			}
			
		}
	}
	
	/**
	 * Holds a row's views; getView sets only the name and image views.
	 */
	class HolderView implements Serializable
	{
		private static final long serialVersionUID = 8202294968497901240L;

		private TextView courseNameTv;
		private TextView teachernameTv;
		private TextView timeTv;
		private TextView scoreTv;
		private RelativeLayout layout;
		private ImageView arrowIv;
		private ImageView images;

		public ImageView getImages()
		{
			return images;
		}

		public void setImages(ImageView images)
		{
			this.images = images;
		}

		public RelativeLayout getLayout()
		{
			return layout;
		}

		public void setLayout(RelativeLayout layout)
		{
			this.layout = layout;
		}

		public TextView getCourseNameTv()
		{
			return courseNameTv;
		}

		public void setCourseNameTv(TextView courseNameTv)
		{
			this.courseNameTv = courseNameTv;
		}

		public TextView getTeachernameTv()
		{
			return teachernameTv;
		}

		public void setTeachernameTv(TextView teachernameTv)
		{
			this.teachernameTv = teachernameTv;
		}

		public TextView getTimeTv()
		{
			return timeTv;
		}

		public void setTimeTv(TextView timeTv)
		{
			this.timeTv = timeTv;
		}

		public TextView getScoreTv()
		{
			return scoreTv;
		}

		public void setScoreTv(TextView scoreTv)
		{
			this.scoreTv = scoreTv;
		}

		public ImageView getArrowIv()
		{
			return arrowIv;
		}

		public void setArrowIv(ImageView arrowIv)
		{
			this.arrowIv = arrowIv;
		}
	}
}
