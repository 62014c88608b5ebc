/*
 * Draws falling roses across the screen. The one-argument constructor makes count snow objects,
 * each with a random x within the display width, a random value, the rose bitmap, and a start
 * height. The draw method paints every object and then invalidates, so it redraws each frame. Any
 * message sent to clearHandler empties the list, and the view then draws nothing.
 */
package com.chat.citylove.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.chat.citylove.R;
import com.chat.citylove.util.snow;

import java.util.Vector;

public class Roesview extends View{
	private int count=50;
	float x=100;
	float y=100;
	Vector list = new Vector();
	
	private Handler clearHandler = new Handler(new Handler.Callback(){

		@Override
		public boolean handleMessage(Message msg) {
			// Any message clears the list, no matter what it holds.
			list.clear();
			return false;
			
		}
		
	});
	
	private float random=0.5f;
	
	/**
	 * This constructor fills no list, so a view built from attributes draws nothing.
	 */
	public Roesview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	private int size=0;
	public static int G = 8;
	public Roesview(Context context) {
		super(context);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		for (int i = 0; i < count; i++) {
			snow flowers = new snow (Math.random() * display.getWidth(),Math.random(),
					BitmapFactory.decodeResource(getResources(), R.drawable.rose),count,-Math.random() * display.getHeight() *2+ display.getHeight());
			list.add(flowers);
		}
	}
	
	@Override
	public void draw(Canvas canvas) {
		
		
		for (int i = 0; i < list.size(); i++) {
			snow s=(snow)list.get(i);
			s.draw(canvas);
		}
		// This schedules the next draw at once, which keeps the animation running.
		invalidate();
	}
}
