/*
 * Feeds a ViewPager with one page per ArticleInfo, each showing the article image and opening the
 * article in HtmlActivity when tapped. instantiateItem derives a .jpg file name from the image
 * URL, looks it up among the images FindFile lists, and shows a 0.8-scaled copy when one decodes.
 * Otherwise a DownloadThread fetches the image through FileHelper off the main thread, records the
 * local path on the article, and posts back to show it, cache it in mLruCache and call
 * notifyDataSetChanged. Because getItemPosition returns POSITION_NONE, that refresh makes the
 * pager rebuild its pages, repeating the local lookup.
 */
package cc.jalnotra.jy365.adapter;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.util.LruCache;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cc.jalnotra.jy365.activity.HtmlActivity;
import cc.jalnotra.jy365.data.ArticleInfo;
import cc.jalnotra.jy365.util.FileHelper;
import cc.jalnotra.jy365.util.FindFile;
import cc.jalnotra.jy365.util.NetworkStatus;

import com.jy365.zhengzhou.R;

import java.util.HashMap;
import java.util.List;

public class MyPagerAdapter extends PagerAdapter {
	@Override
	public int getCount() {
		return marticleInfoList.size();
	}
	private Context mContext;
	private ViewPager mViewPager;
	List<ArticleInfo> marticleInfoList;
	/**
	 * Overwritten by every instantiateItem call; each DownloadThread gets its own page's
	 * ImageView, not this field.
	 */
	private ImageView imageView;
	
	private LruCache<String,Bitmap> mLruCache;
	public MyPagerAdapter(List<ArticleInfo> marticleInfoList,
			Context pContext,ViewPager mViewPager) {
		this.mContext = pContext;
		this.marticleInfoList = marticleInfoList;
		this.mViewPager=mViewPager;
		// getMemoryClass gives the app heap limit in megabytes; the cache takes a sixteenth of it
		// in bytes, e.g. 64 MB gives 1024*1024*64/16 = 4,194,304 bytes.
		int MaxMemory=((ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		int cacheSize=1024*1024*MaxMemory/16;
		mLruCache=new LruCache<String,Bitmap>(cacheSize){
			// Sizes are counted in bytes to match the byte-based capacity, e.g. a 400x240
			// ARGB_8888 bitmap weighs 1600*240 = 384,000.
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}
	
	public void clearCache(){
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void startUpdate(View container) {

	}

	/**
	 * POSITION_NONE marks every page as changed, so notifyDataSetChanged destroys and
	 * re-instantiates all pages instead of keeping the current ones.
	 */
	@Override
	public int getItemPosition(Object object){
	    return POSITION_NONE;
	}
	
	@Override
	public Object instantiateItem(View collection, int position) {
		View lView = LayoutInflater.from(mContext).inflate(
				R.layout.viewpageritem, null);
		final ArticleInfo articleInfo = marticleInfoList.get(position);
		imageView = (ImageView) lView.findViewById(R.id.article_iv);
		// 2.查找本地是否存在,存在：显示，不存在：下载
		boolean isExist = false;
		final FindFile findFile = new FindFile();
		List<HashMap<String, String>> list = findFile.getimagePathFromSD();
		// An image is looked up only when the URL is non-empty and its last dot comes after its
		// last slash, i.e. the final path segment has an extension.
		if (!articleInfo.getArticleimg().equals("") && articleInfo.getArticleimg().lastIndexOf(".")
				> articleInfo.getArticleimg().lastIndexOf("/")) {
			// The local name is the last segment minus its extension plus ".jpg", e.g.
			// ".../pic/a1.png" becomes "a1.jpg".
			final String imageName = articleInfo.getArticleimg().substring(articleInfo.getArticleimg().lastIndexOf("/")+1, articleInfo.getArticleimg().lastIndexOf("."))
			+ ".jpg";
			// 遍历
			if (list != null) {
			   for (int i = 0; i < list.size(); i++) {
				 // The first match whose file decodes wins; a match that fails to decode leaves
				 // isExist false and the search goes on.
				 if (imageName.equals(list.get(i).get("name"))) {
					// 3.判断是否存在
					Bitmap bm = BitmapFactory.decodeFile(list.get(i).get("path")); //已存在
					if (bm != null) {
						//设置 bitmap 缩放比例  
                        Matrix matrix = new Matrix();  
                        matrix.postScale(0.8f,0.8f); //长和宽放大缩小的比例  
                        // Scaling by 0.8 on both axes turns a 500x300 bitmap into 400x240, with
                        // filtering on.
                        Bitmap resizeBmp = Bitmap.createBitmap(bm,0,0,bm.getWidth(),bm.getHeight(),matrix,true);  

	    				if (resizeBmp != null) {
							imageView.setImageBitmap(resizeBmp);
							isExist = true;
							mViewPager.setVisibility(View.VISIBLE);
						}
						break;
					}
					isExist = false;
				}
			   }
			}
			
			// Without a usable local copy, a download is started; the pager is made visible either
			// way.
			if(isExist==false){
				if (articleInfo.getArticleimg() != null && !articleInfo.getArticleimg().equals("")) {
					// 4.下载
				   new DownloadThread(imageView,articleInfo).start();
				  
				}
				mViewPager.setVisibility(View.VISIBLE);
			}

		}
		
		lView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A status above zero counts as having a network; otherwise only a toast is shown
				// and no activity starts.
				if (NetworkStatus.getNetWorkStatus(mContext) > 0) {
					Intent intent = new Intent(mContext,
							HtmlActivity.class);
					intent.putExtra("url", articleInfo.getArticleContent());
					intent.putExtra("biaoshi", "资讯");
					mContext.startActivity(intent);
				} else {
					Toast.makeText(mContext,
							mContext.getString(R.string.no_network),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		((ViewPager) collection).addView(lView, 0);
		return lView;
	}
	

	@Override
	public void destroyItem(View collection, int position, Object arg2) {
	  ((ViewPager) collection).removeView((View) arg2);
	}

	@Override
	public void finishUpdate(View container) {

	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// Nothing is saved, so the pager rebuilds its pages from the list after a restore.
		return null;
	}

	class DownloadThread extends Thread{
		private ImageView imageView;
		private String imaLocalPath;
		private ArticleInfo articleInfos;
		/**
		 * Created in the constructor, which runs on the thread calling instantiateItem, so posts
		 * reach that thread's looper.
		 */
		private Handler handler=new Handler();
		public DownloadThread(ImageView imageView,ArticleInfo articleInfos){
			this.articleInfos=articleInfos;
			this.imageView=imageView;
		}
		@Override
		public void run() {
			try{
			  // Exceptions are only printed, so the post below still runs; with no path it shows
			  // nothing.
			  imaLocalPath = FileHelper.downloadImage(articleInfos.getArticleimg(),articleInfos);
	    	  if (imaLocalPath != null
						&& !imaLocalPath.equals("")) {
					articleInfos.setImageLocalPath(imaLocalPath);
			  }
			}catch(Exception e){
			  e.printStackTrace();
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (imaLocalPath != null
							&& !imaLocalPath.equals("")) {
						// 加载图片
						Bitmap bm = BitmapFactory.decodeFile(imaLocalPath);
						imageView.setImageBitmap(bm);
						// Decoded again from the path stored on the article, which also serves as
						// the cache key.
						Bitmap bitmap=BitmapFactory.decodeFile(articleInfos.getImageLocalPath());
						if(bitmap!=null){
							mLruCache.put(articleInfos.getImageLocalPath(), bitmap);
						}
						// With POSITION_NONE this rebuilds every page, which repeats the local
						// lookup for the new file.
						notifyDataSetChanged();
				    }
			   }
			});
	   }
    }
}
