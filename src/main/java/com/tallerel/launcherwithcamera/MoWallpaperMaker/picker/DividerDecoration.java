/*
 * Draws a center line with a connector and an icon for each visible item behind a RecyclerView,
 * and sets the gaps around each item. The constructor loads the three drawables once; onDraw
 * reuses them for every child by resetting their bounds, and getItemOffsets alternates the tight
 * side of the insets by adapter position.
 */
package com.tallerel.launcherwithcamera.MoWallpaperMaker.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tallerel.launcherwithcamera.R;

public final class DividerDecoration extends RecyclerView.ItemDecoration {

    private Context context;
    private int itemSpacing;
    Drawable verticalLine, icon, horizontalLine;

    public DividerDecoration(Context context) {
        this.context = context;
        this.itemSpacing = 100;
        this.verticalLine = ContextCompat.getDrawable(this.context, R.drawable.gray_line);
        this.icon = ContextCompat.getDrawable(this.context, R.drawable.ic_action_name);
        this.horizontalLine = ContextCompat.getDrawable(this.context, R.drawable.horizontal_line);

    }

    @Override
    public final void onDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        int top = recyclerView.getPaddingTop();
        int bottom = recyclerView.getHeight() - recyclerView.getPaddingBottom();
        int width = recyclerView.getMeasuredWidth();

        // Two pixels wide at the midpoint, spanning the height inside the top and bottom padding.
        verticalLine.setBounds(width / 2 - 1, top, width / 2 + 1, bottom);

        verticalLine.draw(canvas);

        final int half = recyclerView.getMeasuredWidth() / 2;
        final int count = recyclerView.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = recyclerView.getChildAt(i);

            // Centers the icon on the child: a child spanning 100 to 300 with a 48-pixel-tall icon
            // gives iconTop 200 - 24 = 176 and iconBottom 224.
            int iconTop = child.getTop() + (child.getBottom() - child.getTop()) / 2 - (icon.getIntrinsicHeight() / 2);
            int iconBottom = icon.getIntrinsicHeight() + iconTop;

            // Children starting left of the midpoint get their 2-pixel connector toward their left
            // edge, others from their right edge to the midpoint.
            if (child.getLeft() < half) {
                horizontalLine.setBounds(half, child.getTop() + (child.getBottom() - child.getTop()) / 2, child.getLeft(), child.getTop() + (child.getBottom() - child.getTop()) / 2 + 2);
            } else {
                horizontalLine.setBounds(child.getRight(), child.getTop() + (child.getBottom() - child.getTop()) / 2, half, child.getTop() + (child.getBottom() - child.getTop()) / 2 + 2);
            }

            horizontalLine.draw(canvas);
            icon.setBounds(half - icon.getIntrinsicWidth() / 2, iconTop, half + icon.getIntrinsicWidth() / 2, iconBottom);

            icon.draw(canvas);
        }
    }

    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {

        // With itemSpacing 100, position 0 gets top 100, position 1 gets top 400, later positions
        // set no top here; bottom is always 300.
        rect.left = itemSpacing;
        rect.right = itemSpacing;
        rect.bottom = itemSpacing * 3;
        if (parent.getChildAdapterPosition(view) == 0) {
            rect.top = itemSpacing;
        } else if (parent.getChildAdapterPosition(view) == 1) {
            rect.top = itemSpacing * 4;
        }

        // Even positions shrink the left inset to 20, odd ones the right inset.
        if (parent.getChildAdapterPosition(view) % 2 == 0) {
            rect.left = 20;
            return;
        }
        rect.right = 20;
    }
}
