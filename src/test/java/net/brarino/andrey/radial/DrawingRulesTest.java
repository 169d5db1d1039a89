/*
 * Draws strokes on the radial view through simulated touches, changes one BrushSettings value, and
 * reads pixels from a snapshot to see how that value shaped the next stroke. Each test starts from
 * the defaults RadialTestBase sets. Most set the brush percent to 0 and turn axis symmetry off, so
 * only the touched line is drawn.
 */
package net.brarino.andrey.radial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import org.junit.Test;
import org.robolectric.annotation.Config;

/** How the settings shape the next stroke, one brush at a time where the copies would blur it */
public class DrawingRulesTest extends RadialTestBase {

    @Test
    public void aChangedBrushCountRebuildsTheCopies() {
        stroke(cx + 50, cy, cx + 60, cy, cx + 70, cy);
        // The count changes between strokes, so the first stroke keeps its 60-percent copies and
        // only the second uses the new count.
        BrushSettings.Percent.setBrushes(12);
        stroke(cx + 90, cy, cx + 100, cy, cx + 110, cy);

        // The second stroke spans radius 90–110, so probes at radius 100 see only its copies. They
        // are lit every quarter turn and dark at 45°, which fits four copies.
        Bitmap shown = snapshot(radialView);
        assertTrue(lit(shown, cx, cy + 100));
        assertTrue(lit(shown, cx - 100, cy));
        assertTrue(lit(shown, cx, cy - 100));
        assertFalse(lit(shown, cx + 71, cy + 71));
    }

    @Test
    public void axisSymmetryMirrorsAcrossTheVerticalAxis() {
        BrushSettings.Percent.setBrushes(0);
        stroke(cx + 60, cy - 40, cx + 60, cy - 30, cx + 60, cy - 20);
        // Axis symmetry is on by default, so the stroke at cx+60 also appears at cx−60.
        assertTrue(lit(snapshot(radialView), cx - 60, cy - 30));

        click(R.id.action_clear);
        BrushSettings.Flags.axisSymmetry = false;
        stroke(cx + 60, cy - 40, cx + 60, cy - 30, cx + 60, cy - 20);
        Bitmap shown = snapshot(radialView);
        assertTrue(lit(shown, cx + 60, cy - 30));
        assertFalse(lit(shown, cx - 60, cy - 30));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void brushHandleTrailsTheFinger() {
        BrushSettings.Percent.setBrushes(0);
        BrushSettings.Flags.axisSymmetry = false;
        BrushSettings.Flags.brushHandle = true;
        // The handle is 16 dp long, on a screen where a dp is not a pixel
        float length = 16 * activity.getResources().getDisplayMetrics().density;

        // Within the handle's reach the brush stays put and nothing is drawn
        stroke(cx + 10, cy, cx + 10 + length / 2, cy);
        // No segment was drawn, so nothing reached the undo history and its state stays DISABLED.
        assertEquals(UndoSystem.State.DISABLED, radialView.getUndoState());

        // Pulled further, the brush follows at the handle's length behind the finger
        stroke(cx + 10, cy, cx + 10 + length + 30, cy);
        Bitmap shown = snapshot(radialView);
        // The finger ends at cx+10+length+30 and the brush trails length behind it, at cx+40. So
        // cx+25 lies on the drawn part, while cx+40+length/2 lies between brush and finger and
        // must stay dark.
        assertTrue(lit(shown, cx + 25, cy));
        assertFalse(lit(shown, cx + 10 + 30 + length / 2, cy));
    }

    @Test
    public void colourAndWidthGoToTheNextStroke() {
        BrushSettings.Percent.setBrushes(0);
        BrushSettings.Flags.axisSymmetry = false;
        // cy−39.5 is the centre of pixel row cy−40, so the first line covers that row and getPixel
        // reads its exact colour rather than an anti-aliased blend.
        stroke(cx + 20, cy - 39.5f, cx + 60, cy - 39.5f);
        BrushSettings.Colors.setColorIndex(7);
        BrushSettings.Percent.setLineWidth(100);
        stroke(cx + 20, cy + 40, cx + 60, cy + 40);

        Bitmap shown = snapshot(radialView);
        int[] colors = activity.getResources().getIntArray(R.array.drawing_colors);
        assertEquals(colors[1], shown.getPixel((int) cx + 40, (int) cy - 40));
        assertEquals(colors[7], shown.getPixel((int) cx + 40, (int) cy + 40));
        // Five pixels off each line, the default-width line leaves the pixel dark while the
        // full-width one still covers it. This shows the new width reached only the second stroke.
        assertFalse(lit(shown, cx + 40, cy - 45));
        assertEquals(colors[7], shown.getPixel((int) cx + 40, (int) cy + 45));
    }

    @Test
    public void jitterBreaksTheLine() {
        BrushSettings.Percent.setBrushes(0);
        BrushSettings.Flags.axisSymmetry = false;
        BrushSettings.Percent.setJitter(100);
        // Eleven points 10 px apart along row cy, from cx to cx+100.
        float[] points = new float[22];
        for (int i = 0; i < 11; i++) {
            points[2 * i] = cx + 10 * i;
            points[2 * i + 1] = cy;
        }
        stroke(points);

        Bitmap shown = snapshot(radialView);
        boolean offTheLine = false;
        for (int x = (int) cx; x < cx + 100; x++) {
            // Probes 4 to 19 px above and below the line; lit checks a 3×3 patch, so the covered
            // band is 3 to 20 px.
            for (int dy = 4; dy < 20; dy++) {
                offTheLine |= lit(shown, x, cy - dy) || lit(shown, x, cy + dy);
            }
        }
        assertTrue(offTheLine);
    }
}
