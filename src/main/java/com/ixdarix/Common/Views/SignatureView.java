/*
 * Captures a hand-drawn stroke into an off-screen bitmap that is redrawn on each frame. Touch
 * events draw line segments onto mCanvas, which wraps mBitmap, and onDraw only copies that bitmap
 * to the screen, so the drawing survives redraws. onSizeChanged creates the canvas that clear and
 * the touch handler draw on, and on a resize it carries the old drawing into the new bitmap.
 * mBitmap is public, so callers can read the finished signature from it.
 */
package com.ixdarix.Common.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SignatureView extends View {
    private final Paint foregroundPaint;
    private final Paint backgroundPaint;

    private Canvas mCanvas;
    public Bitmap mBitmap;

    private float prevX;
    private float prevY;
    private float curX;
    private float curY;

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        foregroundPaint = new Paint();
        foregroundPaint.setAntiAlias(true);
        foregroundPaint.setARGB(255,0,0,0);
        foregroundPaint.setStrokeWidth(4);
        backgroundPaint = new Paint();
        backgroundPaint.setARGB(255,255,255,255);
    }

    @Override
    protected void onSizeChanged(int width, int height, int prevWidth, int prevHeight) {
        // RGB_565 has no alpha channel, so the white background fill makes the whole bitmap
        // opaque.
        Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas newCanvas = new Canvas();
        newCanvas.setBitmap(newBitmap);
        // The background is painted first, so the old drawing copied in below stays on top.
        newCanvas.drawPaint(backgroundPaint);

        if (mBitmap != null) {
            // The old drawing is copied at the top-left corner. If the view shrinks, the part
            // outside the new size is cut off; if it grows, the new area stays white.
            newCanvas.drawBitmap(mBitmap, 0, 0, backgroundPaint);
        }

        this.mBitmap = newBitmap;
        this.mCanvas = newCanvas;
        invalidate();
    }

    public void clear() {
        mCanvas.drawPaint(backgroundPaint);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // curX and curY carry the last point between events, so each new segment starts where the
        // previous one ended.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                curX = event.getX();
                curY = event.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final int historySize = event.getHistorySize();
                // A single move event can batch several intermediate samples; drawing a segment to
                // each one before the final position keeps fast strokes following the finger
                // instead of jumping in long straight chords.
                for(int i = 0; i < historySize; i++) {
                    prevX = curX;
                    prevY = curY;
                    curX = event.getHistoricalX(i);
                    curY = event.getHistoricalY(i);
                    mCanvas.drawLine(prevX, prevY, curX, curY, foregroundPaint);
                    invalidate();
                }
                prevX = curX;
                prevY = curY;
                curX = event.getX();
                curY = event.getY();
                mCanvas.drawLine(prevX, prevY, curX, curY, foregroundPaint);
                invalidate();
                break;
            }
            case MotionEvent.ACTION_UP: {
                prevX = curX;
                prevY = curY;
                curX = event.getX();
                curY = event.getY();
                // A dot at the lift point means a tap with no movement still leaves a mark.
                mCanvas.drawPoint(curX, curY, foregroundPaint);
                invalidate();
                break;
            }
        }

        // Returning true claims the gesture, so the move and up events that follow a down keep
        // arriving here.
        return true;
    }
}
