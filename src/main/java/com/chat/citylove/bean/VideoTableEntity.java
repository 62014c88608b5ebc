/*
 * Groups a flat list of MovingEntity items into rows of three for a table display. Each row, with
 * its showType, can pass through an Android Parcel. buildTableRowFromLuckloveEntity is the path
 * from the list to rows. The Parcelable methods write and read the four fields in one fixed order,
 * so writeToParcel and CREATOR must change together.
 */
package com.chat.citylove.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class VideoTableEntity extends Entity implements Parcelable {

	public static final int LEFTVIP = 2;
	public static final int NOVIP = 1;
	public static final int RIGHTVIP = 3;
	
	/**
	 * Defaults to 1, the value of NOVIP; the constructor always overwrites it.
	 */
	private int showType = 1;
	// 视频详细实体
	private MovingEntity itemEntity_1;
	private MovingEntity itemEntity_2;
	private MovingEntity itemEntity_3;
	
	public VideoTableEntity(int showtype, MovingEntity lucklove_1,MovingEntity lucklove_2,MovingEntity lucklove_3){
		setItemEntity_1(lucklove_1);
		setItemEntity_2(lucklove_2);
		setItemEntity_3(lucklove_3);
		setShowType(showtype);
	}

	// 每三个视频组成一行，不足三个的剩余部分丢弃
	public static ArrayList<VideoTableEntity> buildTableRowFromLuckloveEntity(ArrayList<MovingEntity> srcData){

		ArrayList<VideoTableEntity> returnList = new ArrayList<VideoTableEntity>();
		
		// head is advanced inside the body for the second and third items and once more by the for
		// loop, so each pass consumes three items. A null item ends the whole scan and drops
		// everything after it. Example: 7 items give rows 0-2 and 3-5; at head 6, item 6 is the
		// last index, so the loop breaks and item 6 is discarded. An empty list returns an empty
		// list.
		for (int head = 0; head < srcData.size(); head++)
        {
			MovingEntity entity_1 = srcData.get(head);
			if(entity_1 == null) {
				break;
			}
			// Stops when the item just read is the last one, so a trailing group of one or two is
			// dropped instead of reading past the end.
			if(head < srcData.size() - 1) {
				head++;
			}else {
				break;
			}
			MovingEntity entity_2 = srcData.get(head);
			if(entity_2 == null) {
				break;
			}
			if(head < srcData.size() - 1) {
				head++;
			}else {
				break;
			}
			MovingEntity entity_3 = srcData.get(head);
			if(entity_3 == null) {
				break;
			}
			// Every row built here gets show type 1, the NOVIP value; this method never chooses
			// LEFTVIP or RIGHTVIP.
			int showvip = 1;
			VideoTableEntity thisRow = new VideoTableEntity(showvip, entity_1, entity_2, entity_3);
			returnList.add(thisRow);
        }
		
		return returnList;
	}

	public MovingEntity getItemEntity_1() {
		return itemEntity_1;
	}

	public void setItemEntity_1(MovingEntity itemEntity_1) {
		this.itemEntity_1 = itemEntity_1;
	}

	public MovingEntity getItemEntity_2() {
		return itemEntity_2;
	}

	public void setItemEntity_2(MovingEntity itemEntity_2) {
		this.itemEntity_2 = itemEntity_2;
	}

	public MovingEntity getItemEntity_3() {
		return itemEntity_3;
	}

	public void setItemEntity_3(MovingEntity itemEntity_3) {
		this.itemEntity_3 = itemEntity_3;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(showType);
		// writeValue records each item's type along with it, so a null item is read back as null.
		dest.writeValue(itemEntity_1);
		dest.writeValue(itemEntity_2);
		dest.writeValue(itemEntity_3);
	}
	
	public static final Creator<VideoTableEntity> CREATOR = new Creator<VideoTableEntity>() { 
        public VideoTableEntity createFromParcel(Parcel source) { 
        	// Reads in exactly the order writeToParcel wrote: the int first, then the three items.
        	int showType = source.readInt();
    		MovingEntity entity_1 = (MovingEntity)source.readValue(null);
    		MovingEntity entity_2 = (MovingEntity)source.readValue(null);
    		MovingEntity entity_3 = (MovingEntity)source.readValue(null);
    		
    		VideoTableEntity tableRow = new VideoTableEntity(showType,entity_1,entity_2,entity_3);
            return tableRow; 
        } 

        public VideoTableEntity[] newArray(int size) {
            return new VideoTableEntity[size]; 
        } 
    };

	public int getShowType() {
		return showType;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

}
