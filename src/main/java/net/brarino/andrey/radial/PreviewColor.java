/*
 * Brush icon for the color spinner: selecting an item sets the global color index in BrushSettings
 * and repaints the brush tip in that color, while the handle stays light gray. Both shapes are
 * paths laid out on a 24-unit grid and rebuilt at each new size.
 */
package net.brarino.andrey.radial;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

/**
 * Preview for current color
 */
public class PreviewColor extends View implements AdapterView.OnItemSelectedListener {

    private Paint handlePaint;
    private Paint brushPaint;
    private Path brush;
    private Path handle;

    public PreviewColor(Context context) {
        super(context);
        init();
    }

    public PreviewColor(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PreviewColor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        BrushSettings.Colors.setColorIndex(position);
        // This paint is separate from the line paint in BrushSettings, so both must be updated
        // here for the preview to change.
        brushPaint.setColor(BrushSettings.Colors.getCurrColor());
        invalidate();
    }
    public void onNothingSelected(AdapterView<?> parent) {}


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawPath(brush, brushPaint);
        canvas.drawPath(handle, handlePaint);
    }

    @Override
    protected void onSizeChanged (int width, int height, int oldWidth, int oldHeight) {
        // getWidth()/24 is integer division before widening to float, e.g. a 100 px view gives s =
        // 4 and the icon spans 96 px.
        float s = getWidth()/24;

        //Brush drawing
        brush = new Path();
        // The tip starts at the bottom-left corner, curves up to (15, 15.1), steps to (10.5,
        // 11.7), and curves back to its start.
        brush.moveTo(0, 24*s);
        brush.rCubicTo(13.9F*s, 0*s, 15*s, -2.5F*s, 15*s, -8.9F*s);
        brush.rLineTo(-4.5F*s, -3.4F*s);
        brush.cubicTo(2*s,13.7F*s,6.8F*s,21.2F*s,0*s,24*s);
        brush.close();

        //Handle drawing
        handle = new Path();
        // The handle is a quadrilateral toward the top-right corner, drawn after the brush so it
        // covers the brush where the two overlap.
        handle.moveTo(18.1F*s,0*s);
        handle.lineTo(11.5F*s,10.4F*s);
        handle.lineTo(15.9F*s,13.7F*s);
        handle.lineTo(24*s,4.5F*s);
        handle.close();
    }

    private void init() {
        //Brush handle paint
        handlePaint = new Paint();
        handlePaint.setColor(Color.argb(0xff,0xcc,0xcc,0xcc));
        handlePaint.setAntiAlias(true);
        handlePaint.setStyle(Paint.Style.FILL);

        //Brush paint
        brushPaint = new Paint();
        brushPaint.setColor(BrushSettings.Colors.getCurrColor());
        brushPaint.setAntiAlias(true);
        brushPaint.setStyle(Paint.Style.FILL);
    }
}
