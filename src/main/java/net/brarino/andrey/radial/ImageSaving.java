package net.brarino.andrey.radial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageSaving {

    /** Save image to media gallery
     * @param image Image to be saved
     * @return URI to saved image or null, if error occurred
     */
    public static Uri saveBitmapToGallery(Bitmap image, Activity hostActivity) throws IOException {

        // Saving needs mounted, writable external storage. Otherwise the user sees a dialog and
        // the method returns null.
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            new AlertDialog.Builder(hostActivity)
                    .setTitle(R.string.unable_to_save)
                    .setMessage(R.string.no_external_storage)
                    .show();
            return null;
        }

        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Radial");
        // This location works best if you want the created images to be shared
        // between applications and persist after your app has been uninstalled.

        if (!mediaStorageDir.exists()) {
            // mkdirs() returning false is turned into an IOException for the caller.
            if (!mediaStorageDir.mkdirs()) {
                throw new IOException("Failed to create directory");
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        // The name has one-second resolution, so two saves within the same second write to the
        // same file and the later one replaces it.
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator + "Radial_" + timeStamp + ".png");

        FileOutputStream fOut = new FileOutputStream(mediaFile);
        try {
            // PNG is lossless, so the quality value of 100 has no effect.
            image.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
        } finally {
            fOut.close();
        }

        // Asks the media scanner to index the new file so it appears in the gallery.
        Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scan.setData(Uri.fromFile(mediaFile));
        hostActivity.sendBroadcast(scan);

        return Uri.fromFile(mediaFile);
    }

}
