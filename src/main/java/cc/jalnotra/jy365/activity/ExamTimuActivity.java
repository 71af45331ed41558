/*
 * Runs a timed mock exam. A background thread fetches the question list for the exam ID in the
 * intent, and the "next" click handler then steps through that list one question at a time. The
 * radio-group and checkbox listeners record the user's answer as letters, and each question is
 * graded only when the user moves past it, by comparing those letters with the previous question's
 * solution. The total is uploaded either from the submit dialog or when the countdown ends. The
 * upload thread reports the result and closes the activity two seconds later.
 */
package cc.jalnotra.jy365.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import cc.jalnotra.jy365.activity.dialog.GetDialog;
import cc.jalnotra.jy365.appinterface.GetExamTimuList;
import cc.jalnotra.jy365.appinterface.GetUpdateUserExamResult;
import cc.jalnotra.jy365.application.UserAllInfoApplication;
import cc.jalnotra.jy365.data.ThemeString;
import cc.jalnotra.jy365.util.NetworkStatus;

import com.jy365.zhengzhou.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 获取真题模拟考试答案提交Activity
 */
public class ExamTimuActivity extends Activity {
	private LinearLayout panduanLayout;// 判断题
	private LinearLayout danxuanLayout;// 单选题
	private LinearLayout duoxuanLayout;// 多选题
	private RadioGroup panduanRg,danxuanRg;
	private RadioButton panduanRight,panduanError,danxuanOne,
	danxuanTwo,danxuanThree,danxuanFour;
	private CheckBox duoxuancheckBox1,duoxuancheckBox2,
	duoxuancheckBox3,duoxuancheckBox4;
	/**
	 * Current answers as letters: "A"/"B" for true/false, "A"–"D" for single choice, and a
	 * fallback letter when the group's checked id matches no button; multi-choice letters live in
	 * duoxuanfenkai instead.
	 */
	private String danxuanDaAn,duoxuanDaAn,panduanDaAn;
	/**
	 * clickCount is the index of the question on screen, timuCount the number of fetched
	 * questions, and scoreCount the running total of points for questions already graded.
	 */
	public int clickCount = 0, scoreCount = 0, timuCount = 0;
	private Button examSubmitBt,exambackIv;
	private TextView examTv ,timuTv,examNextTv,shengyutimeTv;
	private List<ThemeString> timuList;
	/**
	 * Checked multi-choice letters packed from slot 0 in box order; duoxuanClickCount says how
	 * many slots are filled, e.g. boxes 2 and 4 give ["B","D",null,null] with count 2.
	 */
	private String[] duoxuanfenkai = new String[4];
	private int duoxuanClickCount = 0;
	private UserAllInfoApplication uAllInfoApplication;
	private String ExamId,Time_Limit;
	private Dialog loadingDialog = null,loadingDialogs = null,submitDialog = null;
	private MyCount mc = null;
	/**
	 * Result of the most recent multi-choice comparison, read right after it is computed to decide
	 * whether to add the question's score.
	 */
	private Boolean isFlag;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.examtimu);
		
		/**
		 * 获取用户信息
		 */
		uAllInfoApplication = (UserAllInfoApplication) getApplicationContext();
		uAllInfoApplication.isQingqiu = true;
		
		examSubmitBt =(Button)findViewById(R.id.examSubmitBt);
		shengyutimeTv =(TextView)findViewById(R.id.shengyutimeTv);
		examSubmitBt.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				dialog();
			}
		});
		
		// Both dialogs must exist before the worker threads are built, because each thread's
		// constructor calls show() on one of them; this one covers fetching, the next covers the
		// score upload.
		loadingDialog = new GetDialog().getLoginDialog(ExamTimuActivity.this, getString(R.string.nowmessage));
		loadingDialogs = new GetDialog().getLoginDialog(ExamTimuActivity.this, getString(R.string.updateexam));
		exambackIv = (Button)findViewById(R.id.exambackIv);
		exambackIv.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});
		timuList = new ArrayList<ThemeString>();
		examTv = (TextView)findViewById(R.id.examTv);
		timuTv = (TextView)findViewById(R.id.timuTv);
		examNextTv =(TextView)findViewById(R.id.examNextTv);
		// Both values are read through String.valueOf, so a missing extra becomes the text "null";
		// Time_Limit is in minutes, as the timer setup below multiplies it by 60*1000.
		ExamId = String.valueOf(getIntent().getExtras().get("ExamID"));
		Time_Limit = String.valueOf(getIntent().getExtras().get("Time_Limit"));
		
		/**********题目控件**********/
		panduanLayout = (LinearLayout)findViewById(R.id.panduanLayout);
		danxuanLayout = (LinearLayout)findViewById(R.id.danxuanLayout);
		duoxuanLayout = (LinearLayout)findViewById(R.id.duoxuanLayout);
		panduanRg = (RadioGroup)findViewById(R.id.panduanRg);
		danxuanRg = (RadioGroup)findViewById(R.id.danxuanRg);
		panduanRight = (RadioButton)findViewById(R.id.panduanRight);
		panduanError = (RadioButton)findViewById(R.id.panduanError);
		danxuanOne = (RadioButton)findViewById(R.id.danxuanOne);
		danxuanTwo = (RadioButton)findViewById(R.id.danxuanTwo);
		danxuanThree = (RadioButton)findViewById(R.id.danxuanThree);
		danxuanFour = (RadioButton)findViewById(R.id.danxuanFour);
		duoxuancheckBox1 = (CheckBox)findViewById(R.id.duoxuancheckBox1);
		duoxuancheckBox2 = (CheckBox)findViewById(R.id.duoxuancheckBox2);
		duoxuancheckBox3 = (CheckBox)findViewById(R.id.duoxuancheckBox3);
		duoxuancheckBox4 = (CheckBox)findViewById(R.id.duoxuancheckBox4);
		
		/***********"下一题"**************/
		examNextTv.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Incrementing first makes clickCount the index of the question to show, so
				// clickCount - 1 is the question being left and graded.
				clickCount++;
				// On the click that steps past the last question, "next" is swapped for the submit
				// button.
				if (clickCount == timuCount) {
					examSubmitBt.setVisibility(View.VISIBLE);
					examNextTv.setVisibility(View.GONE);
				}
				
				if (clickCount < timuCount) {
					timuTv.setText(null);
					
					// 判断题
					panduanRight.setSelectAllOnFocus(false);
					panduanRight.setSelected(false);
					panduanRight.setText(null);
					panduanError.setSelectAllOnFocus(false);
					panduanError.setSelected(false);
					panduanError.setText(null);

					// 单选题
					danxuanOne.setText(null);
					danxuanTwo.setText(null);
					danxuanThree.setText(null);
					danxuanFour.setText(null);

					// 多选题
					duoxuancheckBox1.setText(null);
					duoxuancheckBox2.setText(null);
					duoxuancheckBox3.setText(null);
					duoxuancheckBox4.setText(null);

					timuTv.setText(timuList.get(clickCount).getThemeTitle());
					
					// Type 0 is true/false, 1 single choice, 2 multi-choice. Each branch first
					// grades the previous question by that question's own type, then renders the
					// new one.
					if (timuList.get(clickCount).getThemeType() == 0) {
						// 判断题内容
						if (timuList.get(clickCount - 1).getThemeType() == 1) {
							if (danxuanDaAn!= null && danxuanDaAn.equals(
									timuList.get(clickCount - 1).getThemeSolution()))
								scoreCount += Integer.valueOf(
										timuList.get(clickCount - 1).getThemeScore());
						} else if (timuList.get(clickCount - 1).getThemeType() == 2) {
							// 判断多选题答案是否正确
							if (duoxuanfenkai.length > 0 && duoxuanfenkai[0] != null) {
								// A multi-choice answer scores only if the number of checked boxes
								// equals the solution length and every checked letter occurs in
								// the solution. For example, with solution "ACD", checking A, C
								// and D gives 3 == 3 with all letters contained, so it scores;
								// checking only A and C gives 2 != 3, so it does not.
								if(duoxuanClickCount == timuList.get(clickCount - 1).getThemeSolution().length()) {
									for (int i = 0; i < duoxuanClickCount; i++) {
										if (timuList.get(clickCount - 1).getThemeSolution().contains(duoxuanfenkai[i])) {
											isFlag = true;
										} else {
											isFlag = false;
											break;
										}
									}
								} else {
									isFlag = false;
								}
								if (isFlag)
									scoreCount += Integer.valueOf(timuList.get(clickCount - 1).getThemeScore());
							}
							// 重置多选题开关
							for (int i = 0; i < duoxuanfenkai.length; i++)
								duoxuanfenkai[i] = null;
							// Emptying the slots makes the duoxuanfenkai[0] != null guard treat
							// the next multi-choice question as unanswered until a box is tapped.
							duoxuanClickCount = 0;
						}
						examTv.setText("判断题");
						panduanLayout.setVisibility(View.VISIBLE);
						danxuanLayout.setVisibility(View.GONE);
						duoxuanLayout.setVisibility(View.GONE);

						panduanRight.setText(timuList.get(clickCount).getItemString().
								get(0).getThemeItemFlag()+ timuList.get(clickCount).getItemString().get(0).getThemeItemTitle());
						panduanError.setText(timuList.get(clickCount).getItemString().
								get(1).getThemeItemFlag() + timuList.get(clickCount).getItemString().get(1).getThemeItemTitle());
						// This grading must run before clearCheck below, because clearCheck fires
						// the listener with id -1, which overwrites panduanDaAn with the fallback
						// letter.
						if (timuList.get(clickCount - 1).getThemeType() == 0 && panduanDaAn!= null && panduanDaAn.equals(
								timuList.get(clickCount - 1).getThemeSolution()))
							scoreCount += Integer.valueOf(timuList.get(clickCount - 1).getThemeScore());
						panduanRg.clearCheck();
					} else if (timuList.get(clickCount).getThemeType() == 1) {
						// 单选题内容
						if (timuList.get(clickCount - 1).getThemeType() == 0) {
							if (panduanDaAn!= null && panduanDaAn.equals(
									timuList.get(clickCount - 1).getThemeSolution()))
								scoreCount += Integer.valueOf(timuList.get(clickCount - 1).getThemeScore());
						} else if (timuList.get(clickCount - 1).getThemeType() == 2) {
							// 判断多选题答案是否正确
							if (duoxuanfenkai.length > 0 && duoxuanfenkai[0] != null) {
								if(duoxuanClickCount == 
										timuList.get(clickCount - 1).getThemeSolution().length()){
									for (int i = 0; i < duoxuanClickCount; i++) {
										if (timuList.get(clickCount - 1).getThemeSolution().contains(duoxuanfenkai[i])) {
											isFlag = true;
										} else {
											isFlag = false;
											break;
										}
									}
								} else {
									isFlag = false;
								}
								if (isFlag)
									scoreCount += Integer.valueOf(timuList.get(clickCount - 1).getThemeScore());
							}
							// 重置多选题开关
							for (int i = 0; i < duoxuanfenkai.length; i++)
								duoxuanfenkai[i] = null;
							duoxuanClickCount = 0;
						}
						examTv.setText("单选题");
						panduanLayout.setVisibility(View.GONE);
						danxuanLayout.setVisibility(View.VISIBLE);
						duoxuanLayout.setVisibility(View.GONE);

						danxuanOne.setText(timuList.get(clickCount).getItemString().get(0).getThemeItemFlag() 
								+ timuList.get(clickCount).getItemString().get(0).getThemeItemTitle());
						danxuanTwo.setText(timuList.get(clickCount).getItemString().get(1).getThemeItemFlag() 
								+ timuList.get(clickCount).getItemString().get(1).getThemeItemTitle());
						danxuanThree.setText(timuList.get(clickCount).getItemString().get(2).getThemeItemFlag() 
								+ timuList.get(clickCount).getItemString().get(2).getThemeItemTitle());
						danxuanFour.setText(timuList.get(clickCount).getItemString().get(3).getThemeItemFlag() 
								+ timuList.get(clickCount).getItemString().get(3).getThemeItemTitle());
			   			// Same ordering as the true/false branch: compare before clearCheck resets
			   			// danxuanDaAn to its fallback letter.
			   			if (timuList.get(clickCount - 1).getThemeType() == 1 && danxuanDaAn!= null && danxuanDaAn.equals(timuList.get(clickCount - 1).getThemeSolution()))
				   			scoreCount += Integer.valueOf(timuList.get(clickCount - 1).getThemeScore());
			   			danxuanRg.clearCheck();
					} else if (timuList.get(clickCount).getThemeType() == 2) {
						// 多选题内容
						if (timuList.get(clickCount - 1).getThemeType() == 0) {
							if (panduanDaAn!= null && panduanDaAn.equals(
									timuList.get(clickCount - 1).getThemeSolution()))
								scoreCount += Integer.valueOf(timuList.get(clickCount - 1).getThemeScore());
						} else if (timuList.get(clickCount - 1).getThemeType() == 1) {
							if (danxuanDaAn!= null && danxuanDaAn.equals(timuList.get(clickCount - 1).getThemeSolution()))
								scoreCount += Integer.valueOf(timuList.get(clickCount - 1).getThemeScore());
						}
						examTv.setText("多选题");
						panduanLayout.setVisibility(View.GONE);
						danxuanLayout.setVisibility(View.GONE);
						duoxuanLayout.setVisibility(View.VISIBLE);
						duoxuancheckBox1.setText(timuList.get(clickCount).getItemString().get(0).getThemeItemFlag()
								+ timuList.get(clickCount).getItemString().get(0).getThemeItemTitle());
						duoxuancheckBox2.setText(timuList.get(clickCount).getItemString().get(1).getThemeItemFlag()
								+ timuList.get(clickCount).getItemString().get(1).getThemeItemTitle());
						duoxuancheckBox3.setText(timuList.get(clickCount).getItemString().get(2).getThemeItemFlag()
								+ timuList.get(clickCount).getItemString().get(2).getThemeItemTitle());
						duoxuancheckBox4.setText(timuList.get(clickCount).getItemString().get(3).getThemeItemFlag()
								+ timuList.get(clickCount).getItemString().get(3).getThemeItemTitle());
						
						// 多选题答案
						if (duoxuanfenkai.length > 0 && duoxuanfenkai[0] != null) {
							if(duoxuanClickCount == timuList.get(clickCount - 1).getThemeSolution().length()) {
								for (int i = 0; i < duoxuanClickCount; i++) {
									if (timuList.get(clickCount - 1).getThemeSolution().contains(duoxuanfenkai[i])) {
										isFlag = true;
									} else {
										isFlag = false;
										break;
									}
								}
							} else {
								isFlag = false;
							}
							if (isFlag)
								scoreCount += Integer.valueOf(timuList.get(clickCount - 1).getThemeScore());
						}
						
						// 重置多选题开关
						for (int i = 0; i < duoxuanfenkai.length; i++)
							duoxuanfenkai[i] = null;
						duoxuanClickCount = 0;
						// setChecked does not fire the boxes' click listeners, so duoxuanChecked
						// is not called here and the slots stay empty until the user taps a box.
						duoxuancheckBox1.setChecked(false);
						duoxuancheckBox2.setChecked(false);
						duoxuancheckBox3.setChecked(false);
						duoxuancheckBox4.setChecked(false);
					}
				} else if (clickCount == timuCount) {
					examTv.setText("题目作答完毕");
					timuTv.setVisibility(View.GONE);
					panduanLayout.setVisibility(View.GONE);
					danxuanLayout.setVisibility(View.GONE);
					duoxuanLayout.setVisibility(View.GONE);
					examNextTv.setVisibility(View.GONE);
					if (timuList.get(clickCount - 1).getThemeType() == 0) {
						if (panduanDaAn!= null && panduanDaAn.equals(timuList.get(clickCount - 1).getThemeSolution()))
							scoreCount += Integer.valueOf(timuList.get(clickCount - 1).getThemeScore());
					} else if (timuList.get(clickCount - 1).getThemeType() == 1) {
						if (danxuanDaAn!= null && danxuanDaAn.equals(timuList.get(clickCount - 1).getThemeSolution()))
							scoreCount += Integer.valueOf(timuList.get(clickCount - 1).getThemeScore());
					} else if (timuList.get(clickCount - 1).getThemeType() == 2) {
						if (duoxuanfenkai.length > 0) {
							// 判断多选题答案是否正确
							if(duoxuanClickCount == timuList.get(clickCount - 1).getThemeSolution().length()) {
								for (int i = 0; i < duoxuanClickCount; i++) {
									if (timuList.get(clickCount - 1).getThemeSolution().contains(duoxuanfenkai[i])) {
										isFlag = true;
									} else {
										isFlag = false;
										break;
									}
								}
							} else {
								isFlag = false;
							}
							if (isFlag)
								scoreCount += Integer.valueOf(timuList.get(clickCount - 1).getThemeScore());
						}
							
						// 重置多选题开关
						for (int i = 0; i < duoxuanfenkai.length; i++)
							duoxuanfenkai[i] = null;
						// The slots are cleared even though no question follows, leaving the
						// multi-choice state empty.
						duoxuanClickCount = 0;
					}

				}
			}
		});

		// 判断题
		panduanRg.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				group.getCheckedRadioButtonId();
				// Any checked id other than the two buttons, including -1 from clearCheck, maps to
				// "C".
				if (checkedId == panduanRight.getId())
					panduanDaAn = "A";
				else if (checkedId == panduanError.getId())
					panduanDaAn = "B";
				else
					panduanDaAn = "C";
			}

		});

		// 单选题
		danxuanRg.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				group.getCheckedRadioButtonId();
				// Unmatched ids, including -1 from clearCheck, map to "E".
				if (checkedId == danxuanOne.getId())
					danxuanDaAn = "A";
				else if (checkedId == danxuanTwo.getId())
					danxuanDaAn = "B";
				else if (checkedId == danxuanThree.getId())
					danxuanDaAn = "C";
				else if (checkedId == danxuanFour.getId())
					danxuanDaAn = "D";
				else
					danxuanDaAn = "E";
			}

		});

		// 多选题
		duoxuancheckBox1.setOnClickListener(new OnClickListener() {
			// Click listeners rather than checked-change listeners are used, so programmatic
			// setChecked calls never rebuild the answer; each tap rebuilds it from all four boxes.
			public void onClick(View v) {
				duoxuanChecked();
			}

		});
		duoxuancheckBox2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				duoxuanChecked();
			}

		});
		duoxuancheckBox3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				duoxuanChecked();
			}
		});
		duoxuancheckBox4.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				duoxuanChecked();
			}
		});

		// Fetching starts only after every listener is attached; the constructor shows the loading
		// dialog on this (UI) thread.
		new GetExamTimuThread(ExamId).start();
		
		// "0" means no time limit. Otherwise the limit is converted to milliseconds, e.g. "90"
		// gives 5,400,000 ms with a tick every 1,000 ms. A non-numeric value makes parseInt throw
		// NumberFormatException.
		if (Time_Limit.equals("0")) {
			shengyutimeTv.setVisibility(View.GONE);
		} else {
			mc = new MyCount(Integer.parseInt(Time_Limit) * 60 * 1000, 1
					* 1000);
			mc.start();
		}
	}
	
	/**
	 * 多选题答案为当前勾选的选项
	 */
	private void duoxuanChecked() {
		// The answer is rebuilt from scratch from the current box states, not updated
		// incrementally.
		CheckBox[] boxes = {duoxuancheckBox1, duoxuancheckBox2, duoxuancheckBox3, duoxuancheckBox4};
		duoxuanClickCount = 0;
		for (int i = 0; i < boxes.length; i++) {
			// Slot i is cleared before a letter is written to slot duoxuanClickCount, which is
			// never greater than i. This way letters left over from an earlier, larger selection
			// are removed.
			duoxuanfenkai[i] = null;
			if (boxes[i].isChecked())
				duoxuanfenkai[duoxuanClickCount++] = "ABCD".substring(i, i + 1);
		}
	}

	/**
	 * 考试完成提交对话框
	 */
	protected void dialog() {
		// The dialog's button uploads only while NetworkStatus reports a value above 0; otherwise
		// nothing happens and the dialog stays open. The score in the message is scoreCount at the
		// moment the dialog opens.
		submitDialog = new GetDialog().getUpdateExamDialog(ExamTimuActivity.this, new View.OnClickListener() {
			public void onClick(View v) {
				if (0 < NetworkStatus.getNetWorkStatus(ExamTimuActivity.this)) {
					new GetUpdateUserExamThread(ExamId,
							uAllInfoApplication.completeUserName,
							String.valueOf(scoreCount)).start();
					submitDialog.dismiss();
				}
			}
		}, "恭喜您！考试完毕!分数：" + scoreCount, false);
		submitDialog.show();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer is cancelled under the same Time_Limit test that decided whether it was
		// created.
		loadingDialog.dismiss();
		loadingDialogs.dismiss();
		if (!Time_Limit.equals("0"))
			mc.cancel();
	}

	/**
	 * 倒计时类
	 */
	class MyCount extends CountDownTimer {
		/**
		 * Counts down the exam time limit, showing the remaining time each tick and uploading the
		 * score when it runs out.
		 */
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// When time runs out, the current score is uploaded automatically, whether or not the
			// user reached the end.
			cancel();
			new GetUpdateUserExamThread(ExamId,
					uAllInfoApplication.completeUserName,
					String.valueOf(scoreCount)).start();
		}

		@Override
		public void onTick(long mi) {
			// Remaining milliseconds are split into hours, minutes and seconds. For example,
			// 3,725,000 ms is 3,725 s, giving h=1, m=(3725-3600)/60=2 and s=125%60=5, shown as
			// "01:02:05".
			int h = (int) (mi / 1000 / 3600);
			int m = (int) ((mi / 1000 - (h * 3600)) / 60);
			int s = (int) ((mi / 1000 - (h * 3600)) % 60);

			String hh, mm, ss;
			// Each part is padded to two digits; hours of 100 or more are shown in full.
			if (h < 10) {
				hh = "0" + String.valueOf(h);
			} else {
				hh = String.valueOf(h);
			}
			if (m < 10) {
				mm = "0" + String.valueOf(m);
			} else {
				mm = String.valueOf(m);
			}
			if (s < 10) {
				ss = "0" + String.valueOf(s);
			} else {
				ss = String.valueOf(s);
			}

			shengyutimeTv.setText("考试倒计时:" + hh + ":" + mm + ":" + ss);

			System.out.println(h + ":" + m + ":" + s);
		}
	}

	/**
	 * 给一位的时间字符串添加前缀'0'
	 * 
	 * @param timeStr
	 *            时间字符串
	 * @return 补齐后的时间字符串
	 */
	private static String timeStrFormat(String timeStr) {
		// Only length-1 strings are padded, e.g. "7" becomes "07"; "12" and "" come back
		// unchanged.
		switch (timeStr.length()) {
		case 1:
			timeStr = "0" + timeStr;
		}
		return timeStr;
	}

	/**
	 * 获取指定科目真题模拟考试题目
	 */
	class GetExamTimuThread extends Thread {
		/**
		 * The Handler is created while the thread object is constructed on the UI thread, so
		 * runnables posted from run() execute on the main thread.
		 */
		private Handler handler = new Handler();
		private String examid;

		public GetExamTimuThread(String examIds) {
			examid = examIds;
			loadingDialog.show();
		}

		@Override
		public void run() {
			// The network call runs on this worker thread. A null result leaves the list empty and
			// timuCount at 0.
			List<ThemeString> lTimuList = new GetExamTimuList(examid).connect();
			timuCount = lTimuList == null ? 0 : lTimuList.size();
			if (lTimuList != null)
				timuList.addAll(lTimuList);

			handler.post(new Runnable() {
				public void run() {
					// The first question is rendered like the "next" handler does, choosing the
					// layout by its type.
					if (!timuList.isEmpty())
						timuTv.setText(timuList.get(0).getThemeTitle());
					if (!timuList.isEmpty() && timuList.get(0).getThemeType() == 0) {
						examTv.setText("判断题");
						panduanLayout.setVisibility(View.VISIBLE);
						danxuanLayout.setVisibility(View.GONE);
						duoxuanLayout.setVisibility(View.GONE);

						panduanRight.setText(timuList.get(clickCount).getItemString().
								get(0).getThemeItemFlag()
								+ timuList.get(clickCount).getItemString().get(0).getThemeItemTitle());
						panduanError.setText(timuList.get(clickCount).getItemString().
								get(1).getThemeItemFlag()
								+ timuList.get(clickCount).getItemString().get(1).getThemeItemTitle());
					} else if (!timuList.isEmpty() && timuList.get(0).getThemeType() == 1) {
						examTv.setText("单选题");
						panduanLayout.setVisibility(View.GONE);
						danxuanLayout.setVisibility(View.VISIBLE);
						duoxuanLayout.setVisibility(View.GONE);

						danxuanOne.setText(timuList.get(clickCount).getItemString().
								get(0).getThemeItemFlag() 
								+ timuList.get(clickCount).getItemString().get(0).getThemeItemTitle());
						danxuanTwo.setText(timuList.get(clickCount).getItemString().
								get(1).getThemeItemFlag()
								+ timuList.get(clickCount).getItemString().get(1).getThemeItemTitle());
						danxuanThree.setText(timuList.get(clickCount).getItemString().
								get(2).getThemeItemFlag()
								+ timuList.get(clickCount).getItemString().get(2).getThemeItemTitle());
						danxuanFour.setText(timuList.get(clickCount).getItemString().
								get(3).getThemeItemFlag() 
								+ timuList.get(clickCount).getItemString().get(3).getThemeItemTitle());
					} else if (!timuList.isEmpty() && timuList.get(0).getThemeType() == 2) {
						examTv.setText("多选题");
						panduanLayout.setVisibility(View.GONE);
						danxuanLayout.setVisibility(View.GONE);
						duoxuanLayout.setVisibility(View.VISIBLE);
						duoxuancheckBox1.setText(timuList.get(clickCount).getItemString().
								get(0).getThemeItemFlag()
								+ timuList.get(clickCount).getItemString().get(0).getThemeItemTitle());
						duoxuancheckBox2.setText(timuList.get(clickCount).getItemString().
								get(1).getThemeItemFlag()
								+ timuList.get(clickCount).getItemString().get(1).getThemeItemTitle());
						duoxuancheckBox3.setText(timuList.get(clickCount).getItemString().
								get(2).getThemeItemFlag()
								+ timuList.get(clickCount).getItemString().get(2).getThemeItemTitle());
						duoxuancheckBox4.setText(timuList.get(clickCount).getItemString().
								get(3).getThemeItemFlag() 
								+ timuList.get(clickCount).getItemString().get(3).getThemeItemTitle());
					} else {
						examTv.setText("暂无题目");
						panduanLayout.setVisibility(View.GONE);
						danxuanLayout.setVisibility(View.GONE);
						duoxuanLayout.setVisibility(View.GONE);
						examNextTv.setVisibility(View.GONE);
					}
					loadingDialog.dismiss();
				}
			});
		}
	}
	
	/**
	 * 上传考试成绩
	 */
	class GetUpdateUserExamThread extends Thread {
		/**
		 * Built on the UI thread like the fetch thread's Handler, so the delayed report runs on
		 * the main thread.
		 */
		private Handler handler = new Handler();
		private String examid, userID, score;
		String examreslut;

		public GetUpdateUserExamThread(String exid, String uid, String scores) {
			examid = exid;
			userID = uid;
			score = scores;
			// The upload dialog is shown from the constructor, on the thread that creates this
			// object.
			loadingDialogs.show();
		}

		@Override
		public void run() {
			// The submission time is formatted in the device's default time zone, and the call
			// runs on this worker thread.
			examreslut = new GetUpdateUserExamResult(examid,
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
							.format(new Date()), userID, score).connect();
			// 两秒后在主线程报告结果，上传失败或服务器不收时不报成功
			handler.postDelayed(new Runnable() {
				public void run() {
					loadingDialogs.dismiss();
					// Writing the constant first keeps a null response on the failure branch
					// instead of throwing.
					Toast.makeText(getApplicationContext(), "1".equals(examreslut) ? "成绩上传成功！" : "成绩上传失败！", Toast.LENGTH_SHORT).show();
					// The activity closes after the report whether or not the upload succeeded.
					finish();
				}
			}, 2000);
		}
	}
}
