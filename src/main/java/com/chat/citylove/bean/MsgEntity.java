/*
 * Holds one chat message, with its ids, type, read, send and listen flags, content, media details
 * and local file paths, and makes it Parcelable. The full constructor sets everything except id
 * and progress, which have their own setters. writeToParcel and CREATOR share a fixed order that
 * both sides must keep: id, then six strings, seven ints, the file length, two ints, two paths and
 * from_type.
 */
package com.chat.citylove.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MsgEntity extends Entity implements Parcelable {

	/**
	 * Row id. No constructor sets it; set_id assigns it, and a copy rebuilt from a parcel does not
	 * carry it.
	 */
	private long id;
	private String msg_id;
	private String to_id;
	private String from_id;
	private int msg_type;
	private int is_readed;
	private String add_time;
	private int istomsg;
	private String small_img;
	private int need_mg;
	private String msg_content;
	private int to_paied;
	private int is_sendok;
	private int is_Listened;
	private long fileLength;
	/**
	 * Held only in memory: it is neither a constructor argument nor written to the parcel, so a
	 * rebuilt copy starts at 0.
	 */
	private int progress;
	private int sound_length;
	private int video_delete_auto;
	private String localvideo;
	private String LocalImage;
	private int from_type;

	/**
	 * Leaves strings null and numbers at zero, so the fields can be filled through the setters.
	 */
	public MsgEntity() {
	}

	/**
	 * The argument order differs from the parcel order. For example, msg_type comes before
	 * is_readed here but after it in the parcel, so callers and createFromParcel must pass values
	 * by meaning, not by position.
	 */
	public MsgEntity(String msg_id, String to_id, String from_id,
			int msg_type, int is_readed, String add_time, int istomsg,
			String small_img, int need_mg, String msg_content,
			int to_paied, int is_sendok, int is_Listened, long fileLength, String localvideo, String LocalImage, int sound_length, int video_delete_auto, int from_type) {
		super();
		this.msg_id = msg_id;
		this.to_id = to_id;
		this.from_id = from_id;
		this.msg_type = msg_type;
		this.is_readed = is_readed;
		this.add_time = add_time;
		this.istomsg = istomsg;
		this.small_img = small_img;
		this.need_mg = need_mg;
		this.msg_content = msg_content;
		this.to_paied = to_paied;
		this.is_sendok = is_sendok;
		this.is_Listened = is_Listened;
		this.fileLength = fileLength;
		this.localvideo = localvideo;
		this.LocalImage = LocalImage;
		this.sound_length = sound_length;
		this.video_delete_auto = video_delete_auto;
		this.from_type = from_type;
	}
	public int getfrom_type() {
		return from_type;
	}

	public void setfrom_type(int from_type) {
		this.from_type = from_type;
	}

	public int getprogress() {
		return progress;
	}

	public void setprogress(int progress) {
		this.progress = progress;
	}

	public long get_id() {
		return id;
	}

	public void set_id(long id) {
		this.id = id;
	}

	public String getmsg_id() {
		return msg_id;
	}

	public void setmsg_id(String msg_id) {
		this.msg_id = msg_id;
	}

	public int getIstomsg() {
		return istomsg;
	}

	public void setIstomsg(int istomsg) {
		this.istomsg = istomsg;
	}

	public String getto_id() {
		return to_id;
	}

	public void setto_id(String to_id) {
		this.to_id = to_id;
	}

	public String getfrom_id() {
		return from_id;
	}

	public void setfrom_id(String from_id) {
		this.from_id = from_id;
	}

	public int getmsg_type() {
		return msg_type;
	}

	public void setmsg_type(int msg_type) {
		this.msg_type = msg_type;
	}

	public int getis_readed() {
		return is_readed;
	}

	public void setis_readed(int is_readed) {
		this.is_readed = is_readed;
	}
	public int getsound_length() {
		return sound_length;
	}
	public void setsound_length(int sound_length) {
		this.sound_length = sound_length;
	}
	public int getvideo_delete_auto() {
		return video_delete_auto;
	}
	public void setvideo_delete_auto(int video_delete_auto) {
		this.video_delete_auto = video_delete_auto;
	}
	
	public String getadd_time() {
		return add_time;
	}
	public void setadd_time(String add_time) {
		this.add_time = add_time;
	}
	public String getsmall_img() {
		return small_img;
	}
	public void setsmall_img(String small_img) {
		this.small_img = small_img;
	}
	public int getneed_mg() {
		return need_mg;
	}
	public void setneed_mg(int need_mg) {
		this.need_mg = need_mg;
	}
	public String getmsg_content() {
		return msg_content;
	}
	public void setmsg_content(String msg_content) {
		this.msg_content = msg_content;
	}
	public int getto_paied() {
		return to_paied;
	}
	public void setto_paied(int to_paied) {
		this.to_paied = to_paied;
	}
	public int getis_sendok() {
		return is_sendok;
	}
	public void setis_sendok(int is_sendok) {
		this.is_sendok = is_sendok;
	}
	public int getis_Listened() {
		return is_Listened;
	}
	public void setis_Listened(int is_Listened) {
		this.is_Listened = is_Listened;
	}
	public long getfileLength() {
		return fileLength;
	}
	public void setfileLength(long fileLength) {
		this.fileLength = fileLength;
	}
	public String getlocalvideo() {
		return localvideo;
	}
	public void setlocalvideo(String localvideo) {
		this.localvideo = localvideo;
	}
	public String getLocalImage() {
		return LocalImage;
	}
	public void setLocalImage(String LocalImage) {
		this.LocalImage = LocalImage;
	}

	public static final Parcelable.Creator<MsgEntity> CREATOR = new Parcelable.Creator<MsgEntity>() {
		public MsgEntity createFromParcel(Parcel source) {
			// The value is read only to keep the later reads aligned. It is not passed on, so the
			// result's id stays 0 unless set_id is called.
			source.readLong(); // id, written first
			String msg_id = source.readString();
			String to_id = source.readString();
			String from_id = source.readString();
			String add_time = source.readString();
			String small_img = source.readString();
			String msg_content = source.readString();
			// The ints come back in write order, is_readed before msg_type, and are then reordered
			// in the constructor call below.
			int is_readed = source.readInt();
			int msg_type = source.readInt();
			int istomsg = source.readInt();
			int need_mg = source.readInt();
			int to_paied = source.readInt();
			int is_sendok = source.readInt();
			int is_Listened = source.readInt();
			// fileLength is a long on both sides; reading it with a different width would misalign
			// every field after it.
			long fileLength = source.readLong();
			int sound_length = source.readInt();
			int video_delete_auto = source.readInt();
			String localvideo = source.readString();
			String LocalImage = source.readString();
			int from_type = source.readInt();
			
			MsgEntity people = new MsgEntity(msg_id, to_id, from_id, msg_type, is_readed,
					add_time, istomsg, small_img, need_mg, msg_content, to_paied, is_sendok, is_Listened, fileLength, localvideo, LocalImage, sound_length, video_delete_auto, from_type);
			return people;
		}

		public MsgEntity[] newArray(int size) {
			return new MsgEntity[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	/**
	 * createFromParcel reads exactly this sequence, so any change here must be mirrored there.
	 * progress is deliberately absent.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(msg_id);
		dest.writeString(to_id);
		dest.writeString(from_id);
		dest.writeString(add_time);
		dest.writeString(small_img);
		dest.writeString(msg_content);
		dest.writeInt(is_readed);
		dest.writeInt(msg_type);
		dest.writeInt(istomsg);
		dest.writeInt(need_mg);
		dest.writeInt(to_paied);
		dest.writeInt(is_sendok);
		dest.writeInt(is_Listened);
		dest.writeLong(fileLength);
		dest.writeInt(sound_length);
		dest.writeInt(video_delete_auto);
		dest.writeString(localvideo);
		dest.writeString(LocalImage);
		dest.writeInt(from_type);
	}

}
