// Stand-in for this app's variant of the circle-menu library (com.ramotion.circlemenu): a
// centre button that opens and closes a ring of app buttons, one a slot.
package com.ramotion.circlemenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class CircleMenuView extends FrameLayout {
    /** Listener of the menu. */
    public interface EventListener {
        /** The menu was opened. */
        void onMenuOpened();

        /** The slot at index was clicked. */
        void onButtonClick(int index);

        /** The slot at index was long-pressed. */
        void onButtonLongClick(int index);

        /** Whether the menu closes after a slot click. */
        boolean closesOnButtonClick();
    }

    private final List<ImageButton> slots = new ArrayList<>();
    private final ImageButton centre;
    private EventListener listener;
    private boolean open;

    /**
     * One slot per colour/icon resource pair: the slot shows icons[i] where it is not null, else
     * the icon resource, on the slot's colour. The theme picks the centre button's colour: theme 0
     * (every slot its own colour) a dark grey, any other theme the slots' shared colour.
     */
    public CircleMenuView(Context context, Drawable[] icons, List<Integer> colours, List<Integer> iconResources,
               int theme) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        int size = (int) (56 * density);
        float radius = 100 * density;
        setMinimumWidth((int) (2 * radius) + size);
        setMinimumHeight((int) (2 * radius) + size);

        int count = Math.min(colours.size(), iconResources.size());
        for (int i = 0; i < count; i++) {
            ImageButton slot = addButton(colours.get(i), size);
            Drawable icon = icons != null && i < icons.length ? icons[i] : null;
            if (icon != null) {
                slot.setImageDrawable(icon);
            } else {
                slot.setImageResource(iconResources.get(i));
            }
            double angle = Math.toRadians(-90 + 360.0 * i / count);
            slot.setTranslationX((float) (radius * Math.cos(angle)));
            slot.setTranslationY((float) (radius * Math.sin(angle)));
            final int index = i;
            slot.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onButtonClick(index);
                    }
                    if (listener == null || listener.closesOnButtonClick()) {
                        setOpen(false);
                    }
                }
            });
            slot.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onButtonLongClick(index);
                    }
                    return true;
                }
            });
            slots.add(slot);
        }

        centre = addButton(theme != 0 && count > 0 ? colours.get(0) : Color.rgb(66, 66, 66), size);
        centre.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (open) {
                    setOpen(false);
                } else {
                    open();
                }
            }
        });
        setOpen(false);
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    /** Opens the menu, showing the slot buttons, and reports it to the listener. */
    public void open() {
        if (open) {
            return;
        }
        setOpen(true);
        if (listener != null) {
            listener.onMenuOpened();
        }
    }

    private void setOpen(boolean open) {
        this.open = open;
        for (ImageButton slot : slots) {
            slot.setVisibility(open ? VISIBLE : GONE);
        }
        centre.setImageResource(open ? android.R.drawable.ic_menu_close_clear_cancel
                : android.R.drawable.ic_menu_add);
    }

    private ImageButton addButton(int colour, int size) {
        ImageButton button = new ImageButton(getContext());
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(colour);
        button.setBackground(circle);
        button.setScaleType(ImageView.ScaleType.FIT_CENTER);
        button.setPadding(size / 4, size / 4, size / 4, size / 4);
        addView(button, new LayoutParams(size, size, Gravity.CENTER));
        return button;
    }
}
