/*
 * Shared constants naming the SQLite database file, its tables, the content URIs for those tables
 * and the column names of the user_info and reg_info tables, so callers build queries from these
 * names instead of literal strings. The user_info and reg_info names match the tables and columns
 * that QiaiOpenHelper creates.
 */
package com.chat.citylove.sqlite;

public class DbTags {

	// -----> 数据库常量
	public static final String DB_NAME = "user.db";

	// -----> 表名(模型名)
	public static final String TABLE_USER = "user_info";
	public static final String TABLE_REG = "reg_info";
	public static final String TABLE_MSG = "msg_info";

	// ----> ContentProvider 的统一资源标识符
	public static final String DB_PROVIDER = "content://com.chat.citylove.sqlite.QiaiContentProvider";
	/**
	 * Each table URI is the provider authority followed by a slash and the table name; for
	 * TABLE_USER that is the provider string plus "/user_info".
	 */
	public static final String URI_TABLE_USER = DB_PROVIDER + "/" + TABLE_USER;
	public static final String URI_TABLE_REG = DB_PROVIDER + "/" + TABLE_REG;
	public static final String URI_TABLE_MSG = DB_PROVIDER + "/" + TABLE_MSG;

	// -----> 字段名
	public static final String FIELD_ID = "id";
	public static final String FIELD_USER = "user";
	public static final String FIELD_PASS = "pass";
	public static final String FIELD_TIME = "time";
	
	
	//---->region注册表字段名
	
	public static final String FIELD_RID= "R_id";       //注册表ID
	public static final String FIELD_RUSERID = "R_userid";        //备份手机中用户ID
	public static final String FIELD_RUSERNAME= "R_username";      //备份手机中用户名称
	public static final String FIELD_RUSERPHOTO = "R_userphoto";     //备份手机中用户头像地址
	public static final String FIELD_RSAVEPASS= "R_savepass";      //备份手机中  是否保存密码
	public static final String FIELD_RPASSWORD= "R_password";      //备份手机中用户密码
	public static final String FIELD_RAUTOLOGIN= "R_autologin";     //备份手机中 是否自动登录
	/**
	 * The remaining reg_info columns; QiaiOpenHelper gives notification, sound and vibrate a
	 * default of 1, start time 0 and end time 23.
	 */
	public static final String FIELD_RISVIP = "R_isvip"; 
	public static final String FIELD_RNOTIFICATION = "R_isnotification"; 
	public static final String FIELD_RISSOUND = "R_isSound"; 
	public static final String FIELD_RISVIBRATE = "R_isVibrate"; 
	public static final String FIELD_RSTARTIME = "R_startime"; 
	public static final String FIELD_RENDTIME = "R_endtime"; 
	public static final String FIELD_RISTIAOTIAN ="R_isTiaotian";
	public static final String FIELD_RLIAOTIANMSG ="R_LiaotianMsg";
	public static final String FIELD_RSEX= "R_sex";
}
