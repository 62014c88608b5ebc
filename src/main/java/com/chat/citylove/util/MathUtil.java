/*
 * Converts an int to an uppercase hex string by repeated division by 16, with chang mapping each
 * digit 0–15 to its character. For example, 255 gives FF and 4096 gives 1000.
 */
package com.chat.citylove.util;

public class MathUtil {

    /** 十进制转换为十六进制 */
    public static String DtoX(int x) {
	String y = "";
	if (x >= 16) {
	    // m counts the digits after the leading one, e.g. 3 for 4096.
	    int m = 0;
	    int i = x;
	    for (; i >= 16;) {
		m++;
		i = i / 16;
	    }
	    String arrays[] = new String[m];
	    i = 0;
	    // Lower digits are stored least significant first, and the loop below reads them back in
	    // reverse.
	    for (; x / 16 >= 16;) {
		arrays[i] = chang(x % 16);
		x = x / 16;
		i++;
	    }
	    arrays[i] = chang(x % 16);
	    y = chang(x / 16);
	    for (int n = arrays.length - 1; n >= 0; n--) {
		y += arrays[n];
	    }
	} else {
	    // Negative input also lands here and returns its decimal text, e.g. -5.
	    y = chang(x);
	}
	return y;
    }

    /** 10---16转换 */
    public static String chang(int x) {
	String ten = "";
	switch (x) {
	case 10:
	    ten = "A";
	    break;
	case 11:
	    ten = "B";
	    break;
	case 12:
	    ten = "C";
	    break;
	case 13:
	    ten = "D";
	    break;
	case 14:
	    ten = "E";
	    break;
	case 15:
	    ten = "F";
	    break;
	default:
	    ten = x + "";
	}
	return ten;
    }

}
