/*
 * Keeps a fixed ring of bitmap steps for undo: slot 0 holds a full-colour base image and slots 1
 * onward hold alpha-only layers, each drawn with its own Paint. addImage records a step after the
 * current one and drops any later steps; when the last slot is in use, it folds slot 1 into the
 * base and rotates the rest. undoTo moves the cursor back one step, wrapping from 0 to the newest
 * step, and redraws every step since the last clear onto a target bitmap.
 */
package net.brarino.andrey.radial;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

/**
 * Circular undo system keeping a fixed number of steps
 */
public class UndoSystem {

    public enum State {UNDO, REDO, DISABLED}

    private Bitmap[] bitmaps;
    private Paint[] paints;
    private boolean[] empty;

    /**
     * curr is the index of the current step; count is the number of valid steps, reset to curr + 1
     * on each add, and it is the modulus for wrapping in undoTo.
     */
    private int curr = 0, count = 0;

    private Canvas cv;

    public UndoSystem(int size, int scaledWidth, int scaledHeight) {
        bitmaps = new Bitmap[size];

        int i = 0;

        try {
            bitmaps[0] = Bitmap.createBitmap(scaledWidth, scaledHeight,
                    Bitmap.Config.ARGB_8888);

            for (i = 1; i < bitmaps.length; i++)
                bitmaps[i] = Bitmap.createBitmap(scaledWidth, scaledHeight,
                        Bitmap.Config.ALPHA_8);
        } catch (OutOfMemoryError e) {
            // Undo needs the base plus at least one step, so with fewer than two allocated bitmaps
            // the arrays become zero-length, which every public method checks before doing
            // anything.
            size = i >= 2 ? i : 0;
            Log.w("Radial", "OutOfMemory, undo limited to " + size + " steps");

            Bitmap[] bmp = new Bitmap[size];
            System.arraycopy(bitmaps, 0, bmp, 0, size);
            bitmaps = bmp;
        }

        empty = new boolean[size];
        if (empty.length > 0) {
            empty[0] = true;
        }

        paints = new Paint[size];
        // paints[0] stays null, so the base slot is replayed with Canvas's default drawing.
        for (i = 1; i < paints.length; i++) {
            paints[i] = new Paint();
        }

        cv = new Canvas();
    }

    public UndoSystem(int size, Bitmap srcBitmap) {
        this(size, srcBitmap.getWidth(), srcBitmap.getHeight());
        if (bitmaps.length != 0) {
            copyBitmap(srcBitmap, bitmaps[0]);
            empty[0] = false;
            curr = 0;
            count = 0;
        }
    }

    public State getState() {
        // curr == 0 means everything has been undone back to the base, so the next undoTo wraps
        // forward instead.
        return  bitmaps.length != 0 && count != 0
               ?curr == 0?State.REDO:State.UNDO
               :State.DISABLED;
    }

    private void copyBitmap(Bitmap src, Bitmap cpy) {
        cpy.eraseColor(Color.TRANSPARENT);
        cv.setBitmap(cpy);
        // Centres src on cpy: for a 100-wide src and an 80-wide cpy, x = -(100 - 80) / 2 = -10.
        cv.drawBitmap(src,
                -(src.getWidth() - cpy.getWidth()) / 2,
                -(src.getHeight() - cpy.getHeight()) / 2, null);
    }

    private void drawBitmap(Bitmap src, Bitmap dst, Paint paint) {
        cv.setBitmap(dst);
        cv.drawBitmap(src,
                -(src.getWidth() - dst.getWidth()) / 2,
                -(src.getHeight() - dst.getHeight()) / 2, paint);
    }

    public void addEmptyImage() {
        addImage(null, null, true);
    }

    public void addImage(Bitmap newImage, Paint imagePaint) {
        addImage(newImage, imagePaint, false);
    }

    public void addImage(Bitmap newImage, Paint imagePaint, boolean empty) {
        // A clear step directly after another clear step is ignored, so repeated clears take no
        // slot.
        if( bitmaps.length == 0 ||
            empty && this.empty[curr] ) {
            return;
        }

        // Buffer full: merge the oldest step into the base image and rotate the slots
        if (curr >= bitmaps.length - 1) {
            // Slot 1 is about to be recycled, so its stroke is baked into the base, or the base is
            // wiped if that step was a clear.
            if ( this.empty[1]) {
                bitmaps[0].eraseColor(Color.TRANSPARENT);
            }
            else {
                drawBitmap(bitmaps[1], bitmaps[0], paints[1]);
            }
            this.empty[0] = this.empty[1];
            // Rotates slots 1 to the end left by one, so the freed slot becomes the last one and
            // curr-- keeps pointing at the same step.
            circshift(bitmaps, 1, bitmaps.length);
            circshift(this.empty, 1, bitmaps.length);
            circshift(paints, 1, paints.length);
            curr--;
        }

        curr++;
        // Any redo steps beyond curr are discarded.
        count = curr + 1;
        this.empty[curr] = empty;

        if( !empty ) {
            if( newImage.getWidth()  != bitmaps[curr].getWidth() ||
                newImage.getHeight() != bitmaps[curr].getHeight() ) {
                bitmaps[curr] = Bitmap.createBitmap(newImage.getWidth(), newImage.getHeight(), bitmaps[curr].getConfig());
            }
            if( newImage.getWidth()  != bitmaps[0].getWidth() ||
                newImage.getHeight() != bitmaps[0].getHeight() ) {
                bitmaps[0] = Bitmap.createBitmap(newImage.getWidth(), newImage.getHeight(), bitmaps[0].getConfig());
            }
            copyBitmap(newImage, bitmaps[curr]);
            paints[curr].set(imagePaint);
        }
    }

    public void undoTo(Bitmap dst) {
        if (dst == null || count == 0 || bitmaps.length == 0)
            return;

        // Undoing from the base when both the base and the newest step are clears would only
        // repeat a blank result, so one extra step is taken.
        if( curr == 0 && empty[0] && empty[count - 1] ) {
            curr = (curr - 1 + count) % count;
        }

        // Wraps backwards: with count = 3 and curr = 0, curr becomes 2, the newest step.
        curr = (curr - 1 + count) % count;

        int prevBlank = -1;

        for (int i = 0; i <= curr; i++) {
            if (empty[i]) {
                prevBlank = i;
            }
        }

        // Replay every step after the last cleared one onto the target
        cv.setBitmap(dst);
        for (int i = prevBlank + 1; i <= curr; i++) {
            cv.drawBitmap(bitmaps[i], -(bitmaps[i].getWidth() - dst.getWidth()) / 2,
                    -(bitmaps[i].getHeight() - dst.getHeight()) / 2, paints[i]);
        }
    }

    /**
     * Rotates data[start..end-1] left by one: with start 1 and end 4, [a,b,c,d] becomes [a,c,d,b].
     */
    private <T> void circshift(T[] data, int start, int end) {
        T startData = data[start];
        System.arraycopy(data, start + 1, data, start, end - start - 1);
        data[end - 1] = startData;
    }

    private void circshift(boolean[] data, int start, int end) {
        boolean startData = data[start];
        System.arraycopy(data, start + 1, data, start, end - start - 1);
        data[end - 1] = startData;
    }
}
