/*
 * Draws a preview of the jitter setting: a polyline of 20 connected segments spanning the view's
 * width, each joint pushed up or down from the vertical middle by a fresh random amount. As the
 * listener of a SeekBar, each progress change stores the value as the jitter percent and
 * invalidates, so onDraw reads the derived jitter value back and redraws with new random offsets.
 */
package net.brarino.andrey.radial;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.SeekBar;

import java.util.Random;

public class PreviewJitter extends View implements SeekBar.OnSeekBarChangeListener {
	private Paint paint;
	private float width, height;
	private final float LINE_WIDTH = 2.0f;
	private final float SEGMENTS = 20;
	private Vector2 from = Vector2.zero(), to = Vector2.zero();
	private Random rnd = new Random();

	public PreviewJitter(Context context) {
		super(context);
		init();
	}

	public PreviewJitter(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PreviewJitter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		float jitter = BrushSettings.Values.getJitter();
		from.set(0, height/2);
		for(int i=0; i < SEGMENTS; i++){
			// Joints are spaced width/20 apart, and each y lies within half the jitter either side
			// of the middle; with width 400 and jitter 30, x runs 20, 40, ..., 400 and y stays in
			// [middle-15, middle+15).
			to.set(width/SEGMENTS * (i + 1), (rnd.nextFloat()-0.5f)*jitter + height/2);
			canvas.drawLine(from.x, from.y, to.x, to.y, paint);
			from.set(to.x, to.y);
		}
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight){
		this.height = height;
		this.width = width;
	}

	private void init(){
		paint = new Paint();
		paint.setColor(Color.argb(255, 204, 204, 204));
		paint.setStrokeWidth(dpToPixels(LINE_WIDTH));
		paint.setAntiAlias(true);
	}

	private float dpToPixels(float dp){
		// Converts the 2dp stroke into pixels for the screen density, so a density of 2 gives a
		// 4px line.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
		BrushSettings.Percent.setJitter(progress);
		invalidate();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar){}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar){}
}
