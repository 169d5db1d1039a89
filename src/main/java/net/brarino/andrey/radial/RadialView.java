/*
 * Radial drawing view: each stroke segment is copied rotated about the view centre once per brush,
 * plus a mirrored set when axis symmetry is on, and drawn into an alpha-only foreground bitmap. On
 * finger up, the foreground is recorded in the undo system, composited onto the colour background
 * and cleared. Both bitmaps are squares larger than the screen diagonal, centred on the view, so
 * their canvases carry a translation that maps view coordinates onto them. saveImage exports the
 * background and, if memory runs out, drops the undo history once, retries, and then rebuilds the
 * history.
 */
package net.brarino.andrey.radial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.IOException;
import java.util.Random;

// @formatter:off
public class RadialView extends View {
	private UndoSystem undoSystem;
	/**
	 * rotationMat holds one 2x2 rotation matrix per brush, 4 floats each; linesBuffer holds up to
	 * 8 floats per brush, because jitter splits each copy into two segments.
	 */
	private	float[] rotationMat, linesBuffer;

	private Bitmap backgroundBitmap, foregroundBitmap;
	private Canvas backgroundCanvas, foregroundCanvas;
	/**
	 * touch is the current finger position, lastTouch the previous one, center is the rotation
	 * pivot, and brush is the tip that trails the finger in handle mode.
	 */
	private Vector2 touch, lastTouch, center, brush;
	private Tutorial tutorial;
	private Random rnd;
	private final int UNDO_SIZE = 5;

	@SuppressWarnings("unused")	// Used when created from code
	public RadialView(Context context){
		super(context);
		init();
	}

	@SuppressWarnings("unused")	// Used by layout inflater
	public RadialView(Context context, AttributeSet attrs){
		super(context, attrs);
		init();
	}

	@SuppressWarnings("unused")	// Used by layout inflater
	public RadialView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		init();
	}

	///// public methods:
	public void clearCanvas(){
		// Clearing resets the background, records an empty image in the undo history, hides the
		// tutorial and notifies the host activity so it can refresh its undo state.
		backgroundBitmap.eraseColor(BrushSettings.Colors.getBackgroundColor());
		undoSystem.addEmptyImage();
		tutorial.visible = false;
		onUndoOperation();
		invalidate();
	}

	public void undo(){
		// The bitmap is reset to the background colour before it is handed to undoTo to restore
		// the earlier state.
		backgroundBitmap.eraseColor(BrushSettings.Colors.getBackgroundColor());
		undoSystem.undoTo(backgroundBitmap);
		onUndoOperation();
		invalidate();
	}

	private void onUndoOperation(){
		Activity activity = getActivity();
		if(activity instanceof MainActivity){
			((MainActivity)activity).onUndoOperation();
		}
	}

	private Activity getActivity(){
		Context context = getContext();
		// Walks the chain of wrapped contexts until it reaches an Activity, and returns null if
		// the chain ends at a context that is not a wrapper.
		while(context instanceof ContextWrapper){
			if(context instanceof Activity){
				return (Activity)context;
			}
			context = ((ContextWrapper)context).getBaseContext();
		}
		return null;
	}

	public UndoSystem.State getUndoState(){
		return undoSystem.getState();
	}

	public Uri saveFullImage(){
		return saveImage(false);
	}

	public Uri saveScreenshot(){
		return saveImage(true);
	}

	/**
	 * The loop runs at most twice. The first OutOfMemoryError drops the undo history and retries;
	 * a second one shows a dialog. The returned uri stays null whenever saving failed.
	 */
	public Uri saveImage(boolean visibleOnly){
		Uri uri = null;
		Activity activity = getActivity();
		while(true){
			try {
				Bitmap bitmap;
				if(visibleOnly){
					int width = backgroundBitmap.getWidth();
					int height = backgroundBitmap.getHeight();
					int visibleWidth = Math.min(width, getWidth());
					int visibleHeight = Math.min(height, getHeight());
					// Crops a region of view size, or of bitmap size if smaller, from the bitmap's
					// centre; with a 2304 square bitmap and a 1080x1920 view it starts at (612,
					// 192).
					bitmap = Bitmap.createBitmap(backgroundBitmap, (width-visibleWidth)/2, (height-visibleHeight)/2, visibleWidth, visibleHeight);
				}
				else{
					bitmap = backgroundBitmap;
				}
				uri = ImageSaving.saveBitmapToGallery(bitmap, activity);
				// undoSystem is null here only on the retry after a purge, so the user is told the
				// history was lost.
				if(undoSystem == null){
					Toast.makeText(getContext(), "Low on Memory: Undo history purged", Toast.LENGTH_SHORT).show();
				}
			}
			catch (OutOfMemoryError error){
				if(undoSystem != null){
					// Save the disaster, we can still save the image!
					Log.i("Radial", "OutOfMemory. Purging undo history");
					undoSystem = null;
					System.gc();
					continue;
				}
				else{
					// totally screwed
					new AlertDialog.Builder(getContext())
						.setTitle(R.string.unable_to_save)
						.setMessage(R.string.out_of_memory)
						.show();
				}
			}
			catch (IOException e) {
				new AlertDialog.Builder(activity)
					.setTitle(R.string.unable_to_save)
					.setMessage(R.string.saving_error)
					.show();
			}

			// Rebuild the undo history if it was purged
			if(undoSystem == null){
				// However the attempt ended, a purged history is rebuilt from the current
				// background, and the activity is notified because the undo state changed.
				undoSystem = new UndoSystem(UNDO_SIZE, backgroundBitmap);
				onUndoOperation();
			}
			break;
		}
		return uri;
	}

	///// View overrides:
	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight){
		// Integer halves of the view size become the pivot for every rotated copy.
		center.set(width/2, height/2);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom){
		if(foregroundCanvas != null){
			int width = right - left, height = bottom - top;
			foregroundCanvas.setMatrix(null);
			// setMatrix(null) clears the previous translation so that repeated layouts do not add
			// up offsets; a 2304 bitmap in a 1080-wide view is shifted by 612.
			foregroundCanvas.translate((foregroundBitmap.getWidth() - width)/2, (foregroundBitmap.getHeight() - height)/2);
			backgroundCanvas.setMatrix(null);
			backgroundCanvas.translate((backgroundBitmap.getWidth() - width)/2, (backgroundBitmap.getHeight() - height)/2);
		}
	}

	///// component setup
	private int lastMotionAction = 0;
	/**
	 * Number of rotationMat entries last filled; starting at 0 forces the first computation.
	 */
	private int rotationMatSize = 0;
	/**
	 * Set only when a stroke actually drew something, so that a tap without drawing commits
	 * nothing to the undo history.
	 */
	private boolean imageChangedSinceLastSave = false;
	private void init(){
		touch = Vector2.zero();
		lastTouch = Vector2.zero();
		center = Vector2.zero();
		brush = Vector2.zero();
		rnd = new Random();
		// Brush settings must be initialised before the maximum brush count is read below.
		BrushSettings.init(getContext(), getResources().getDisplayMetrics());

		{ // Rotation matrix
			int maxBrushes = BrushSettings.Values.getMaxBrushes();
			rotationMat = new float[maxBrushes*4];
			linesBuffer = new float[maxBrushes*4*2];
		}

		setUpCanvas();

		tutorial = new Tutorial(getContext());

		// Needs the bitmaps from setUpCanvas, so it must come after that call.
		undoSystem = new UndoSystem(UNDO_SIZE, foregroundBitmap.getWidth(), foregroundBitmap.getHeight());
	}

	private void setUpCanvas(){
		WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		int width = display.getWidth(), height = display.getHeight();
		// Square side large enough to cover the screen diagonal in any rotation
		int maxSide = (int) Math.sqrt(width*width + height*height);
		int sideAlignment = 64;
		// Worked case for a 1080x1920 display: the diagonal is 2202, which rounds down to 2176 and
		// then grows by 128 to 2304.
		maxSide -= maxSide % sideAlignment;
		maxSide += sideAlignment*2;

		// The foreground keeps only coverage; its colour comes from the line paint whenever it is
		// drawn.
		foregroundBitmap = Bitmap.createBitmap(maxSide, maxSide, Bitmap.Config.ALPHA_8);
		backgroundBitmap = Bitmap.createBitmap(maxSide, maxSide, Bitmap.Config.ARGB_8888);
		backgroundCanvas = new Canvas(backgroundBitmap);
		foregroundCanvas = new Canvas(foregroundBitmap);

		backgroundBitmap.eraseColor(BrushSettings.Colors.getBackgroundColor());

		// Moves the view origin to the offset of the view's region inside the bitmap, (612, 192)
		// in the 2304 case.
		backgroundCanvas.translate((backgroundBitmap.getWidth() - width)/2, (backgroundBitmap.getHeight() - height)/2);
		foregroundCanvas.translate((foregroundBitmap.getWidth() - width)/2, (foregroundBitmap.getHeight() - height)/2);
	}

	///// Drawing
	@Override
	public boolean onTouchEvent(MotionEvent motion) {
		boolean somethingHappened = false;
		// Masked action, so the pointer-index bits do not hide DOWN, MOVE or UP.
		int action = motion.getActionMasked();
		lastMotionAction = action;

		// draw
		if(action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP){
			invalidate();

			if(action == MotionEvent.ACTION_DOWN){
				touch.set(motion.getX(0), motion.getY(0));
				lastTouch.set(touch);
				// The brush starts at the finger, so handle mode begins with a zero-length handle.
				brush.set(motion.getX(0), motion.getY(0));
			}
			if(action == MotionEvent.ACTION_MOVE){
				tutorial.visible = false;

				// At most 3 historical samples per event are turned into segments; any further
				// samples are skipped.
				int processedHistSize = Math.min(motion.getHistorySize(), 3);
				for(int h=0; h < processedHistSize; h++){
					touch.set(motion.getHistoricalX(h), motion.getHistoricalY(h));

					if(BrushSettings.Flags.brushHandle){
						drawWithHandle(brush, touch, foregroundCanvas);
					}
					else{
						drawRadial(lastTouch, touch, foregroundCanvas);
						imageChangedSinceLastSave = true;
					}
					lastTouch.set(touch);
				}

				// After the history, the event's current position gives the final segment.
				touch.set(motion.getX(0), motion.getY(0));
				if(BrushSettings.Flags.brushHandle){
					drawWithHandle(brush, touch, foregroundCanvas);
				}
				else{
					drawRadial(lastTouch, touch, foregroundCanvas);
					imageChangedSinceLastSave = true;
				}
				lastTouch.set(touch);
			}
			if(action == MotionEvent.ACTION_UP && imageChangedSinceLastSave){
				// The commit is posted so it runs after event handling; the negative draw offset
				// cancels the background canvas translation, so the two same-size bitmaps line up
				// pixel for pixel before the foreground is cleared.
				post(new Runnable(){
					@Override
					public void run() {
						undoSystem.addImage(foregroundBitmap, BrushSettings.Colors.getLinePaint());
						backgroundCanvas.drawBitmap(foregroundBitmap, -(foregroundBitmap.getWidth() - getWidth())/2, -(foregroundBitmap.getHeight() - getHeight())/2, BrushSettings.Colors.getLinePaint());
						foregroundBitmap.eraseColor(Color.TRANSPARENT);
						imageChangedSinceLastSave = false;
						onUndoOperation();
					}
				});
			}

			somethingHappened = true;
		}
		// Only DOWN, MOVE and UP are consumed; other actions return false.
		return somethingHappened;
	}

	@Override
	protected void onDraw(Canvas canvas){
		// When the view is larger than the bitmap, the uncovered edges are filled with the
		// background first.
		if(backgroundBitmap.getWidth() < canvas.getWidth() || backgroundBitmap.getHeight() < canvas.getHeight()){
			canvas.drawPaint(BrushSettings.Colors.getBackgroundPaint());
		}
		// The negative offset centres each bitmap on the view, e.g. at (-612, -192).
		canvas.drawBitmap(backgroundBitmap, -(backgroundBitmap.getWidth() - getWidth())/2, -(backgroundBitmap.getHeight() - getHeight())/2, null);
		// The foreground is drawn live with the line paint, so strokes show before they are
		// committed.
		canvas.drawBitmap(foregroundBitmap, -(foregroundBitmap.getWidth() - getWidth())/2, -(foregroundBitmap.getHeight() - getHeight())/2, BrushSettings.Colors.getLinePaint());

		if(tutorial.visible){
			tutorial.placeImage(canvas, this);
		}

		if(BrushSettings.Flags.brushHandle && (lastMotionAction == MotionEvent.ACTION_MOVE || lastMotionAction == MotionEvent.ACTION_DOWN)){
			canvas.drawCircle(brush.x, brush.y, 5, BrushSettings.Colors.getHandlePaint());
			canvas.drawLine(touch.x, touch.y, brush.x, brush.y, BrushSettings.Colors.getHandlePaint());
		}
	}

	private void drawWithHandle(Vector2 brush, Vector2 touch, Canvas on){
		float distance = Vector2.distance(brush, touch);
		if(distance > BrushSettings.Values.getBrushHandleLength()){
			// The brush moves toward the finger until it is exactly the handle length away: with
			// brush (0,0), finger (100,0) and length 60, it moves to (40,0) and that segment is
			// drawn. Within the handle length, nothing is drawn and the brush stays put.
			Vector2 newPosition = Vector2.subtract(touch, Vector2.multiply(Vector2.subtract(touch, brush), BrushSettings.Values.getBrushHandleLength()/distance));
			drawRadial(brush, newPosition, on);
			brush.set(newPosition);

			imageChangedSinceLastSave = true;
		}
	}

	// @Formatter:off
	private void drawRadial(Vector2 a, Vector2 b, Canvas on){
		int brushes = BrushSettings.Values.getBrushes();

		// Matrices are recomputed only when the brush count changes; 4 brushes give angles of 0,
		// 90, 180 and 270 degrees, each stored as cos, -sin, sin, cos.
		if(rotationMatSize != brushes*4){
			float increment = (float) (2*Math.PI) / brushes;
			for(int i=0; i < brushes; i++){
				float angle = i*increment;
				int m = i*4;
				rotationMat[m + 0] = (float) Math.cos(angle);	rotationMat[m + 1] = (float) -Math.sin(angle);
				rotationMat[m + 2] = -rotationMat[m + 1];	rotationMat[m + 3] = rotationMat[m + 0];
			}
			rotationMatSize = brushes*4;
		}

		int offset = 0;
		boolean jitterOn = BrushSettings.Percent.getJitter() > 0;
		offset = addLineRotated(linesBuffer, offset, rotationMat, a.x, a.y, b.x, b.y, center.x, center.y, jitterOn);
		// offset is a count of floats, 4 per segment, as drawLines expects.
		on.drawLines(linesBuffer, 0, offset, BrushSettings.Colors.getLinePaint());

		offset = 0;
		if(BrushSettings.Flags.axisSymmetry){
			// The mirrored copy reflects x about the centre before rotation; with center.x 540,
			// a.x 600 becomes 480.
			offset = addLineRotated(linesBuffer, offset, rotationMat, 2.0f*center.x - a.x, a.y, 2.0f*center.x - b.x, b.y, center.x, center.y, jitterOn);
			on.drawLines(linesBuffer, 0, offset, BrushSettings.Colors.getLinePaint());
		}
	}

	// @Formatter:off
	private int addLineRotated(float[] buffer, int offset, float[] rotMat, float ax, float ay, float bx, float by, float centerX, float centerY, boolean jitterOn){
		float ax_c = ax - centerX, ay_c = ay - centerY, bx_c = bx - centerX, by_c = by - centerY;
		int brushes = BrushSettings.Values.getBrushes();
		// Matrix multiplication must happen after subtraction of the center, otherwise we get wrong results
		if(!jitterOn){
			// Without jitter, each brush adds one segment from A to B: 4 floats.
			for(int i=0; i < brushes; i++){
				int m = i*4;
				// A
				buffer[offset + 0] = rotMat[m+0] * ax_c + rotMat[m+1] * ay_c + centerX;
				buffer[offset + 1] = rotMat[m+2] * ax_c + rotMat[m+3] * ay_c + centerY;
				//B
				buffer[offset + 2] = rotMat[m+0] * bx_c + rotMat[m+1] * by_c + centerX;
				buffer[offset + 3] = rotMat[m+2] * bx_c + rotMat[m+3] * by_c + centerY;

				offset += 4;
			}
		}
		else{
			float jitter = BrushSettings.Values.getJitter();
			for(int i=0; i < brushes; i++){
				int m = i*4;
				// A
				buffer[offset + 0] = rotMat[m+0] * ax_c + rotMat[m+1] * ay_c + centerX;
				buffer[offset + 1] = rotMat[m+2] * ax_c + rotMat[m+3] * ay_c + centerY;
				// Intermediary A'
				float ax2_c = ax_c + (0.5f - rnd.nextFloat())*jitter;
				float ay2_c = ay_c + (0.5f - rnd.nextFloat())*jitter;
				buffer[offset + 2] = rotMat[m+0] * ax2_c + rotMat[m+1] * ay2_c + centerX;
				buffer[offset + 3] = rotMat[m+2] * ax2_c + rotMat[m+3] * ay2_c + centerY;
				// B
				buffer[offset + 4] = buffer[offset + 2];
				buffer[offset + 5] = buffer[offset + 3];
				buffer[offset + 6] = rotMat[m+0] * bx_c + rotMat[m+1] * by_c + centerX;
				buffer[offset + 7] = rotMat[m+2] * bx_c + rotMat[m+3] * by_c + centerY;
				
				offset += 8;
			}
		}
		return offset;
	}
}
