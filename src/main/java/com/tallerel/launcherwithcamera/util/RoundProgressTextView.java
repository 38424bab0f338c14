/*
 * Text view that draws a pill-shaped track and, on top of it, a progress stroke running clockwise
 * from top centre. The constructor reads sizes, colours and values from XML and derives the
 * insets. onLayout then fits the shape to the view and builds the track path and total length,
 * which onDraw needs before it can turn progress into a traced length. Progress and maximum are
 * kept in hundredths, and setProgress animates between them with a ValueAnimator that redraws on
 * each step.
 */
package com.tallerel.launcherwithcamera.util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tallerel.launcherwithcamera.R;

public class RoundProgressTextView extends TextView {

    public RoundProgressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressTextView);

        // Defaults are 2.5dp for the progress stroke and 1dp for the track.
        strokeWidth = a.getDimensionPixelSize(R.styleable.RoundProgressTextView_rp_strokeWidth, dpToPx(2.5f,context));
        // A stroke is centred on its path, so half its width keeps it inside the edge. With
        // arcOffset added below this becomes 0.75 of the stroke, e.g. 10px gives 5 then 7.5px.
        radius = strokeWidth / 2.0f;
        trackWidth = a.getDimensionPixelSize(R.styleable.RoundProgressTextView_rp_trackWidth, dpToPx(1,context));
        // With a 10px stroke and a 4px track this is 10 - 2 = 8px, then 10.5px once arcOffset
        // (2.5px) is added.
        inset = strokeWidth - trackWidth / 2.0f;

        progressColor = a.getColor(R.styleable.RoundProgressTextView_rp_progressColor, 0xffff0000);
        trackColor = a.getColor(R.styleable.RoundProgressTextView_rp_progressTrackColor, 0xffff0000);

        progress = a.getInt(R.styleable.RoundProgressTextView_rp_progress, 0) * 100;
        maxValue = a.getInt(R.styleable.RoundProgressTextView_rp_maxProgress, 100) * 100;

        // The XML values are stored in hundredths, the way setProgress and setMaxProgress scale
        // their input, and the progress is clamped to maxValue.
        progress = progress > maxValue ? maxValue : progress;

        // A quarter of the stroke width. It shifts the arc rects sideways in onLayout and shortens
        // the straight runs.
        arcOffset = radius / 2.0f;

        radius += arcOffset;
        inset += arcOffset;

        a.recycle();

        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);

        trackPaint.setStrokeWidth(trackWidth);
        trackPaint.setColor(trackColor);
        trackPaint.setStyle(Paint.Style.STROKE);

    }

    private int progress;

    private int progressColor;
    private int trackColor;
    private float strokeWidth;
    private float trackWidth;

    private float radius;
    private float inset;

    /**
     * Set in onLayout: the width beyond the square, the length of one semicircle, and the whole
     * outline length.
     */
    private float horizontalOffset;
    private float quarterArc;
    private float totalLength;

    /**
     * rightArcRect and topArcRect are inset by inset and hold the track's ends. leftArcRect and
     * bottomArcRect are inset by radius and hold the progress ends. rightArcRect and leftArcRect
     * sit at the right end; the other two sit at the left.
     */
    private RectF leftArcRect = new RectF();
    private RectF bottomArcRect = new RectF();
    private RectF rightArcRect = new RectF();
    private RectF topArcRect = new RectF();

    private Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Path progressPath = new Path();
    private Path backgroundPath = new Path();
    private float arcOffset;
    private int maxValue;
    private ValueAnimator animator;
    private float viewWidth;
    private float viewHeight;
    float drawnProgress;

    // progress is stored in hundredths of the value passed in
    public final void setProgress(int progress, int duration){

        // Only the top is clamped. For example, setProgress(30, d) with a maximum of 100 gives
        // 3000 of 10000.
        int targetProgress = progress * 100;
        if (targetProgress > maxValue)
            targetProgress = maxValue;
        // A running animation would keep writing its own values, so it stops here.
        if (animator != null)
            animator.cancel();

        // Both values are in hundredths, so a change of one or less is applied at once. Otherwise
        // ofInt can pass through up to 100 values per input unit.
        if (Math.abs(targetProgress - this.progress) > 1) {
            ValueAnimator va = ValueAnimator.ofInt(this.progress, targetProgress);
            va.setDuration(duration);
            va.addUpdateListener(animation -> {
                // postInvalidate requests the redraw and may be called off the UI thread.
                RoundProgressTextView.this.progress = (Integer) animation.getAnimatedValue();
                postInvalidate();
            });
            va.start();
            animator = va;
        } else {
            this.progress = targetProgress;
            postInvalidate();
        }
    }

    public int getMaxProgress(){
        // maxValue is kept in hundredths, so this gives back the value set in XML or code.
        return maxValue / 100;
    }

    public void setMaxProgress(int maxValue){
        // The current progress is neither re-clamped nor redrawn here; the new maximum takes
        // effect on the next draw.
        this.maxValue = maxValue * 100;
    }

    private static float dpToPxFloat(float dp, Context context) {
        float densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        // 160 dpi is the baseline density, so at 480 dpi 2.5dp becomes 7.5px.
        return dp * (densityDpi / 160f);
    }

    private static int dpToPx(float dp, Context context) {
        float px = dpToPxFloat(dp,context);
        int roundPx = (int) (px + 0.5f);
        // Rounds 7.5px up to 8, but a non-zero size never becomes 0: 0.3px gives 1, and a small
        // negative value gives -1.
        return roundPx == 0 ? (px == 0 ? 0 : (px > 0 ? 1 : -1)) : roundPx;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Float division: 5000 of 10000 on a 514px outline gives 257px.
        drawnProgress = (totalLength * progress / maxValue);

        canvas.drawColor(Color.TRANSPARENT);
        canvas.drawPath(backgroundPath,trackPaint);

        // trace the outline from the top centre as far as the progress reaches
        progressPath.reset();
        // The start is the centre of the whole view's width, one radius below the top.
        progressPath.moveTo((viewWidth + horizontalOffset) / 2, radius);

        // Each block fills one segment fully once drawnProgress passes its end, or partly while
        // inside it. The order is top-right run, right half, bottom run, left half, top-left run.
        // For 200x100 the segments end at 50, 207, 307, 464 and 514px, so 257px stops at the
        // bottom centre.
        if (drawnProgress >= horizontalOffset / 2) {
            // A quadTo whose control point lies on the same horizontal line draws a straight
            // segment.
            progressPath.quadTo((viewWidth + horizontalOffset) / 2, radius, viewWidth / 2 + horizontalOffset - arcOffset, radius);
        }
        else if (drawnProgress > 0) {
            progressPath.quadTo((viewWidth + horizontalOffset) / 2, radius, (viewWidth + horizontalOffset) / 2 + drawnProgress - arcOffset, radius);
        }

        if (drawnProgress >= horizontalOffset / 2 + quarterArc) {
            // addArc starts a new contour. Sweeping 180 degrees clockwise from -90 (12 o'clock)
            // draws the right half, and the next quadTo continues from 6 o'clock.
            progressPath.addArc(leftArcRect, -90, 180);
        }
        else if (drawnProgress > horizontalOffset / 2) {
            // Sweep is proportional to the length covered, e.g. half of quarterArc past the run
            // gives 90 degrees.
            progressPath.addArc(leftArcRect, -90, (drawnProgress - horizontalOffset / 2) / quarterArc * 180);
        }

        if (drawnProgress >= horizontalOffset * 3 / 2 + quarterArc) {
            progressPath.quadTo(viewWidth / 2 + horizontalOffset - arcOffset, viewHeight - radius, viewWidth / 2, viewHeight - radius);
        }
        else if (drawnProgress > horizontalOffset / 2 + quarterArc) {
            progressPath.quadTo(viewWidth / 2 + horizontalOffset - arcOffset, viewHeight - radius, viewWidth / 2 + horizontalOffset - (drawnProgress - (horizontalOffset / 2 + quarterArc)), viewHeight - radius);
        }

        if (drawnProgress >= horizontalOffset * 3 / 2 + quarterArc * 2) {
            // From 90 (6 o'clock) clockwise through 9 to 12 o'clock: the left half.
            progressPath.addArc(bottomArcRect, 90, 180);
        }
        else if (drawnProgress > horizontalOffset * 3 / 2 + quarterArc) {
            progressPath.addArc(bottomArcRect, 90, (drawnProgress - (horizontalOffset * 3 / 2 + quarterArc)) / quarterArc * 180);
        }

        // The full value is tested on the stored integers, not on drawnProgress, and closes the
        // last run exactly at the start point.
        if (progress == maxValue) {
            progressPath.quadTo(viewWidth / 2, radius, (viewWidth + horizontalOffset) / 2, radius);
        }
        else if (drawnProgress > horizontalOffset * 3 / 2 + quarterArc * 2) {
            progressPath.quadTo(viewWidth / 2, radius, viewWidth / 2 + (drawnProgress - (horizontalOffset * 3 / 2 + quarterArc * 2)), radius);
        }

        canvas.drawPath(progressPath, progressPaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Geometry depends only on the layout bounds, so an unchanged layout keeps the paths and
        // lengths already built.
        if (!changed) {
            return;
        }

        viewWidth = getWidth();
        viewHeight = getHeight();

        // The shape is fitted to the shorter side, so a view taller than it is wide draws in its
        // top square.
        if (viewWidth != viewHeight) {
            viewHeight = viewWidth = Math.min(viewWidth,viewHeight);
        }

        // Zero when the view is at least as tall as it is wide: then there are no straight
        // runs.
        horizontalOffset = getWidth() - viewWidth;

        // The square is inset by inset and moved right by the extra width less arcOffset;
        // topArcRect gets only arcOffset.
        rightArcRect.left = inset;
        rightArcRect.top = inset;
        rightArcRect.right = viewWidth - inset;
        rightArcRect.bottom = viewHeight - inset;
        rightArcRect.offset(horizontalOffset - arcOffset, 0);

        topArcRect.left = inset;
        topArcRect.top = inset;
        topArcRect.right = viewWidth - inset;
        topArcRect.bottom = viewHeight - inset;
        topArcRect.offset(arcOffset, 0);

        leftArcRect.left = radius;
        leftArcRect.top = radius;
        leftArcRect.right = viewWidth - radius;
        leftArcRect.bottom = viewHeight - radius;
        leftArcRect.offset(horizontalOffset - arcOffset, 0);

        bottomArcRect.left = radius;
        bottomArcRect.top = radius;
        bottomArcRect.right = viewWidth - radius;
        bottomArcRect.bottom = viewHeight - radius;
        bottomArcRect.offset(arcOffset, 0);

        // Length of one semicircle, taking the full side as the diameter rather than the inset
        // rects.
        quarterArc = viewWidth * (float) Math.PI / 2;
        // Two half-circles plus two straight runs: for a 200x100 view that is 2 * (157 + 100) =
        // 514px.
        totalLength = 2 * (quarterArc + horizontalOffset);

        // The track is rebuilt only here, as left half, top run, right half, then bottom run, with
        // each addArc starting a new contour.
        backgroundPath.reset();
        backgroundPath.addArc(topArcRect, 90, 180);
        backgroundPath.quadTo(viewWidth / 2, inset, viewWidth / 2 + horizontalOffset - arcOffset, inset);
        backgroundPath.addArc(rightArcRect, -90, 180);
        backgroundPath.quadTo(viewWidth / 2 + horizontalOffset - arcOffset, viewHeight - inset, viewWidth / 2, viewHeight - inset);

    }

}
