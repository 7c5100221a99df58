/*
 * Draws the 3 x 3 dot grid and turns a finger drag into an ordered list of cells. Touch events
 * feed addCell, which keeps the ordered pattern list and the drawn grid in step and inserts any
 * cell jumped over in a straight line. onDraw paints both, plus a line to the finger while a drag
 * is in progress. Each touch down clears the previous pattern and any delayed clear, then calls
 * onPatternStart. Lifting the finger hands a copy of the cells to onPatternComplete, and the
 * caller then colours the result with setPattern and may clear it at once or after a delay.
 */
package com.albeza.albeza_v2.LockPattern.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3 x 3 grid of dots the user draws a pattern on by dragging through them. When the finger lifts
 * the listener gets the cells in the order they were passed. The caller then shows the pattern in
 * DEFAULT or ERROR colours, and can have it cleared after a delay.
 */
public class LockPatternView extends View {

    /**
     * Picks the colour of the drawn lines and selected dots: ERROR uses the red colour, DEFAULT
     * the blue one; unselected dots are grey in both modes.
     */
    public enum DisplayMode {
        DEFAULT, ERROR
    }

    /**
     * onPatternStart is called on each touch down, after the view has already cleared itself.
     * onPatternComplete is called on lift only when at least one cell was hit.
     */
    public interface OnPatternListener {
        void onPatternStart();

        void onPatternComplete(List<PatternCell> pattern);
    }

    /**
     * One dot of the grid.
     */
    public static class PatternCell {
        private final int row;
        private final int column;

        public PatternCell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        /**
         * 0 to 8, row by row.
         */
        public int getIndex() {
            // Row-major numbering; for example row 2, column 1 gives 2 * 3 + 1 = 7. The hash of a
            // pattern is built from these numbers.
            return row * 3 + column;
        }
    }

    private static final int COLOR_NORMAL = Color.parseColor("#C8C8C8");
    private static final int COLOR_SELECTED = Color.parseColor("#3F7FE0");
    private static final int COLOR_ERROR = Color.parseColor("#F4333C");

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Cells in the order they were reached; drawn marks the same cells by position, so each cell
     * enters this list at most once per drag.
     */
    private final List<PatternCell> pattern = new ArrayList<>();
    private final boolean[][] drawn = new boolean[3][3];
    private DisplayMode displayMode = DisplayMode.DEFAULT;
    private OnPatternListener onPatternListener;
    /**
     * When true, addCell asks for haptic feedback on every cell it adds, even if the system
     * setting is off.
     */
    private boolean tactileFeedbackEnabled = true;
    /**
     * True from touch down until lift or cancel; moves outside that span add nothing, and only
     * then is the rubber-band line to the finger drawn.
     */
    private boolean inProgress = false;
    /**
     * Last touch position, kept for onDraw's line from the last cell to the finger.
     */
    private float touchX;
    private float touchY;

    /**
     * Kept as one instance so removeCallbacks can find and cancel the pending clear.
     */
    private final Runnable clearPatternRunnable = new Runnable() {
        @Override
        public void run() {
            clearPattern();
        }
    };

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        setClickable(true);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.onPatternListener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        this.tactileFeedbackEnabled = enabled;
    }

    /**
     * Shows the drawn pattern in the given mode's colours.
     */
    public void setPattern(DisplayMode mode) {
        this.displayMode = mode;
        invalidate();
    }

    /**
     * Also puts the mode back to DEFAULT, so an ERROR colouring never carries over to the next
     * drawing.
     */
    public void clearPattern() {
        pattern.clear();
        for (boolean[] row : drawn) {
            java.util.Arrays.fill(row, false);
        }
        displayMode = DisplayMode.DEFAULT;
        invalidate();
    }

    /**
     * Clears the pattern after delay ms, unless removePostClearPatternRunnable comes first.
     */
    public void postClearPatternRunnable(long delay) {
        // Dropping any earlier post first means at most one delayed clear is pending, and a new
        // call restarts the delay.
        removeCallbacks(clearPatternRunnable);
        postDelayed(clearPatternRunnable, delay);
    }

    public void removePostClearPatternRunnable() {
        removeCallbacks(clearPatternRunnable);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Square, on the shorter side.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        // If one side measured 0, the shorter side would make the view vanish, so the longer side
        // is used instead.
        if (size == 0) {
            size = Math.max(getMeasuredWidth(), getMeasuredHeight());
        }
        setMeasuredDimension(size, size);
    }

    /**
     * Side of one of the nine cells, from the smaller inner dimension. For example, a 900 x 900
     * view with no padding gives 300 px cells, whose centres sit at 150, 450 and 750.
     */
    private float cellSize() {
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        return getPaddingLeft() + cellSize() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellSize() * (row + 0.5f);
    }

    private PatternCell hitCell(float x, float y) {
        // A touch counts for a cell within a third of the cell size from its centre: 100 px for
        // 300 px cells, a little larger than the 93.75 px dot outline drawn in onDraw.
        float radius = cellSize() / 3f;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                float dx = x - centerX(column);
                float dy = y - centerY(row);
                if (dx * dx + dy * dy <= radius * radius) {
                    return new PatternCell(row, column);
                }
            }
        }
        return null;
    }

    private void addCell(PatternCell cell) {
        // A miss between dots (null) or a cell already in the pattern adds nothing.
        if (cell == null || drawn[cell.getRow()][cell.getColumn()]) {
            return;
        }
        // A cell jumped over in a straight line (e.g. 0 to 2 passes 1) is added on the way.
        if (!pattern.isEmpty()) {
            PatternCell last = pattern.get(pattern.size() - 1);
            int dRow = cell.getRow() - last.getRow();
            int dColumn = cell.getColumn() - last.getColumn();
            // Only jumps of 0 or 2 on each axis reach this point. For example, (0,0) to (2,2)
            // gives a midpoint of (1,1), while (0,0) to (2,1) skips it because the column step is
            // 1.
            if (Math.abs(dRow) != 1 && Math.abs(dColumn) != 1) {
                int midRow = last.getRow() + dRow / 2;
                int midColumn = last.getColumn() + dColumn / 2;
                // Both steps must be even for the midpoint to be a whole cell, and a midpoint
                // already drawn is not added a second time.
                if ((dRow % 2 == 0) && (dColumn % 2 == 0) && !drawn[midRow][midColumn]) {
                    drawn[midRow][midColumn] = true;
                    pattern.add(new PatternCell(midRow, midColumn));
                }
            }
        }
        // The midpoint, if any, was added first, so the list keeps the order in which the finger
        // passed the cells.
        drawn[cell.getRow()][cell.getColumn()] = true;
        pattern.add(cell);
        if (tactileFeedbackEnabled) {
            // The ignore-global-setting flag makes the vibration happen regardless of the user's
            // system haptics preference.
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view returns false, so it does not consume the touch.
        if (!isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Cancels a delayed clear still pending from the last result, then wipes the old
                // pattern before the new drag starts.
                removePostClearPatternRunnable();
                clearPattern();
                inProgress = true;
                if (onPatternListener != null) {
                    onPatternListener.onPatternStart();
                }
                addCell(hitCell(touchX, touchY));
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves are ignored unless a drag began on this view with a touch down.
                if (inProgress) {
                    addCell(hitCell(touchX, touchY));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (inProgress) {
                    inProgress = false;
                    invalidate();
                    // A tap that hit no dot ends silently. The listener gets a copy, so clearing
                    // the view later does not change the list it holds.
                    if (onPatternListener != null && !pattern.isEmpty()) {
                        onPatternListener.onPatternComplete(new ArrayList<>(pattern));
                    }
                }
                return true;
            // A cancelled gesture clears the view without calling the listener.
            case MotionEvent.ACTION_CANCEL:
                inProgress = false;
                clearPattern();
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = cellSize();
        // One colour serves both the lines and the selected dots, so setPattern(ERROR) turns the
        // whole drawn pattern red.
        int activeColor = displayMode == DisplayMode.ERROR ? COLOR_ERROR : COLOR_SELECTED;
        linePaint.setColor(activeColor);
        linePaint.setStrokeWidth(cell / 20f);
        // Lines are drawn before the dots, so the dots paint over the line ends.
        for (int i = 1; i < pattern.size(); i++) {
            PatternCell a = pattern.get(i - 1);
            PatternCell b = pattern.get(i);
            canvas.drawLine(centerX(a.getColumn()), centerY(a.getRow()),
                    centerX(b.getColumn()), centerY(b.getRow()), linePaint);
        }
        // Rubber band from the last reached cell to the finger, shown only while dragging.
        if (inProgress && !pattern.isEmpty()) {
            PatternCell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()), touchX, touchY, linePaint);
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                boolean on = drawn[row][column];
                dotPaint.setStyle(Paint.Style.STROKE);
                dotPaint.setStrokeWidth(cell / 30f);
                dotPaint.setColor(on ? activeColor : COLOR_NORMAL);
                // Ring of radius cell/3.2 around every dot; the filled centre below is larger for
                // selected dots (cell/9) than for the others (cell/14).
                canvas.drawCircle(centerX(column), centerY(row), cell / 3.2f, dotPaint);
                dotPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(centerX(column), centerY(row), cell / (on ? 9f : 14f), dotPaint);
            }
        }
    }
}
