/*
 * Holds one feed or video list item as fixed values. The constructor sets thirteen string fields
 * and an integer rose count, and plain getters expose them, with no setters.
 */
package com.chat.citylove.bean;

/**
 * 动态/视频列表的一项。视频列表中各栏另有用途：avatarUrl 为封面，isvip 为头像地址，
 * photoNum 为观看数，tips 为视频 id，photoDate 为视频地址，type 为审核状态。
 */
public class MovingEntity extends Entity {

	/**
	 * Values that look numeric, such as height, age and photo count, are kept as strings, so
	 * callers parse them if they need numbers.
	 */
	private String Uid, Nickname, AvatarUrl, Isvip, City, Sex, Height, Age,
			PhotoNum, Tips, Content, PhotoDate, Type;
	private int Rose;

	/**
	 * Parameters map one-to-one onto the fields in declaration order. All but the last are
	 * strings, so swapping two arguments still compiles; keep call sites in exactly this order.
	 */
	public MovingEntity(String uid, String nickname, String avatarurl,
			String isvip, String city, String sex, String height, String age,
			String photonum, String tips, String content, String photodate,
			String type, int rose) {
		this.Uid = uid;
		this.Nickname = nickname;
		this.AvatarUrl = avatarurl;
		this.Isvip = isvip;
		this.City = city;
		this.Sex = sex;
		this.Height = height;
		this.Age = age;
		this.PhotoNum = photonum;
		this.Tips = tips;
		this.Content = content;
		this.PhotoDate = photodate;
		this.Type = type;
		this.Rose = rose;
	}

	public String getUid() {
		return Uid;
	}

	public String getNickname() {
		return Nickname;
	}

	public String getAvatarUrl() {
		return AvatarUrl;
	}

	public String getIsvip() {
		return Isvip;
	}

	public String getCity() {
		return City;
	}

	public String getSex() {
		return Sex;
	}

	public String getHeight() {
		return Height;
	}

	public String getAge() {
		return Age;
	}

	public String getPhotoNum() {
		return PhotoNum;
	}

	public String getTips() {
		return Tips;
	}

	public String getContent() {
		return Content;
	}

	public String getPhotoDate() {
		return PhotoDate;
	}

	public String getType() {
		return Type;
	}

	public int getRose() {
		return Rose;
	}
}
