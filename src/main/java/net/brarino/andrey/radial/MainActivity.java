/*
 * Full-screen host for the drawing view: it builds the options menu, routes each menu action to
 * the view found by R.id.radial_view, and opens the brush settings dialog. Saving and sharing
 * first check the write-storage permission. If it is missing, they request it with a code naming
 * the action, and onRequestPermissionsResult re-runs that same action once every permission is
 * granted. The undo button's icon and enabled state follow the view's undo state. lastUndoState
 * remembers what the menu last showed, so the menu is rebuilt only when that state changes.
 */
package net.brarino.andrey.radial;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

@SuppressWarnings("ConstantConditions")
public class MainActivity extends FragmentActivity {

    /**
     * These request codes tie a permission answer back to the action that asked for it, so the
     * three values must stay distinct.
     */
    private int MY_PERMISSIONS_REQUEST_SAVE = 1;
    private int MY_PERMISSIONS_REQUEST_SHARE = 2;
    private int MY_PERMISSIONS_REQUEST_SAVE_FULL = 3;

    /**
     * The undo state the menu was last built for; onUndoOperation compares against it to skip
     * needless menu rebuilds.
     */
    private UndoSystem.State lastUndoState = UndoSystem.State.UNDO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Fullscreen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.radial_view);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Add menu
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // If the view is not found, the undo item keeps its inflated look and lastUndoState is
        // left unchanged.
        RadialView radialView = (RadialView) findViewById(R.id.radial_view);
        if (radialView != null) {
            UndoSystem.State currUndoState = radialView.getUndoState();

            //Update undo button for current state
            MenuItem element = menu.getItem(1);
            // Assumes the undo action is the second item (index 1) in R.menu.main. REDO reuses the
            // same button with a redo icon, and DISABLED greys it out and blocks taps.
            switch (currUndoState) {
                case UNDO:
                    element.setIcon(R.drawable.ic_action_undo);
                    menu.getItem(1).setEnabled(true);
                    break;
                case REDO :
                    element.setIcon(R.drawable.ic_action_redo);
                    menu.getItem(1).setEnabled(true);
                    break;
                case DISABLED:
                    element.setIcon(R.drawable.ic_action_undo_disabled);
                    menu.getItem(1).setEnabled(false);
                    break;
            }
            // Recorded only after the menu reflects it, so onUndoOperation compares against what
            // is actually shown.
            lastUndoState = currUndoState;
        }

        return true;
    }

    public void onUndoOperation() {
        // invalidateOptionsMenu exists from API 11 on; below that this does nothing, and the menu
        // is refreshed through onPrepareOptionsMenu when it is next opened.
        if (Build.VERSION.SDK_INT >= 11) {
            RadialView radialView = (RadialView) findViewById(R.id.radial_view);
            UndoSystem.State currUndoState = radialView.getUndoState();
            //If state changed -- invalidate menu
            if (currUndoState != lastUndoState)
                invalidateOptionsMenu();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        RadialView radialView = (RadialView) findViewById(R.id.radial_view);

        // Every handled case ends in return true to mark the item as consumed; unknown ids go to
        // the superclass.
        switch (item.getItemId()) {
            case R.id.action_clear:
                radialView.clearCanvas();

                break;
            case R.id.action_undo:
                radialView.undo();
                break;


            case R.id.action_brush_settings:
                openBrushSettings();
                break;

            case R.id.action_save:
                saveImage();
                break;

            case R.id.action_save_full:
                saveImageFull();
                break;
            case R.id.action_share:
                shareImage();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        //Check every permission
        boolean gotPermissions = true;
        // A single denial marks the whole request as failed; an empty grantResults leaves
        // gotPermissions true.
        for (int g : grantResults) {
            if (g != PackageManager.PERMISSION_GRANTED) {
                gotPermissions = false;
            }
        }

        // Both save codes share the denial dialog; on success the code alone decides whether
        // saveImage or saveImageFull is re-run.
        if (requestCode == MY_PERMISSIONS_REQUEST_SAVE || requestCode == MY_PERMISSIONS_REQUEST_SAVE_FULL) {
            if(gotPermissions) {
                if (requestCode == MY_PERMISSIONS_REQUEST_SAVE)
                    saveImage();
                else
                    saveImageFull();
            } else {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.unable_to_save)
                        .setMessage(R.string.no_storage_permission)
                        .show();
            }
        } else if (requestCode == MY_PERMISSIONS_REQUEST_SHARE) {
            if (gotPermissions) {
                shareImage();
            } else {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.unable_to_save)
                        .setMessage(R.string.no_storage_permission)
                        .show();

            }
        }
    }

    private void openBrushSettings() {

        BrushSettingsDialog brushSettings = new BrushSettingsDialog();
        brushSettings.show(getSupportFragmentManager(), "Settings");
    }

    private boolean hasStoragePermissions() {
        //Permission check
        int write = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Only WRITE_EXTERNAL_STORAGE is checked; ContextCompat keeps the check callable on older
        // API levels.
        return write == PackageManager.PERMISSION_GRANTED;
    }

    private void requestStoragePermissions(int requestCode) {
        // The request is asynchronous: the answer arrives later in onRequestPermissionsResult with
        // this requestCode, which then re-enters the calling method.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
    }

    private void saveImage() {
        if (!hasStoragePermissions()) {
            requestStoragePermissions(MY_PERMISSIONS_REQUEST_SAVE);
        } else {
            RadialView radialView = (RadialView) findViewById(R.id.radial_view);
            Uri screenshot = radialView.saveScreenshot();

            // No toast is shown when the view returns a null Uri.
            if (screenshot != null)
                Toast.makeText(this, "Image saved to gallery", Toast.LENGTH_SHORT).show();
        }
    }

    private void saveImageFull() {
        if (!hasStoragePermissions()) {
            requestStoragePermissions(MY_PERMISSIONS_REQUEST_SAVE_FULL);
        } else {
            RadialView radialView = (RadialView) findViewById(R.id.radial_view);
            Uri screenshot = radialView.saveFullImage();

            if (screenshot != null)
                Toast.makeText(this, "Image saved to gallery", Toast.LENGTH_SHORT).show();
        }
    }

    private void shareImage() {
        if (!hasStoragePermissions()) {
            requestStoragePermissions(MY_PERMISSIONS_REQUEST_SHARE);
        } else {
            RadialView radialView = (RadialView) findViewById(R.id.radial_view);
            // Sharing first writes the full image, then sends its file Uri as EXTRA_STREAM through
            // a chooser; nothing is sent when the Uri is null.
            Uri screenshot = radialView.saveFullImage();

            if (screenshot != null) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("image/jpeg");
                sendIntent.putExtra(Intent.EXTRA_STREAM, screenshot);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Radial Symmetry!");
                startActivity(Intent.createChooser(sendIntent, "share"));

            }
        }
    }

}
