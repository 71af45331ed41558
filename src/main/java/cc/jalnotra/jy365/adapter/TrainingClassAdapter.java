/*
 * Shows training classes with their name, start and end day, and a sign-up badge, and lets the
 * user sign up for an open class by tapping the badge. getView picks the badge from each class's
 * state and join status. A tap on an open, unjoined class starts nowSignUpThread, which calls
 * NowSignUp off the UI thread, stores the reply in the shared jsonObject field, and posts the
 * result back to update the tapped row's badge and show a toast. The constructor needs a
 * MainActivity context, because it reads the training user id from that activity's application.
 */
package cc.jalnotra.jy365.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.jy365.appinterface.NowSignUp;
import cc.jalnotra.jy365.application.UserAllInfoApplication;
import cc.jalnotra.jy365.data.TrainingClass;

import com.jy365.zhengzhou.R;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * 内容：
 * 主要内容		1.培训班列表适配器
 */
public class TrainingClassAdapter extends BaseAdapter {

    /**
     * Has no accessors; getView sets and reads the fields directly.
     */
    class HolderView implements Serializable {
        private static final long serialVersionUID = 8202294968497901240L;
        private TextView classNameTv;
        private TextView classBeginTimeTv;
        private TextView classEndTimeTv;
        private ImageView classSignIv;
    }


    private List<TrainingClass> tList;
    private Context mContext;

    /**
     * Replaced by each sign-up thread and read by the runnable that thread posts, so overlapping
     * sign-ups share this one reply slot.
     */
    private JSONObject jsonObject;
    private UserAllInfoApplication userAllInfoApplication;
    private int position;

    public TrainingClassAdapter(List<TrainingClass> pList, Context pContext) {
        tList = pList;
        mContext = pContext;
        jsonObject = new JSONObject();
        // The cast throws ClassCastException for any context that is not a MainActivity.
        userAllInfoApplication = (UserAllInfoApplication) ((MainActivity) mContext).getApplication();

    }

    @Override
    public int getCount() {
        return tList.size();
    }

    @Override
    public Object getItem(int index) {
        return tList.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }



    @Override
    public View getView(final int index, View view, ViewGroup viewGroup) {
        HolderView holderView = null;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.trainingclass_listitem, null);
            holderView = new HolderView();
            holderView.classNameTv = (TextView) view.findViewById(R.id.classNameTv);
            holderView.classBeginTimeTv = (TextView) view.findViewById(R.id.classBeginTimeTv);
            holderView.classEndTimeTv = (TextView) view.findViewById(R.id.classEndTimeTv);
            holderView.classSignIv = (ImageView) view.findViewById(R.id.classSignIv);
            view.setTag(holderView);
        } else {
            holderView = (HolderView) view.getTag();
        }
        if (tList.size() > 0) {
            holderView.classNameTv.setText(tList.get(index).getClsName());
            // Keeps the text before the first space, so "yyyy-MM-dd HH:mm" becomes "yyyy-MM-dd". A
            // value with no space makes indexOf return -1 and substring throw.
            holderView.classBeginTimeTv.setText(tList.get(index).getStartT().substring(0, tList.get(index).getStartT().indexOf(" ")));
            holderView.classEndTimeTv.setText(tList.get(index).getEndT().substring(0, tList.get(index).getEndT().indexOf(" ")));
            //状态1表示可立即报名
            if (tList.get(index).getState() == -1 || tList.get(index).getState() == 2 ||
                    tList.get(index).getState() == -2) {
                // For states -1, 2 and -2 the badge follows IsJoin: 2 shows pending, 3 approved, 4
                // rejected, and 1 or any other value shows nothing.
                if (tList.get(index).getIsJoin() == 1) {//未参班
                    holderView.classSignIv.setBackgroundDrawable(null);
                } else if (tList.get(index).getIsJoin() == 2) {//待审核
                    holderView.classSignIv.setBackgroundResource(R.drawable.checking);
                } else if (tList.get(index).getIsJoin() == 3) {//审核通过
                    holderView.classSignIv.setBackgroundResource(R.drawable.check_passed);
                } else if (tList.get(index).getIsJoin() == 4) {//审核未通过
                    holderView.classSignIv.setBackgroundResource(R.drawable.checkpass_no);
                } else {
                    holderView.classSignIv.setBackgroundDrawable(null);
                }
            } else if (tList.get(index).getState() == 0 || tList.get(index).getState() == 99) {
                holderView.classSignIv.setBackgroundDrawable(null);
            } else if (tList.get(index).getState() == 1) {//立即报名
                if (tList.get(index).getIsJoin() == 1) {//未参班
                    holderView.classSignIv.setBackgroundResource(R.drawable.now_signup);
                } else if (tList.get(index).getIsJoin() == 2) {//待审核
                    holderView.classSignIv.setBackgroundResource(R.drawable.checking);
                } else if (tList.get(index).getIsJoin() == 3) {//审核通过
                    holderView.classSignIv.setBackgroundResource(R.drawable.check_passed);
                } else if (tList.get(index).getIsJoin() == 4) {//审核未通过
                    holderView.classSignIv.setBackgroundResource(R.drawable.checkpass_no);
                } else {
                    holderView.classSignIv.setBackgroundDrawable(null);
                }
            } else {
                // Every branch sets the background, so a recycled row never keeps the badge of the
                // class it showed before.
                holderView.classSignIv.setBackgroundDrawable(null);
            }
        }
        // A final copy lets the click listener hand this row's holder to the thread.
        final HolderView holder = holderView;
        holderView.classSignIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap starts a sign-up only in the case that shows the sign-up badge, state 1
                // with IsJoin 1; any other tap does nothing.
                if (tList.get(index).getState() == 1 && tList.get(index).getIsJoin() == 1) {
                    new nowSignUpThread(String.valueOf(userAllInfoApplication.getTrainingUID()), tList.get(index).getClsID(), holder).start();
                }
            }
        });
        return view;
    }

    /**
     * 立即报名线程
     */
    class nowSignUpThread extends Thread {

        /**
         * Built while the thread object is constructed inside onClick, so posted results run on
         * the UI thread.
         */
        private Handler handler = new Handler();
        private int clsId;
        private String userID;
        private HolderView hv;

        //构造器
        public nowSignUpThread(String userID, int clsId, HolderView view) {
            this.clsId = clsId;
            this.userID = userID;
            hv = view;
        }

        //执行线程
        @Override
        public void run() {
            // The network call runs on this background thread; only the view and toast work is
            // posted.
            jsonObject = new NowSignUp(userID, clsId).connect();
            handler.post(new Runnable() {
                public void run() {
                    if (jsonObject.toString() != null) {
                        try {
                            // A code of 1 switches the badge to pending and removes the click
                            // listener, so the row cannot send a second request until getView
                            // binds it again. Any other code shows the server's msg.
                            if (Integer.parseInt(jsonObject.get("code").toString()) == 1) {
                                hv.classSignIv.setBackgroundResource(R.drawable.checking);
                                Toast.makeText(mContext, "已报名，信息等待审核", Toast.LENGTH_SHORT).show();
                                hv.classSignIv.setOnClickListener(null);
                            } else {
                                Toast.makeText(mContext, jsonObject.get("msg").toString(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            });
        }
    }
}
