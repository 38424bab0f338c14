// Stand-in for the tap-target tutorial library (TapTargetView): a full-screen overlay over an
// activity that dims the screen, circles the target view and shows its texts.
package com.getkeepsafe.taptargetview;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class TapTargetView extends View {
    private final TapTarget target;
    private final Listener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint descriptionPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final int[] location = new int[2];
    private final float density;
    private float targetX;
    private float targetY;

    /** Listener of the tap-target view. */
    public static class Listener {
        /** The target was tapped; the base implementation dismisses the view. */
        public void onTargetClick(TapTargetView view) {
            // The library's base onTargetClick dismisses with an exit animation and reports the
            // dismissal to the listener; this stub only removes the view at once.
            view.dismiss();
        }
    }

    private TapTargetView(Activity activity, TapTarget target, Listener listener) {
        super(activity);
        this.target = target;
        this.listener = listener;
        density = getResources().getDisplayMetrics().density;
        titlePaint.setColor(color(target.titleTextColorRes, Color.WHITE));
        titlePaint.setTextSize(sp(target.titleTextSize));
        titlePaint.setTypeface(target.typeface);
        titlePaint.setFakeBoldText(true);
        descriptionPaint.setColor(color(target.descriptionTextColorRes, Color.WHITE));
        descriptionPaint.setTextSize(sp(target.descriptionTextSize));
        descriptionPaint.setTypeface(target.descriptionUsesTypeface ? target.typeface : null);
        if (target.icon != null && target.tintTarget) {
            target.icon.mutate().setColorFilter(new PorterDuffColorFilter(
                    color(target.outerCircleColorRes, Color.DKGRAY), PorterDuff.Mode.SRC_IN));
        }
    }

    /** Shows the target over the activity, on top of its decor view. */
    public static TapTargetView showFor(Activity activity, TapTarget target, Listener listener) {
        TapTargetView view = new TapTargetView(activity, target, listener);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /** Removes the view from the screen. */
    void dismiss() {
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
    }

    /** A tap on the target circle reports the target click; elsewhere it cancels if allowed. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            locateTarget();
            if (Math.hypot(event.getX() - targetX, event.getY() - targetY) <= target.targetRadius * density) {
                performClick();
            } else if (target.cancelable) {
                // Here a tap outside a cancelable target removes the view without any listener
                // call; the library instead reports the cancel to the listener, whose default then
                // dismisses.
                dismiss();
            }
        }
        return true;
    }

    /** Clicking the view clicks the target: the listener is told (and the view dismissed). */
    @Override
    public boolean performClick() {
        // The stub has no separate long-click or outer-circle callbacks; any click, including one
        // made in code, goes to onTargetClick.
        super.performClick();
        if (listener != null) {
            listener.onTargetClick(this);
        } else {
            dismiss();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        locateTarget();
        float radius = target.targetRadius * density;
        float margin = 24 * density;
        int outerColor = color(target.outerCircleColorRes, Color.DKGRAY);
        canvas.drawColor((color(target.dimColorRes, Color.BLACK) & 0x00FFFFFF) | 0x4D000000);

        int textWidth = (int) Math.max(1, Math.min(getWidth() - 2 * margin, 360 * density));
        StaticLayout title = text(target.title, titlePaint, textWidth);
        StaticLayout description = target.description == null ? null
                : text(target.description, descriptionPaint, textWidth);
        float gap = 8 * density;
        float textHeight = title.getHeight() + (description == null ? 0 : gap + description.getHeight());
        float left = Math.max(margin, Math.min(targetX - textWidth / 2f, getWidth() - margin - textWidth));
        float top = targetY < getHeight() / 2f ? targetY + radius + margin
                : targetY - radius - margin - textHeight;

        float outer = radius + margin;
        for (float x : new float[] {left, left + textWidth}) {
            for (float y : new float[] {top, top + textHeight}) {
                outer = Math.max(outer, (float) Math.hypot(x - targetX, y - targetY) + margin);
            }
        }
        paint.setColor(outerColor);
        paint.setAlpha((int) (255 * Math.max(0f, Math.min(1f, target.outerCircleAlpha))));
        if (target.drawShadow) {
            paint.setShadowLayer(8 * density, 0, 2 * density, 0x66000000);
        }
        canvas.drawCircle(targetX, targetY, outer, paint);
        paint.clearShadowLayer();

        if (!target.transparentTarget) {
            paint.setColor(color(target.targetCircleColorRes, Color.WHITE));
            canvas.drawCircle(targetX, targetY, radius, paint);
        }
        if (target.icon != null) {
            int half = (int) Math.min(radius * 0.7f, Math.max(target.icon.getIntrinsicWidth(),
                    target.icon.getIntrinsicHeight()) / 2f);
            target.icon.setBounds((int) targetX - half, (int) targetY - half,
                    (int) targetX + half, (int) targetY + half);
            target.icon.draw(canvas);
        }

        canvas.save();
        canvas.translate(left, top);
        title.draw(canvas);
        if (description != null) {
            canvas.translate(0, title.getHeight() + gap);
            description.draw(canvas);
        }
        canvas.restore();
    }

    /** Finds the centre of the target view, in this view's coordinates. */
    private void locateTarget() {
        target.view.getLocationOnScreen(location);
        targetX = location[0] + target.view.getWidth() / 2f;
        targetY = location[1] + target.view.getHeight() / 2f;
        getLocationOnScreen(location);
        targetX -= location[0];
        targetY -= location[1];
    }

    private StaticLayout text(String text, TextPaint textPaint, int width) {
        return new StaticLayout(text == null ? "" : text, textPaint, width,
                Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
    }

    private int color(int colorRes, int fallback) {
        return colorRes == 0 ? fallback : ContextCompat.getColor(getContext(), colorRes);
    }

    private float sp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
