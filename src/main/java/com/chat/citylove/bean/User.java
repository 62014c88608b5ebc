/*
 * Mutable holder for one saved login account row, filled through setters. The id can be set but
 * has no getter in this class.
 */
package com.chat.citylove.bean;

/**
 * 保存在 user_info 表中的登录账号：用户名、密码和 time("是否记住密码,是否自动登录"，如 "1,0")。
 */
public class User {

	private int Id;
	private String user, pass, time;

	public void setId(int id) {
		this.Id = id;
	}

	public String getuser() {
		return user;
	}

	public void setuser(String user) {
		this.user = user;
	}

	public String getpass() {
		return pass;
	}

	public void setpass(String pass) {
		this.pass = pass;
	}

	public String gettime() {
		return time;
	}

	public void settime(String time) {
		this.time = time;
	}
}
