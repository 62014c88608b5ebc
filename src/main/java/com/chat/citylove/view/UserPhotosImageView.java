/*
 * An ImageView that holds an int index, set and read by its caller, tying the image to a position
 * in list data.
 */
package com.chat.citylove.view;

import android.content.Context;
import android.widget.ImageView;

public class UserPhotosImageView extends ImageView {
	
	private int indexInListData;

	public UserPhotosImageView(Context context) {
		super(context);
	}

	public int getIndexInListData() {
		return indexInListData;
	}

	public void setIndexInListData(int indexInListData) {
		this.indexInListData = indexInListData;
	}

}
