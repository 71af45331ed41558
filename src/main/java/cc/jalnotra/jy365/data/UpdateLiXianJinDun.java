/*
 * Scans storage for .mp4 files and looks up the latest saved record for each one under the current
 * user. It then uploads that record's time node on a separate background thread. Threads are
 * started but not awaited, so uploads may finish in any order after updatelixianjindu returns.
 */
package cc.jalnotra.jy365.data;

import cc.jalnotra.jy365.appinterface.UploadTimeNode;
import cc.jalnotra.jy365.application.UserAllInfoApplication;
import cc.jalnotra.jy365.db.LightDBHelper;
import cc.jalnotra.jy365.db.dao.PathInfoDao;
import cc.jalnotra.jy365.util.FindFile;

import java.util.HashMap;
import java.util.List;

public class UpdateLiXianJinDun {
	private PathInfoDao pathInfoDao;
    private PathInfo pathInfo;
    
    
    /**
     * 查询本地保存的视频文件名称，然后通过名称去数据库中查找路径和时间节点，将时间节点上传到服务器端
     */
    public void updatelixianjindu(){
    	
    	FindFile ff = new FindFile();
    	List< HashMap< String, String >>list=ff.getMp4PathFromSD();//查询手机中所有.mp4后缀文件名称
    	
    	//查询数据库中的存储记录，进而得到上次记录的时间和课程Id
    	pathInfoDao = new PathInfoDao(UserAllInfoApplication.getContext());         	
    	// An empty file list means no lookups and no threads are started.
    	for(int i = 0;i<list.size();i++ ){
    		// split keeps the text before the first ".mp4". For example, "lesson12.mp4" gives
    		// "lesson12", and a name without ".mp4" comes back whole as element 0.
    		String[] filename = list.get(i).get("name").split("\\.mp4");
    		// The lookup key is the bare file name plus the user mail stored for the application
    		// context.
    		pathInfo = pathInfoDao.find_MaxID(filename[0], LightDBHelper.getUserMail(UserAllInfoApplication.getContext()));
    		
    		//子线程上传时间节点
    		new Thread(new UploadTimeNodeThread(pathInfo)).start();
    	}
    }
    
  //子线程，用于上传时间节点
  	class UploadTimeNodeThread extends Thread {
  		/**
  		 * Final, so the running upload reads the record captured at construction no matter what
  		 * the loop does afterwards.
  		 */
  		private final PathInfo pathInfo;

  		UploadTimeNodeThread(PathInfo pathInfo) {
  			this.pathInfo = pathInfo;
  		}

  		@Override
  		public void run() {
  			new UploadTimeNode(pathInfo.getUserId(),
  					pathInfo.getCourseId(), pathInfo.getTimeNode()).connect();
  		}
  	}


    
    
}
