/*
 * Holds a user's id, avatar, name and city plus vip and ismsg ints for the message list, and makes
 * it Parcelable. CREATOR reads the fields in the order writeToParcel writes them and passes them
 * to the full constructor.
 */
package com.chat.citylove.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MsgListInfoEntity extends Entity implements Parcelable {

	private String puid;
	private String avatar;
	private String city;
	private String name;
	private int ismsg;
	private int vip;
	
	

	public MsgListInfoEntity() {
	}

	/**
	 * City is the last constructor argument, but in the parcel it comes fourth, before the two
	 * ints.
	 */
	public MsgListInfoEntity(String puid, String avatar, String name,
			int vip, int ismsg, String city) {
		super();
		this.puid = puid;
		this.avatar = avatar;
		this.name = name;
		this.vip = vip;
		this.ismsg = ismsg;
		this.city = city;
	}
	public int getVip() {
		return vip;
	}
	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
	public void setVip(int vip) {
		this.vip = vip;
	}
	
	public int getIsmsg() {
		return ismsg;
	}
	public void setIsmsg(int ismsg) {
		this.ismsg = ismsg;
	}

	public String getPuid() {
		return puid;
	}

	public void setPuid(String puid) {
		this.puid = puid;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}


	public static final Parcelable.Creator<MsgListInfoEntity> CREATOR = new Parcelable.Creator<MsgListInfoEntity>() {
		public MsgListInfoEntity createFromParcel(Parcel source) {
			String puid = source.readString();
			String avatar = source.readString();
			String name = source.readString();
			String city = source.readString();
			int vip = source.readInt();
			int ismsg = source.readInt();
			
			MsgListInfoEntity people = new MsgListInfoEntity(puid, avatar, name, vip, ismsg, city);
			return people;
		}

		public MsgListInfoEntity[] newArray(int size) {
			return new MsgListInfoEntity[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	/**
	 * The order is three strings, then city, vip and ismsg. Changing it without changing
	 * createFromParcel swaps values between fields.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(puid);
		dest.writeString(avatar);
		dest.writeString(name);
		dest.writeString(city);
		dest.writeInt(vip);
		dest.writeInt(ismsg);
	}

}
