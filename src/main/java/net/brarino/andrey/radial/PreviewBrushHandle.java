/*
 * Icon view that the settings dialog wires up as the brush-handle checkbox's listener: each check
 * change writes BrushSettings.Flags.brushHandle and swaps the background between the enabled and
 * disabled drawables.
 */
package net.brarino.andrey.radial;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

/**
 * Preview button for brush handle
 */
public class PreviewBrushHandle extends View implements CompoundButton.OnCheckedChangeListener {

    private Drawable handleOn;
    private Drawable handleOff;

    public PreviewBrushHandle(Context context) {
        super(context);
        init();
    }

    public PreviewBrushHandle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PreviewBrushHandle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        BrushSettings.Flags.brushHandle = isChecked;

        changeIcon(isChecked ? handleOn : handleOff);
    }


    private void init() {
        //Update icon
        handleOn = getResources().getDrawable(R.drawable.ic_brush_handle_enabled);
        handleOff = getResources().getDrawable(R.drawable.ic_brush_handle_disabled);
        // Shows the icon for the current flag at creation, because the checkbox calls
        // onCheckedChanged only when setChecked actually changes its state.
        changeIcon(BrushSettings.Flags.brushHandle ? handleOn : handleOff);
    }

    @SuppressWarnings("deprecation")
    private void changeIcon(Drawable newIcon) {
        setBackgroundDrawable(newIcon);
    }

}
