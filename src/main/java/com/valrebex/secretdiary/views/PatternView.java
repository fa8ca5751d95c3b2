/*
 * Turns touches on a 3x3 grid of dots into an ordered pattern and draws it. onTouchEvent passes
 * each touch point, including the earlier points batched into a move event, to detectAndAddHit.
 * That method maps the point to a cell with hitCell and appends it, plus any dot the line jumps
 * over, through addCell. The list pattern and the boolean grid drawLookup hold the same cells and
 * must change together, and clearPattern resets both. inProgress, lastX and lastY are shared by
 * touch handling and onDraw, which draws the finished segments and, while a drag is on, a line
 * from the last dot to the finger.
 */
package com.valrebex.secretdiary.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 pattern lock. The user draws through the dots; every new dot is reported with
 * onPatternCellAdded, and on release the drawn cells and the pattern string go to
 * onPatternDetected. The pattern string holds one character per dot in the order drawn: the dot's
 * number row * 3 + column, so "0" to "8" from the top left.
 */
public class PatternView extends View {

    /**
     * Wrong turns the path and the drawn dots red and shows them even in stealth mode; addCell and
     * clearPattern switch back to Correct.
     */
    public enum DisplayMode {
        Correct, Wrong
    }

    /**
     * Calls come from onTouchEvent, and each list passed is a fresh copy, so the listener may keep
     * it.
     */
    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<PatternCell> pattern, String patternString);

        void onPatternDetected(List<PatternCell> pattern, String patternString);
    }

    /**
     * Cells are made once in the constructor and reused, so the same object always stands for the
     * same dot.
     */
    public static class PatternCell {
        public final int row;
        public final int column;

        private PatternCell(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    private final PatternCell[][] cells = new PatternCell[3][3];
    private final ArrayList<PatternCell> pattern = new ArrayList<>();
    /**
     * True for each dot already in pattern; it lets a dot be added only once per pattern and tells
     * onDraw which dots to draw large.
     */
    private final boolean[][] drawLookup = new boolean[3][3];
    private DisplayMode displayMode = DisplayMode.Correct;
    private OnPatternListener listener;
    /**
     * Set when the first cell of a touch is added and cleared on release or cancel; while it is
     * set, onDraw draws the loose line to lastX, lastY.
     */
    private boolean inProgress = false;
    private boolean inStealthMode = false;
    private boolean tactileFeedbackEnabled = true;
    /**
     * The latest touch position, stored before any other handling so onDraw can end the loose line
     * at the finger.
     */
    private float lastX, lastY;
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Fills the fixed cell grid; round caps and joins make the separate line segments meet
     * smoothly at each dot.
     */
    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                cells[row][column] = new PatternCell(row, column);
            }
        }
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        invalidate();
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedbackEnabled = enabled;
    }

    /**
     * In stealth mode the dots drawn and the path between them are not shown, unless the pattern
     * is marked wrong.
     */
    public void setInStealthMode(boolean stealth) {
        inStealthMode = stealth;
        invalidate();
    }

    /**
     * Fresh rows replace the old ones so every dot is free again; inProgress is left as it is, so
     * callers reset it themselves when they need to.
     */
    public void clearPattern() {
        pattern.clear();
        drawLookup[0] = new boolean[3];
        drawLookup[1] = new boolean[3];
        drawLookup[2] = new boolean[3];
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    /**
     * One digit per dot, computed as row * 3 + column: top left, then centre, then bottom right
     * gives "048".
     */
    private String patternString() {
        StringBuilder sb = new StringBuilder();
        for (PatternCell cell : pattern) {
            sb.append(cell.row * 3 + cell.column);
        }
        return sb.toString();
    }

    /**
     * Each cell is a third of the space inside the padding: a 480 px wide view with 24 px padding
     * on each side gives 144 px.
     */
    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    /**
     * Column 2 with 144 px cells and 24 px left padding gives 24 + 288 + 72 = 384.
     */
    private float centerX(int column) {
        return getPaddingLeft() + column * cellWidth() + cellWidth() / 2f;
    }

    private float centerY(int row) {
        return getPaddingTop() + row * cellHeight() + cellHeight() / 2f;
    }

    /**
     * A touch within a third of a cell's size from its centre hits that cell.
     */
    private PatternCell hitCell(float x, float y) {
        // The radius uses the shorter cell side so the hit circle fits inside cells that are not
        // square; 144 px cells give a radius of 48. Comparing squared distances avoids a square
        // root.
        float radius = Math.min(cellWidth(), cellHeight()) / 3f;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                float dx = x - centerX(column);
                float dy = y - centerY(row);
                if (dx * dx + dy * dy <= radius * radius) {
                    return cells[row][column];
                }
            }
        }
        // Points between dots hit nothing.
        return null;
    }

    /**
     * Adds the hit cell once. A dot lying exactly between the last dot and the new one (such as
     * the middle of a row) is added first, as the line passes through it.
     */
    private void detectAndAddHit(float x, float y) {
        PatternCell cell = hitCell(x, y);
        // Misses and dots already used are ignored, so dragging back over a dot changes nothing.
        if (cell == null || drawLookup[cell.row][cell.column]) {
            return;
        }
        if (!pattern.isEmpty()) {
            PatternCell last = pattern.get(pattern.size() - 1);
            int dRow = cell.row - last.row;
            int dColumn = cell.column - last.column;
            // The gap defaults to the last dot itself, which is always drawn, so the check below
            // adds nothing when no dot lies between. That covers neighbours and one-by-two jumps
            // such as one row and two columns.
            int gapRow = last.row;
            int gapColumn = last.column;
            // A jump of two rows with zero or two columns passes through the middle row. From dot
            // 0 (row 0, column 0) to dot 6 (row 2, column 0) the gap row is 1, so dot 3 is added
            // before dot 6.
            if (Math.abs(dRow) == 2 && Math.abs(dColumn) != 1) {
                gapRow = last.row + dRow / 2;
            }
            if (Math.abs(dColumn) == 2 && Math.abs(dRow) != 1) {
                gapColumn = last.column + dColumn / 2;
            }
            // The gap is added before the hit, so pattern keeps the order in which the line
            // crosses the dots.
            if (!drawLookup[gapRow][gapColumn]) {
                addCell(cells[gapRow][gapColumn]);
            }
        }
        addCell(cell);
    }

    private void addCell(PatternCell cell) {
        // The first cell of a touch starts the pattern: the display goes back to Correct, and the
        // listener hears onPatternStart before onPatternCellAdded.
        if (!inProgress) {
            inProgress = true;
            displayMode = DisplayMode.Correct;
            listener.onPatternStart();
        }
        drawLookup[cell.row][cell.column] = true;
        pattern.add(cell);
        // A 50 ms buzz for every dot added, including a gap dot.
        if (tactileFeedbackEnabled) {
            ((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50);
        }
        listener.onPatternCellAdded(new ArrayList<>(pattern), patternString());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        lastX = event.getX();
        lastY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch starts a new pattern.
                clearPattern();
                inProgress = false;
                detectAndAddHit(lastX, lastY);
                break;
            case MotionEvent.ACTION_MOVE:
                // Move events batch earlier points, and checking each one keeps a fast swipe from
                // skipping a dot it crossed.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    detectAndAddHit(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                detectAndAddHit(lastX, lastY);
                break;
            case MotionEvent.ACTION_UP:
                detectAndAddHit(lastX, lastY);
                // A tap that hit no dot reports nothing.
                if (!pattern.isEmpty()) {
                    inProgress = false;
                    listener.onPatternDetected(new ArrayList<>(pattern), patternString());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel clears the pattern and reports it only if a dot was added in this
                // touch.
                if (inProgress) {
                    inProgress = false;
                    clearPattern();
                    listener.onPatternCleared();
                }
                break;
            default:
                // Other actions are not handled and skip the redraw.
                return false;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square, 240dp unless the parent gives less.
        int size = (int) (240 * getResources().getDisplayMetrics().density);
        // resolveSize keeps the wanted size under AT_MOST and takes the parent's size under
        // EXACTLY, and the smaller side wins. At density 2 the view wants 480 px, so a 400 px
        // width limit gives a 400 x 400 view.
        int side = Math.min(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
        setMeasuredDimension(side, side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(cellWidth(), cellHeight());
        // In stealth mode a Correct pattern hides the drawn dots and path, but a Wrong one is
        // still shown, in red.
        boolean showPath = !inStealthMode || displayMode == DisplayMode.Wrong;
        int pathColor = displayMode == DisplayMode.Wrong ? Color.RED : Color.WHITE;

        if (showPath && !pattern.isEmpty()) {
            pathPaint.setColor(pathColor);
            // setAlpha comes after setColor because setColor also sets the alpha from the colour.
            pathPaint.setAlpha(160);
            pathPaint.setStrokeWidth(size / 10f);
            for (int i = 1; i < pattern.size(); i++) {
                PatternCell from = pattern.get(i - 1);
                PatternCell to = pattern.get(i);
                canvas.drawLine(centerX(from.column), centerY(from.row),
                        centerX(to.column), centerY(to.row), pathPaint);
            }
            // While dragging, a loose segment runs from the last dot to the finger; once released,
            // it is no longer drawn.
            if (inProgress) {
                PatternCell last = pattern.get(pattern.size() - 1);
                canvas.drawLine(centerX(last.column), centerY(last.row), lastX, lastY, pathPaint);
            }
        }

        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                // Drawn dots are opaque and larger (size / 6) in the path colour; all others are
                // half-transparent white at size / 10.
                boolean drawn = showPath && drawLookup[row][column];
                dotPaint.setColor(drawn ? pathColor : Color.WHITE);
                dotPaint.setAlpha(drawn ? 255 : 128);
                canvas.drawCircle(centerX(column), centerY(row), drawn ? size / 6f : size / 10f, dotPaint);
            }
        }
    }
}
