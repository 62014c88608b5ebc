/*
 * Holds one row of the message list and makes it Parcelable. A row has the other user's ids,
 * avatar, name and city, a message count, the message text, a time, and vip, type and ismsg ints.
 * The static constants give string key names for several of these fields. writeToParcel and
 * CREATOR follow one shared field order.
 */
package com.chat.citylove.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MsgListEntity extends Entity implements Parcelable {

	private String puid;
	private String mid;
	private String avatar;
	private String name;
	private String city;
	private int msgnum;
	private String msg;
	private String time;
	private int vip;
	private int msgtype;
	private int ismsg;

	public MsgListEntity() {
	}

	/**
	 * The parameter order (time before msgnum and msg) differs from the parcel order, where
	 * msgnum, msg and time follow name. createFromParcel reorders the values in its call.
	 */
	public MsgListEntity(String puid, String mid, String avatar, String name,
			String time, int msgnum, String msg, int vip, int msgtype, int ismsg, String city) {
		super();
		this.puid = puid;
		this.mid = mid;
		this.avatar = avatar;
		this.name = name;
		this.time = time;
		this.msg = msg;
		this.msgnum = msgnum;
		this.vip = vip;
		this.msgtype = msgtype;
		this.ismsg = ismsg;
		this.city = city;
	}
	public String getPuid() {
		return puid;
	}

	public void setPuid(String puid) {
		this.puid = puid;
	}
	
	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
	public String getmid() {
		return mid;
	}

	public void setmid(String mid) {
		this.mid = mid;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	
	public int getMsgType() {
		return msgtype;
	}

	/**
	 * The parameter is spelled msgype; it sets msgtype, which getMsgType reads back.
	 */
	public void setMsgType(int msgype) {
		this.msgtype = msgype;
	}

	public int getMsgNum() {
		return msgnum;
	}
	
	
	public void setIsmsg(int ismsg) {
		this.ismsg = ismsg;
	}
	public int getIsmsg() {
		return ismsg;
	}


	public void setMsgNum(int msgnum) {
		this.msgnum = msgnum;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * Plain string keys. UID is "uid" while the field is puid, and mid, msgtype and ismsg have no
	 * key.
	 */
	public static final String AVATAR = "avatar";
	public static final String CITY = "city";
	public static final String MSG = "msg";
	public static final String NAME = "name";
	public static final String TIME = "time";
	public static final String MSGNUM = "msgnum";
	public static final String VIP = "vip";
	public static final String UID = "uid";

	public static final Parcelable.Creator<MsgListEntity> CREATOR = new Parcelable.Creator<MsgListEntity>() {
		public MsgListEntity createFromParcel(Parcel source) {
			String puid = source.readString();
			String mid = source.readString();
			String avatar = source.readString();
			String name = source.readString();
			int msgnum = source.readInt();
			String msg = source.readString();
			String time = source.readString();
			int vip = source.readInt();
			int msgtype = source.readInt();
			int ismsg = source.readInt();
			String city = source.readString();
			
			MsgListEntity people = new MsgListEntity(puid, mid, avatar, name, time, msgnum,
					msg, vip, msgtype, ismsg, city);
			return people;
		}

		public MsgListEntity[] newArray(int size) {
			return new MsgListEntity[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	/**
	 * Eleven values in a fixed order: four strings, the count, two strings, three ints, then city
	 * last. createFromParcel reads the same sequence.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(puid);
		dest.writeString(mid);
		dest.writeString(avatar);
		dest.writeString(name);
		dest.writeInt(msgnum);
		dest.writeString(msg);
		dest.writeString(time);
		dest.writeInt(vip);
		dest.writeInt(msgtype);
		dest.writeInt(ismsg);
		dest.writeString(city);
	}

	public int getVip() {
		return vip;
	}

	public void setVip(int vip) {
		this.vip = vip;
	}

}
