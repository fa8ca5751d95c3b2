/*
 * Reveals text one character per delay step and lets the reader pinch to resize it. A runnable
 * re-posts itself on the view's handler, growing the visible prefix until the whole text shows,
 * then appends the ending string. Callers set fullText and revealIndex before posting it.
 */
package com.valrebex.secretdiary.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.TextView;

import com.valrebex.secretdiary.R;

public class SlideshowView extends TextView {

    public CharSequence fullText;
    public int revealIndex;
    public long revealDelayMs = 500;
    public final Runnable revealRunnable = new Runnable() {
        @Override
        public void run() {

            setText(fullText.subSequence(0, revealIndex++) + "\n\n\n");

            // With a 3-character text and revealIndex starting at 0, runs show 0, 1, 2, then 3
            // characters. The last run leaves revealIndex at 4, so it stops and adds the ending.
            if (revealIndex <= fullText.length()) {
                handler.postDelayed(revealRunnable, revealDelayMs);
            } else {
                handler.removeCallbacks(revealRunnable);
                setText(getText() + getContext().getString(R.string.the_end));
            }
        }
    };

    public final Handler handler = new Handler ();
    public SlideshowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float scaleFactor = 1.0f;
    /**
     * This field initializer runs after the superclass constructor has applied the XML attributes,
     * so it holds the inflated text size.
     */
    public float baseTextSize = getTextSize();


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        return true;
    }

    public ScaleGestureDetector scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());

    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scaleFactor *= detector.getScaleFactor();
            // Pinch zoom is limited to between 1x and 3x of the base text size
            scaleFactor = Math.max(1.0f, Math.min(scaleFactor, 3.0f));
            setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize * scaleFactor);
            String.valueOf(scaleFactor);
            return true;
        }
    }
}
