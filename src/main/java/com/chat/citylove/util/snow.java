/*
 * One falling sprite. The constructor scales the bitmap to 0.6 times size, with size held at least
 * 0.5. Each draw call paints the sprite, then drifts x randomly by up to windX either way and
 * moves y down by up to windY plus Roesview.G.
 */
package com.chat.citylove.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.chat.citylove.view.Roesview;

public class snow {

	public Bitmap bitmap =null;
	public float size;
	public float x, y;
	private final int windX = 3, windY = 2;
	private int cont = 0;

	

	public snow(double ti, double ti2,Bitmap bmp,int snow_one,double fl) {
		
		
		this.x = (float) ti;
		this.y = (float) fl;
		this.size = (float) ti2;
		cont=snow_one;
		
		if (this.size < 0.5) {
			this.size = (float) 0.5;
		}
		
		bitmap=ImageUtils.zoomBitmap(bmp,bmp.getWidth()*this.size*0.6f,bmp.getHeight()*this.size*0.6f);
		
	}

	public void draw(Canvas canvas) {

		   Paint paint=new Paint();
		   
		   canvas.drawBitmap(bitmap, x, y,paint);
		   
		   float re=(float)200;
		   // Once the sprite's bottom reaches 200 px below the canvas height, it stays where it
		   // is.
		   if(((float)canvas.getHeight()+re)<=(float)(y+bitmap.getHeight())){
			   
		   }else{
			   x += (1.1 * Math.random() * windX - Math.random() * windX);
			   y += (Math.random() * windY + Roesview.G);
		   }
		   
		   
				
						
	}

	
}
