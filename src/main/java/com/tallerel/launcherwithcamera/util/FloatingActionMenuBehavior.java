/*
 * Attaches to a FloatingActionMenu inside a CoordinatorLayout. The menu button is hidden when
 * content scrolls in one vertical direction and shown when it scrolls back. The menu is also
 * lifted above any Snackbar that overlaps it. Because layoutDependsOn makes every Snackbar layout
 * a dependency, the coordinator calls the dependency callbacks whenever a snackbar moves or is
 * removed. Each callback recomputes the lift with getSnackbarOffset, and adjustForSnackbar applies
 * it only when it differs from the value stored in previousOffset.
 */
package com.tallerel.launcherwithcamera.util;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.util.AttributeSet;
import android.view.View;

import com.github.clans.fab.FloatingActionMenu;

import java.util.List;

public class FloatingActionMenuBehavior extends CoordinatorLayout.Behavior {
    /**
     * The last translationY applied to the menu. It starts at 0, meaning no snackbar lift.
     */
    private float previousOffset;

    /**
     * This constructor signature lets the behavior be set from layout XML through layout_behavior.
     */
    public FloatingActionMenuBehavior(Context context, AttributeSet attributeSet) {
    }

    public final boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    public final void onDependentViewRemoved(CoordinatorLayout parent, View child, View dependency) {
        // Recomputing here lets the menu drop back toward 0 once no overlapping snackbar remains.
        this.adjustForSnackbar(parent, child, dependency);
    }

    public final void onNestedScroll(CoordinatorLayout parent, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(parent, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // This cast assumes the behavior is attached to a FloatingActionMenu. Any other view type
        // throws ClassCastException.
        FloatingActionMenu menu = (FloatingActionMenu) child;
        // A positive dyConsumed hides the button and a negative one shows it. Both are animated
        // and run only when the visibility actually needs to change.
        if (dyConsumed > 0 && !menu.isMenuButtonHidden()) {
            menu.hideMenuButton(true);
        } else if (dyConsumed < 0 && menu.isMenuButtonHidden()) {
            menu.showMenuButton(true);
        }
    }

    public final boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        if (child instanceof FloatingActionMenu && dependency instanceof Snackbar.SnackbarLayout) {
            this.adjustForSnackbar(parent, child, dependency);
        }

        // Returning false tells the coordinator that this child's layout did not change. The lift
        // is applied as a translation instead.
        return false;
    }

    /**
     * Only an axes value exactly equal to SCROLL_AXIS_VERTICAL (2) is accepted directly. A scroll
     * that reports both axes (3) falls through to the base class, which by default declines it.
     */
    public final boolean onStartNestedScroll(CoordinatorLayout parent, View child, View directTargetChild, View target, int axes) {
        // Only vertical nested scrolls are accepted.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL || super.onStartNestedScroll(parent, child, directTargetChild, target, axes);
    }

    private void adjustForSnackbar(CoordinatorLayout parent, View child, View dependency) {
        float offset = getSnackbarOffset(parent, child);
        if (offset != this.previousOffset) {
            // Any running animation is cancelled so it cannot overwrite the new translation.
            ViewCompat.animate(child).cancel();
            // A jump of a full snackbar height means it appeared or disappeared at once, and that
            // change is animated. For example, a 144 px snackbar moving the offset from 0 to -144
            // is animated. Smaller steps while the snackbar slides are set directly so the menu
            // follows it.
            if (Math.abs(offset - this.previousOffset) == (float) dependency.getHeight()) {
                ViewCompat.animate(child).translationY(offset).setListener((ViewPropertyAnimatorListener) null);
            } else {
                ViewCompat.setTranslationY(child, offset);
            }

            this.previousOffset = offset;
        }

    }

    /**
     * Starting from 0, this keeps the most negative value of translationY minus height over all
     * overlapping snackbars, so the result is never positive. A 144 px snackbar at translation 0
     * gives -144, and at translation 50 during its slide it gives -94.
     */
    private static float getSnackbarOffset(CoordinatorLayout parent, View child) {
        float offset = 0.0F;
        List dependencies = parent.getDependencies(child);
        int i = 0;

        for (int size = dependencies.size(); i < size; ++i) {
            View dependency = (View) dependencies.get(i);
            if (dependency instanceof Snackbar.SnackbarLayout && parent.doViewsOverlap(child, dependency)) {
                offset = Math.min(offset, ViewCompat.getTranslationY(dependency) - (float) dependency.getHeight());
            }
        }

        return offset;
    }
}
