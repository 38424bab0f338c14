// Stand-in for the ArcProgressStackView library (devlight.io.library): a stack of concentric arcs,
// one a Model, each a background arc and a progress arc, animated to the models' progress.
package devlight.io.library;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ArcProgressStackView extends View {
    /**
     * Direction of a model's gradient: HORIZONTAL sweeps the colours along the arc, VERTICAL
     * spreads them from the top of the ring to its bottom.
     */
    public enum IndicatorOrientation { HORIZONTAL, VERTICAL }

    public static class Model {
        /** Title, drawn at the start of the arc. */
        public String title;
        /** Progress arc colour. */
        public int color;
        /** Gradient colours of the progress arc (at least two), or null for the plain colour. */
        public int[] colors;
        int bgColor;
        float progress;
        float drawnProgress;

        public Model(String title, int bgColor, int color) {
            this.title = title;
            this.bgColor = bgColor;
            this.color = color;
        }

        /** Sets the progress, 0 to 100; it is drawn after the view's animateProgress(). */
        public void setProgress(float progress) {
            this.progress = Math.max(0f, Math.min(100f, progress));
        }

        public float getProgress() {
            return progress;
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Path path = new Path();
    private final Matrix matrix = new Matrix();
    private List<Model> models = new ArrayList<>();
    private boolean isAnimated = true;
    private boolean isDragged;
    private boolean isLeveled;
    private boolean isRounded;
    private boolean isShadowed;
    private boolean modelBgEnabled = true;
    private Typeface typeface = Typeface.DEFAULT;
    private TimeInterpolator interpolator;
    private IndicatorOrientation indicatorOrientation = IndicatorOrientation.HORIZONTAL;
    private ValueAnimator.AnimatorUpdateListener animatorUpdateListener;
    private Animator.AnimatorListener animatorListener;
    private ValueAnimator animator;
    private float drawWidthFraction = 0.7f;
    private long animationDuration = 350;
    private int shadowColor = Color.BLACK;
    private float shadowAngle = 90f;
    private float shadowRadius = 8f;
    private float shadowDistance = 4f;
    private float startAngle = 270f;
    private float sweepAngle = 360f;
    private float progressModelOffset;
    private int textColor = Color.WHITE;
    private int draggedModel = -1;
    private float centreX;
    private float centreY;
    private float ringWidth;
    private float outerRadius;

    public ArcProgressStackView(Context context) {
        super(context);
    }

    public ArcProgressStackView(Context context, AttributeSet attrs) {
        // This stub ignores the attribute set, so settings made in layout XML have no effect. The
        // library reads its own XML attributes from it.
        super(context, attrs);
    }

    public void setModels(List<Model> models) {
        this.models = new ArrayList<>(models);
        invalidate();
    }

    public List<Model> getModels() {
        return models;
    }

    /** Whether animateProgress() animates the progress; when false it jumps. */
    public void setIsAnimated(boolean isAnimated) {
        this.isAnimated = isAnimated;
    }

    /** Whether dragging along an arc sets that model's progress. */
    public void setIsDragged(boolean isDragged) {
        this.isDragged = isDragged;
    }

    /** Whether titles are drawn level (upright) at the start of the arc instead of along it. */
    public void setIsLeveled(boolean isLeveled) {
        this.isLeveled = isLeveled;
        invalidate();
    }

    /** Whether the arcs have round caps. */
    public void setIsRounded(boolean isRounded) {
        this.isRounded = isRounded;
        invalidate();
    }

    public void setIsShadowed(boolean isShadowed) {
        this.isShadowed = isShadowed;
        invalidate();
    }

    /** Whether each model's background arc is drawn. */
    public void setModelBgEnabled(boolean modelBgEnabled) {
        this.modelBgEnabled = modelBgEnabled;
        invalidate();
    }

    /** Title font, an asset path; "" (or a font that fails to load) is the default font. */
    public void setTypeface(String assetPath) {
        typeface = Typeface.DEFAULT;
        if (assetPath != null && !assetPath.isEmpty()) {
            try {
                typeface = Typeface.createFromAsset(getContext().getAssets(), assetPath);
            } catch (RuntimeException e) {
                typeface = Typeface.DEFAULT;
            }
        }
        invalidate();
    }

    /** Interpolator of the animation; null is linear. */
    public void setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setIndicatorOrientation(IndicatorOrientation indicatorOrientation) {
        this.indicatorOrientation = indicatorOrientation;
        invalidate();
    }

    public void setAnimatorUpdateListener(ValueAnimator.AnimatorUpdateListener listener) {
        animatorUpdateListener = listener;
    }

    public void setAnimatorListener(Animator.AnimatorListener listener) {
        animatorListener = listener;
    }

    /** Share of the radius taken by the arcs, 0 to 1. */
    public void setDrawWidthFraction(float drawWidthFraction) {
        this.drawWidthFraction = Math.max(0f, Math.min(1f, drawWidthFraction));
        invalidate();
    }

    /** Animation duration, in ms. */
    public void setAnimationDuration(long animationDuration) {
        this.animationDuration = Math.max(0, animationDuration);
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        invalidate();
    }

    /** Direction the shadow falls in, in degrees (0 = right, 90 = down). */
    public void setShadowAngle(float shadowAngle) {
        this.shadowAngle = shadowAngle;
        invalidate();
    }

    /** Shadow blur radius, in px. */
    public void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
        invalidate();
    }

    /** Shadow offset, in px. */
    public void setShadowDistance(float shadowDistance) {
        this.shadowDistance = shadowDistance;
        invalidate();
    }

    /** Angle the arcs start at, in degrees clockwise from 3 o'clock. */
    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
        invalidate();
    }

    /** Angle a full (100) arc sweeps, in degrees. */
    public void setSweepAngle(float sweepAngle) {
        this.sweepAngle = Math.max(0f, Math.min(360f, sweepAngle));
        invalidate();
    }

    /** Gap between neighbouring arcs, in px; negative values make them overlap. */
    public void setProgressModelOffset(float progressModelOffset) {
        this.progressModelOffset = progressModelOffset;
        invalidate();
    }

    /** Colour of the titles. */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    /** The view's size in px: the smaller of its width and height. */
    public int getSize() {
        return Math.min(getWidth(), getHeight());
    }

    /** Moves every model from its drawn progress to its set progress, animated if enabled. */
    public void animateProgress() {
        if (animator != null) {
            animator.cancel();
        }
        final float[] from = new float[models.size()];
        for (int i = 0; i < from.length; i++) {
            from[i] = models.get(i).drawnProgress;
        }
        if (!isAnimated) {
            for (Model model : models) {
                model.drawnProgress = model.progress;
            }
            invalidate();
            return;
        }
        final List<Model> animated = new ArrayList<>(models);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(animationDuration);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                for (int i = 0; i < from.length; i++) {
                    Model model = animated.get(i);
                    model.drawnProgress = from[i] + (model.progress - from[i]) * fraction;
                }
                invalidate();
            }
        });
        if (animatorUpdateListener != null) {
            animator.addUpdateListener(animatorUpdateListener);
        }
        if (animatorListener != null) {
            animator.addListener(animatorListener);
        }
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isDragged || models.isEmpty()) {
            return super.onTouchEvent(event);
        }
        measureRings();
        float dx = event.getX() - centreX;
        float dy = event.getY() - centreY;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            int ring = (int) ((outerRadius - (float) Math.hypot(dx, dy)) / ringWidth);
            draggedModel = ring >= 0 && ring < models.size() ? ring : -1;
            if (draggedModel < 0) {
                return false;
            }
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (draggedModel >= 0 && sweepAngle > 0) {
            float angle = ((float) Math.toDegrees(Math.atan2(dy, dx)) - startAngle + 720f) % 360f;
            if (angle <= sweepAngle) {
                Model model = models.get(draggedModel);
                model.setProgress(angle / sweepAngle * 100f);
                model.drawnProgress = model.progress;
                invalidate();
            }
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            draggedModel = -1;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (models.isEmpty() || measureRings() <= 0) {
            return;
        }
        float stroke = Math.max(1f, ringWidth - progressModelOffset);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setStrokeCap(isRounded ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        textPaint.setColor(textColor);
        textPaint.setTypeface(typeface);
        textPaint.setTextSize(stroke * 0.45f);
        float shadowX = (float) Math.cos(Math.toRadians(shadowAngle)) * shadowDistance;
        float shadowY = (float) Math.sin(Math.toRadians(shadowAngle)) * shadowDistance;

        for (int i = 0; i < models.size(); i++) {
            Model model = models.get(i);
            float radius = outerRadius - ringWidth * (i + 0.5f);
            oval.set(centreX - radius, centreY - radius, centreX + radius, centreY + radius);
            paint.setShader(null);
            paint.clearShadowLayer();
            if (modelBgEnabled) {
                paint.setColor(model.bgColor);
                canvas.drawArc(oval, startAngle, sweepAngle, false, paint);
            }

            float sweep = Math.max(0f, Math.min(360f, sweepAngle * model.drawnProgress / 100f));
            if (sweep > 0f) {
                paint.setColor(model.color);
                int[] colors = model.colors;
                if (colors != null && colors.length >= 2) {
                    paint.setShader(gradient(colors, radius, sweep));
                }
                if (isShadowed) {
                    paint.setShadowLayer(shadowRadius, shadowX, shadowY, shadowColor);
                }
                canvas.drawArc(oval, startAngle, sweep, false, paint);
            }
            if (model.title != null) {
                drawTitle(canvas, model.title, radius, stroke);
            }
        }
        paint.setShader(null);
        paint.clearShadowLayer();
    }

    /** Lays the rings out in the current size; returns the outer radius. */
    private float measureRings() {
        float margin = isShadowed ? shadowRadius + Math.abs(shadowDistance) : 0f;
        centreX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        centreY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        outerRadius = Math.min(centreX - getPaddingLeft(), centreY - getPaddingTop()) - margin;
        ringWidth = outerRadius * drawWidthFraction / Math.max(1, models.size());
        return ringWidth > 0 ? outerRadius : 0f;
    }

    private Shader gradient(int[] colors, float radius, float sweep) {
        if (indicatorOrientation == IndicatorOrientation.VERTICAL) {
            return new LinearGradient(centreX, centreY - radius, centreX, centreY + radius,
                    colors, null, Shader.TileMode.CLAMP);
        }
        // Round caps reach past both ends of the arc: the gradient spans them too.
        float cap = isRounded ? (float) Math.toDegrees(paint.getStrokeWidth() / 2f / radius) : 0f;
        float[] positions = new float[colors.length];
        for (int i = 0; i < colors.length; i++) {
            positions[i] = Math.min(1f, (sweep + 2 * cap) / 360f * i / (colors.length - 1));
        }
        SweepGradient shader = new SweepGradient(centreX, centreY, colors, positions);
        matrix.setRotate(startAngle - cap, centreX, centreY);
        shader.setLocalMatrix(matrix);
        return shader;
    }

    private void drawTitle(Canvas canvas, String title, float radius, float stroke) {
        float centreLine = -(textPaint.ascent() + textPaint.descent()) / 2f;
        float inset = stroke / 2f;
        if (isLeveled) {
            double start = Math.toRadians(startAngle);
            float x = centreX + (float) Math.cos(start) * radius + inset;
            float y = centreY + (float) Math.sin(start) * radius + centreLine;
            canvas.drawText(title, x, y, textPaint);
        } else {
            path.reset();
            path.addArc(oval, startAngle, Math.max(1f, sweepAngle));
            canvas.drawTextOnPath(title, path, inset, centreLine, textPaint);
        }
    }
}
