/*
 * Previews the brush line width by drawing a horizontal line through the view's vertical middle.
 * The view is also the width slider's listener: each progress change stores the percent in
 * BrushSettings and invalidates the view. The next onDraw then reads the converted width back
 * through BrushSettings.Values. Every constructor builds the paint once in init; only its stroke
 * width changes per draw.
 */
package net.brarino.andrey.radial;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

/**
 * Preview for line width slider: a line across the view, as wide as new strokes
 */
public class PreviewLineWidth extends View implements SeekBar.OnSeekBarChangeListener {
    private Paint paint;

    public PreviewLineWidth(Context context) {
        super(context);
        init();
    }

    public PreviewLineWidth(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PreviewLineWidth(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The width is read at draw time rather than kept here, so changes made to BrushSettings
        // elsewhere also show on the next redraw.
        paint.setStrokeWidth(BrushSettings.Values.getLineWidth());
        canvas.drawLine(0, getHeight()/2f, getWidth(), getHeight()/2f, paint);
    }

    private void init() {
        paint = new Paint();
        paint.setColor(Color.argb(0xff,0xcc,0xcc,0xcc));
        paint.setAntiAlias(true);
    }

    //SeekBar callbacks
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        BrushSettings.Percent.setLineWidth(progress);
        // Without invalidate the line would keep its old width until something else redraws the
        // view.
        invalidate();
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
