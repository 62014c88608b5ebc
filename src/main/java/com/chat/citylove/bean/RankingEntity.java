/*
 * Holds one user's ranking-list profile as twelve strings and three int values, and lets it be
 * written to a Parcel for passing between Android components. The constructor fills every field,
 * the setters change them one at a time, and writeToParcel flattens them in a fixed sequence of
 * writeString calls followed by writeInt calls.
 */
package com.chat.citylove.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RankingEntity extends Entity implements Parcelable {
	
	/**
	 * Height, age and photo count are kept as strings, so any arithmetic or comparison on them
	 * needs parsing by the caller.
	 */
	private String Uid,Nickname,AvatarUrl,Isvip,City,Sex,Height,Age,PhotoNum,Province,Content,Income;
	private int Isvideo,Rose,Isrenzheng;
	/**
	 * Parameter order is not field order: province comes after income, and isrose fills Rose. A
	 * call that passes values in field declaration order would put the province text into Content
	 * and shift the strings after it.
	 */
	public RankingEntity(String uid,String nickname,String avatarurl,String isvip,String city,String sex,String height,String age,String photonum,String content,String income, String province,int isrose,int isvideo,int isrenzheng){
		this.Uid = uid;
		this.Nickname = nickname;
		this.AvatarUrl = avatarurl;
		this.Isvip = isvip;
		this.City = city;
		this.Sex = sex;
		this.Height = height;
		this.Age = age;
		this.PhotoNum = photonum;
		this.Province = province;
		this.Content = content;
		this.Income = income;
		this.Rose = isrose;
		this.Isvideo = isvideo;
		this.Isrenzheng = isrenzheng;
	}
	
	public static final Parcelable.Creator<RankingEntity> CREATOR = new Parcelable.Creator<RankingEntity>(){  
        @Override  
        public RankingEntity createFromParcel(Parcel source) {  
                 
        	RankingEntity people =null;
            return people;  
        }  
  
        @Override  
        public RankingEntity[] newArray(int size) {  
            return new RankingEntity[size];  
        }  
          
    };
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		// Sex is written before Isvip and City, which matches neither the constructor nor the
		// field declarations. Any reader must use exactly this sequence of twelve readString calls
		// and then three readInt calls.
		dest.writeString(Uid);
		dest.writeString(Nickname); 
		dest.writeString(AvatarUrl);
		dest.writeString(Sex);
		dest.writeString(Isvip);
		dest.writeString(City);
		dest.writeString(Height);
		dest.writeString(Age);
		dest.writeString(PhotoNum);
		dest.writeString(Province);
		dest.writeString(Content);
		dest.writeString(Income);
		// Rose, Isvideo and Isrenzheng follow as ints in that order, matching the constructor's
		// last three parameters.
		dest.writeInt(Rose);
		dest.writeInt(Isvideo);
		dest.writeInt(Isrenzheng);
	}
	public String getUid() {
		return Uid;
	}
	public void setUid(String uid) {
		this.Uid = uid;
	}
	public int getIsVideo() {
		return Isvideo;
	}
	public void setIsVideo(int isVideo) {
		this.Isvideo = isVideo;
	}
	public int getRose() {
		return Rose;
	}
	public void setRose(int rose) {
		this.Rose = rose;
	}

	public String getIncome() {
		return Income;
	}

	public void setIncome(String income) {
		this.Income = income;
	}
	
	public String getSex() {
		return Sex;
	}

	public void setSex(String sex) {
		this.Sex = sex;
	}
	public String getNickname() {
		return Nickname;
	}

	public void setNickname(String nickname) {
		this.Nickname = nickname;
	}
	public String getAvatarUrl() {
		return AvatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.AvatarUrl = avatarUrl;
	}
	public String getIsvip() {
		return Isvip;
	}

	public void setIsvip(String isvip) {
		this.Isvip = isvip;
	}
	public String getProvince() {
		return Province;
	}

	public void setProvince(String province) {
		this.Province = province;
	}
	public String getCity() {
		return City;
	}

	public void setCity(String city) {
		this.City = city;
	}
	public String getHeight() {
		return Height;
	}

	public void setHeight(String height) {
		this.Height = height;
	}
	public String getAge() {
		return Age;
	}

	public void setAge(String age) {
		this.Age = age;
	}
	public String getPhotoNum() {
		return PhotoNum;
	}

	public void setPhotoNum(String photoNum) {
		this.PhotoNum = photoNum;
	}
	public int getIsrenzheng() {
		return Isrenzheng;
	}

	public void setIsrenzheng(int isrenzheng) {
		Isrenzheng = isrenzheng;
	}
	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		this.Content = content;
	}
	
}
