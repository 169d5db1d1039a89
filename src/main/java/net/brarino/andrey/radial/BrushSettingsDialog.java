package net.brarino.andrey.radial;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;

/**
 * Dialog for brush settings
 */
public class BrushSettingsDialog extends DialogFragment  {

    /**
     * Inflated in onCreateDialog and read by every prepare method in onStart, so those methods
     * cannot run before the dialog is created.
     */
    public View view;

    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        builder.setTitle(R.string.brush_settings);

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        view = inflater.inflate(R.layout.brush_settings, null);
        builder.setView(view);

        // Add action buttons
        builder.setPositiveButton(android.R.string.ok, null);


        // Create the AlertDialog object and return it
        setRetainInstance(true);
        // With a retained instance the fragment outlives a configuration change, and onDestroyView
        // clears the dismiss message so the dialog survives that change.
        return builder.create();
    }

    @Override
    public void onStart() {
        // The dialog view exists by now. Controls are refreshed from BrushSettings on every start,
        // so they show the current settings after a restore.
        super.onStart();

        //Brushes slider
        prepareSeekBar(R.id.brushes_slider, R.id.brush_count_preview, BrushSettings.Percent.getBrushes());

        //Line width slider
        prepareSeekBar(R.id.width_slider, R.id.line_width_view, BrushSettings.Percent.getLineWidth());

        //Jitter slider
        prepareSeekBar(R.id.jitter_slider, R.id.jitter_view, BrushSettings.Percent.getJitter());


        //Axis symmetry checkbox
        prepareCheckBox(R.id.axis_symmetry_checkbox, R.id.axis_symmetry_view, BrushSettings.Flags.axisSymmetry);

        //Brush handle checkbox
        prepareCheckBox(R.id.brush_handle_checkbox, R.id.brush_handle_view, BrushSettings.Flags.brushHandle);

        //Color spinner
        prepareColorSpinner(R.id.color_spinner, R.id.color_view);
    }

    @Override
    public void onDestroyView() {
        // Clear dismiss message of the retained dialog
        if (getDialog() != null && getRetainInstance()) {
            // Without this, the retained dialog would be dismissed when its view is destroyed on a
            // configuration change.
            getDialog().setDismissMessage(null);
        }

        super.onDestroyView();
    }

    /**
     * The preview view must implement OnSeekBarChangeListener, or the cast throws. The listener is
     * attached before setProgress so that a changed value also reaches the preview.
     */
    private void prepareSeekBar(int seekBarId, int previewWindowId, int progress) {
        //Slider
        SeekBar bar = (SeekBar) view.findViewById(seekBarId);

        //Set listener
        SeekBar.OnSeekBarChangeListener preview = (SeekBar.OnSeekBarChangeListener)view.findViewById(previewWindowId);
        bar.setOnSeekBarChangeListener(preview);

        //Init progress
        bar.setProgress(progress);
    }

    /**
     * The preview view must implement OnCheckedChangeListener. setChecked notifies it only when
     * the state actually changes.
     */
    private void prepareCheckBox(int checkBoxId, int previewWindowId, boolean checked) {
        //Checkbox
        CheckBox bar = (CheckBox) view.findViewById(checkBoxId);

        //Set listener
        CompoundButton.OnCheckedChangeListener preview = (CompoundButton.OnCheckedChangeListener)view.findViewById(previewWindowId);
        bar.setOnCheckedChangeListener(preview);

        //Init state
        bar.setChecked(checked);
    }

    /**
     * Spinner positions are used directly as indexes into drawing_colors, so
     * drawing_colors_gradients must list the same colors in the same order.
     */
    private void prepareColorSpinner(int spinnerId, int previewWindowId) {
        Spinner spinner = (Spinner) view.findViewById(spinnerId);

        //Set adapter
        ColorSpinnerAdapter adapter = new ColorSpinnerAdapter(getActivity().getBaseContext(), R.array.drawing_colors_gradients);
        spinner.setAdapter(adapter);

        //Select current color
        spinner.setSelection(BrushSettings.Colors.getCurrColorIndex());

        //Set listener
        AdapterView.OnItemSelectedListener preview = (AdapterView.OnItemSelectedListener)view.findViewById(previewWindowId);
        spinner.setOnItemSelectedListener(preview);
    }
}
