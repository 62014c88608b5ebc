/*
 * Sorts messages by msg_id as strings in descending order, so 9 comes before 10.
 */
package com.chat.citylove.util;

import com.chat.citylove.bean.MsgEntity;

import java.util.Comparator;

public class MsgIdComparator implements Comparator{

	
	@Override
	public int compare(Object obj1, Object obj2) {
		int flag=0;
		MsgEntity msg1=(MsgEntity) obj1;
        MsgEntity msg2=(MsgEntity) obj2;
        flag = msg2.getmsg_id().compareTo(msg1.getmsg_id());
		return flag;
	}

}
