/*
 * Displays one full-screen image in a RelativeLayout built in code, choosing the source from the
 * Istomsg and msg_content extras. In one branch, a file already in Constants.IMAGESFOLDER_PATH is
 * decoded directly; in the others, msg_content is loaded with Picasso over a spinning placeholder.
 * A touch anywhere closes the screen.
 */
package com.chat.citylove.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chat.citylove.R;
import com.chat.citylove.android.BaseActivity;
import com.chat.citylove.android.Constants;
import com.chat.citylove.view.UserPhotosImageView;
import com.easemob.util.ImageUtils;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * 下载显示大图
 * 
 */
public class ShowBigImage extends BaseActivity{

	private RotateAnimation loadingAnimationCtip;
	private Bitmap bitmap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registers this activity with the application object before the view is built.
		mApplication.addActivity(this);
		
		// Spinner for the placeholder: one full turn from 360 to 0 degrees around the view's
		// centre every 2000 ms, linear and repeated without end.
		loadingAnimationCtip = new RotateAnimation(360,
				0, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		loadingAnimationCtip.setDuration(2000);
		loadingAnimationCtip.setFillAfter(true);
		loadingAnimationCtip.setRepeatCount(Animation.INFINITE);
		loadingAnimationCtip.setInterpolator(new LinearInterpolator());
		
		
		RelativeLayout itemLayout = new RelativeLayout(this);
		// msg_content is read with no null check, and every branch below calls a method on it, so
		// the caller must supply it.
		final String msg_content = getIntent().getStringExtra("msg_content");
		
		String small_img = getIntent().getStringExtra("small_img");
		String LocalImage = getIntent().getStringExtra("LocalImage");
		
		
		RelativeLayout.LayoutParams mLayoutParams =
				new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		itemLayout.setLayoutParams(mLayoutParams);
		// Istomsg equal to 1 looks for the file named by the LocalImage extra, yet in both of its
		// branches the picture itself still comes from msg_content through Picasso.
		if ( getIntent().getIntExtra("Istomsg", 0) == 1   ) {
			String fileName = LocalImage;
			String PathString = Constants.IMAGESFOLDER_PATH + fileName;
			java.io.File file = new File(PathString);
			if (file.exists() && file.isFile()) {

				ImageView itemCtip = new ImageView(this);
				android.widget.RelativeLayout.LayoutParams yParams = new android.widget.RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				yParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				itemCtip.setLayoutParams(yParams);				
				itemCtip.setImageResource(R.drawable.ic_loading_msgplus_01);
				itemCtip.startAnimation(loadingAnimationCtip);
				// The spinner is added first, so the full-size photo view added after it is drawn
				// on top and covers it once Picasso fills it; a failed load shows the error
				// drawable instead.
				itemLayout.addView(itemCtip);
				
				final UserPhotosImageView photoView = new UserPhotosImageView(this);	
				// In this branch an empty msg_content skips loading, leaving only the spinner on
				// screen.
				if ( !msg_content.equals("") ) {
					Picasso.with(this)
			        .load( msg_content )
			        .error(R.drawable.eroor_img)
			        .into(photoView);
					itemLayout.addView(photoView,
							LayoutParams.FILL_PARENT,
							LayoutParams.FILL_PARENT
							);
				}
			
			}else {
				ImageView itemCtip = new ImageView(this);
				android.widget.RelativeLayout.LayoutParams yParams = new android.widget.RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				yParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				itemCtip.setLayoutParams(yParams);				
				itemCtip.setImageResource(R.drawable.ic_loading_msgplus_01);
				itemCtip.startAnimation(loadingAnimationCtip);
				itemLayout.addView(itemCtip);
				
				final UserPhotosImageView photoView = new UserPhotosImageView(this);
				Picasso.with(this)
		        .load( msg_content )
		        .error(R.drawable.eroor_img)
		        .into(photoView);
				
				
				itemLayout.addView(photoView,LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT);
				
			}
		}else {
			// Any other Istomsg value derives the cache file name from the last path segment of
			// msg_content; for example, img/abc.jpg gives abc.jpg.
			String fileName=msg_content.substring(msg_content.trim().lastIndexOf("/")+1);
			String PathString = Constants.IMAGESFOLDER_PATH + fileName;
			java.io.File file = new File(PathString);
			if (file.exists() && file.isFile()) {
				final UserPhotosImageView photoView = new UserPhotosImageView(this);
				// A cached file is decoded locally with ImageUtils.decodeScaleImage at 190 by 190
				// and shown with no spinner and no network call.
				Bitmap bitmap = ImageUtils.decodeScaleImage(PathString, 190, 190);
				photoView.setImageBitmap(bitmap);
				itemLayout.addView(photoView,LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT);
				
			}else {
				ImageView itemCtip = new ImageView(this);
				android.widget.RelativeLayout.LayoutParams yParams = new android.widget.RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				yParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				itemCtip.setLayoutParams(yParams);				
				itemCtip.setImageResource(R.drawable.ic_loading_msgplus_01);
				itemCtip.startAnimation(loadingAnimationCtip);
				itemLayout.addView(itemCtip);
				
				final UserPhotosImageView photoView = new UserPhotosImageView(this);
				
				Picasso.with(this)
		        .load( msg_content )
		        .error(R.drawable.eroor_img)
		        .into(photoView);
				
				itemLayout.addView(photoView,LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT);
			}
		}
		
		// The layout is installed only after one branch has added its views.
		setContentView(itemLayout);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch event closes the viewer and is reported as consumed.
		finish();
		return true;
	}
}
