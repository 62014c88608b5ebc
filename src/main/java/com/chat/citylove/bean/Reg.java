/*
 * Stores eleven int values and five strings as a plain Serializable bean with only getters and
 * setters. There is no constructor beyond the default one, so a new instance starts with every int
 * at 0 and every string null until it is set.
 */
package com.chat.citylove.bean;

import java.io.Serializable;

public class Reg implements Serializable{

	/**
	 * This is a fixed serialization id. Keeping it lets streams written before a compatible field
	 * change still deserialize, while changing it makes older streams fail with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 6639121018611937529L;
	/**
	 * Each value is read and written through its matching getter and setter. Nothing here checks
	 * ranges, so any int is accepted.
	 */
	private int Rid,Risvip,Rsavepass,Rautologin,Rsex,Risnotification,RisSound,RisVibrate,Rstartime,Rendtime,RisTiaotian;
	/**
	 * These strings may stay null; Java serialization writes them out as null and restores them as
	 * null.
	 */
	private String Ruserid,Rusername,Rpassword,Ruserphoto,RLiaotianMsg;
	public int getRid() {
		return Rid;
	}
	public void setRid(int rid) {
		this.Rid = rid;
	}
	public int getRisvip() {
		return Risvip;
	}
	public void setRisvip(int risvip) {
		this.Risvip = risvip;
	}
	public int getRsavepass() {
		return Rsavepass;
	}
	public void setRsavepass(int rsavepass) {
		this.Rsavepass = rsavepass;
	}
	public int getRautologin() {
		return Rautologin;
	}
	public void setRautologin(int rautologin) {
		this.Rautologin = rautologin;
	}
	public int getRsex() {
		return Rsex;
	}
	public void setRsex(int rsex) {
		this.Rsex = rsex;
	}
	public String getRuserid() {
		return Ruserid;
	}
	public void setRuserid(String ruserid) {
		this.Ruserid = ruserid;
	}
	public String getRusername() {
		return Rusername;
	}
	public void setRusername(String rusername) {
		this.Rusername = rusername;
	}
	public String getRpassword() {
		return Rpassword;
	}
	public void setRpassword(String rpassword) {
		this.Rpassword = rpassword;
	}
	public String getRuserphoto() {
		return Ruserphoto;
	}
	public void setRuserphoto(String ruserphoto) {
		this.Ruserphoto = ruserphoto;
	}
	public int getRisnotification() {
		return Risnotification;
	}
	public void setRisnotification(int risnotification) {
		this.Risnotification = risnotification;
	}
	public int getRisSound() {
		return RisSound;
	}
	public void setRisSound(int risSound) {
		this.RisSound = risSound;
	}
	public int getRisVibrate() {
		return RisVibrate;
	}
	public void setRisVibrate(int risVibrate) {
		this.RisVibrate = risVibrate;
	}
	public int getRstartime() {
		return Rstartime;
	}
	public void setRstartime(int rstartime) {
		this.Rstartime = rstartime;
	}
	public int getRendtime() {
		return Rendtime;
	}
	public void setRendtime(int rendtime) {
		this.Rendtime = rendtime;
	}
	public int getRisTiaotian() {
		return RisTiaotian;
	}
	public void setRisTiaotian(int risTiaotian) {
		this.RisTiaotian = risTiaotian;
	}
	public String getRLiaotianMsg() {
		return RLiaotianMsg;
	}
	public void setRLiaotianMsg(String rLiaotianMsg) {
		this.RLiaotianMsg = rLiaotianMsg;
	}
	
}
