/*
 * Holds the drawing settings as static, process-wide state: user-facing percents, flags, paints
 * and the pixel values derived from them. Each Percent setter stores its percent and at once
 * recomputes the matching entry in Values. Recomputing the line width also pushes the new stroke
 * width into the Colors paints. init must run first, because later calls read the context, display
 * metrics, color table and paints it sets up. Nothing here is instance state, so every view sees
 * the same values.
 */
package net.brarino.andrey.radial;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * A class that manages brush and drawing settings
 * Has percents from 0 to 100 for calculating options
 */
public class BrushSettings {

    private static DisplayMetrics displayMetrics;
    private static Context applicationContext;

    //Settings
    public static class Percent {
        /**
         * Default percents; the Values fields stay at zero until init or a setter recomputes them.
         */
        private static int brushes = 60;
        private static int lineWidth = 19;
        private static int jitter = 0;

        //Getters
        public static int getBrushes() {return brushes;}
        public static int getLineWidth() {return lineWidth;}
        public static int getJitter() {return jitter;}

        //Setters
        public static void setBrushes(int newValue) {
            brushes = newValue;
            Values.recalculateBrushes();
        }
        public static void setLineWidth(int newValue) {
            lineWidth = newValue;
            // Needs init to have run first, because this recompute reaches Colors.changeLineWidth,
            // which uses linePaint.
            Values.recalculateLineWidth();
        }
        public static void setJitter(int newValue) {
            jitter = newValue;
            Values.recalculateJitter();
        }
    }

    //Flags
    public static class Flags {
        /**
         * Public and mutable; the preview views write these directly when their checkboxes change.
         */
        public static boolean axisSymmetry = true;
        public static boolean brushHandle = false;
    }

    //Line and background colors
    public static class Colors {

        private static Paint linePaint;
        private static Paint handlePaint;
        private static Paint backgroundPaint;

        private static int[] colors;
        /**
         * Starts at 1, so the resource color array needs at least two entries when init reads
         * colors[colorIndex].
         */
        private static int colorIndex = 1;

        //Getters
        public static Paint getLinePaint() {return linePaint;}
        public static Paint getHandlePaint() {return handlePaint;}
        public static Paint getBackgroundPaint() {return backgroundPaint;}
        public static int getBackgroundColor() {return backgroundPaint.getColor();}
        public static int getCurrColorIndex() {return colorIndex;}
        public static int getCurrColor() {return colors[colorIndex];}

        //Change path color to specific index
        public static void setColorIndex(int newIndex) {
            colorIndex = newIndex;
            // There is no range check: newIndex must lie within colors or the array access throws
            // ArrayIndexOutOfBoundsException.
            linePaint.setColor(colors[newIndex]);
        }

        //Change path size on screen
        public static void changeLineWidth() {
            linePaint.setStrokeWidth(Values.lineWidth);
            // The handle stroke is kept at half the line width, e.g. a 2.8 px line gives a 1.4 px
            // handle.
            handlePaint.setStrokeWidth(Values.lineWidth/2f);
        }

        //Init paints
        public static void init() {
            //Get colors
            colors = getColors();

            //Line paint
            linePaint = new Paint();
            linePaint.setColor(colors[colorIndex]);
            // Values.lineWidth is still 0 when init reaches this line; the real width is set
            // later, when recalculateLineWidth runs and calls changeLineWidth.
            linePaint.setStrokeWidth(Values.lineWidth);
            linePaint.setAntiAlias(true);
            linePaint.setStrokeCap(Paint.Cap.ROUND);
            linePaint.setStrokeJoin(Paint.Join.ROUND);
            linePaint.setStyle(Paint.Style.STROKE);

            //Handle paint
            handlePaint = new Paint();
            handlePaint.setColor(Color.GRAY);
            handlePaint.setStrokeWidth(Values.lineWidth/2f);

            //Background paint
            backgroundPaint = new Paint();
            backgroundPaint.setColor(Color.BLACK);
        }

        //Read colors from .xml file
        private static int[] getColors() {

            TypedArray colorsTypedArray = applicationContext.getResources().obtainTypedArray(R.array.drawing_colors);
            int[] colors = new int[colorsTypedArray.length()];

            for (int i=0; i<colorsTypedArray.length(); i++) {
                // An entry that is not a color falls back to 0, which is fully transparent black.
                colors[i] = colorsTypedArray.getColor(i, 0);
            }

            colorsTypedArray.recycle();

            return colors;
        }
    }

    //Values calculated for specific percents
    public static class Values {
        private static int brushes;
        private static float lineWidth;
        private static float jitter;
        private static float brushHandleLength;


        //Getters
        public static int getBrushes() {return brushes;}
        public static float getLineWidth() {return lineWidth;}
        public static float getJitter() {return jitter;}
        public static float getBrushHandleLength() {return  brushHandleLength;}

        //Use this function in case of finding maximum possible brushes
        public static int getMaxBrushes() {
            //Save current value
            int curr = Percent.getBrushes();

            //Change value
            Percent.setBrushes(100);
            // With the current formula, percent 100 gives (int)75.6 + 25 = 100 brushes; the round
            // trip through the setter recomputes Values twice as a side effect.
            int max = getBrushes();

            //Restore old value
            Percent.setBrushes(curr);

            return max;
        }

        //Recalculate values
        public static void recalculateBrushes() {
            // Adds an exponential part and a linear part, both truncated. For the default 60,
            // 1.0442^60 ≈ 13.4 gives 13, plus 60/4 = 15, for 28 brushes; a percent of 0 gives 1.
            brushes = (int)Math.pow(1.0442, Percent.getBrushes()) + Percent.getBrushes()/4;
        }
        public static void recalculateLineWidth() {
            // The percent/4 term is integer division before the float sum. For the default 19:
            // 1.0442^19 ≈ 2.27, plus 4, divided by 7 ≈ 0.90, plus 0.5 ≈ 1.40 dp, about 2.8 px at
            // density 2.
            lineWidth = dpToPixels(((float)Math.pow(1.0442, Percent.getLineWidth()) + Percent.getLineWidth()/4) / 7f + 0.5f);
            Colors.changeLineWidth();
        }
        public static void recalculateJitter() {
            // Linear in the percent: 0 gives no jitter, and 100 gives 30 dp converted to pixels.
            jitter = dpToPixels(Percent.getJitter()) * 0.3f;
        }
        public static void recalculateBrushHandleLength() {
            // A fixed 16 dp; only init calls this, so it follows the display metrics passed there.
            brushHandleLength = dpToPixels(16.0f);
        }


        private static float dpToPixels(float dp) {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
        }
    }

    public static void init(Context context, DisplayMetrics displayMetrics) {
        // Context and metrics must be stored before the calls below, because getColors reads the
        // context and every dpToPixels reads the metrics.
        BrushSettings.applicationContext = context;
        BrushSettings.displayMetrics = displayMetrics;

        //Init paints
        Colors.init();

        //Init values
        Values.recalculateBrushes();
        Values.recalculateBrushHandleLength();
        Values.recalculateJitter();
        // Line width goes last because it calls Colors.changeLineWidth, which needs the paints
        // created by Colors.init.
        Values.recalculateLineWidth();

    }
}
