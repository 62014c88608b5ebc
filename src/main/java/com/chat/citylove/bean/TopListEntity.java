/*
 * Groups TopItemEntity records into display rows: one row holds up to three items for the rank-1
 * block, and every other item gets a row of its own. buildListDataFromItem walks the source list
 * once with a manual index to build these rows, and topMark records which kind each row is. Rows
 * are Parcelable and write the mark followed by the three items as generic values.
 */
package com.chat.citylove.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/***
 * 类 :排行榜数据列表项实体类，组成排行榜界面的每行信息，包含前三名和非前三名项
 */
public class TopListEntity extends Entity implements Parcelable {
	 
	private TopItemEntity entity_1;
	private TopItemEntity entity_2;
	private	TopItemEntity entity_3;
	
	/**
	 * Set to 1 for a row built from a rank-1 item and its followers, and to 0 for a single-item
	 * row.
	 */
	private  int    topMark = 0;  //标记是否是前三行项
	
	public TopListEntity(int r_top, TopItemEntity r_1,
			TopItemEntity r_2, TopItemEntity r_3) {
		topMark = r_top;
		this.setEntity_1( r_1);
		this.setEntity_2(r_2);
		this.setEntity_3(r_3);
	}

	/***
	 * 
	 * 从 TopItemEntity 表中生成 TopListEntity 的泛型列表
	 * @param srcData :TopItemEntity 表
	 */

	public static ArrayList<TopListEntity> buildListDataFromItem(ArrayList<TopItemEntity> srcData)
	{
		ArrayList<TopListEntity> rowLine = new ArrayList<TopListEntity>();			

		
		// The index advances inside the body, by one for an ordinary item or by up to three for a
		// rank-1 item, so each source item is placed exactly once. An empty list yields an empty
		// result.
		for(int ix = 0; ix < srcData.size(); ){
			int  it_index = srcData.get(ix).getRank_index();
			TopItemEntity item_1 = srcData.get(ix);
			TopItemEntity item_2 = null;
			TopItemEntity item_3 = null;
			int  top_mark = 0;
            ++ix;
            
            // An item ranked 1 pulls in the next two items as the same row. Items missing at
            // the end of the list are left null. For example, ranks 1,2,3,4
            // give rows [1,2,3] and [4].
            if(it_index == 1){
            	// The following items are taken regardless of their own rank. A second rank-1 item
            	// within the next two positions therefore joins this row instead of starting a new
            	// one.
            	if(ix < srcData.size()){
            		item_2 = srcData.get(ix);
            		++ix;
            	}
            	if(ix < srcData.size()){
            		item_3 = srcData.get(ix);
            		++ix;
            	}
            	top_mark = 1;
            }
            rowLine.add( new TopListEntity(top_mark, item_1, item_2, item_3));		
		}
		
		return rowLine;
	}
	
	public TopItemEntity getEntity_1() {
		return entity_1;
	}

	public void setEntity_1(TopItemEntity entity_1) {
		this.entity_1 = entity_1;
	}

	public TopItemEntity getEntity_2() {
		return entity_2;
	}

	public void setEntity_2(TopItemEntity entity_2) {
		this.entity_2 = entity_2;
	}

	public TopItemEntity getEntity_3() {
		return entity_3;
	}

	public void setEntity_3(TopItemEntity entity_3) {
		this.entity_3 = entity_3;
	}

	/**
	 * 实现Parcelable实体类必须实现的方法
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Parcelable.Creator<T> ，实现从Parcel容器中读取传递数据值。
	 */
	public static final Parcelable.Creator<TopListEntity> CREATOR = new Creator<TopListEntity>() {

		@Override
		public TopListEntity createFromParcel(Parcel source) {
			int top_mark = source.readInt();
			// readValue returns null for a null written by writeValue, so rows with a missing
			// second or third item survive the round trip.
			TopItemEntity entity_1 = (TopItemEntity) source.readValue(null);
			TopItemEntity entity_2 = (TopItemEntity) source.readValue(null);
			TopItemEntity entity_3 = (TopItemEntity) source.readValue(null);
				
			TopListEntity tableRow = new TopListEntity(top_mark, entity_1, entity_2, entity_3);  

			return tableRow;
		}
		
		@Override
		public TopListEntity[] newArray(int size) {
			return new TopListEntity[size];
		}
	};
	
	
	/**
	 * 将当前类的成员，写入Parcel容器，实现可传递。
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(topMark);
		dest.writeValue(this.getEntity_1());
		dest.writeValue(this.getEntity_2());
		dest.writeValue(this.getEntity_3());
	}

	public int getTopMark() {
		return topMark;
	}

	public void setTopMark(int topMark) {
		this.topMark = topMark;
	}
	
}
