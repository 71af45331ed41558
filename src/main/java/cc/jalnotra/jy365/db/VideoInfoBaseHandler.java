/*
 * Opens videoinfo.db at version 1 and creates the pathInfo, timenode and user tables that the DAOs
 * use. onCreate runs only when the database is first created. onUpgrade is empty, so raising the
 * version leaves existing tables unchanged.
 */
package cc.jalnotra.jy365.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class VideoInfoBaseHandler extends SQLiteOpenHelper {

	public VideoInfoBaseHandler(Context context) {
		super(context, "videoinfo.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 列顺序与 PathInfoDao 中不带列名的 insert 一致；登录时两个线程可能同时建表
		db.execSQL("create table if not exists pathInfo(id integer primary key autoincrement,pathName text,courseName text,courseId text,timeNode text,userId text,state integer)");
		db.execSQL("create table if not exists timenode(id integer primary key autoincrement,courseId text,timeNode text,userId text,state integer)");
		// No key or unique constraint is declared, so several rows may share a userid.
		db.execSQL("create table if not exists user(userid text,password text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
