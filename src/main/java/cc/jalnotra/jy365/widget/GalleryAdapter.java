/*
 * Feeds a Gallery with article images in an endless loop. getView first uses the article's cached
 * local path, then searches the image directory for a matching file name. If neither exists, it
 * downloads the image on a new thread and posts the result back through mHandler. There the path
 * is stored on the article and the adapter refreshed, so the next getView finds the image on disk.
 */
package cc.jalnotra.jy365.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import cc.jalnotra.jy365.data.ArticleInfo;
import cc.jalnotra.jy365.util.FileHelper;
import cc.jalnotra.jy365.util.FindFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页广告Gallery的适配器：条目数无限循环，第position项显示第position % size篇文章的图片。
 * 图片先在本地缓存（FindFile）里找，没有就用FileHelper下载后刷新。
 */
public class GalleryAdapter extends BaseAdapter {
	private Context mContext;
	private List<ArticleInfo> mArticleInfoList = new ArrayList<ArticleInfo>();
	/** 在UI线程创建，下载完成后的刷新投递到这里 */
	private Handler mHandler = new Handler();

	public GalleryAdapter(Context context) {
		mContext = context;
	}

	public void setPromationInfoData(List<ArticleInfo> articleInfoList) {
		// The adapter keeps the caller's list object, not a copy.
		mArticleInfoList = articleInfoList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Integer.MAX_VALUE items let the Gallery scroll on endlessly; an empty list shows
		// nothing, which also keeps getItem from dividing by zero.
		return mArticleInfoList.size() == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// For example, with 3 articles, position 7 shows article 1.
		return mArticleInfoList.get(position % mArticleInfoList.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled view, which is always an ImageView because this adapter creates no
		// other kind.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// Clears the bitmap left from the previous position so a recycled view does not show the
		// wrong image while the new one loads.
		imageView.setImageBitmap(null);
		final ArticleInfo articleInfo = (ArticleInfo) getItem(position);
		final String url = articleInfo.getArticleimg();
		// An article without an image address shows an empty view.
		if (url == null || url.equals("")) {
			return imageView;
		}
		String path = articleInfo.getImageLocalPath();
		// The directory is listed again on every getView until the article has a local path.
		if (path == null) {
			// 本地缓存名：URL最后一段去掉扩展名再加".jpg"，与MyPagerAdapter相同
			String name = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf(".")) + ".jpg";
			List<HashMap<String, String>> list = new FindFile().getimagePathFromSD();
			// The loop keeps going after a match, so if several entries have the same name the
			// last one wins.
			for (int i = 0; list != null && i < list.size(); i++) {
				if (name.equals(list.get(i).get("name"))) {
					path = list.get(i).get("path");
				}
			}
		}
		if (path != null) {
			imageView.setImageBitmap(BitmapFactory.decodeFile(path));
		} else {
			// One thread is started per getView call that finds no local file, so an image may be
			// downloaded more than once before its path is stored.
			new Thread() {
				@Override
				public void run() {
					final String localPath = FileHelper.downloadImage(url, articleInfo);
					// The article and adapter are changed only on mHandler's thread, not on the
					// download thread.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// A failed download returns null and changes nothing, so the next
							// getView tries again.
							if (localPath != null && !localPath.equals("")) {
								articleInfo.setImageLocalPath(localPath);
								notifyDataSetChanged();
							}
						}
					});
				}
			}.start();
		}
		return imageView;
	}
}
