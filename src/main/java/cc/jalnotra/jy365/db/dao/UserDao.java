/*
 * Runs user-table statements through a VideoInfoBaseHandler owned by each DAO. Each method opens
 * the database, runs one statement and closes it, so no connection is held between calls.
 */
package cc.jalnotra.jy365.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.jalnotra.jy365.data.User;
import cc.jalnotra.jy365.db.VideoInfoBaseHandler;

/**
 * 离线登录用的本地账号（user 表）
 */
public class UserDao {

	VideoInfoBaseHandler db;

	public UserDao(Context c) {
		db = new VideoInfoBaseHandler(c);
	}

	/** 查无此人时返回空 User（密码为 null） */
	public User findUserByName(String userId) {
		User user = new User();
		SQLiteDatabase sd = db.getReadableDatabase();
		Cursor c = sd.query("user", new String[]{"userid", "password"}, "userid=?", new String[]{userId}, null, null, null);
		// Only the first matching row is read, even when several rows share the id.
		if (c.moveToNext()) {
			user.setUserid(c.getString(0));
			user.setPassword(c.getString(1));
		}
		c.close();
		sd.close();
		return user;
	}

	public void addUser(User user) {
		SQLiteDatabase sd = db.getWritableDatabase();
		// The positional insert relies on the table's column order, userid then password.
		sd.execSQL("insert into user values(?,?)", new Object[]{user.getUserid(), user.getPassword()});
		sd.close();
	}

	public void delUserByuserId(String userId) {
		SQLiteDatabase sd = db.getWritableDatabase();
		sd.execSQL("delete from user where userid=?", new Object[]{userId});
		sd.close();
	}
}
