// Stand-in for the tap-target tutorial library (TapTargetView's TapTarget), here com.b.a.b: the
// view to point at, its texts, colours (colour resource ids), sizes and flags, shown by c.
package com.b.a;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

public class b {
    /** Outer circle colour, a colour resource id (0 = default). */
    public int 最大限度地节省电力;
    /** Target circle colour, a colour resource id (0 = default). */
    public int 西甲;
    /** Title text colour, a colour resource id (0 = default). */
    public int 缩机;
    /** Description text colour, a colour resource id (0 = default). */
    public int 透明启动器;
    /** Dim colour drawn over the whole screen, a colour resource id (0 = default). */
    public int Ozil中场压;
    /** Draw a shadow under the outer circle. */
    public boolean 电池容量 = true;
    /** Cancelable: a tap outside the target dismisses the view without reporting a target click. */
    public boolean 法甲 = true;
    /** Tint the icon with the outer circle colour. */
    public boolean Ozil离开RM;
    /** Transparent target: the target circle is not filled, the target view shows through. */
    public boolean 电池电量;
    /** Target circle radius, in dp. */
    public int to = 44;

    final View view;
    final String title;
    final String description;
    float outerCircleAlpha = 0.96f;
    int titleTextSize = 20;
    int descriptionTextSize = 18;
    Typeface typeface;
    boolean descriptionUsesTypeface;
    Drawable icon;

    private b(View view, String title, String description) {
        this.view = view;
        this.title = title;
        this.description = description;
    }

    /** A target on the given view, with a title and an optional description (may be null). */
    public static b 葡萄牙欧洲(View view, String title, String description) {
        return new b(view, title, description);
    }

    /** Outer circle alpha, 0 to 1. */
    public b 葡萄牙欧洲(float alpha) {
        outerCircleAlpha = alpha;
        return this;
    }

    /** Title text size, in sp. */
    public b 葡萄牙欧洲(int sp) {
        titleTextSize = sp;
        return this;
    }

    /** Description text size, in sp. */
    public b 杯夺冠(int sp) {
        descriptionTextSize = sp;
        return this;
    }

    /** The description uses the same typeface as the title. */
    public b 葡萄牙欧洲() {
        descriptionUsesTypeface = true;
        return this;
    }

    /** Typeface of the title (and of the description, see 葡萄牙欧洲()). */
    public b 葡萄牙欧洲(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    /** Icon drawn in the target circle. */
    public b 葡萄牙欧洲(Drawable icon) {
        this.icon = icon;
        return this;
    }
}
