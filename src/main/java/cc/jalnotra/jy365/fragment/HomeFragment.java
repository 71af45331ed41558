/*
 * Shows the home screen: a banner gallery of articles with a row of indicator dots, two tab-like
 * headers, and a grid of courses. Views are looked up through the host activity in initdata, which
 * runs from onActivityCreated. fillData then fetches courses and articles off the UI thread and
 * binds them when the fetch returns. The article list is shared by the banner adapter, its click
 * and select listeners and the dot builder, and preSelImgIndex records which dot is lit.
 * getCourseInfoThreads separately fetches a user's course record and opens the video detail screen
 * with the last play position, progress and a local-or-remote video path.
 */
package cc.jalnotra.jy365.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jalnotra.jy365.activity.HtmlActivity;
import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.jy365.activity.VideoDetailActivity;
import cc.jalnotra.jy365.activity.dialog.GetDialog;
import cc.jalnotra.jy365.adapter.CourseGaiAdapter;
import cc.jalnotra.jy365.appinterface.GetArticleInfoList;
import cc.jalnotra.jy365.appinterface.GetCourseInfoList;
import cc.jalnotra.jy365.appinterface.GetUserCosureInfo;
import cc.jalnotra.jy365.data.ArticleInfo;
import cc.jalnotra.jy365.data.CourseInfo;
import cc.jalnotra.jy365.data.UserCourseInfo;
import cc.jalnotra.jy365.db.LightDBHelper;
import cc.jalnotra.jy365.util.GobalConstants;
import cc.jalnotra.jy365.util.NetworkStatus;
import cc.jalnotra.jy365.util.SystemSetting;
import cc.jalnotra.jy365.widget.CourseGridView;
import cc.jalnotra.jy365.widget.GalleryAdapter;
import cc.jalnotra.jy365.widget.MyGallery;
import cc.jalnotra.jy365.widget.NoDoubleItemClickListener;

import com.jy365.zhengzhou.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {

    /**
     * Holds one indicator dot per article, and each dot's view id equals its article index.
     */
    private LinearLayout ll_focus_indicator_container = null;
    private MyGallery gallery = null;
    /**
     * View id of the dot currently lit; it starts at 0, so the first selection callback resets dot
     * 0 before lighting the chosen one.
     */
    private int preSelImgIndex = 0;

    private Dialog loadingDialog;
    private TextView playTv;
    private RelativeLayout newcourseRl, recommendcourseRl;
    private ImageView newcourseIv, newcourseIcon;
    private ImageView recommendcourseIv, recommendcourseIcon;
    private CourseGridView onegridView;
    private CourseGaiAdapter mCourseGaiAdapter;
    private List<CourseInfo> mCourseInfoList;
    private List<ArticleInfo> articleInfoList;
    /**
     * Written by the worker thread in getCourseInfoThreads and read in the Runnable that thread
     * posts through its Handler.
     */
    List<UserCourseInfo> UserCourseInfoList;
    private String videoUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view hierarchy is only inflated here; initdata, called from onActivityCreated, looks
        // its widgets up through the activity once this view is attached.
        return inflater.inflate(R.layout.homefragment, container, false);
    }

    private void initdata() {

        // A negative status gives this long toast and also the short one below, while a status of
        // zero gives only the short one.
        if (NetworkStatus.getNetWorkStatus(getActivity()) < 0) {
            Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_LONG).show();
        }

        getActivity().findViewById(R.id.commonTitle_tv).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.pxRl).setVisibility(View.GONE);
        // The dialog must exist before fillData runs, because the task's onPreExecute shows it.
        loadingDialog = new GetDialog().getLoginDialog(getActivity(), getString(R.string.nowmessage));

        newcourseRl = (RelativeLayout) getActivity().findViewById(R.id.newcourseRl);
        newcourseIcon = (ImageView) getActivity().findViewById(R.id.newcourseIcon);
        newcourseIv = (ImageView) getActivity().findViewById(R.id.newcourseIv);
        newcourseRl.setOnClickListener(onClickListener);

        recommendcourseRl = (RelativeLayout) getActivity().findViewById(R.id.recommendcourseRl);
        recommendcourseIcon = (ImageView) getActivity().findViewById(R.id.recommendcourseIcon);
        recommendcourseIv = (ImageView) getActivity().findViewById(R.id.recommendcourseIv);
        recommendcourseRl.setOnClickListener(onClickListener);

        playTv = (TextView) getActivity().findViewById(R.id.playTv);
        ll_focus_indicator_container = (LinearLayout) getActivity().findViewById(R.id.ll_focus_indicator_container);
        UserCourseInfoList = new ArrayList<UserCourseInfo>();

        // 最新课程
        onegridView = (CourseGridView) getActivity().findViewById(R.id.onegridview);
        onegridView.setFocusable(false);
        // An empty placeholder; fillData's background step replaces the reference with the fetched
        // list.
        mCourseInfoList = new ArrayList<CourseInfo>();
        fillData();

        if (NetworkStatus.getNetWorkStatus(getActivity()) <= 0) {
            Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Always returns 0.
     */
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        return 0;
    }

    /**
     * 当Activity和Fragment绑定时调用
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * 当布局创建完毕时调用
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initdata finds views through getActivity(), so it runs here, when the activity's layout
        // includes this fragment's view.
        initdata();
    }

    /**
     * 当Fragment销毁的时候
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dismisses only when the network status is not negative; loadingDialog is assigned in
        // initdata.
        if (NetworkStatus.getNetWorkStatus(getActivity()) >= 0) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 控件中填充网络数据
     */
    private void fillData() {
        // onPreExecute shows the dialog on the UI thread, doInBackground makes both network calls
        // off it, and onPostExecute binds the results back on the UI thread.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingDialog.show();
            }

            @Override
            protected Void doInBackground(Void... params) {
                // 获取最新课程接口
                mCourseInfoList = new GetCourseInfoList("最新课程", 6, 1, LightDBHelper.getUserMail(getActivity()), 1, "").connect();
                // 获取工作动态（或资讯）接口
                articleInfoList = new GetArticleInfoList(5, 1, "工作动态").connect();

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // The dialog is closed before any view is bound, so it also closes when the
                // fetched lists are short.
                loadingDialog.dismiss();


                // 初始化广告图标
                gallery = (MyGallery) getActivity().findViewById(R.id.banner_gallery);
                GalleryAdapter galleryAdapter = new GalleryAdapter(getActivity());
                galleryAdapter.setPromationInfoData(articleInfoList);
                gallery.setAdapter(galleryAdapter);
                gallery.setFocusable(true);
                gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        Intent intent = new Intent(getActivity(), HtmlActivity.class);
                        // The position is reduced modulo the article count to get the list index;
                        // with 5 articles, position 12 maps to article 2.
                        int selIndex = position % articleInfoList.size();
                        intent.putExtra("url", articleInfoList.get(selIndex).getArticleContent());
                        System.out.println("ewifjwie=" + articleInfoList.get(selIndex).getArticleContent());
                        intent.putExtra("biaoshi", "资讯");
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                    }
                });

                gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int selIndex, long id) {

                        // The select callback can run after the fragment is detached, and
                        // getResources() needs the fragment to be added.
                        if (isAdded()) {
                            selIndex = selIndex % articleInfoList.size();
                            // Dots are found by id, which InitFocusIndicatorContainer set to each
                            // article's index, so the index doubles as a view id here.
                            ImageView preSelImg = (ImageView) ll_focus_indicator_container.findViewById(preSelImgIndex);
                            preSelImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_focus_select));

                            ImageView curSelImg = (ImageView) ll_focus_indicator_container.findViewById(selIndex);
                            // Titles longer than 14 characters show only their first 14 plus
                            // "...", so a 20-character title becomes 17 characters on screen.
                            String s = articleInfoList.get(selIndex).getArticletitle().length() > 14 ? articleInfoList.get(selIndex).getArticletitle().substring(0, 14) + "..." : articleInfoList.get(selIndex).getArticletitle();
                            playTv.setText(s);
                            curSelImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_focus));

                            // Stored so the next selection can reset this dot.
                            preSelImgIndex = selIndex;
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {

                    }
                });

                // 最新课程
                mCourseGaiAdapter = new CourseGaiAdapter(mCourseInfoList, getActivity());
                onegridView.setAdapter(mCourseGaiAdapter);
                onegridView.setOnItemClickListener(new NoDoubleItemClickListener() {

                    @Override
                    public void NoDoubleItemClickListener(View v, int position) {

                        // Opens the play page only for a positive network status; grid positions
                        // index mCourseInfoList directly, without the modulo the gallery uses.
                        if (NetworkStatus.getNetWorkStatus(getActivity()) > 0) {
                            ((MainActivity) getActivity()).toPlayPage(mCourseInfoList.get(position).getCourse_Number());
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                        }

                    }
                });

                // The dots are created here, after the gallery is set up, and the select listener
                // relies on them when it looks them up by id.
                InitFocusIndicatorContainer();

            }

        }.execute();

    }

    /**
     * 获取焦点按钮控件
     */
    private void InitFocusIndicatorContainer() {
        // Adds one 24 by 24 pixel dot per article, each with 5 pixels of padding and the unlit
        // drawable, with the loop index as its id.
        for (int i = 0; i < articleInfoList.size(); i++) {
            ImageView indicatorView = new ImageView(getActivity());
            indicatorView.setId(i);
            indicatorView.setScaleType(ImageView.ScaleType.FIT_XY);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(24, 24);
            indicatorView.setLayoutParams(layoutParams);
            indicatorView.setPadding(5, 5, 5, 5);
            indicatorView.setImageResource(R.drawable.ic_focus_select);
            this.ll_focus_indicator_container.addView(indicatorView);
        }
    }

    /**
     * Resets both headers to their unlit look, then lights only the clicked one, so at most one
     * header is highlighted after any click.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            newcourseIv.setVisibility(View.GONE);
            newcourseIcon.setBackgroundResource(R.drawable.index_newcourse);
            recommendcourseIv.setVisibility(View.GONE);
            recommendcourseIcon.setBackgroundResource(R.drawable.index_recom);

            switch (arg0.getId()) {
                case R.id.newcourseRl:
                    newcourseIv.setVisibility(View.VISIBLE);
                    newcourseIcon.setBackgroundResource(R.drawable.index_newcourselight);
                    break;

                case R.id.recommendcourseRl:
                    recommendcourseIv.setVisibility(View.VISIBLE);
                    recommendcourseIcon.setBackgroundResource(R.drawable.index_recomlight);
                    break;

            }
        }
    };

    // 将上次播放位置（秒）转换为时间节点字符串
    public String GetTimeNodeFromLocation(int lastLocation) {

        int second = lastLocation % 60;
        int temp = lastLocation / 60;
        int minute = temp % 60;
        int hour = temp / 60;

        return String.format("%02d%02d%02d", hour, minute, second);
    }

    /**
     * 获取上次播放视频进度
     */
    class getCourseInfoThreads extends Thread {
        private String courseNmuber;
        /**
         * new Handler() binds to the Looper of the thread that builds this object, so the thread
         * must be constructed on the main thread for the posted Runnable to run there.
         */
        private Handler handler = new Handler();

        public getCourseInfoThreads(String courseNmuber) {
            this.courseNmuber = courseNmuber;
        }

        public void run() {

            // The user course list is replaced only when the result has entries, so a null or
            // empty result leaves the previous contents in place.
            List<UserCourseInfo> lusercCourseInfo = new GetUserCosureInfo(LightDBHelper.getUserMail(getActivity()), courseNmuber, 0).connect();
            if (lusercCourseInfo != null && lusercCourseInfo.size() > 0) {
                UserCourseInfoList.clear();
                UserCourseInfoList.addAll(lusercCourseInfo);
            }

            handler.post(new Runnable() {
                @Override
                public void run() {

                    // Launches only when the network status is positive and at least one record
                    // exists; only the first record is used.
                    if (NetworkStatus.getNetWorkStatus(getActivity()) > 0 && UserCourseInfoList != null && UserCourseInfoList.size() > 0) {
                        Intent intent = new Intent(getActivity(), VideoDetailActivity.class);

                        //courseType = 1表示必修课程
                        intent.putExtra("id", "0");
                        intent.putExtra("courseId", UserCourseInfoList.get(0).getCourseNumber());
                        intent.putExtra("courseName", UserCourseInfoList.get(0).getCourseName());
                        intent.putExtra("username", GobalConstants.UserHelper.userId);
                        intent.putExtra("state", 0);
                        // The last location is parsed as whole seconds and turned into an hhmmss
                        // string by GetTimeNodeFromLocation.
                        String timeNode = GetTimeNodeFromLocation(Integer.parseInt(UserCourseInfoList.get(0).getLastLocation()));
                        intent.putExtra("timeNode", timeNode);
                        intent.putExtra("teachername", UserCourseInfoList.get(0).getTeachername());
                        intent.putExtra("coursecredit", UserCourseInfoList.get(0).getCourseCredit());
                        intent.putExtra("durcation", UserCourseInfoList.get(0).getDuration());
                        intent.putExtra("coursedetail", UserCourseInfoList.get(0).getDESCRIPTION());

                        // Course type 1 is labelled as required; every other value is labelled as
                        // elective.
                        if (UserCourseInfoList.get(0).getCourseType() == 1) {
                            intent.putExtra("coursetype", "必修");
                        } else {
                            intent.putExtra("coursetype", "选修");
                        }



                        // Text from the first "%" onward is dropped, and the number is rounded
                        // half up by adding 0.5 and casting; "67.5%" becomes 68 and "12.4" becomes
                        // 12.
                        if (UserCourseInfoList.get(0).getCurrentProgress() != null && !UserCourseInfoList.get(0).getCurrentProgress().equals("")) {
                            String progress = UserCourseInfoList.get(0).getCurrentProgress();
                            if (progress.contains("%"))
                            {
                                progress = progress.substring(0, progress.indexOf("%"));
                            }
                            float progres = Float.parseFloat(progress);
                            int progre = (int)(progres+0.5);
                            intent.putExtra("courseprogressnumber", progre);
                            intent.putExtra("courseprogress", progre + "%");
                        } else {
                            intent.putExtra("courseprogressnumber", 0);

                            intent.putExtra("courseprogress", "0%");
                        }

                        // The extension is the last "." plus the three characters after it,
                        // lower-cased, so ".../a.MP4" gives ".mp4"; the URL needs at least three
                        // characters after its last dot.
                        int point = UserCourseInfoList.get(0).getDOWNLOAD_URL().lastIndexOf(".");
                        String expansion = UserCourseInfoList.get(0).getDOWNLOAD_URL().substring(point, point+4).toLowerCase();
                        String CourseNumber = UserCourseInfoList.get(0).getCourseNumber();
                        // The local path is the download directory, "/", the course number and the
                        // extension, and it is checked on disk to choose between a local file and
                        // the remote URL.
                        String localCourse = SystemSetting.GetCqDownVideo() +"/"+ CourseNumber + expansion;
                        File file = new File(localCourse);

                        // If the file exists, the local path is played and the flag is 1;
                        // otherwise the download URL is played and the flag is 0.
                        if (file.exists())
                        {
                            videoUrl = localCourse;
                            intent.putExtra("isdownloadflag", 1);
                        }
                        else
                        {
                            videoUrl = UserCourseInfoList.get(0).getDOWNLOAD_URL();
                            intent.putExtra("isdownloadflag", 0);
                        }


                        intent.putExtra("pathName", videoUrl);
                        // Started with request code 1, so the result returns to this fragment's
                        // onActivityResult.
                        startActivityForResult(intent, 1);
                    }
                }
            });
        }
    }
}
