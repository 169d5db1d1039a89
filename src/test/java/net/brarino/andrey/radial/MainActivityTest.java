/*
 * Robolectric tests of the start screen and the first stroke. They check the fullscreen flag, the
 * view filling the content area, the tutorial shown over a black canvas, and the disabled undo
 * item. They also check how one stroke at default settings repeats around the centre and enables
 * undo.
 */
package net.brarino.andrey.radial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import org.junit.Test;

public class MainActivityTest extends RadialTestBase {

    @Test
    public void startShowsTutorialOnBlackCanvasUnderTheMenu() {
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        View content = activity.findViewById(android.R.id.content);
        assertEquals(content.getWidth(), radialView.getWidth());
        assertEquals(content.getHeight(), radialView.getHeight());

        Bitmap shown = snapshot(radialView);
        assertEquals(Color.BLACK, shown.getPixel(2, 2));
        // The tutorial only needs to be dimly bright at the centre: the threshold is 60, below
        // lit's 150.
        assertTrue(brightness(shown.getPixel((int) cx, (int) cy)) > 60);

        Menu menu = menu();
        assertEquals(6, menu.size());
        // The tests find the undo item by position 1, so the menu's order matters.
        assertEquals(R.id.action_undo, menu.getItem(1).getItemId());
        assertFalse(menu.getItem(1).isEnabled());
        assertTrue(shows(menu.getItem(1).getIcon(), R.drawable.ic_action_undo_disabled));
    }

    @Test
    public void strokeRepeatsAroundTheCentreAndCanBeUndone() {
        stroke(cx + 50, cy, cx + 60, cy, cx + 70, cy);

        assertEquals(28, BrushSettings.Values.getBrushes());
        Bitmap shown = snapshot(radialView);
        for (int i = 0; i < 28; i++) {
            double angle = i * 2 * Math.PI / 28;
            // The stroke runs from radius 50 to 70 and is probed at radius 60 at each copy angle
            // i·2π/28.
            assertTrue("copy " + i, lit(shown, cx + 60 * (float) Math.cos(angle), cy + 60 * (float) Math.sin(angle)));
        }
        // between two copies, and the tutorial gone from the centre
        double between = Math.PI / 28;
        // Half a step, π/28 ≈ 6.4°, puts the probe about 6.7 px from the nearest copy at radius
        // 60, beyond the 3×3 reach of lit.
        assertFalse(lit(shown, cx + 60 * (float) Math.cos(between), cy + 60 * (float) Math.sin(between)));
        assertEquals(Color.BLACK, shown.getPixel((int) cx, (int) cy));

        assertEquals(UndoSystem.State.UNDO, radialView.getUndoState());
        assertTrue(menu().getItem(1).isEnabled());
        assertTrue(shows(menu().getItem(1).getIcon(), R.drawable.ic_action_undo));
    }
}
