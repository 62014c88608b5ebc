/*
 * Defines the header view of a pull-to-refresh list: four int states, plus calls to switch the
 * state, show or hide its parts, set text, animate, and report its height.
 */
package com.chat.citylove.view;

import android.view.View;
import android.view.animation.Animation;

public interface IPullDownElastic {
	
	/**
	 * These values are the states passed to changeElasticState.
	 */
	static final int RELEASE_To_REFRESH = 0;
	static final int PULL_To_REFRESH 	= 1;
	static final int REFRESHING 		= 2;
	static final int DONE 				= 3;
	
	View getElasticLayout();
	
	void changeElasticState(int state,boolean change);
	
	void showProgressBar(int visibility);
	
	void setTips(String text);
	
	void setLastUpdateText(String text);
	
	void showArrow(int visibility);
	
	void showLastUpdate(int visibility);
	
	void startAnimation(Animation anim);
	
	void clearAnimation();
	
	int getElasticHeight();
	
}
