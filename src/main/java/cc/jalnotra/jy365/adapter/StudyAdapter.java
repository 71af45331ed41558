/*
 * Feeds a list of study items to a list view, showing each item's title and picture and opening a
 * player or a web page when a row is tapped. getView binds each row through a HolderView kept as
 * the row's tag. An item with an image URL is shown from a local JPEG when that file exists;
 * otherwise a DownloadStudyThread fetches it. The adapter counts started and finished downloads,
 * and when the two counts meet it posts a list refresh so getView runs again and finds the new
 * files. setFromType and setTypeId should be called before the list is first drawn, since they
 * pick the row layout and form the image file names.
 */
package cc.jalnotra.jy365.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jalnotra.jy365.activity.Html2Activity;
import cc.jalnotra.jy365.activity.StudyPlayerActivity;
import cc.jalnotra.jy365.data.StudyInfo;
import cc.jalnotra.jy365.util.GobalConstants;
import cc.jalnotra.jy365.util.NetworkStatus;
import cc.jalnotra.jy365.util.SystemSetting;

import com.jy365.zhengzhou.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 内容：
 *	主要内容		1.主要功能适配器
 *				2.同时试用于首页和课程页面
 *				3.公用
 */
public class StudyAdapter extends BaseAdapter {
    /**
     * Only the value "home" selects study_list_item2 in getView; any other value selects
     * study_list_item.
     */
    private String FromType="home";//来源：home 首页
    /**
     * Raised in getView each time a download starts and compared with ThreadIndex to decide when
     * all downloads have ended.
     */
    private int ThreadCount=0;//已启动的下载线程数
    private int ThreadIndex=0;//已结束的下载线程数
    /**
     * Part of every local image name, and compared with GobalConstants.StudyType.VideoType to
     * choose the screen a tap opens.
     */
    private String typeId="";//类型


    /**
     * Keeps the three child views of an inflated row so that a recycled row skips findViewById.
     */
    class HolderView implements Serializable {
		private static final long serialVersionUID = 1L;
		private RelativeLayout layout_studyItem;// 子项
        private TextView textView_name;// 名称
        private ImageView image_view; // 学习图像
    
        public RelativeLayout getLayout_studyItem() {
            return layout_studyItem;
        }
    
        public void setLayout_studyItem(RelativeLayout layout_studyItem) {
            this.layout_studyItem = layout_studyItem;
        }
    
        public TextView getTextView_name() {
            return textView_name;
        }
    
        public void setTextView_name(TextView textView_name) {
            this.textView_name = textView_name;
        }
    
        public ImageView getImage_view() {
            return image_view;
        }
    
        public void setImage_view(ImageView image_view) {
            this.image_view = image_view;
        }
    }


    private List<StudyInfo> mList;
    private Context mContext;

    /**
     * The list is held rather than copied, so changes to it show after notifyDataSetChanged.
     */
    public StudyAdapter(List<StudyInfo> pList, Context pContext) {
        mList = pList;
        mContext = pContext;
    }

    public String getFromType() {
		return FromType;
	}

	public void setFromType(String fromType) {
		FromType = fromType;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}
	@Override
    public int getCount() {
        return mList.size();
    }
    @Override
    public Object getItem(int index) {
        return mList.get(index);
    }
    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(final int index, View view, ViewGroup parent) {
        final StudyInfo studyInfo = mList.get(index);
        HolderView holderView = null;
        // A recycled view keeps the layout it was inflated with, so changing FromType later does
        // not change rows already created.
        if (view == null) {
            holderView = new HolderView();
            if(getFromType().equals("home")){
                view = LayoutInflater.from(mContext).inflate(R.layout.study_list_item2, null);
            }else{
                view = LayoutInflater.from(mContext).inflate(R.layout.study_list_item, null);
            }
            holderView.setTextView_name((TextView) view.findViewById(R.id.textView_studyName));
            holderView.setImage_view((ImageView) view.findViewById(R.id.imageView_View));
            holderView.setLayout_studyItem((RelativeLayout)view.findViewById(R.id.layout_studyItem));
            view.setTag(holderView);
        } else {
            holderView = (HolderView) view.getTag();
        }
        holderView.getTextView_name().setText(studyInfo.getArticletitle());
        // An empty image URL shows the placeholder and starts no download.
        if(studyInfo.getArticleimg().equals("")){
            holderView.getImage_view().setImageResource(R.drawable.nopicture);
        }else{
            File file = new File(GetLocalImageName(studyInfo));
            if (file.exists()) {
                holderView.getImage_view().setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
            } else {//启动线程下载
            	// The count rises before the thread starts, so the thread's finally block always
            	// sees its own start already counted.
            	ThreadCount+=1;
                new DownloadStudyThread(studyInfo).start();
            }
        }

        holderView.getLayout_studyItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A status below 1 counts as no connection, and the tap only shows a toast.
                if(NetworkStatus.getNetWorkStatus(mContext)<1){//判断网络连接
                   Toast.makeText(mContext,"请链接网络！",Toast.LENGTH_SHORT).show();
                }else{

                    // Video items pass the media source, HTML content, remote image URL and local
                    // image path to the player; every other type opens Html2Activity with the
                    // article content as its "url" extra.
                    if(getTypeId().equals(GobalConstants.StudyType.VideoType)){
                        Intent intent = new Intent(mContext, StudyPlayerActivity.class);
                        intent.putExtra("video", studyInfo.getArticleSource());
                        intent.putExtra("html", studyInfo.getArticleContent());
                        intent.putExtra("image",studyInfo.getArticleimg());
                        intent.putExtra("local",GetLocalImageName(studyInfo));
                        mContext.startActivity(intent);
                    }else{
                        Intent intent = new Intent(mContext, Html2Activity.class);
                        intent.putExtra("url", studyInfo.getArticleContent());
                        mContext.startActivity(intent);
                    }
                }
            }
        });
        return view;
    }

    //获取学习图像本地路径名称
    private String GetLocalImageName(StudyInfo studyInfo){
        // Builds <download dir>/<articleid>-<typeId>.jpg, so article 42 with type "3" gives
        // ".../42-3.jpg". DownloadStudyThread builds the same name inline, so the two must change
        // together or getView never finds the downloaded files.
        String imageName=studyInfo.getArticleid()+"-"+getTypeId()+".jpg";
        return SystemSetting.GetCqDownImage()+"/"+imageName;
    }


    /** 压缩图片
     */
    private Bitmap compressImage(Bitmap image) {
        // Encodes at JPEG quality 100, then re-encodes 10 points lower each time until the output
        // is no more than 500 KB; a 700 KB result at 100 is retried at 90, 80 and so on. Because
        // length/1024 rounds down, up to 513,023 bytes passes. The final bytes are decoded into a
        // new Bitmap.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(); //质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        while ((baos.toByteArray().length / 1024) > 500) { //循环判断如果压缩后图片是否大于500kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            options -= 10;//每次都减少10
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
        return bitmap;
    }
    //下载学习图像
    class DownloadStudyThread extends Thread{
        /**
         * Created by the field initializer while the constructor runs on the thread that calls
         * getView, so posted work runs on that thread and not on the download thread.
         */
        private Handler handler=new Handler();
        private StudyInfo studyInfo;
        //构造器
        public DownloadStudyThread(StudyInfo sInfo){
            studyInfo=sInfo;
        }

        //执行线程
        public void run(){
            if(studyInfo.getArticleimg()!=null){
                DefaultHttpClient lClient = new DefaultHttpClient();
                try{
                    HttpGet lHttpGet = new HttpGet(studyInfo.getArticleimg());
                    HttpResponse lRes = lClient.execute(lHttpGet);
                    // Only a 200 response writes a file; any other status still counts as a
                    // finished download in the finally block.
                    if (lRes.getStatusLine().getStatusCode() == org.apache.http.HttpStatus.SC_OK) {
                        InputStream lIs = lRes.getEntity().getContent();
                        File file = new File(SystemSetting.GetCqDownImage() + "/" + studyInfo.getArticleid() + "-" + getTypeId() + ".jpg");

                        // 先写入.tmp文件，下载完整后再改名，中断的下载不会被当作已有图片
                        File temp = new File(file.getPath() + ".tmp");
                        FileOutputStream out = new FileOutputStream(temp);
                        byte[] b = new byte[1024];
                        int l;
                        for (; (l = lIs.read(b)) != -1; ) {
                            out.write(b, 0, l);
                        }
                        out.flush();
                        out.close();
                        temp.renameTo(file);
                    }
                }catch(IOException | IllegalArgumentException e){
                    // The finally block still runs after this return, so failed downloads are
                    // counted as finished too.
                    return;
                }finally {
                    //全部下载线程结束后刷新列表
                    ThreadIndex+=1;
                    // One refresh is posted when every started download has ended. For example,
                    // three downloads give ThreadCount 3, and the third to finish brings
                    // ThreadIndex to 3 and triggers it.
                    if(ThreadCount==ThreadIndex){
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        }
    }
}
