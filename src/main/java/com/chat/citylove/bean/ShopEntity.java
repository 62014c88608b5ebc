/*
 * Carries one shop item's seven string values and lets it cross Android component boundaries as a
 * Parcelable. writeToParcel and CREATOR.createFromParcel form a matched pair: the first writes the
 * strings in one fixed sequence, and the second reads them back in that same sequence before
 * building a new instance.
 */
package com.chat.citylove.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ShopEntity extends Entity implements Parcelable {

	private  String s_id;
	private  String s_name;
	private  String s_imgurl;
	private  String s_mgmun;
	private  String s_content;
	private  String s_jiage;
	private  String s_duihuangnum;


	/**
	 * Parameter order differs from storage order: jiage and duihuangnum come before content here,
	 * yet content is written to the parcel fifth.
	 */
	public ShopEntity(String id, String name, String imgurl, String mgmun, String jiage,String duihuangnum,String content) {
		this.s_id = id;
		this.s_name = name;
		this.s_imgurl = imgurl;
		this.s_mgmun = mgmun;
		this.s_duihuangnum = duihuangnum;
		this.s_content = content;
		this.s_jiage = jiage;
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(s_id);
		dest.writeString(s_name);
		dest.writeString(s_imgurl);
		dest.writeString(s_mgmun);
		dest.writeString(s_content);
		dest.writeString(s_jiage);
		dest.writeString(s_duihuangnum);
	}

		public static final Parcelable.Creator<ShopEntity> CREATOR = new Creator<ShopEntity>() {

		@Override
		public ShopEntity createFromParcel(Parcel source) {
			// Reads happen in write order into locals, and the constructor call then reorders
			// them. For example, the fifth string read, s_content, is passed as the last argument,
			// so it still lands in s_content.
			String s_id = source.readString();
			String s_name = source.readString();
			String s_imgurl = source.readString();
			String s_mgmun = source.readString();
			String s_content = source.readString();
			String s_jiage = source.readString();
			String s_duihuangnum = source.readString();

				ShopEntity people = new ShopEntity( s_id, s_name, s_imgurl, s_mgmun, s_jiage, s_duihuangnum,s_content);
			return people;

		}

		@Override
		public ShopEntity[] newArray(int size) {
			// Lets the framework allocate typed arrays when unparcelling a list of these items.
			return new ShopEntity[size];
		}
	};
	public String gets_id() {
		return this.s_id;
	}
	public void sets_id(String id) {
		this.s_id = id;
	}

	public String gets_name() {
		return this.s_name;
	}
	public void sets_name(String name) {
		this.s_name = name;
	}

	public String gets_imgurl() {
		return this.s_imgurl;
	}
	public void sets_imgurl(String imgurl) {
		this.s_imgurl = imgurl;
	}

	public String gets_mgmun() {
		return this.s_mgmun;
	}
	public void sets_mgmun(String mgmun) {
		this.s_mgmun = mgmun;
	}

	public String gets_content() {
		return this.s_content;
	}
	public void sets_content(String content) {
		this.s_content = content;
	}

	public String gets_jiage() {
		return this.s_jiage;
	}
	public void sets_jiage(String jiage) {
		this.s_jiage = jiage;
	}
	public String gets_duihuangnum() {
		return this.s_duihuangnum;
	}
	public void sets_duihuangnum(String duihuangnum) {
		this.s_duihuangnum = duihuangnum;
	}


}
