/*
 * Represents one ranked user on a leaderboard, mixing int values (rank, sex, vip, age, height,
 * album count, video, Isrenzheng) with strings (id, nickname, avatar, mg_count, city). As a
 * Parcelable, writeToParcel writes thirteen values in constructor-parameter order. CREATOR reads
 * them back with matching readInt and readString calls and rebuilds the object through the
 * constructor. TopListEntity then groups these items into display rows by their rank.
 */
package com.chat.citylove.bean;

import android.os.Parcel;
import android.os.Parcelable;

/***
 * 类 :排行榜显示项实体类
 */

public class TopItemEntity extends Entity implements Parcelable {

	
	/**
	 * A value of 1 makes TopListEntity.buildListDataFromItem start a three-item top row with this
	 * item.
	 */
	private int rank_index;        //名次
	private String yh_id;       //用户ID
	private String niki_name;   //昵称
	private String avatar_url;  //头像
	/**
	 * Kept as a string, unlike the numeric fields around it, and written with writeString.
	 */
	private String mg_count;
	private int  sexs;            //性别
	private int   vip;             //是否是VIP
	private int   age;            //年龄
	private int  height;
	private String  city;
	private int  albumnum;
	private int  video;
	private int Isrenzheng;
	
	/**
	 * All fields are assigned directly except vip, which goes through setVip, so a change to a
	 * setter affects only that one field here.
	 */
	public TopItemEntity(int r_index, String r_yhid, String r_niki_name,
			String r_avatar_url, String r_mg_count,int r_sex,int r_vip,int r_age,int r_height,String r_city,int r_albumnum,int r_video,int isrenzheng) {
		this.rank_index= r_index;
		this.yh_id= r_yhid;
		this.niki_name= r_niki_name; 
		this.avatar_url= r_avatar_url;
		this.mg_count= r_mg_count;
		this.sexs= r_sex;
		this.age= r_age;
		this.height= r_height;
		this.city= r_city;
		this.albumnum= r_albumnum;
		this.video= r_video;
		this.Isrenzheng= isrenzheng;
		this.setVip(r_vip);
		}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		// Int and string writes interleave: one int, four strings, four ints, one string, then
		// three ints. Each value must be read back with the same type in the same position, or
		// every later value shifts.
		dest.writeInt(rank_index);
		dest.writeString(yh_id);
		dest.writeString(niki_name);
		dest.writeString(avatar_url);
		dest.writeString(mg_count);
		dest.writeInt(sexs);
		dest.writeInt(vip);
		dest.writeInt(age);
		dest.writeInt(height);
		dest.writeString(city);
		dest.writeInt(albumnum);
		dest.writeInt(video);
		dest.writeInt(Isrenzheng);
	}
	
	public static final Parcelable.Creator<TopItemEntity> CREATOR = new Creator<TopItemEntity>() {  
	      
        @Override  
        public TopItemEntity createFromParcel(Parcel source) {  
            // Mirrors writeToParcel one for one. For example, the tenth value is city, read with
            // readString; reading it with readInt instead would misalign albumnum, video and
            // Isrenzheng.
            int rank_index = source.readInt();
            String yh_id= source.readString();
            String niki_name= source.readString(); 
            String avatar_url= source.readString();
            String mg_count= source.readString();
            int  sexs= source.readInt();
            int   vip= source.readInt();
            int   age= source.readInt();
            int  height= source.readInt();
            String  city= source.readString();
            int   albumnum= source.readInt();
            int   video= source.readInt();
            int Isrenzheng = source.readInt();
            TopItemEntity people =new TopItemEntity(rank_index, yh_id,
            						niki_name, avatar_url, mg_count,sexs,vip,age,height,city,albumnum,video,Isrenzheng);  
            return people;  
        }  
  
        @Override  
        public TopItemEntity[] newArray(int size) {  
            // Allocates the typed array the framework fills when unparcelling a list of items.
            return new TopItemEntity[size];  
        }  
          
    }; 
	
    public int getRank_index() {
		return rank_index;
	}
	public void setRank_index(int rank_index) {
		this.rank_index = rank_index;
	}
	public String getYh_id() {
		return yh_id;
	}
	public void setYh_id(String yh_id) {
		this.yh_id = yh_id;
	}
	public String getNiki_name() {
		return niki_name;
	}
	public void setNiki_name(String niki_name) {
		this.niki_name = niki_name;
	}
	public String getAvatar_url() {
		return avatar_url;
	}
	public void setAvatar_url(String avatar_url) {
		this.avatar_url = avatar_url;
	}
	public String getMg_count() {
		return mg_count;
	}
	public void setMg_count(String mg_count) {
		this.mg_count = mg_count;
	}
	public int getVip() {
		return vip;
	}
	public void setVip(int vip) {
		this.vip = vip;
	}

	public int getSexs() {
		return sexs;
	}

	public void setSexs(int sexs) {
		this.sexs = sexs;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getAlbumnum() {
		return albumnum;
	}

	public void setAlbumnum(int albumnum) {
		this.albumnum = albumnum;
	}

	public int getVideo() {
		return video;
	}

	public void setVideo(int video) {
		this.video = video;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getIsrenzheng() {
		return Isrenzheng;
	}

	public void setIsrenzheng(int isrenzheng) {
		Isrenzheng = isrenzheng;
	}
}
