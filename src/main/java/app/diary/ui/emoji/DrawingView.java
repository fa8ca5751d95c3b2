/*
 * Records touch gestures as strokes and paints them. A down event starts currentStroke with the
 * brush colour and size of that moment, each move extends it, and the up event moves it into
 * paths. Each onDraw wipes the offscreen bitmap to transparent, repaints every kept stroke plus
 * the one in progress, and then copies the bitmap to the screen. As a result, the bitmap always
 * holds exactly what paths and currentStroke describe.
 */
package app.diary.ui.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * DrawActivity's drawing surface, of a fixed size. Each finger stroke is kept in paths with the
 * brush colour and stroke size it was drawn with; every redraw paints the kept strokes onto
 * canvasBitmap through canvas, so undo (moving the last stroke to undonePaths) and erase all
 * (clearing paths) show at once.
 */
public class DrawingView extends View {

    public ArrayList<Stroke> paths = new ArrayList<>();
    public ArrayList<Stroke> undonePaths = new ArrayList<>();
    public Bitmap canvasBitmap;
    public Canvas canvas;
    public int localWidth, localHeight;
    public int brushColor = Color.BLACK;
    /**
     * Stroke width in pixels; a change affects only strokes begun afterwards.
     */
    public int strokeSize = 20;
    /**
     * The stroke the finger is drawing, until it lifts.
     */
    public Stroke currentStroke;

    public DrawingView(Context context, int width, int height) {
        super(context);
        localWidth = width;
        localHeight = height;
        canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(canvasBitmap);
    }

    public int getlocalWidth() {
        return localWidth;
    }

    public int getlocalHeight() {
        return localHeight;
    }

    public int getStrokeSize() {
        return strokeSize;
    }

    public void setStrokeSize(int strokeSize) {
        this.strokeSize = strokeSize;
    }

    public void setBrushColor(int color) {
        brushColor = color;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's size limits are ignored; the view always measures as the size given at
        // construction.
        setMeasuredDimension(localWidth, localHeight);
    }

    @Override
    protected void onDraw(Canvas screen) {
        // Without this clear, strokes removed from paths would stay visible in the bitmap.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        for (Stroke stroke : paths) {
            canvas.drawPath(stroke, stroke.paint);
        }
        if (currentStroke != null) {
            canvas.drawPath(currentStroke, currentStroke.paint);
        }
        screen.drawBitmap(canvasBitmap, 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The stroke copies the colour and size now, so changing them later leaves this
                // stroke as it was drawn.
                currentStroke = new Stroke(brushColor, strokeSize);
                currentStroke.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // A move or up that has no earlier down on this view is refused.
                if (currentStroke == null) {
                    return false;
                }
                currentStroke.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                if (currentStroke == null) {
                    return false;
                }
                currentStroke.lineTo(x, y);
                paths.add(currentStroke);
                currentStroke = null;
                break;
            // Other actions, such as cancel or a second pointer, are not handled and cause no
            // redraw.
            default:
                return false;
        }
        invalidate();
        // Returning true on the down event is what keeps the rest of the gesture coming to this
        // view.
        return true;
    }

    /**
     * One finger stroke with the paint it was drawn in.
     */
    public static class Stroke extends Path {
        public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public Stroke(int color, int size) {
            paint.setColor(color);
            paint.setStrokeWidth(size);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }
    }
}
