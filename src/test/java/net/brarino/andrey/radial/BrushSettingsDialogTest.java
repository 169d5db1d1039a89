/*
 * Robolectric test of the brush settings dialog. openDialog clicks the menu action, finds the
 * fragment by its tag and returns its view. The test checks the controls' starting values, changes
 * every control, and runs the looper. It then checks both BrushSettings and the previews. rays
 * samples the brush-count preview on a circle to count the separate bright arcs it crosses.
 */
package net.brarino.andrey.radial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;
import org.junit.Test;

public class BrushSettingsDialogTest extends RadialTestBase {

    private View openDialog() {
        click(R.id.action_brush_settings);
        // The tag must match the one the dialog is shown under; otherwise dialog is null and the
        // next line throws.
        BrushSettingsDialog dialog = (BrushSettingsDialog) activity.getSupportFragmentManager().findFragmentByTag("Settings");
        assertTrue(dialog.getDialog().isShowing());
        return dialog.view;
    }

    /** Rays met going once round a circle about the preview's centre */
    private static int rays(View preview) {
        Bitmap shown = snapshot(preview);
        boolean[] lit = new boolean[360];
        for (int step = 0; step < 360; step++) {
            double angle = Math.toRadians(step);
            // Samples a quarter of the width and height from the centre, stepping one degree
            // clockwise from straight up. A pixel counts as lit above brightness 100.
            lit[step] = brightness(shown.getPixel((int) (shown.getWidth() / 2 + shown.getWidth() / 4 * Math.sin(angle)),
                    (int) (shown.getHeight() / 2 - shown.getHeight() / 4 * Math.cos(angle)))) > 100;
        }
        int runs = 0;
        for (int step = 0; step < 360; step++) {
            // Counts rising edges against the previous step modulo 360, so a ray spanning 0° is
            // counted once. An all-lit or all-dark ring gives 0.
            if (lit[step] && !lit[(step + 359) % 360]) runs++;
        }
        return runs;
    }

    @Test
    public void controlsShowTheCurrentValuesAndReachBrushSettings() {
        View view = openDialog();
        SeekBar brushes = (SeekBar) view.findViewById(R.id.brushes_slider);
        // 60 percent and color index 1 are the defaults RadialTestBase sets before each test.
        assertEquals(60, brushes.getProgress());
        assertEquals(1, ((Spinner) view.findViewById(R.id.color_spinner)).getSelectedItemPosition());

        brushes.setProgress(12);
        ((SeekBar) view.findViewById(R.id.width_slider)).setProgress(100);
        ((SeekBar) view.findViewById(R.id.jitter_slider)).setProgress(50);
        // Each click flips a flag from its default: axis symmetry goes from true to false, and
        // brush handle from false to true.
        view.findViewById(R.id.axis_symmetry_checkbox).performClick();
        view.findViewById(R.id.brush_handle_checkbox).performClick();
        ((Spinner) view.findViewById(R.id.color_spinner)).setSelection(4);
        // Spinner selection is reported through the main looper, so idle must run before the
        // checks.
        idle();

        // The sliders are in percent: progress 12 is expected to become 4 brushes, and the preview
        // must draw the same number of rays.
        assertEquals(4, BrushSettings.Values.getBrushes());
        assertEquals(4, rays(view.findViewById(R.id.brush_count_preview)));
        assertEquals(100, BrushSettings.Percent.getLineWidth());
        assertEquals(BrushSettings.Values.getLineWidth(), BrushSettings.Colors.getLinePaint().getStrokeWidth(), 0);
        assertEquals(50, BrushSettings.Percent.getJitter());
        assertFalse(BrushSettings.Flags.axisSymmetry);
        assertTrue(shows(view.findViewById(R.id.axis_symmetry_view).getBackground(), R.drawable.ic_symmetry_disabled));
        assertTrue(BrushSettings.Flags.brushHandle);
        assertTrue(shows(view.findViewById(R.id.brush_handle_view).getBackground(), R.drawable.ic_brush_handle_enabled));
        int red = activity.getResources().getIntArray(R.array.drawing_colors)[4];
        assertEquals(red, BrushSettings.Colors.getLinePaint().getColor());
        Bitmap color = snapshot(view.findViewById(R.id.color_view));
        assertEquals(red, color.getPixel(color.getWidth() / 8, color.getHeight() * 15 / 16));
    }
}
