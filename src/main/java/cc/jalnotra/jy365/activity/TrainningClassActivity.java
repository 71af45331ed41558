/*
 * Lets the user browse training classes in two steps on one screen: a list of class types and,
 * after a tap, the classes of that type. Two worker threads fetch data off the main thread. They
 * post results back through a Handler that is built when the thread object is created on the main
 * thread, so list changes and notifyDataSetChanged happen there. The two list views and two back
 * buttons swap visibility to show one level at a time. detailCount, together with the detail
 * list's visibility, decides whether a late detail result is still wanted. Tapping a class opens
 * TrainningClassdatielActivity with its fields as extras.
 */
package cc.jalnotra.jy365.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cc.jalnotra.jy365.activitytemplate.BaseActivity;
import cc.jalnotra.jy365.adapter.TrainClassAdapter;
import cc.jalnotra.jy365.adapter.TrainClassInfoAdapter;
import cc.jalnotra.jy365.appinterface.GetTrainningClassInfoList;
import cc.jalnotra.jy365.appinterface.GetTrainningClassList1;
import cc.jalnotra.jy365.data.TrainClass;
import cc.jalnotra.jy365.data.TrainClassinfo;
import cc.jalnotra.jy365.db.LightDBHelper;
import cc.jalnotra.jy365.util.NetworkStatus;

import com.jy365.zhengzhou.R;

import java.util.ArrayList;
import java.util.List;

public class TrainningClassActivity extends BaseActivity {

    private ListView trainningclasslistview;
    private ListView trainningclassdetiallistview;
    private Button chapterinfoback_bt2;
    private Button chapterinfoback_bt3;
    private List<TrainClass> trainningclassList;
    private List<TrainClassinfo> trainningclassinfoList;
    private TrainClassAdapter mTrainClassAdapter;
    private TrainClassInfoAdapter mTrainClassInfoAdapter;
    private int detailCount = 0; // 点开分类的次数，之前分类的结果不再加入

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trainningclassactivity);
        // initview must run first because initdate attaches listeners and adapters to the views it
        // finds.
        initview();
        initdate();
    }

    private void initdate() {

        // bt2 is the back button of the type level and closes the screen.
        chapterinfoback_bt2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // bt3 is shown only at the detail level; it returns to the type list and empties the
        // detail list, the one place that list is cleared.
        chapterinfoback_bt3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                chapterinfoback_bt3.setVisibility(View.GONE);
                chapterinfoback_bt2.setVisibility(View.VISIBLE);
                trainningclasslistview.setVisibility(View.VISIBLE);
                trainningclassdetiallistview.setVisibility(View.GONE);
                trainningclassinfoList.clear();
                mTrainClassInfoAdapter.notifyDataSetChanged();
            }
        });
        // The list exists before the thread starts. The posted runnable runs on the main thread
        // only after onCreate returns, so mTrainClassAdapter is assigned by then even though it is
        // created after start().
        trainningclassList = new ArrayList<TrainClass>();
        new GetTrainningClassThread().start();
        mTrainClassAdapter = new TrainClassAdapter(this, trainningclassList);
        trainningclasslistview.setAdapter(mTrainClassAdapter);
        trainningclasslistview.setCacheColorHint(Color.TRANSPARENT);
        trainningclasslistview
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                            final int position, long arg3) {
                        // Only a status above zero lets the tap through, so a status of zero
                        // blocks it too.
                        if (NetworkStatus.getNetWorkStatus(TrainningClassActivity.this) > 0) {
                            chapterinfoback_bt3.setVisibility(View.VISIBLE);
                            chapterinfoback_bt2.setVisibility(View.GONE);
                            trainningclasslistview.setVisibility(View.GONE);
                            trainningclassdetiallistview
                                    .setVisibility(View.VISIBLE);

                            // Constructing the thread bumps detailCount, so this request becomes
                            // the only one whose result is accepted.
                            new GetTrainningClassInofThread(LightDBHelper
                                    .getUserMail(TrainningClassActivity.this),
                                    trainningclassList.get(position).getTypeid())
                                    .start();
                        }
                    }

                });
        // Created after the click listeners are set, which works because clicks only arrive once
        // onCreate has returned.
        trainningclassinfoList = new ArrayList<TrainClassinfo>();
        mTrainClassInfoAdapter = new TrainClassInfoAdapter(this,
                trainningclassinfoList);
        trainningclassdetiallistview.setAdapter(mTrainClassInfoAdapter);
        trainningclassdetiallistview.setCacheColorHint(Color.TRANSPARENT);
        trainningclassdetiallistview
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                            int position, long arg3) {
                        // Taps are ignored unless the network status is above zero.
                        if (NetworkStatus.getNetWorkStatus(TrainningClassActivity.this) > 0) {
                            // Each field of the tapped class goes in its own extra, under the same
                            // keys TrainningClassActivity1 uses.
                            Intent intent = new Intent(
                                    TrainningClassActivity.this,
                                    TrainningClassdatielActivity.class);
                            intent.putExtra("tc_ID", trainningclassinfoList
                                    .get(position).getTc_ID());
                            intent.putExtra("tc_Name", trainningclassinfoList
                                    .get(position).getTc_Name());
                            intent.putExtra("tc_SignStartTime",
                                    trainningclassinfoList.get(position)
                                            .getTc_SignStartTime());
                            intent.putExtra("tc_SignEndTime",
                                    trainningclassinfoList.get(position)
                                            .getTc_SignEndTime());
                            intent.putExtra("tc_StartTime",
                                    trainningclassinfoList.get(position)
                                            .getTc_StartTime());
                            intent.putExtra("tc_EndTime", trainningclassinfoList
                                    .get(position).getTc_EndTime());
                            intent.putExtra("tc_HostedGroup",
                                    trainningclassinfoList.get(position)
                                            .getTc_HostedGroup());
                            intent.putExtra("tc_HostedAdd",
                                    trainningclassinfoList.get(position)
                                            .getTc_HostedAdd());
                            intent.putExtra("tc_Plan",
                                    trainningclassinfoList.get(position)
                                            .getTc_Plan());
                            intent.putExtra("tc_ClassCredits",
                                    trainningclassinfoList.get(position)
                                            .getTc_ClassCredits());
                            intent.putExtra("tc_isup",
                                    trainningclassinfoList.get(position)
                                            .getTc_isup());
                            startActivity(intent);
                        }

                    }
                });

    }

    private void initview() {
        chapterinfoback_bt2 = (Button) findViewById(R.id.chapterinfoback_bt2);
        chapterinfoback_bt3 = (Button) findViewById(R.id.chapterinfoback_bt3);
        trainningclasslistview = (ListView) findViewById(R.id.trainningclasslistview);
        trainningclassdetiallistview = (ListView) findViewById(R.id.trainningclassdetiallistview);
    }

    class GetTrainningClassThread extends Thread {
        /**
         * Created on the main thread along with the thread object, so posted runnables run there.
         */
        private Handler handler = new Handler();

        public GetTrainningClassThread() {

        }

        @Override
        public void run() {
            final List<TrainClass> lTrainClassList = new GetTrainningClassList1()
                    .connect();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A null or empty reply adds nothing; the type list is only appended to, never
                    // cleared first.
                    if (lTrainClassList != null && lTrainClassList.size() > 0)
                        trainningclassList.addAll(lTrainClassList);
                    // Notifies only when the list has items.
                    if (trainningclassList != null
                            && trainningclassList.size() > 0) {
                        mTrainClassAdapter.notifyDataSetChanged();
                        System.out.println("weifwjleji="
                                + trainningclassList.size());
                    }
                }
            });

        }
    }

    class GetTrainningClassInofThread extends Thread {
        private String typeid;
        private String userid;
        /**
         * Snapshot of detailCount taken when this request was made.
         */
        private int load;

        private Handler handler = new Handler();

        public GetTrainningClassInofThread(String userid, String typeid) {
            this.typeid = typeid;
            this.userid = userid;
            // Example: tapping type A gives load 1; going back and tapping B gives load 2, so if
            // A's reply arrives later its load 1 no longer equals detailCount 2 and it is dropped.
            load = ++detailCount;
        }

        @Override
        public void run() {
            final List<TrainClassinfo> lTrainClassinfoList = new GetTrainningClassInfoList(
                    userid, typeid).connect();
            // Appends on the main thread, only while the detail list is shown and no type was
            // tapped since, without clearing; clearing is left to the bt3 back button.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // detailCount is read and written only on the main thread, in the click
                    // handler's constructor call and in this runnable, so the comparison sees the
                    // latest tap.
                    if (lTrainClassinfoList != null && lTrainClassinfoList.size() > 0 && load == detailCount
                            && trainningclassdetiallistview.getVisibility() == View.VISIBLE)
                        trainningclassinfoList.addAll(lTrainClassinfoList);
                    // Notifies whenever the list has items, even when this reply was dropped.
                    if (trainningclassinfoList != null
                            && trainningclassinfoList.size() > 0) {
                        mTrainClassInfoAdapter.notifyDataSetChanged();
                        System.out.println("weifwjleji="
                                + trainningclassinfoList.size());
                    }
                }
            });

        }
    }
}
