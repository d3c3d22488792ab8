/*
 * The share reported to the listener is cleared grid cells over 400, so it moves in steps of
 * 0.0025. Each touch marks the cells whose centres lie within 12 dp of the touch point. Touches
 * are ignored before layout and after reveal().
 */
package com.cooltechworks.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Small working replacement for the scratch-card view library. A TextView whose text lies under a
 * grey layer; the finger clears the layer along its path. The cleared share is counted on a grid of
 * cells, reported to the listener as it changes, and reveal() clears the rest at once.
 */
public class ScratchTextView extends TextView {

    public interface IRevealListener {
        void onRevealed(ScratchTextView tv);

        void onRevealPercentChangedListener(ScratchTextView stv, float percent);
    }

    private static final int GRID = 20;
    private final boolean[][] cleared = new boolean[GRID][GRID];
    private final Path strokes = new Path();
    private final Paint cover = new Paint();
    private final Paint eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
    private IRevealListener listener;
    private int clearedCells;
    private boolean revealed;

    public ScratchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cover.setColor(Color.GRAY);
        eraser.setStyle(Paint.Style.STROKE);
        eraser.setStrokeCap(Paint.Cap.ROUND);
        eraser.setStrokeWidth(brush() * 2);
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void setRevealListener(IRevealListener listener) {
        this.listener = listener;
    }

    public void reveal() {
        if (revealed) return;
        revealed = true;
        invalidate();
        if (listener != null) listener.onRevealed(this);
    }

    private float brush() {
        return 12 * getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (revealed || getWidth() == 0 || getHeight() == 0) return true;
        float x = event.getX(), y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) strokes.moveTo(x, y);
        else strokes.lineTo(x, y);
        int before = clearedCells;
        float r = brush(), cw = getWidth() / (float) GRID, ch = getHeight() / (float) GRID;
        for (int i = 0; i < GRID; i++) {
            for (int j = 0; j < GRID; j++) {
                float dx = (i + 0.5f) * cw - x, dy = (j + 0.5f) * ch - y;
                if (!cleared[i][j] && dx * dx + dy * dy <= r * r) {
                    cleared[i][j] = true;
                    clearedCells++;
                }
            }
        }
        invalidate();
        if (clearedCells != before && listener != null) {
            listener.onRevealPercentChangedListener(this, clearedCells / (float) (GRID * GRID));
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (revealed) return;
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawRect(0, 0, getWidth(), getHeight(), cover);
        canvas.drawPath(strokes, eraser);
        canvas.restoreToCount(layer);
    }
}
