/*
 * Opens the app's SQLite database from a qiai folder on external storage and builds or migrates
 * its schema. getInstance hands out one shared helper built on the application context. onCreate
 * makes the msg, msglist, user_info and reg_info tables in a new file, and onUpgrade brings an
 * older file up to DB_VERSION by adding reg_info columns and the two message tables. closeDB
 * closes that shared database and clears the singleton, so the next getInstance call creates a new
 * helper.
 */
package com.chat.citylove.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

public class QiaiOpenHelper extends SQLiteOpenHelper {

	// ----> 数据库版本(升级时,用到该常量就要改变版本号)
		private static final int DB_VERSION = 4;

		// ----> 数据库路径和数据库名
		
		static final String DATABASE_PATH = Environment
				.getExternalStorageDirectory() + "/qiai/";

		private static final String DB_NAME = "user.db";

		// ----> 单例模式
		private static QiaiOpenHelper instance = null;

		/**
		 * Ignores the name argument and opens the fixed external path, but uses the caller's
		 * factory and version.
		 */
		public QiaiOpenHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, DATABASE_PATH + DB_NAME, factory, version);
		}

		// ----> 构造函数(为了单例模式,故设置成private)
		private QiaiOpenHelper(Context context) {
			super(context, DATABASE_PATH + DB_NAME, null, DB_VERSION);
		}

		// ----> 保证在整个应用中,操作数据库的是同一个对象
		public static QiaiOpenHelper getInstance(Context context) {
			if (instance == null) {

				instance = new QiaiOpenHelper(context.getApplicationContext());

			}
			return instance;
		}

		// ----> 生成数据库表
		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the file has no schema yet; it creates the latest layout directly, so
			// a fresh install does not go through onUpgrade.
			String strCreMsg = "CREATE TABLE [msg] ([id] INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "[msg_id]  BIGINT,[to_id] varchar(50),[from_id] varchar(50),"
					+ "[msg_type] INTEGER NOT NULL DEFAULT 1,[from_type] INTEGER NOT NULL DEFAULT 1,"
					+ "[is_readed] INTEGER NOT NULL DEFAULT 0,"
					+ "[add_time] varchar(50),[is_tomsg] int,[small_img] varchar(100),"
					+ "[need_mg] varchar(10),[to_paied] INTEGER NOT NULL DEFAULT 0,"
					+ "[is_sendok] INTEGER NOT NULL DEFAULT 0,[is_Listened] INTEGER NOT NULL DEFAULT 0,"
					+ "[fileLength] INTEGER NOT NULL DEFAULT 0,[sound_length] INTEGER NOT NULL DEFAULT 0,"
					+ "[video_delete_auto] INTEGER NOT NULL DEFAULT 0,[localvideo] varchar(150),[LocalImage] varchar(150),[msg_content] char);";
			db.execSQL(strCreMsg);
			String strSql = "CREATE TABLE [msglist] ([id] INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "[to_id] varchar(50),[to_name] varchar(100),[to_city] varchar(100),"
					+ "[to_vip] INTEGER NOT NULL DEFAULT 1,[to_ismsg] INTEGER NOT NULL DEFAULT 0,"
					+ "[to_small_img] varchar(300));";
	        db.execSQL(strSql);
	        
	        String cereateUser="CREATE TABLE [user_info] ([id] INTEGER PRIMARY KEY AUTOINCREMENT,[user] char,[pass] char,[time] char);";
	        db.execSQL(cereateUser);
	        
	        // These reg_info defaults must stay equal to the ALTER TABLE defaults in onUpgrade, so
	        // upgraded and fresh databases give the same values for rows that leave these columns
	        // unset.
	        String cereateUserreg="CREATE TABLE [reg_info] ([R_id] INTEGER PRIMARY KEY AUTOINCREMENT,"
	        		+ "[R_savepass] INTEGER,[R_autologin] INTEGER,[R_userid] char,[R_username] char,"
	        		+ "[R_password] char,[R_userphoto] char,[R_isvip] INTEGER,[R_isnotification] INTEGER NOT NULL DEFAULT 1,"
	        		+ "[R_isSound] INTEGER NOT NULL DEFAULT 1,[R_isVibrate] INTEGER NOT NULL DEFAULT 1,"
	        		+ "[R_startime] INTEGER NOT NULL DEFAULT 0,[R_endtime] INTEGER NOT NULL DEFAULT 23,"
	        		+ "[R_isTiaotian] INTEGER NOT NULL DEFAULT 0,[R_LiaotianMsg] char,"
	        		+ "[R_sex] INTEGER);";
	        db.execSQL(cereateUserreg);
		}

		/*
		 * 数据库升级时,按新旧版本号补加 reg_info 的字段以及 msg、msglist 表
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Each branch matches an exact old/new pair. For a stored version 2 opening as 4, the
			// 2-to-4 branch reruns this method for 2 to 3 and then 3 to 4; any pair not listed,
			// such as 1 to 4, falls to the final branch.
			if (oldVersion == 1 && newVersion == 2) {
				db.execSQL("ALTER TABLE reg_info ADD R_isnotification INTEGER NOT NULL DEFAULT 1");
				db.execSQL("ALTER TABLE reg_info ADD R_isSound INTEGER NOT NULL DEFAULT 1");
				db.execSQL("ALTER TABLE reg_info ADD R_isVibrate INTEGER NOT NULL DEFAULT 1");
				db.execSQL("ALTER TABLE reg_info ADD R_startime INTEGER NOT NULL DEFAULT 0");
				db.execSQL("ALTER TABLE reg_info ADD R_endtime INTEGER NOT NULL DEFAULT 23");	
			}else if (oldVersion == 2 && newVersion == 3) {
				db.execSQL("ALTER TABLE reg_info ADD R_isTiaotian INTEGER NOT NULL DEFAULT 0");
				db.execSQL("ALTER TABLE reg_info ADD R_LiaotianMsg char");	
			}else if (oldVersion == 2 && newVersion == 4) {
				onUpgrade(db, 2, 3);
				onUpgrade(db, 3, 4);
			}else if (oldVersion == 3 && newVersion == 4) {
				// Same msg and msglist definitions as onCreate, so a database upgraded from
				// version 3 ends with the same tables as a new one.
				String strCreMsg = "CREATE TABLE [msg] ([id] INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "[msg_id]  BIGINT,[to_id] varchar(50),[from_id] varchar(50),"
						+ "[msg_type] INTEGER NOT NULL DEFAULT 1,[from_type] INTEGER NOT NULL DEFAULT 1,"
						+ "[is_readed] INTEGER NOT NULL DEFAULT 0,"
						+ "[add_time] varchar(50),[is_tomsg] int,[small_img] varchar(100),"
						+ "[need_mg] varchar(10),[to_paied] INTEGER NOT NULL DEFAULT 0,"
						+ "[is_sendok] INTEGER NOT NULL DEFAULT 0,[is_Listened] INTEGER NOT NULL DEFAULT 0,"
						+ "[fileLength] INTEGER NOT NULL DEFAULT 0,[sound_length] INTEGER NOT NULL DEFAULT 0,"
						+ "[video_delete_auto] INTEGER NOT NULL DEFAULT 0,[localvideo] varchar(150),[LocalImage] varchar(150),[msg_content] char);";
				db.execSQL(strCreMsg);
				String strSql = "CREATE TABLE [msglist] ([id] INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "[to_id] varchar(50),[to_name] varchar(100),[to_city] varchar(100),"
						+ "[to_vip] INTEGER NOT NULL DEFAULT 1,[to_ismsg] INTEGER NOT NULL DEFAULT 0,"
						+ "[to_small_img] varchar(300));";
			    db.execSQL(strSql);
			}else {
				// Applies every step at once: the five columns of the 1-to-2 step, the two of the
				// 2-to-3 step and the msg and msglist tables of the 3-to-4 step.
				db.execSQL("ALTER TABLE reg_info ADD R_isnotification INTEGER NOT NULL DEFAULT 1");
				db.execSQL("ALTER TABLE reg_info ADD R_isSound INTEGER NOT NULL DEFAULT 1");
				db.execSQL("ALTER TABLE reg_info ADD R_isVibrate INTEGER NOT NULL DEFAULT 1");
				db.execSQL("ALTER TABLE reg_info ADD R_startime INTEGER NOT NULL DEFAULT 0");
				db.execSQL("ALTER TABLE reg_info ADD R_endtime INTEGER NOT NULL DEFAULT 23");
				db.execSQL("ALTER TABLE reg_info ADD R_isTiaotian INTEGER NOT NULL DEFAULT 0");
				db.execSQL("ALTER TABLE reg_info ADD R_LiaotianMsg char");
				String strCreMsg = "CREATE TABLE [msg] ([id] INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "[msg_id]  BIGINT,[to_id] varchar(50),[from_id] varchar(50),"
						+ "[msg_type] INTEGER NOT NULL DEFAULT 1,[from_type] INTEGER NOT NULL DEFAULT 1,"
						+ "[is_readed] INTEGER NOT NULL DEFAULT 0,"
						+ "[add_time] varchar(50),[is_tomsg] int,[small_img] varchar(100),"
						+ "[need_mg] varchar(10),[to_paied] INTEGER NOT NULL DEFAULT 0,"
						+ "[is_sendok] INTEGER NOT NULL DEFAULT 0,[is_Listened] INTEGER NOT NULL DEFAULT 0,"
						+ "[fileLength] INTEGER NOT NULL DEFAULT 0,[sound_length] INTEGER NOT NULL DEFAULT 0,"
						+ "[video_delete_auto] INTEGER NOT NULL DEFAULT 0,[localvideo] varchar(150),[LocalImage] varchar(150),[msg_content] char);";
				db.execSQL(strCreMsg);
				String strSql = "CREATE TABLE [msglist] ([id] INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "[to_id] varchar(50),[to_name] varchar(100),[to_city] varchar(100),"
						+ "[to_vip] INTEGER NOT NULL DEFAULT 1,[to_ismsg] INTEGER NOT NULL DEFAULT 0,"
						+ "[to_small_img] varchar(300));";
			    db.execSQL(strSql);
			}

		}

		// 关闭数据库
		public void closeDB() {
			// Drops the singleton even when closing throws, so the next getInstance call builds a
			// fresh helper; getWritableDatabase here may open the file first if it was not open
			// yet.
			if (instance != null) {
				try {
					SQLiteDatabase db = instance.getWritableDatabase();
					db.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				instance = null;
			}
		}
}
