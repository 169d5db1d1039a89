/*
 * Base class for the Robolectric tests. Before each test it starts MainActivity, runs the looper,
 * finds the radial view and its centre, and resets the static BrushSettings. Subclasses drive the
 * app through click on menu items and stroke touch sequences, both of which idle the looper
 * afterwards. They read results by snapshot, testing pixels with lit or brightness and icons with
 * shows.
 */
package net.brarino.andrey.radial;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;
import java.time.Duration;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Starts MainActivity as Android does and drives it as a user would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class RadialTestBase {
    MainActivity activity;
    RadialView radialView;
    float cx, cy;

    @Before
    public void startActivity() {
        // setup takes the activity through create, start, resume and visible, so after idle the
        // view has its laid-out size.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        radialView = (RadialView) activity.findViewById(R.id.radial_view);
        // Integer division happens before the float store, so an odd width rounds down: a width of
        // 481 gives cx 240.
        cx = radialView.getWidth() / 2;
        cy = radialView.getHeight() / 2;
        // BrushSettings is static and outlives each test's activity: back to the defaults
        BrushSettings.Flags.axisSymmetry = true;
        BrushSettings.Flags.brushHandle = false;
        BrushSettings.Percent.setBrushes(60);
        BrushSettings.Percent.setLineWidth(19);
        BrushSettings.Percent.setJitter(0);
        BrushSettings.Colors.setColorIndex(1);
    }

    static void idle() {
        // Runs main-thread tasks due within the next 100 ms of looper time, so posted and briefly
        // delayed work finishes before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The options menu that the action bar shows */
    Menu menu() {
        return findMenu(activity.getWindow().getDecorView());
    }

    private static Menu findMenu(View view) {
        // Depth-first search from the decor view; the first ActionMenuView found wins, and null
        // means none exists.
        if (view instanceof ActionMenuView) return ((ActionMenuView) view).getMenu();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Menu menu = findMenu(((ViewGroup) view).getChildAt(i));
                if (menu != null) return menu;
            }
        }
        return null;
    }

    boolean click(int itemId) {
        // Acts as a tap on the item would. The result is false when no action ran, as for a
        // disabled item.
        boolean done = menu().performIdentifierAction(itemId, 0);
        idle();
        return done;
    }

    /** Touch down at the first point, move through the rest, lift at the last */
    void stroke(float... xy) {
        // All events share one down time, so they form one gesture. xy must hold at least one
        // pair; a single pair gives a down then an up at the same point.
        long time = SystemClock.uptimeMillis();
        send(MotionEvent.ACTION_DOWN, time, xy[0], xy[1]);
        // Moves start at the second pair, so the first point only touches down. The last point
        // gets a move and then the up.
        for (int i = 2; i < xy.length; i += 2) send(MotionEvent.ACTION_MOVE, time, xy[i], xy[i + 1]);
        send(MotionEvent.ACTION_UP, time, xy[xy.length - 2], xy[xy.length - 1]);
        idle();
    }

    private void send(int action, long downTime, float x, float y) {
        // Metastate is 0. Events obtained here are recycled right after dispatch.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        radialView.dispatchTouchEvent(event);
        event.recycle();
    }

    /** What the view shows */
    static Bitmap snapshot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Renders the view with its background into the bitmap, without needing the window.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The brightest pixel around (x, y) */
    static int around(Bitmap bitmap, float x, float y) {
        // Starting from black means a window that is all black or entirely off the bitmap returns
        // black.
        int best = Color.BLACK;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                // A 3×3 window around the rounded point, skipping pixels off the bitmap. For
                // example, (10.4, 0.6) checks x 9–11 and y 0–2.
                int px = Math.round(x) + dx, py = Math.round(y) + dy;
                if (px < 0 || py < 0 || px >= bitmap.getWidth() || py >= bitmap.getHeight()) continue;
                int c = bitmap.getPixel(px, py);
                if (brightness(c) > brightness(best)) best = c;
            }
        }
        return best;
    }

    static boolean lit(Bitmap bitmap, float x, float y) {
        // Lit means some channel above 150 within the 3×3 patch, so a stroke one pixel off its
        // expected place still passes.
        return brightness(around(bitmap, x, y)) > 150;
    }

    static int brightness(int color) {
        // Brightness is the largest channel, so pure red (255,0,0) scores 255; alpha is ignored.
        return Math.max(Color.red(color), Math.max(Color.green(color), Color.blue(color)));
    }

    /** Resources hand out one constant state per drawable */
    boolean shows(Drawable drawable, int drawableId) {
        // Comparing constant states identifies the resource behind an icon without comparing
        // pixels.
        return drawable.getConstantState() == activity.getResources().getDrawable(drawableId).getConstantState();
    }
}
