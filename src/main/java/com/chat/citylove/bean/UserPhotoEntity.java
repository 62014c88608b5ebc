/*
 * Holds one photo record (photo id, owner uid, album id and two image paths) and makes it
 * Parcelable. The constructor, writeToParcel and createFromParcel all use the same five-string
 * order: photo id, uid, album id, path, big path.
 */
package com.chat.citylove.bean;

import android.os.Parcel;
import android.os.Parcelable;

/***
 * 
 * 用户相册数据库表(album)实体类
 */
public class UserPhotoEntity extends Entity implements Parcelable {
	
	/**
	 * Key names matching the five stored values. They are plain constants, and nothing in this
	 * class reads them.
	 */
	public static final String PHOTOID = "photo_id";
	public static final String ALBUMID = "album_id";
	public static final String PHOTOPATH = "photo_path";
	public static final String UID = "uid";
	public static final String BIG_PHOTOPATH = "big_photo_path";
	private String PhotoId;
	private String AlbumId;
	private String Uid;
	private String PhotoPath,BigPhotoPath;
	/**
	 * The id goes through setPhotoId while the other four values are assigned directly. Argument
	 * order is id, uid, album id, which differs from the field declaration order of id, album id,
	 * uid.
	 */
	public UserPhotoEntity(String photoId, String uid,String albumId,String photoPath,String bigPhotoPath){
		this.setPhotoId(photoId);
		this.Uid = uid;
		this.AlbumId = albumId;
		this.PhotoPath = photoPath;
		this.BigPhotoPath = bigPhotoPath;
	}
	
	public static final Parcelable.Creator<UserPhotoEntity> CREATOR = new Parcelable.Creator<UserPhotoEntity>(){  
        @Override  
        public UserPhotoEntity createFromParcel(Parcel source) {  
            // Reads the five strings in the order writeToParcel wrote them and passes them to the
            // constructor in that same order, so uid and album id stay in their own fields.
            String PhotoId = source.readString();  
            String Uid = source.readString();
            String AlbumId = source.readString();
            String PhotoPath = source.readString();
            String BigPhotoPath = source.readString();
           
            UserPhotoEntity photo =new UserPhotoEntity(PhotoId,Uid, AlbumId, PhotoPath,BigPhotoPath);  
            return photo;  
        }  
  
        @Override  
        public UserPhotoEntity[] newArray(int size) {  
            return new UserPhotoEntity[size];  
        }  
          
    };

    
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeString(PhotoId);
		dest.writeString(Uid); 
		dest.writeString(AlbumId);
		dest.writeString(PhotoPath);
		dest.writeString(BigPhotoPath);	
	}
	
	public String getUid() {
		return Uid;
	}



	public void setUid(String uid) {
		this.Uid = uid;
	}



	public String getAlbumId() {
		return AlbumId;
	}

	public void setAlbumId(String albumId) {
		AlbumId = albumId;
	}

	public String getPhotoPath() {
		return PhotoPath;
	}

	public void setPhotoPath(String photoPath) {
		PhotoPath = photoPath;
	}

	public String getPhotoId() {
		return PhotoId;
	}

	public void setPhotoId(String photoId) {
		PhotoId = photoId;
	}

	public String getBigPhotoPath() {
		return BigPhotoPath;
	}

	public void setBigPhotoPath(String bigPhotoPath) {
		BigPhotoPath = bigPhotoPath;
	}
}
