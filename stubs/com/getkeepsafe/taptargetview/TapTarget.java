// Stand-in for the tap-target tutorial library (TapTargetView's TapTarget): the view to point
// at, its texts, colours (colour resource ids), sizes and flags, shown by TapTargetView.
package com.getkeepsafe.taptargetview;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

public class TapTarget {
    /** Outer circle colour, a colour resource id (0 = default). */
    public int outerCircleColorRes;
    /** Target circle colour, a colour resource id (0 = default). */
    public int targetCircleColorRes;
    /** Title text colour, a colour resource id (0 = default). */
    public int titleTextColorRes;
    /** Description text colour, a colour resource id (0 = default). */
    public int descriptionTextColorRes;
    /** Dim colour drawn over the whole screen, a colour resource id (0 = default). */
    public int dimColorRes;
    /** Draw a shadow under the outer circle. */
    public boolean drawShadow = true;
    /** Cancelable: a tap outside the target dismisses the view without reporting a target click. */
    public boolean cancelable = true;
    /** Tint the icon with the outer circle colour. */
    public boolean tintTarget;
    /** Transparent target: the target circle is not filled, the target view shows through. */
    public boolean transparentTarget;
    /** Target circle radius, in dp. */
    public int targetRadius = 44;

    final View view;
    final String title;
    final String description;
    float outerCircleAlpha = 0.96f;
    int titleTextSize = 20;
    int descriptionTextSize = 18;
    Typeface typeface;
    boolean descriptionUsesTypeface;
    Drawable icon;

    private TapTarget(View view, String title, String description) {
        this.view = view;
        this.title = title;
        this.description = description;
    }

    /** A target on the given view, with a title and an optional description (may be null). */
    public static TapTarget forView(View view, String title, String description) {
        // A null view or title is accepted here, unlike TapTargetView, which throws
        // IllegalArgumentException for either.
        return new TapTarget(view, title, description);
    }

    /** Outer circle alpha, 0 to 1. */
    public TapTarget outerCircleAlpha(float alpha) {
        outerCircleAlpha = alpha;
        return this;
    }

    /** Title text size, in sp. */
    public TapTarget titleTextSize(int sp) {
        titleTextSize = sp;
        return this;
    }

    /** Description text size, in sp. */
    public TapTarget descriptionTextSize(int sp) {
        descriptionTextSize = sp;
        return this;
    }

    /** The description uses the same typeface as the title. */
    public TapTarget descriptionTypefaceLikeTitle() {
        descriptionUsesTypeface = true;
        return this;
    }

    /** Typeface of the title (and of the description, see descriptionTypefaceLikeTitle()). */
    public TapTarget textTypeface(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    /** Icon drawn in the target circle. */
    public TapTarget icon(Drawable icon) {
        this.icon = icon;
        return this;
    }
}
