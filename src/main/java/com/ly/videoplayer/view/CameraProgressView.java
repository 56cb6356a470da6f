/*
 * Draws a white ring, a red arc over it growing clockwise from the top, and a filled red square in
 * the middle. startAnim drives the arc linearly from 0 to 360 degrees over one minute, redrawing
 * on every frame. stopAnim cancels the animator and resets the arc to empty.
 */
package com.ly.videoplayer.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/** The stop button: a red square in a ring that fills while recording. */
public class CameraProgressView extends View {
    /**
     * One minute in milliseconds, the time the arc takes to close the ring.
     */
    private static final long MAX_DURATION = 60 * 1000;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private ValueAnimator animator;
    private float sweep;

    public CameraProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAnim() {
        // Any running animator is cancelled first, so two animators never write sweep at once.
        stopAnim();
        animator = ValueAnimator.ofFloat(0, 360).setDuration(MAX_DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            sweep = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopAnim() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        sweep = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twelfth of the width, and the oval is inset by a full stroke. A 120 px
        // square view gives a 10 px stroke and an oval from 10 to 110.
        float stroke = getWidth() / 12f;
        rect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.WHITE);
        canvas.drawOval(rect, paint);
        paint.setColor(Color.RED);
        // -90 degrees puts the start of the arc at the top.
        canvas.drawArc(rect, -90, sweep, false, paint);
        paint.setStyle(Paint.Style.FILL);
        // The same rect is shrunk by a third of the size on each side. With 120 px it goes from
        // 10..110 to 50..70, a 20 px square.
        rect.inset(getWidth() / 3f, getHeight() / 3f);
        canvas.drawRect(rect, paint);
    }
}
