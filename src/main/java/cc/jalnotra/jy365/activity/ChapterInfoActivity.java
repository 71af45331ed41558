/*
 * Lists the entries of one chapter page by page and opens a tapped entry as a text file in the
 * Read activity. onCreate copies the "ChapterNameId" extra into the application's shared cid, and
 * GetChapterInfoListThread fetches page 1 on a worker thread, then posts the rows back through a
 * Handler so the list and adapter change on the UI thread. Scrolling to the bottom fetches later
 * pages with AddGetChapterInfoListThread, gated by isAdding and nodata. A tap stores the entry id
 * in bookTitleID and runs OpenChapterTask, which fetches the text, writes it under getFilesDir()
 * and starts Read with the file path in "aaa" and the cid in "ChapterNameIds".
 */
package cc.jalnotra.jy365.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import cc.jalnotra.jy365.activity.dialog.GetDialog;
import cc.jalnotra.jy365.activitytemplate.BaseActivity;
import cc.jalnotra.jy365.adapter.ChapterInfoAdapter;
import cc.jalnotra.jy365.appinterface.GetBookContent;
import cc.jalnotra.jy365.appinterface.GetChapterInfoList;
import cc.jalnotra.jy365.application.UserAllInfoApplication;
import cc.jalnotra.jy365.data.ChapterInfo;
import cc.jalnotra.jy365.util.AppManager;
import cc.jalnotra.jy365.util.NetworkStatus;

import com.jy365.zhengzhou.R;
import com.kaixinbook.Read;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class ChapterInfoActivity extends BaseActivity {

	private Button chapterinfoback_bt;
	/**
	 * Defaults to 0 when the intent has no such extra. AddGetChapterInfoListThread queries with
	 * this field, while the first load and onActivityResult use userAllInfoApplication.cid.
	 */
	private int ChapterNameId = 0;
	private ListView mChapterInfoListView;
	private List<ChapterInfo> mChapterInfoList;
	private ChapterInfoAdapter mChapterInfoAdapter;
	/**
	 * Number of the last page requested, starting at 1; each page asks for pageCount rows.
	 */
	private int currentPage = 1;
	private int pageCount = 20;
	/**
	 * isAdding is true from the moment an add thread is built until its rows are posted back, so
	 * only one scroll fetch runs at a time; nodata turns true once a short or empty page arrives
	 * and stops further fetches.
	 */
	private boolean isAdding;
	private boolean nodata;
	private UserAllInfoApplication userAllInfoApplication;
	private Intent it, its, itss;
	private Dialog loadingDialog;
	private String bookTitleID;
	private String bookContent;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		this.setContentView(R.layout.chapterinfoactivity);
		userAllInfoApplication = (UserAllInfoApplication) this
				.getApplication();

		// Shown by OpenChapterTask while the chapter text is fetched and written.
		loadingDialog = new GetDialog().getLoginDialog(this,
				this.getString(R.string.nowmessage));
		chapterinfoback_bt = (Button) findViewById(R.id.chapterinfoback_bt);
		chapterinfoback_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ChapterInfoActivity.this.finish();
			}
		});

		if (getIntent() != null) {
			ChapterNameId = getIntent().getIntExtra("ChapterNameId", 0);
		}
		// Held on the application object so that the list threads and the intents built in
		// OpenChapterTask read the same chapter id.
		userAllInfoApplication.cid = ChapterNameId;
		mChapterInfoListView = (ListView) findViewById(R.id.chapter_listview);
		mChapterInfoList = new ArrayList<ChapterInfo>();

		mChapterInfoAdapter = new ChapterInfoAdapter(mChapterInfoList,
				getApplicationContext());
		mChapterInfoListView.setAdapter(mChapterInfoAdapter);
		mChapterInfoListView.setCacheColorHint(Color.TRANSPARENT);

		mChapterInfoListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						// OpenChapterTask reads this field later on its worker thread.
						bookTitleID = String.valueOf(mChapterInfoList.get(
								position).getBookTitleID());
						new OpenChapterTask().execute("");
					}
				});

		mChapterInfoListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Fires when the last row is visible. For example, first 12, visible 8 and total
				// 20 gives 12 + 8 == 20. Because firstVisibleItem must be above 0, a first page
				// that fits on screen without scrolling never triggers a fetch.
				if ((firstVisibleItem + visibleItemCount == totalItemCount)
						&& (firstVisibleItem > 0) && (visibleItemCount > 0)
						&& (totalItemCount > 0) && !isAdding && !nodata) {
					// currentPage is advanced only when the next page is requested.
					if (NetworkStatus
							.getNetWorkStatus(getApplicationContext()) > 0) {
						currentPage++;
						new AddGetChapterInfoListThread(pageCount, currentPage)
								.start();
					} else {
						Toast.makeText(
								getApplicationContext(),
								ChapterInfoActivity.this
										.getString(R.string.no_network),
								Toast.LENGTH_SHORT).show();
					}
				}

			}
		});
		// Initial load of page 1 for the chapter id just stored in cid.
		new GetChapterInfoListThread(pageCount, currentPage,
				userAllInfoApplication.cid).start();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (String.valueOf(resultCode) != null) {
			// Code 1 brings a new chapter id as the string extra "ChapterNameIdss". It becomes cid
			// and is loaded with the current currentPage, and the rows are appended to the list
			// already shown.
			switch (resultCode) {
			case 1:

				Bundle b = data.getExtras();
				userAllInfoApplication.cid = Integer.parseInt(b
						.getString("ChapterNameIdss").toString());
				new GetChapterInfoListThread(pageCount, currentPage,
						userAllInfoApplication.cid).start();
				break;

			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}

	class GetChapterInfoListThread extends Thread {

		private int PageCount;
		private int Page;
		private int cpterNameId;
		/**
		 * Created in the field initializer, so the Handler binds to the thread that constructs the
		 * object (here the UI thread). Its posted Runnable therefore runs on the main thread.
		 */
		private Handler handler = new Handler();

		public GetChapterInfoListThread(int PageCount, int Page,
				int chapterNameId) {
			this.PageCount = PageCount;
			this.Page = Page;
			this.cpterNameId = chapterNameId;
		}

		public void run() {

			// The network request runs on this worker thread and may return null.
			final List<ChapterInfo> lChapterInfoList = new GetChapterInfoList(
					PageCount, Page, cpterNameId).connect();

			handler.post(new Runnable() {
				@Override
				public void run() {
					if (lChapterInfoList != null && lChapterInfoList.size() > 0)
						mChapterInfoList.addAll(lChapterInfoList);
					if (mChapterInfoList != null && mChapterInfoList.size() > 0) {
						mChapterInfoAdapter.notifyDataSetChanged();
					}

				}
			});

		}

	}

	class AddGetChapterInfoListThread extends Thread {

		private int PageCount;
		private int Page;
		private Handler handler = new Handler();

		public AddGetChapterInfoListThread(int PageCount, int Page) {
			this.PageCount = PageCount;
			this.Page = Page;
			// Set in the constructor, on the UI thread before start(), so a second onScroll
			// callback cannot launch another fetch before run() begins.
			isAdding = true;
		}

		public void run() {

			final List<ChapterInfo> lChapterInfoList = new GetChapterInfoList(
					PageCount, Page, ChapterNameId).connect();
			// With pageCount 20, a reply of 13 rows sets nodata but those 13 rows are still
			// appended. A null or empty reply also sets nodata.
			if (lChapterInfoList != null && lChapterInfoList.size() > 0) {
				// A page shorter than pageCount rows is taken as the last one.
				if (lChapterInfoList.size() < pageCount) {
					nodata = true;
				}
			} else {
				nodata = true;
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					// A null reply adds nothing, and isAdding is cleared in every case so the next
					// decision rests on nodata alone.
					if (lChapterInfoList != null)
						mChapterInfoList.addAll(lChapterInfoList);
					isAdding = false;
					if (mChapterInfoList != null && mChapterInfoList.size() > 0) {
						mChapterInfoAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	}

	class OpenChapterTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			// Shown on the UI thread before doInBackground starts; onPostExecute dismisses it
			// after Read has already been started from the worker thread.
			loadingDialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// bookTitleID was set by the item click handler just before execute().
			bookContent = new GetBookContent(bookTitleID).connect();
			if (bookContent == null) {
				bookContent = "暂无内容";
			}
			// For example, "<p>a</p><br/>" becomes "\na\n\n", so the paragraph and break tags turn
			// into line breaks in the plain-text file.
			bookContent = bookContent.replace("<p>", "\n");
			bookContent = bookContent.replace("</p>", "\n");
			bookContent = bookContent.replace("<br/>", "\n");
			System.out.println("bookContent:" + bookContent);

			// A cached file of this chapter is opened as it is; otherwise the cache is emptied
			// and only this chapter is written.
			File path = getFilesDir();
			File[] files = path.listFiles();
			// 检测是否已缓存的文件
			int len = files.length;
			if (len > 0) {
				for (int i = 0; i < len; i++) {
					if (files[i].isFile()) {
						// 判断是否是该章节的缓存文件
						if (files[i].toString().contains(bookTitleID + "1.txt")) {
							it = new Intent();
							it.setClass(ChapterInfoActivity.this, Read.class);
							// 把文件的路径传到另一个acttivty
							it.putExtra("aaa", path + "/" + bookTitleID + "1.txt");
							it.putExtra("ChapterNameIds",
									String.valueOf(userAllInfoApplication.cid));
							ChapterInfoActivity.this.startActivity(it);
							ChapterInfoActivity.this.overridePendingTransition(
									R.anim.push_left_in, R.anim.push_left_out);
							return null;
						} else {
							// 删除已缓存的文件
							for (int j = 0; j < files.length; j++) {
								files[j].delete();
							}
							File dir = new File(String.valueOf(path));// 要建立的目录名（路径）
							if (!dir.exists()) {
								dir.mkdirs();// 新建此目录
							}
							// 要建立的目录下面的文件名（完整路径）
							File file = new File(dir,bookTitleID
											+ "1.txt");
							// 测试此文件是否存在。
							if (!file.exists()) {
								try {
									// 若不存在，则建立这个空的文件。
									file.createNewFile();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							OutputStreamWriter osw;
							try {
								// Opened in append mode with the GB2312 charset, so the file's
								// characters are encoded in GB2312 for the reader.
								osw = new OutputStreamWriter(
										new FileOutputStream(path + "/"
												+ bookTitleID + 1 + ".txt", true),"GB2312");
								osw.write(bookContent);
								osw.flush();
								osw.close();
								its = new Intent();
								its.setClass(ChapterInfoActivity.this, Read.class);
								its.putExtra("ChapterNameIds",
										String.valueOf(userAllInfoApplication.cid));
								// 把文件的路径传到另一个acttivty
								its.putExtra("aaa", path + "/"
										+ bookTitleID + 1 + ".txt");
								ChapterInfoActivity.this.startActivity(its);
								ChapterInfoActivity.this.overridePendingTransition(
										R.anim.push_left_in, R.anim.push_left_out);
								return null;
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}

					}
				}
			} else {
				// Reached when getFilesDir() holds no files. The chapter is written and opened the
				// same way as in the branch above, without any deletion.
				File dir = new File(String.valueOf(path));// 要建立的目录名（路径）
				if (!dir.exists()) {
					dir.mkdirs();// 新建此目录
				}
				// 要建立的目录下面的文件名（完整路径）
				File file = new File(dir, bookTitleID + 1 + ".txt");
				// 测试此文件是否存在。
				if (!file.exists()) {
					try {
						// 若不存在，则建立这个空的文件。
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				OutputStreamWriter osw;
				try {
					osw = new OutputStreamWriter(
							new FileOutputStream(path + "/" + bookTitleID + 1
									+ ".txt", true), "GB2312");
					osw.write(bookContent);
					osw.flush();
					osw.close();
					itss = new Intent();
					itss.setClass(ChapterInfoActivity.this, Read.class);
					itss.putExtra(
							"ChapterNameIds",
							String.valueOf(userAllInfoApplication.cid));
					// 把文件的路径传到另一个acttivty
					itss.putExtra("aaa", path + "/" + bookTitleID + 1 + ".txt");
					ChapterInfoActivity.this.startActivity(itss);
					ChapterInfoActivity.this.overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			loadingDialog.dismiss();
			super.onPostExecute(result);

		}
	}
}
