/*
 * Star preview for the brush-count slider: each slider move stores the percent in BrushSettings,
 * which recomputes Values.getBrushes. The redraw then shows that many rays from the center, inside
 * a circle. The geometry is set in onSizeChanged, so drawing depends on a size having been
 * assigned first.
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

/**
 * Preview for brush count slider
 */
public class PreviewBrushCount extends View implements SeekBar.OnSeekBarChangeListener {
    private Paint paint;

    private final float STAR_PADDING = 0.5f;
    private final float CIRCLE_PADDING = 4f;
    private final float LINE_WIDTH = 2f;

    private Vector2 center;
    private Vector2 rayEnd;
    private float circleRadius;

    public PreviewBrushCount(Context context) {
        super(context);
        init();
    }

    public PreviewBrushCount(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PreviewBrushCount(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i=0; i < BrushSettings.Values.getBrushes(); i++) {
            canvas.drawLine(center.x, center.y, rayEnd.x, rayEnd.y, paint);
            // rayEnd is rotated in place by 2π/N on each pass, so N passes make one full turn and
            // the next draw starts near the top again; e.g. N = 28 gives about 12.9° between rays.
            rayEnd.rotateAround(center, (float)Math.PI * 2f / BrushSettings.Values.getBrushes());
        }

        canvas.drawCircle(center.x, center.y, circleRadius, paint);
    }

    @Override
    protected void onSizeChanged (int width, int height, int oldWidth, int oldHeight) {
        // Uses integer halves of the size. The ray starts 0.5 dp below the top edge, and the
        // circle radius uses only the width, 4 dp inside the edge.
        center = new Vector2(width/2, height/2);
        rayEnd = new Vector2(width/2, dpToPixels(STAR_PADDING));
        circleRadius = width/2 - dpToPixels(CIRCLE_PADDING);
    }

    private void init() {
        //Background paint
        paint = new Paint();
        paint.setColor(Color.argb(0xff,0xcc,0xcc,0xcc));
        paint.setStrokeWidth(dpToPixels(LINE_WIDTH));
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
    }

    private float dpToPixels(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    //SeekBar callbacks
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Also fires when the dialog sets the initial progress, as long as that value differs from
        // the bar's current one.
        BrushSettings.Percent.setBrushes(progress);
        invalidate();
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
