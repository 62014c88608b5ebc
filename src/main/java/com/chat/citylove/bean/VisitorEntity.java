/*
 * Holds one visitor record of six strings and lets it pass through an Android Parcel. The string
 * constants name the keys of those fields. CREATOR rebuilds an entity by reading the six strings
 * in the same order writeToParcel writes them, so the two lists must stay aligned.
 */
package com.chat.citylove.bean;

import android.os.Parcel;
import android.os.Parcelable;

/* 
 * 访客
 */
public class VisitorEntity extends Entity implements Parcelable {

	/**
	 * Key names for the six fields; the value of VISITTIME starts with a capital letter, unlike
	 * the other five.
	 */
	public static final String UID = "uid";
	public static final String NICKNAME = "nickname";
	public static final String AVATARURL = "avatarUrl";
	public static final String PROVINCE = "province";
	public static final String CITY = "city";
	public static final String VISITTIME = "VisitTime";

	/**
	 * Arguments are stored as given, with no null checks. The empty-string defaults on the fields
	 * are overwritten because field initializers run before this body.
	 */
	public VisitorEntity(String uid, String nickname, String avatarurl,
						 String provice, String city, String visittime) {
		Uid = uid;
		Nickname = nickname;	 		
		AvatarUrl = avatarurl;
		Provice = provice;
		City = city;
		VisitTime = visittime;
	}
	
	public static final Creator<VisitorEntity> CREATOR = new Creator<VisitorEntity>() { 
        public VisitorEntity createFromParcel(Parcel source) { 
    		// The local names shadow the fields but are only passed to the constructor in argument
    		// order: uid, nickname, avatar URL, province, city, visit time.
    		String Uid = source.readString();
    		String Nickname = source.readString();
    		String AvatarUrl = source.readString();
    		String Provice = source.readString();
    		String City = source.readString();
    		String VisitTime = source.readString();
    		VisitorEntity people = new VisitorEntity(Uid, Nickname, AvatarUrl, Provice, City, VisitTime);
            return people; 
        } 

        public VisitorEntity[] newArray(int size) {
            return new VisitorEntity[size]; 
        } 
    };
	
	/**
	 * Declared after CREATOR, but as instance fields their position has no effect on the static
	 * CREATOR.
	 */
	private String Uid = "";
	private String Nickname = "";
	private String AvatarUrl = "";
	private String Provice = "";
	private String City = "";
	private String VisitTime = "";
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here defines the layout that createFromParcel reads back.
		dest.writeString(Uid);
		dest.writeString(Nickname);
		dest.writeString(AvatarUrl);
		dest.writeString(Provice);
		dest.writeString(City);
		dest.writeString(VisitTime);
	}

	public String getUid() {
		return Uid;
	}

	public void setUid(String uid) {
		Uid = uid;
	}

	public String getNickname() {
		return Nickname;
	}

	public void setNickname(String nickname) {
		Nickname = nickname;
	}

	public String getAvatarUrl() {
		return AvatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		AvatarUrl = avatarUrl;
	}

	public String getProvice() {
		return Provice;
	}

	public void setProvice(String provice) {
		Provice = provice;
	}

	public String getCity() {
		return City;
	}

	public void setCity(String city) {
		City = city;
	}

	public String getVisitTime() {
		return VisitTime;
	}

	public void setVisitTime(String visitTime) {
		VisitTime = visitTime;
	}
}
