/*
 * Stores and reads course progress records (path, course name, course id, time node, user id,
 * state) in the pathInfo table, plus a slimmer course, time node, user and state log in the
 * timenode table. Everything except insertTimeNode goes through the VideoInfoBaseHandler built by
 * the Context constructor. Every read maps a row onto a PathInfo by column name. Single-row
 * finders return an empty PathInfo rather than null when nothing matches. The two list reads
 * filter by the user id held in GobalConstants.UserHelper at call time and return null when no row
 * matches.
 */
package cc.jalnotra.jy365.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.jalnotra.jy365.data.PathInfo;
import cc.jalnotra.jy365.db.VideoInfoBaseHandler;
import cc.jalnotra.jy365.util.GobalConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the pathInfo and timenode tables of the VideoInfoBaseHandler database. Each
 * write closes the database before returning; the reads close only their cursor.
 */
public class PathInfoDao {
	
	/**
	 * Set only by the Context constructor, so an instance must be built that way before any method
	 * but insertTimeNode is called.
	 */
	VideoInfoBaseHandler db;
	
	public PathInfoDao(Context c)
	{
		if (db == null) {
			db = new VideoInfoBaseHandler(c);
		}
	}
	
	public PathInfoDao()
	{
	}
	
	public void addPathInfo(PathInfo pathInfo)
	{		
		SQLiteDatabase sd=db.getWritableDatabase();
		// Values are positional: the first column receives null and the six values must follow the
		// table's column order, so a schema that reorders or adds columns breaks this insert.
		String sql="insert into pathInfo values(null,?,?,?,?,?,?)";
		sd.execSQL(sql, new Object[]{
				pathInfo.getPathName(),
				pathInfo.getCourseName(),
				pathInfo.getCourseId(),
				pathInfo.getTimeNode(),
				pathInfo.getUserId(),
				pathInfo.getState()
		});
		sd.close();
	}
	
	public void update(PathInfo pathInfo)
	{
		SQLiteDatabase sqldb=db.getWritableDatabase();
		// Rewrites every column of the row matched by id, so whatever the getters return, unset
		// fields included, replaces the stored value.
		String sql="update pathInfo set state=?,pathName=?,courseName=?,courseId=?,timeNode=?,userId=? where id=?";
		sqldb.execSQL(sql, new Object[]{pathInfo.getState(),pathInfo.getPathName()
				,pathInfo.getCourseName(),pathInfo.getCourseId()
				,pathInfo.getTimeNode(),pathInfo.getUserId(),pathInfo.getId()});
		sqldb.close();
	}
	
	public void updatePathInfo(PathInfo pathInfo)
	{
		SQLiteDatabase sqldb=db.getWritableDatabase();
		// Changes only state and timeNode, and the row must match both userId and id, so a
		// PathInfo carrying another user's id updates nothing and raises no error.
		String sql="update pathInfo set state=?,timeNode=? where userId=? and id=?";
		sqldb.execSQL(sql, new Object[]{pathInfo.getState(),
				pathInfo.getTimeNode(),pathInfo.getUserId(),pathInfo.getId()});
		sqldb.close();
	}
	
	public void delPathInfo(Integer id)
	{
		SQLiteDatabase sd=db.getWritableDatabase();
		String sql="delete from pathInfo where id=?";
		sd.execSQL(sql, new Object[]{
				id
		});
		sd.close();
	}
	
	public List<PathInfo> listPathInfo()
	{
		List<PathInfo> listemp=new ArrayList<>();
		SQLiteDatabase sd=db.getReadableDatabase();
		// Filters by GobalConstants.UserHelper.userId as it stands at this call, so results follow
		// whichever user is currently set rather than one passed in.
		Cursor c=sd.query("pathInfo", new String[]{"id","pathName","courseName","courseId","timeNode",
				"userId","state"},"userId=?",new String[]{GobalConstants.UserHelper.userId}, null, null, null);
		while(c.moveToNext()){
			PathInfo pathInfo=new PathInfo();
			pathInfo.setId(c.getInt(c.getColumnIndex("id")));
			pathInfo.setPathName(c.getString(c.getColumnIndex("pathName")));
			pathInfo.setCourseName(c.getString(c.getColumnIndex("courseName")));
			pathInfo.setCourseId(c.getString(c.getColumnIndex("courseId")));
			pathInfo.setTimeNode(c.getString(c.getColumnIndex("timeNode")));
			pathInfo.setUserId(c.getString(c.getColumnIndex("userId")));
			pathInfo.setState(c.getInt(c.getColumnIndex("state")));
			
			listemp.add(pathInfo);
		}
		c.close();
		// Callers get null, not an empty list, when no row matches, and must check for it before
		// iterating.
		if (listemp.isEmpty()) {
			listemp=null;
		}
		return listemp;
	}
	
	public PathInfo findPathInfoByName(String courseId)
	{
		// This blank PathInfo is returned untouched when no row matches, so callers see default
		// field values instead of null.
		PathInfo pathInfo=new PathInfo();
		SQLiteDatabase sd=db.getReadableDatabase();
		// Only the first matching row is read; with several rows for one courseId and no ORDER BY,
		// SQLite decides which comes first.
		Cursor c=sd.query("pathInfo", new String[]{"id","pathName","courseName","courseId","timeNode",
				"userId","state"},"courseId=?",new String[]{courseId}, null, null, null);
		if (c.moveToNext()) {
			pathInfo.setId(c.getInt(c.getColumnIndex("id")));
			pathInfo.setPathName(c.getString(c.getColumnIndex("pathName")));
			pathInfo.setCourseName(c.getString(c.getColumnIndex("courseName")));
			pathInfo.setCourseId(c.getString(c.getColumnIndex("courseId")));
			pathInfo.setTimeNode(c.getString(c.getColumnIndex("timeNode")));
			pathInfo.setUserId(c.getString(c.getColumnIndex("userId")));
			pathInfo.setState(c.getInt(c.getColumnIndex("state")));
		}
		c.close();
		return pathInfo;
	}
	public PathInfo findPathInfoByUserId(String userId)
	{
		PathInfo pathInfo=new PathInfo();
		SQLiteDatabase sd=db.getReadableDatabase();
		// As with the courseId lookup, only the first of possibly many rows for this user is read.
		Cursor c=sd.query("pathInfo", new String[]{"id","pathName","courseName","courseId","timeNode",
				"userId","state"},"userId=?",new String[]{userId}, null, null, null);
		if (c.moveToNext()) {
			pathInfo.setId(c.getInt(c.getColumnIndex("id")));
			pathInfo.setPathName(c.getString(c.getColumnIndex("pathName")));
			pathInfo.setCourseName(c.getString(c.getColumnIndex("courseName")));
			pathInfo.setCourseId(c.getString(c.getColumnIndex("courseId")));
			pathInfo.setTimeNode(c.getString(c.getColumnIndex("timeNode")));
			pathInfo.setUserId(c.getString(c.getColumnIndex("userId")));
			pathInfo.setState(c.getInt(c.getColumnIndex("state")));
		}
		c.close();
		return pathInfo;
	}

	public PathInfo getTimeNode(String courseId,String userid)
	{
		PathInfo pathInfo=new PathInfo();
		SQLiteDatabase sd=db.getReadableDatabase();
		// Both courseId and userId must match; the first such row is returned.
		Cursor c=sd.query("pathInfo", new String[]{"id","pathName","courseName","courseId","timeNode",
				"userId","state"},"courseId=? and userId=?",new String[]{courseId,userid}, null, null, null);
		if (c.moveToNext()) {
			pathInfo.setId(c.getInt(c.getColumnIndex("id")));
			pathInfo.setPathName(c.getString(c.getColumnIndex("pathName")));
			pathInfo.setCourseName(c.getString(c.getColumnIndex("courseName")));
			pathInfo.setCourseId(c.getString(c.getColumnIndex("courseId")));
			pathInfo.setTimeNode(c.getString(c.getColumnIndex("timeNode")));
			pathInfo.setUserId(c.getString(c.getColumnIndex("userId")));
			pathInfo.setState(c.getInt(c.getColumnIndex("state")));
		}
		c.close();
		return pathInfo;
	}
	public PathInfo findPathInfoById(Integer infoId)
	{
		PathInfo pathInfo=new PathInfo();
		SQLiteDatabase sd=db.getReadableDatabase();
		// infoId is converted with toString, so a null id throws before the query runs.
		Cursor c=sd.query("pathInfo", new String[]{"id","pathName","courseName","courseId","timeNode",
				"userId","state"},"id=?",new String[]{infoId.toString()}, null, null, null);
		if (c.moveToNext()) {
			pathInfo.setId(c.getInt(c.getColumnIndex("id")));
			pathInfo.setPathName(c.getString(c.getColumnIndex("pathName")));
			pathInfo.setCourseName(c.getString(c.getColumnIndex("courseName")));
			pathInfo.setCourseId(c.getString(c.getColumnIndex("courseId")));
			pathInfo.setTimeNode(c.getString(c.getColumnIndex("timeNode")));
			pathInfo.setUserId(c.getString(c.getColumnIndex("userId")));
			pathInfo.setState(c.getInt(c.getColumnIndex("state")));
		}
		c.close();
		return pathInfo;
	}
	
	public PathInfo find_Id_Name(String courseId,String userId)
	{
		PathInfo pathInfo=new PathInfo();
		SQLiteDatabase sd=db.getReadableDatabase();
		// select * works regardless of column order because each field is read by column name;
		// String.valueOf turns a null argument into the text null, which is then matched
		// literally.
		Cursor c=sd.rawQuery("select * from pathInfo where courseId=? and userId=?", new String[]{String.valueOf(courseId),String.valueOf(userId)});		
		if (c.moveToNext()) {
			pathInfo.setId(c.getInt(c.getColumnIndex("id")));
			pathInfo.setPathName(c.getString(c.getColumnIndex("pathName")));
			pathInfo.setCourseName(c.getString(c.getColumnIndex("courseName")));
			pathInfo.setCourseId(c.getString(c.getColumnIndex("courseId")));
			pathInfo.setTimeNode(c.getString(c.getColumnIndex("timeNode")));
			pathInfo.setUserId(c.getString(c.getColumnIndex("userId")));
			pathInfo.setState(c.getInt(c.getColumnIndex("state")));
		}
		c.close();
		return pathInfo;
	}
	public PathInfo find_MaxID(String courseId,String userId)
	{
		PathInfo pathInfo=new PathInfo();
		SQLiteDatabase sd=db.getReadableDatabase();
		// Picks the newest row for the course and user by taking the highest id in a subquery. For
		// example, with ids 3, 7 and 9 for that pair, the row with id 9 is returned. SQLite
		// matches names case-insensitively, so pathinfo and courseid refer to the same table and
		// columns as elsewhere.
		Cursor c=sd.rawQuery("select * from pathInfo where id=(select max(id) from pathinfo where courseid=? and userid=?)", new String[]{String.valueOf(courseId),String.valueOf(userId)});		
		if (c.moveToNext()) {
			pathInfo.setId(c.getInt(c.getColumnIndex("id")));
			pathInfo.setPathName(c.getString(c.getColumnIndex("pathName")));
			pathInfo.setCourseName(c.getString(c.getColumnIndex("courseName")));
			pathInfo.setCourseId(c.getString(c.getColumnIndex("courseId")));
			pathInfo.setTimeNode(c.getString(c.getColumnIndex("timeNode")));
			pathInfo.setUserId(c.getString(c.getColumnIndex("userId")));
			pathInfo.setState(c.getInt(c.getColumnIndex("state")));
		}
		c.close();
		return pathInfo;
	}
	
	public void insertTimeNode(PathInfo pinfo,Context c)
	{
		// Opens a fresh VideoInfoBaseHandler from the given Context instead of the field, so this
		// method works even on an instance built without a Context.
		SQLiteDatabase sd=new VideoInfoBaseHandler(c).getWritableDatabase();
		// Positional like addPathInfo: null, then courseId, timeNode, userId and state, in
		// timenode's column order.
		String sql="insert into timenode values(null,?,?,?,?)";
		sd.execSQL(sql, new Object[]{
				pinfo.getCourseId(),
				pinfo.getTimeNode(),
				pinfo.getUserId(),
				pinfo.getState()
		});
		sd.close();
	}
	public void deleteTimeNode(Integer id)
	{
		SQLiteDatabase sd=db.getWritableDatabase();
		String sql="delete from timenode where id=?";
		sd.execSQL(sql, new Object[]{
				id
		});
		sd.close();
	}
	public List<PathInfo> getTimeNodeList()
	{
		List<PathInfo> listemp=new ArrayList<>();
		SQLiteDatabase sd=db.getReadableDatabase();
		// timenode rows carry no path or course name, so those PathInfo fields stay unset. Like
		// listPathInfo, this filters by the current global user id and returns null when empty.
		Cursor c=sd.query("timenode", new String[]{"id","courseId","timeNode",
				"userId","state"},"userId=?",new String[]{GobalConstants.UserHelper.userId}, null, null, null);
		while(c.moveToNext()){
			PathInfo pathInfo=new PathInfo();
			pathInfo.setId(c.getInt(c.getColumnIndex("id")));
			pathInfo.setCourseId(c.getString(c.getColumnIndex("courseId")));
			pathInfo.setTimeNode(c.getString(c.getColumnIndex("timeNode")));
			pathInfo.setUserId(c.getString(c.getColumnIndex("userId")));
			pathInfo.setState(c.getInt(c.getColumnIndex("state")));
			
			listemp.add(pathInfo);
		}
		c.close();
		if (listemp.isEmpty()) {
			listemp=null;
		}
		return listemp;
	}
}
