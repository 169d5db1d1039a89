/*
 * Icon view that the settings dialog wires up as the axis-symmetry checkbox's listener: each check
 * change writes BrushSettings.Flags.axisSymmetry and swaps the background between the enabled and
 * disabled drawables.
 */
package net.brarino.andrey.radial;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

/**
 * Preview button for axis symmetry
 */
public class PreviewAxisSymmetry extends View implements CompoundButton.OnCheckedChangeListener {

    private Drawable symmetryOn;
    private Drawable symmetryOff;

    public PreviewAxisSymmetry(Context context) {
        super(context);
        init();
    }

    public PreviewAxisSymmetry(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PreviewAxisSymmetry(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        BrushSettings.Flags.axisSymmetry = isChecked;

        changeIcon(isChecked ? symmetryOn : symmetryOff);
    }


    private void init() {
        //Update icon
        symmetryOn = getResources().getDrawable(R.drawable.ic_symmetry_enabled);
        symmetryOff = getResources().getDrawable(R.drawable.ic_symmetry_disabled);
        // Shows the icon for the current flag at creation, because the checkbox calls
        // onCheckedChanged only when setChecked actually changes its state.
        changeIcon(BrushSettings.Flags.axisSymmetry ? symmetryOn : symmetryOff);
    }

    @SuppressWarnings("deprecation")
    private void changeIcon(Drawable newIcon) {
        setBackgroundDrawable(newIcon);
    }

}
