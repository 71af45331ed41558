/*
 * Binds a list of ArticleInfo items to list rows showing title, author, the date part of the
 * creation time and a thumbnail. For the thumbnail, getView derives a .jpg file name from the
 * article's image value and looks it up among the files FindFile reports; a match is decoded and
 * scaled to 80%, while no match tags the ImageView with the article and starts a DownloadThread.
 * That thread saves the image through FileHelper and posts back to the thread that created it.
 * There it sets the bitmap only if the ImageView still carries the same article tag, puts the
 * bitmap in the LruCache and calls notifyDataSetChanged so rows are bound again.
 */
package cc.jalnotra.jy365.adapter;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.jalnotra.jy365.data.ArticleInfo;
import cc.jalnotra.jy365.util.FileHelper;
import cc.jalnotra.jy365.util.FindFile;

import com.jy365.zhengzhou.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class ArticleInfoAdapter extends BaseAdapter {
	
	private List<ArticleInfo> mArticleInfoList;
	private Context mContext;
	/**
	 * Only setPosition and getPosition read or write this field; getView's own position parameter
	 * hides it.
	 */
	private int position;
	private LruCache<String, Bitmap> mLruCache;
	
	/**
	 * 构造函数
	 * 
	 * @param pList
	 *            数据
	 */
	public ArticleInfoAdapter(List<ArticleInfo> pList, Context context) {
		mArticleInfoList = pList;
		mContext = context;
		final int MemoryClass =((ActivityManager)(context.getSystemService(Context.ACTIVITY_SERVICE)))
			.getMemoryClass();	//获取系统分配给应用的总内存
		// The budget is one sixteenth of the app's memory class, counted in bytes: a memory class
		// of 64 gives 1024*1024*64/16 = 4,194,304 bytes.
		int cacheSize= 1024*1024* MemoryClass/16;	//LruCache的最大可用内存
		mLruCache=new LruCache<String, Bitmap>(cacheSize){

			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Each bitmap is weighed by its pixel memory, bytes per row times rows, so the
				// byte budget above bounds the cache rather than an entry count.
				return value.getRowBytes()*value.getHeight();
			}
			
		};
	}

	@Override
	public int getCount() {
		return mArticleInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mArticleInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 功能描述：获取当前ListView位置的Positon
	 * 
	 * @return
	 */
	public int getPosition() {
		return position;
	}

	/**
	 * 功能描述：设置ListView定位的position
	 * 
	 * @param position
	 *            设置当前的ListView定位的position
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		ArticleInfo articleInfo = mArticleInfoList.get(position);
		final HolderView lHolderView;
		// Child views are inflated and looked up only for a fresh row; a recycled row reuses the
		// holder stored in its tag.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.infomation_listitem, null);
			lHolderView = new HolderView();
			lHolderView.titleTv = (TextView) view
					.findViewById(R.id.infoTitleTv);
			lHolderView.authorTv = (TextView) view
					.findViewById(R.id.infoAuthorTv);
			lHolderView.timeTv = (TextView) view.findViewById(R.id.infoTimeTv);
			lHolderView.infoIv = (ImageView) view.findViewById(R.id.infoImageIv);
			view.setTag(lHolderView);
		} else {
			lHolderView = (HolderView) view.getTag();
		}
		if (articleInfo != null) {
			lHolderView.titleTv.setText(articleInfo.getArticletitle());
			lHolderView.authorTv.setText(articleInfo.getArticleAuthor());
			// Keeps the text before the first space, so a value shaped like yyyy-MM-dd HH:mm:ss
			// shows only yyyy-MM-dd; with no space, indexOf returns -1 and substring throws.
			lHolderView.timeTv.setText(articleInfo.getArticlecreatedate().substring(0,
							articleInfo.getArticlecreatedate().indexOf(" ")));
			boolean flag=false;
			// The file list is fetched again on every bind; each entry is a map read through its
			// "name" and "path" keys.
			FindFile findFile=new FindFile();
			/* 查找文件的路径 */
			List<HashMap<String, String>> list = findFile.getimagePathFromSD();
			if(!articleInfo.getArticleimg().equals("")){
				// Only a value without 无 whose last dot comes after its last slash, so that it
				// ends in an extension, is treated as an image file; anything else gets the
				// default drawable.
				if(!articleInfo.getArticleimg().contains("无") && articleInfo.getArticleimg().lastIndexOf(".")
						> articleInfo.getArticleimg().lastIndexOf("/")){
					// The local name is the part between the last slash and the last dot plus
					// .jpg, e.g. a/b/pic.png becomes pic.jpg whatever the original extension.
					String name=articleInfo.getArticleimg().substring(
							articleInfo.getArticleimg().lastIndexOf("/")+1, articleInfo.getArticleimg().lastIndexOf("."))+".jpg";
					if (list != null) {
						for (int i = 0; i < list.size(); i++) {
							if (name.equals(list.get(i).get("name"))) {
								Bitmap bm = BitmapFactory.decodeFile(list.get(i).get("path"));
								Matrix matrix = new Matrix();  
								matrix.postScale(0.8f, 0.8f); //长和宽放大缩小的比例  
								// Scaling by 0.8 on both axes turns a 100x50 bitmap into 80x40; a
								// failed decode leaves resizeBmp null, so flag stays false and the
								// download path runs.
								Bitmap resizeBmp = bm == null ? null : Bitmap.createBitmap(bm,0,0,bm.getWidth(),bm.getHeight(),matrix,true); 
								if (resizeBmp!=null) {
									lHolderView.infoIv.setImageBitmap(resizeBmp);
									lHolderView.infoIv.setVisibility(View.VISIBLE);
									flag=true;
								}
								// The search stops at the first matching name, even when that file
								// could not be decoded.
								break;
							}

						}
					}
					if (flag==false) {
						// The article tag lets the download thread check, when it finishes, that
						// this row still shows the same article.
						lHolderView.infoIv.setTag(articleInfo);
						if (articleInfo.getArticleimg()!=null&&!articleInfo.getArticleimg().equals("")) {
							new DownloadThread(lHolderView.infoIv, articleInfo).start();
						}
					}
				} else {
					//在文章不包含图片的情况，显示本地的默认图片
					lHolderView.infoIv.setImageDrawable(null);
					lHolderView.infoIv.setBackgroundResource(R.drawable.sydefault);
				}
			}
			else{
				//在文章不包含图片的情况，显示本地的默认图片
				lHolderView.infoIv.setImageDrawable(null);
				lHolderView.infoIv.setBackgroundResource(R.drawable.sydefault);
			}
		}
		return view;
	}
	
	
	class DownloadThread extends Thread{
		private String imaLocalPath;		//图片下载到本地后的URL地址
		/**
		 * Initialized in the constructor, so it binds to the looper of the thread that builds the
		 * DownloadThread, here getView's thread, and posted runnables run there.
		 */
		private Handler handler=new Handler();
		private ArticleInfo articleInfo;
		private ImageView imageView;
		
		public DownloadThread(ImageView tv,ArticleInfo articleInfo){
			this.articleInfo=articleInfo;
			imageView=tv;
		}

		@Override
		public void run() {
			try {
				// Any exception from the download is printed and leaves imaLocalPath null, which
				// makes the posted runnable skip all its work.
				imaLocalPath=FileHelper.downloadImage(articleInfo.getArticleimg(),articleInfo);	//图片下载到本地
				if (imaLocalPath!=null&&!imaLocalPath.equals("")) {
					articleInfo.setImageLocalPath(imaLocalPath);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			handler.post(new Runnable(){

				@Override
				public void run() {
					// A non-empty path means run also stored it with setImageLocalPath, so the
					// cache key read below is the same path; notifyDataSetChanged then makes
					// getView search the files again.
					if (imaLocalPath!=null&&!imaLocalPath.equals("")) {
						// 行已被复用给别的文章时不设置图片，由刷新重新绑定
						if (imageView.getTag() == articleInfo)
							imageView.setImageBitmap(BitmapFactory.decodeFile(imaLocalPath));
						//将位图添加到内存缓存中
						Bitmap bitmap=BitmapFactory.decodeFile(articleInfo.getImageLocalPath());
						if (bitmap!=null) {
							mLruCache.put(articleInfo.getImageLocalPath(), bitmap);
						}
						//刷新
						notifyDataSetChanged();
						
					}
				}
				
			});
		}
		
	}

	/**
	 * 列表项中的控件
	 */
	class HolderView implements Serializable {

		private static final long serialVersionUID = 8202294968497901240L;

		/**
		 * Child views found once per inflated row and reused on later binds.
		 */
		private TextView titleTv;
		private TextView authorTv;
		private TextView timeTv;
		private ImageView infoIv;
	}
}
