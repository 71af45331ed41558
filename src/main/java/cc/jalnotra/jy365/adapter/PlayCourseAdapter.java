/*
 * Shows stored video entries as list rows, each with the course name, a tap area that shows or
 * hides a strip of buttons, and delete and play buttons. getView builds every row from scratch and
 * wires three listeners that capture that row's PathInfo and HolderView. Delete hands the entry to
 * the download fragment of MainActivity. Play looks up a saved record for the course through
 * PathInfoDao and starts DownVideoPlayerActivity with it. For delete to work, mContext must be a
 * MainActivity.
 */
package cc.jalnotra.jy365.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.jalnotra.jy365.activity.DownVideoPlayerActivity;
import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.jy365.data.PathInfo;
import cc.jalnotra.jy365.db.LightDBHelper;
import cc.jalnotra.jy365.db.dao.PathInfoDao;

import com.jy365.zhengzhou.R;

import java.io.Serializable;
import java.util.List;

/** 缓存 适配器
 *
 *        类描述：缓存 适配器
 */
public class PlayCourseAdapter extends BaseAdapter {
    /**
     * Kept as given, not copied, so entries the caller adds or removes reach getCount and getView.
     */
    private List<PathInfo> mDownloadList;


    private Context mContext;
    /**
     * Set anew on each play click; only the play listener uses it.
     */
    private PathInfoDao pathInfoDao;

    public PlayCourseAdapter(List<PathInfo> downloadList, Context context) {
        mDownloadList = downloadList;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mDownloadList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDownloadList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id points at a different entry once the list shifts.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup vg) {
        final PathInfo pathInfo = mDownloadList.get(position);
        final HolderView lHolderView = new HolderView();
        // The recycled view passed in is not reused: each call inflates a new row and a new
        // holder, so no listener from an earlier position can stay on it.
        view = LayoutInflater.from(mContext).inflate(R.layout.playcourseadapter, null);
        lHolderView.setPlaytitle((TextView) view.findViewById(R.id.playTitle));//名字
        lHolderView.setPlayLayout((RelativeLayout) view.findViewById(R.id.playlayout));//可展开
        lHolderView.setLayout_delete((LinearLayout) view.findViewById(R.id.layout_delete));//折叠部分
        lHolderView.setButton_delete((Button) view.findViewById(R.id.button_delete));//按钮
        lHolderView.setButton_play((Button) view.findViewById(R.id.button_play));//按钮
        lHolderView.getPlaytitle().setText(pathInfo.getCourseName());
        //设置点击课件条目后的动画效果(动画都一个样)
        lHolderView.getPlayLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Showing makes the strip visible before fading it in from 0 to 1 over 1000 ms.
                // Hiding sets GONE at once, so the 1-to-0 fade runs while the strip is already
                // hidden, and the next show starts again from 0.
                if (lHolderView.getLayout_delete().getVisibility() == View.GONE) {
                    lHolderView.getLayout_delete().setVisibility(View.VISIBLE);
                    ObjectAnimator oa = ObjectAnimator.ofFloat(lHolderView.getLayout_delete(), "alpha", 0.0f, 1f);
                    oa.setDuration(1000);
                    oa.start();
                } else {
                    lHolderView.getLayout_delete().setVisibility(View.GONE);
                    ObjectAnimator oa = ObjectAnimator.ofFloat(lHolderView.getLayout_delete(), "alpha", 1f, 0.0f);
                    oa.setDuration(1000);
                    oa.start();
                }

            }
        });
        //给删除视频按钮添加单击事件
        lHolderView.getButton_delete().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity)mContext).getmDownloadFragment().deleteDownFile(pathInfo);
            }
        });
        //给播放视频按钮添加单击事件
        lHolderView.getButton_play().setOnClickListener(new View.OnClickListener() {
            // 进入播放视频界面
            @Override
            public void onClick(View view) {
                // find_MaxID is queried with the course id and the mail LightDBHelper keeps for
                // the current user. The id, state and timeNode extras come from its result, while
                // course id, name, user id and path name come from the tapped entry.
                pathInfoDao = new PathInfoDao(mContext);
                PathInfo latestPathInfo = pathInfoDao.find_MaxID(pathInfo.getCourseId(), LightDBHelper.getUserMail(mContext));
                    Intent intent = new Intent();
                    intent.putExtra("id", latestPathInfo.getId());
                    intent.putExtra("courseId", pathInfo.getCourseId());
                    intent.putExtra("courseName", pathInfo.getCourseName());
                    intent.putExtra("username", pathInfo.getUserId());
                    intent.putExtra("state", latestPathInfo.getState());
                    intent.putExtra("timeNode", latestPathInfo.getTimeNode());
                    intent.putExtra("pathName", pathInfo.getPathName());
                    intent.setClass(mContext, DownVideoPlayerActivity.class);
                    mContext.startActivity(intent);

            }
        });
        // The new row is returned without setTag, so the holder lives only through the listeners
        // that capture it.
        return view;
    }

    /**
     * Plain container for one row's views; the listeners read them back through the getters.
     */
    class HolderView implements Serializable {

        private static final long serialVersionUID = 8202294968497901240L;
        private RelativeLayout playLayout;
        private TextView playtitle;
        private LinearLayout layout_delete;
        private Button button_delete;
        private Button button_play;

        public RelativeLayout getPlayLayout() {
            return playLayout;
        }

        public void setPlayLayout(RelativeLayout playLayout) {
            this.playLayout = playLayout;
        }

        public TextView getPlaytitle() {
            return playtitle;
        }

        public void setPlaytitle(TextView playtitle) {
            this.playtitle = playtitle;
        }

        public LinearLayout getLayout_delete() {
            return layout_delete;
        }

        public void setLayout_delete(LinearLayout layout_delete) {
            this.layout_delete = layout_delete;
        }

        public Button getButton_delete() {
            return button_delete;
        }

        public void setButton_delete(Button button_delete) {
            this.button_delete = button_delete;
        }

        public Button getButton_play() {
            return button_play;
        }

        public void setButton_play(Button button_play) {
            this.button_play = button_play;
        }

    }
}
