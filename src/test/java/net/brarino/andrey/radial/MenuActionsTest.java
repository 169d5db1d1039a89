/*
 * Robolectric tests of the clear, undo/redo, save, save full and share menu actions, and of the
 * storage paths around them. Helpers draw a stroke, grant storage access, list the public
 * Pictures/Radial folder, and feed a permission answer back the way the framework returns one.
 * Each test then checks one or more of: the canvas, the undo icon, the written files, the
 * broadcast or chooser intent, or the dialog.
 */
package net.brarino.andrey.radial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import java.io.File;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MenuActionsTest extends RadialTestBase {

    private void drawSomething() {
        stroke(cx + 50, cy, cx + 60, cy, cx + 70, cy);
    }

    private void allowSaving() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private File[] saved() {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Radial");
        File[] files = folder.listFiles();
        // listFiles gives null when the folder doesn't exist, as before any save; an empty array
        // keeps the length checks simple.
        return files == null ? new File[0] : files;
    }

    /** The user's answer to the permission request, handed back as Android does */
    private ShadowActivity.PermissionsRequest answerPermission(int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The extras use the framework's permission-result keys, with one result for the one
        // permission requested.
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result});
        // Delivered as an activity result under the permission-request marker with result code 0;
        // idle then runs whatever the answer posts.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, 0, answer);
        idle();
        return request;
    }

    private void assertDialog(int message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(message), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void clearErasesAndUndoBringsThePictureBack() {
        drawSomething();
        click(R.id.action_clear);
        assertFalse(lit(snapshot(radialView), cx + 60, cy));

        click(R.id.action_undo);
        assertTrue(lit(snapshot(radialView), cx + 60, cy));
    }

    @Test
    public void undoThenRedoFollowedByTheMenuIcon() {
        // With nothing drawn the undo item is disabled, so performIdentifierAction reports it
        // unhandled.
        assertFalse(click(R.id.action_undo));
        drawSomething();

        // One item serves both directions. After an undo it shows the redo icon, and the next
        // click redoes.
        click(R.id.action_undo);
        assertFalse(lit(snapshot(radialView), cx + 60, cy));
        assertTrue(shows(menu().getItem(1).getIcon(), R.drawable.ic_action_redo));

        click(R.id.action_undo);
        assertTrue(lit(snapshot(radialView), cx + 60, cy));
        assertTrue(shows(menu().getItem(1).getIcon(), R.drawable.ic_action_undo));
    }

    @Test
    public void undoKeepsFiveStepsMergingTheOldestIntoTheBase() {
        BrushSettings.Percent.setBrushes(0);
        BrushSettings.Flags.axisSymmetry = false;
        // Six horizontal lines at rows cy, cy+20 … cy+100, each its own undo step.
        for (int i = 0; i < 6; i++) stroke(cx + 20, cy + 20 * i, cx + 60, cy + 20 * i);

        for (int i = 0; i < 4; i++) click(R.id.action_undo);
        Bitmap shown = snapshot(radialView);
        // Four undos remove the lines at cy+100 down to cy+40, leaving the two oldest.
        assertTrue(lit(shown, cx + 40, cy) && lit(shown, cx + 40, cy + 20));
        assertFalse(lit(shown, cx + 40, cy + 40));
        // After four undos the item offers redo instead of another undo.
        assertEquals(UndoSystem.State.REDO, radialView.getUndoState());

        click(R.id.action_undo);
        // A single redo click brings back even the newest line, at cy+100.
        assertTrue(lit(snapshot(radialView), cx + 40, cy + 100));
    }

    @Test
    public void saveWritesTheVisiblePart() {
        allowSaving();
        drawSomething();
        click(R.id.action_save);

        File[] files = saved();
        assertEquals(1, files.length);
        // The name must be "Radial_", then 8 digits, an underscore, 6 digits, and ".png".
        assertTrue(files[0].getName().matches("Radial_\\d{8}_\\d{6}\\.png"));
        Bitmap image = BitmapFactory.decodeFile(files[0].getPath());
        assertEquals(radialView.getWidth(), image.getWidth());
        assertEquals(radialView.getHeight(), image.getHeight());
        assertTrue(lit(image, cx + 60, cy));
        assertEquals("Image saved to gallery", ShadowToast.getTextOfLatestToast());
        // The saved file is announced in a media scanner broadcast whose data is the file's Uri.
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(files[0]), scan.getData());
    }

    @Test
    public void saveFullWritesTheWholeCanvas() {
        allowSaving();
        drawSomething();
        click(R.id.action_save_full);

        Bitmap image = BitmapFactory.decodeFile(saved()[0].getPath());
        assertEquals(image.getWidth(), image.getHeight());
        // The full image is square and wider than the view is tall, so it covers more than the
        // visible area. The stroke sits 60 px right of its centre.
        assertTrue(image.getWidth() > radialView.getHeight());
        assertTrue(lit(image, image.getWidth() / 2 + 60, image.getHeight() / 2));
    }

    @Test
    public void shareSendsTheSavedImage() {
        allowSaving();
        drawSomething();
        click(R.id.action_share);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Share is expected to send type image/jpeg, while save names its files .png. The stream
        // must be the Uri of the file just written.
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(saved()[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(send.hasExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void deniedPermissionSavesNothing() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        int[] codes = {R.id.action_save, R.id.action_share, R.id.action_save_full};
        for (int i = 0; i < codes.length; i++) {
            click(codes[i]);
            ShadowActivity.PermissionsRequest request = answerPermission(PackageManager.PERMISSION_DENIED);
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
            // Request codes follow the order of codes: 1 for save, 2 for share, 3 for save full.
            assertEquals(i + 1, request.requestCode);
            assertDialog(R.string.no_storage_permission);
        }
        assertEquals(0, saved().length);
    }

    @Test
    public void grantedPermissionRunsTheAction() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(R.id.action_save);
        // Without the permission the click only starts a request; nothing is written until the
        // answer arrives.
        assertEquals(0, saved().length);

        // Granting and then answering together model the user accepting the request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        answerPermission(PackageManager.PERMISSION_GRANTED);
        assertEquals(1, saved().length);
    }

    @Test
    public void unmountedStorageSavesNothing() {
        allowSaving();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        click(R.id.action_save);

        assertDialog(R.string.no_external_storage);
        assertEquals(0, saved().length);
        // No toast either, since nothing was written.
        assertNull(ShadowToast.getLatestToast());
    }
}
