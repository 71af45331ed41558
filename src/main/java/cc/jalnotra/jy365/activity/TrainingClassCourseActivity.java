/*
 * Shows the courses of one training class in a list. On creation it checks connectivity, binds the
 * back button and title, and reads the "classId" extra; only a nonzero value leads to fillData.
 * fillData runs an AsyncTask that shows a loading dialog and fetches a JSON reply off the main
 * thread for the application's training user id and that class. Back on the main thread, it turns
 * the reply's "list" array into TrainingClassCourse objects with Gson and hands them to the
 * adapter. The fields set in initView are shared with the task, so fillData must run after them.
 */
package cc.jalnotra.jy365.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.jalnotra.jy365.activity.dialog.GetDialog;
import cc.jalnotra.jy365.adapter.TrainingClassCourseAdapter;
import cc.jalnotra.jy365.appinterface.GetTrainingClassCourse;
import cc.jalnotra.jy365.application.UserAllInfoApplication;
import cc.jalnotra.jy365.data.TrainingClassCourse;
import cc.jalnotra.jy365.json.GsonFactory;
import cc.jalnotra.jy365.util.NetworkStatus;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jy365.zhengzhou.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TrainingClassCourseActivity extends Activity {
    /**
     * Created only when the network check passes, so it stays null otherwise, which is why
     * onDestroy checks it.
     */
    private Dialog loadingDialog;
    private UserAllInfoApplication userAllInfoApplication;
    private ListView tcclistView;// 课程的listview
    private ImageView morebackIv;
    private TextView moretopbarTv;

    /**
     * Zero means the extra was absent, and fillData is only reached with a nonzero value.
     */
    private int classId = 0;

    /**
     * Overwritten by the reply from connect in doInBackground before onPostExecute reads it.
     */
    private JSONObject jsonObject;
    /**
     * Starts empty so the adapter still gets a list when the reply has no courses or carries an
     * error code.
     */
    private List<TrainingClassCourse> tccList;// 课程集合
    private TrainingClassCourseAdapter trainingClassCourseAdapter;// 课程适配器

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_class_course);

        initView();
    }

    private void initView() {
        // A negative status counts as offline; then no view is bound and no dialog is made.
        if (NetworkStatus.getNetWorkStatus(getApplicationContext()) < 0) {
            // 如果网络不通，弹出Toast
            Toast.makeText(this.getApplicationContext(), R.string.no_network,
                    Toast.LENGTH_LONG).show();
        } else {
            loadingDialog =
                    new GetDialog().getLoginDialog(TrainingClassCourseActivity.this,
                            getString(R.string.nowmessage));// 加载对话框
            userAllInfoApplication = (UserAllInfoApplication) getApplication();

            morebackIv = (ImageView) findViewById(R.id.morebackIv);
            morebackIv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            moretopbarTv = (TextView) findViewById(R.id.moretopbarTv);
            moretopbarTv.setText(R.string.trainingclasscourse);

            // 0 is the default, so a missing extra and a classId of 0 are treated alike and show
            // the no-data toast.
            if (getIntent().getIntExtra("classId", 0) != 0) {
                classId = getIntent().getIntExtra("classId", 0);
                tcclistView =
                        (ListView) this.findViewById(R.id.trainingclasscourseLv);
                tccList = new ArrayList<TrainingClassCourse>();
                jsonObject = new JSONObject();
                fillData();
            } else {
                Toast.makeText(this.getApplicationContext(), R.string.nodata,
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    private void fillData() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingDialog.show();
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Runs off the main thread; the user id is sent as a string.
                jsonObject =
                        new GetTrainingClassCourse(String
                                .valueOf(userAllInfoApplication.getTrainingUID()),
                                classId).connect();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // Dismissed before parsing so the dialog closes even if parsing throws.
                loadingDialog.dismiss();
                try {
                    // Only code 1 counts as success: {"code":1,"list":[...]} fills tccList, while
                    // {"code":0,"msg":...} shows the msg text and keeps the empty list.
                    if (Integer
                            .parseInt(jsonObject.get("code").toString()) == 1) {
                        // org.json returns JSONObject.NULL for a JSON null, and its toString is
                        // "null", so the string comparison catches a null list field.
                        if (!jsonObject.get("list").toString().equals("null")
                                && jsonObject.get("list")
                                        .toString() != null) {
                            Gson gson = GsonFactory.getGsonInstance();
                            Type type =
                                    new TypeToken<List<TrainingClassCourse>>() {
                                    }.getType();

                            // Gson replaces the list instance rather than filling the old one, so
                            // the adapter built below gets the parsed list.
                            tccList =
                                    gson.fromJson(
                                            jsonObject.get("list").toString(),
                                            type);
                        } else {
                            Toast.makeText(TrainingClassCourseActivity.this,
                                    getString(R.string.nodata),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(TrainingClassCourseActivity.this
                                .getApplicationContext(),
                                jsonObject.get("msg").toString(),
                                Toast.LENGTH_SHORT).show();
                        Log.e("ggggggggg", jsonObject.get("msg").toString());
                    }
                    // Built on every path that gets here without an exception, error codes
                    // included, so the list view gets an adapter even when it is empty.
                    trainingClassCourseAdapter =
                            new TrainingClassCourseAdapter(tccList,
                                    TrainingClassCourseActivity.this
                                            .getApplicationContext(), classId,
                                    userAllInfoApplication
                                            .getTrainingUID());
                    tcclistView
                            .setAdapter(trainingClassCourseAdapter);
                } catch (Exception e) {
                    // A missing key or a non-numeric code is only printed; if it happens before
                    // the adapter is set, the list view stays without one.
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Applies the slide animation to the transition away from this screen.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog exists only if the network check in initView passed, so both conditions gate
        // the dismiss.
        if (NetworkStatus.getNetWorkStatus(getApplicationContext()) >= 0
                && loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
