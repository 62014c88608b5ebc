package com.chat.citylove.bean;

/***
 * 
 * 视频文件信息实体
 */
public class VideoEntity {
	/**
	 * Public mutable fields with no accessors. size and duration are int, so values beyond
	 * Integer.MAX_VALUE do not fit.
	 */
	public int ID;
	public String title;		//媒体标题(显示名称)
	public String filePath;		//媒体文件的完全路径
	public int size;			//媒体文件的大小
	public int duration;		//媒体文件的播放时长
}
