/*
 * Loads the tutorial drawable once and draws it centred, scaled so its longer side is 70% of the
 * view's shorter side while keeping its aspect ratio.
 */
package net.brarino.andrey.radial;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

public class Tutorial {
	private Bitmap image;
	/**
	 * RadialView hides it on the first move or on clear.
	 */
	public boolean visible = true;
	
	public Tutorial(Context context){
		this.image = BitmapFactory.decodeResource(context.getResources(), R.drawable.tutorial_draw);
	}
	
	public void placeImage(Canvas canvas, View view){
		int target, source;
		source = Math.max(image.getWidth(), image.getHeight());
		target = Math.min(view.getWidth(), view.getHeight());
		
		target *= 0.7;
		// For a 400x300 image in a 1080x1920 view, target is 756 and the scale is 1.89.
		float scale = target/(float)source;
		
		Rect rect = new Rect(0, 0, (int)(image.getWidth()*scale), (int)(image.getHeight()*scale));
		rect.offset((view.getWidth() - rect.width())/2, (view.getHeight() - rect.height())/2);
		canvas.drawBitmap(image, null, rect, null);
	}
}
