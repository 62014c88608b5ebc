/*
 * Describes one task entry with seven string values and makes it Parcelable. The constructor
 * routes each value through its setter, and writeToParcel writes the seven strings in constructor
 * order. CREATOR reads them back in that order and passes them straight to the constructor, so all
 * three sequences must be changed together.
 */
package com.chat.citylove.bean;

import android.os.Parcel;
import android.os.Parcelable;

/***
 * 类 :任务详情实体类
 */

public class TaskEntity extends Entity implements Parcelable {

	private String task_listname;
	private String task_listdescription;
	private String task_listprogress;
	private String task_listaward;
	private String task_state;
	private String task_type;
	private String task_alias;


	/**
	 * Uses the setters rather than direct assignment, so any logic later added to a setter also
	 * runs during construction and unparcelling.
	 */
	public TaskEntity(String task_listname, String task_listdescription, String task_listprogress, String task_listaward, String task_state, String task_type,String task_alias) {
		this.settask_listname(task_listname);
		this.settask_listdescription(task_listdescription);
		this.settask_listprogress(task_listprogress);
		this.settask_listaward(task_listaward);
		this.settask_state(task_state);
		this.settask_type(task_type);
		this.settask_alias(task_alias);
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// Makes seven writeString calls and no int writes. A null value is written as a null
		// marker and reads back as null.
		dest.writeString(task_listname);
		dest.writeString(task_listdescription);
		dest.writeString(task_listprogress);
		dest.writeString(task_listaward);
		dest.writeString(task_state);
		dest.writeString(task_type);
		dest.writeString(task_alias);

	}

		public static final Parcelable.Creator<TaskEntity> CREATOR = new Creator<TaskEntity>() {

		@Override
		public TaskEntity createFromParcel(Parcel source) {
			// Each readString consumes the next string in the parcel. Reordering these lines
			// without reordering writeToParcel would swap values, for example the name and the
			// description.
			String task_listname = source.readString();
			String task_listdescription = source.readString();
			String task_listprogress= source.readString();
			String task_listaward = source.readString();
			String task_state = source.readString();
			String task_type = source.readString();
			String task_alias = source.readString();

				TaskEntity oneItem = new TaskEntity(task_listname, task_listdescription, task_listprogress, task_listaward, task_state, task_type,task_alias);
			return oneItem;

		}

		@Override
		public TaskEntity[] newArray(int size) {
			// Called by the framework to size a typed array when unparcelling several tasks at
			// once.
			return new TaskEntity[size];
		}
	};
	/**
	 * 任务名称
	 */
	public String gettask_listname() {
		return this.task_listname;
	}
	public void settask_listname(String task_listname) {
		this.task_listname = task_listname;
	}
	/**
	 * 任务描述
	 */
	public String gettask_listdescription() {
		return this.task_listdescription;
	}
	public void settask_listdescription(String task_listdescription) {
		this.task_listdescription = task_listdescription;
	}
	/**
	 * 任务进度
	 */
	public String gettask_listprogress() {
		return this.task_listprogress;
	}
	public void settask_listprogress(String task_listprogress) {
		this.task_listprogress = task_listprogress;
	}
	/**
	 * 任务奖励
	 */
	public String gettask_listaward() {
		return this.task_listaward;
	}
	public void settask_listaward(String task_listaward) {
		this.task_listaward = task_listaward;
	}
	/**
	 * 任务完成状态
	 */
	public String gettask_state() {
		return this.task_state;
	}
	/**
	 * Stores the given state as it is, with no check. Because it is a String, callers should
	 * compare it with equals.
	 */
	public void settask_state(String task_state) {

		this.task_state = task_state;
	}

	/**
	 * 任务类型
	 */
	public String gettask_type() {
		return this.task_type;
	}
	public void settask_type(String task_type) {

		this.task_type = task_type;
	}
	/**
	 * 任务标识
	 */
	public String gettask_alias() {
		return this.task_alias;
	}
	public void settask_alias(String task_alias) {

		this.task_alias = task_alias;
	}


}
