/*
 * Holds one exchange log record as seven strings and makes it Parcelable. The constructor fills
 * each field through its setters. CREATOR rebuilds an instance by reading the strings back in the
 * order writeToParcel wrote them.
 */
package com.chat.citylove.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ExchangeLogEntity extends Entity implements Parcelable {

	private String order_code;
	private String phone_number;
	private String add_time;
	private String status;
	private String status_name;
	private String price_name;
	private String remark;

	/**
	 * The price_title and u_remark parameters are stored in price_name and remark.
	 */
	public ExchangeLogEntity(String order_code, String phone_number,
			String add_time, String status, String status_name, String price_title, String u_remark) {
		super();
		setorder_code(order_code);
		setphone_number(phone_number);
		setadd_time(add_time);
		setstatus(status);
		setstatus_name(status_name);
		setPrice_name(price_title);
		setRemark(u_remark);
	}

	public String getorder_code() {
		return order_code;
	}

	public void setorder_code(String order_code) {
		this.order_code = order_code;
	}

	public String getphone_number() {
		return phone_number;
	}

	public void setphone_number(String phone_number) {
		this.phone_number = phone_number;
	}

	public String getadd_time() {
		return add_time;
	}

	public void setadd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getstatus() {
		return status;
	}

	public void setstatus(String status) {
		this.status = status;
	}

	public String getstatus_name() {
		return status_name;
	}

	public void setstatus_name(String status_name) {
		this.status_name = status_name;
	}

	/**
	 * Reads status and status_name before add_time, matching writeToParcel. The constructor takes
	 * add_time before status, so the values are passed by name, not by read position.
	 */
	public static final Parcelable.Creator<ExchangeLogEntity> CREATOR = new Parcelable.Creator<ExchangeLogEntity>() {
		public ExchangeLogEntity createFromParcel(Parcel source) {
			String order_code = source.readString();
			String phone_number = source.readString();
			String status = source.readString();
			String status_name = source.readString();
			String add_time = source.readString();
			String price_title = source.readString();
			String u_remark = source.readString();
			ExchangeLogEntity oneItem = new ExchangeLogEntity(order_code,
					phone_number, add_time, status, status_name, price_title, u_remark);
			return oneItem;
		}

		public ExchangeLogEntity[] newArray(int size) {
			return new ExchangeLogEntity[size];
		}
	};

	/**
	 * Nothing special such as a file descriptor is parcelled, so no content flags are reported.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * This write order is the parcel format. Adding or moving a field means changing
	 * createFromParcel the same way, or every later string shifts into the wrong field. Null
	 * strings come back as null.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(order_code);
		dest.writeString(phone_number);
		dest.writeString(status);
		dest.writeString(status_name);
		dest.writeString(add_time);
		dest.writeString(price_name);
		dest.writeString(remark);
	}

	public String getPrice_name() {
		return price_name;
	}

	public void setPrice_name(String price_name) {
		this.price_name = price_name;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
