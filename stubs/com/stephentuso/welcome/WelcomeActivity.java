// Stand-in for the welcome-screen library com.stephentuso.welcome: WelcomeActivity, an activity
// that shows the pages of its WelcomeConfiguration one at a time, built in code.
package com.stephentuso.welcome;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows the configured pages one at a time by swapping the image, title and description inside a
 * single layout built in code, with no slide between pages, unlike the library, which lays its
 * pages out in a swipeable pager. The next button moves forward and reads "Done" on the last page.
 * The optional skip button finishes the screen at once. Optional horizontal flings move between
 * pages. The current page index is kept across recreation through the saved instance state.
 */
public abstract class WelcomeActivity extends AppCompatActivity {
    private static final String KEY_PAGE = "welcome_page";

    private WelcomeConfiguration configuration;
    private int pageIndex;
    private ImageView imageView;
    private TextView titleView;
    private TextView descriptionView;
    private Button nextButton;

    /** Returns the configuration (pages, colours, fonts, flags) to show. */
    public abstract WelcomeConfiguration configuration();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configuration = configuration();
        if (savedInstanceState != null) {
            pageIndex = savedInstanceState.getInt(KEY_PAGE, 0);
        }

        int padding = dp(24);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(padding, padding, padding, padding);
        if (configuration.backgroundColorRes != 0) {
            root.setBackgroundColor(ContextCompat.getColor(this, configuration.backgroundColorRes));
        }

        imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(imageView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        titleView = makeText(24, font(configuration.titleFont));
        root.addView(titleView);
        descriptionView = makeText(16, font(configuration.descriptionFont));
        root.addView(descriptionView);

        LinearLayout buttons = new LinearLayout(this);
        buttons.setGravity(Gravity.END);
        if (configuration.canSkip) {
            Button skip = new Button(this);
            skip.setText("Skip");
            skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            buttons.addView(skip);
        }
        nextButton = new Button(this);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextPage();
            }
        });
        buttons.addView(nextButton);
        root.addView(buttons, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        if (configuration.swipeToDismiss) {
            final GestureDetector swipes = new GestureDetector(this,
                    new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onDown(MotionEvent e) {
                            return true;
                        }

                        @Override
                        public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                            if (Math.abs(vx) <= Math.abs(vy)) {
                                return false;
                            }
                            if (vx < 0) {
                                nextPage();
                            } else if (pageIndex > 0) {
                                showPage(pageIndex - 1);
                            }
                            return true;
                        }
                    });
            root.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return swipes.onTouchEvent(event);
                }
            });
        }

        setContentView(root);
        showPage(pageIndex);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_PAGE, pageIndex);
    }

    /** Goes on to the next page, or finishes after the last one. */
    private void nextPage() {
        if (pageIndex + 1 < configuration.pages.size()) {
            showPage(pageIndex + 1);
        } else {
            finish();
        }
    }

    private void showPage(int index) {
        int count = configuration.pages.size();
        pageIndex = Math.max(0, Math.min(index, count - 1));
        if (count > 0) {
            BasicPage page = configuration.pages.get(pageIndex);
            imageView.setImageResource(page.drawableRes);
            titleView.setText(page.title);
            descriptionView.setText(page.description);
        }
        nextButton.setText(pageIndex >= count - 1 ? "Done" : "Next");
    }

    private TextView makeText(int sp, Typeface typeface) {
        TextView text = new TextView(this);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, dp(8), 0, dp(8));
        if (typeface != null) {
            text.setTypeface(typeface);
        }
        return text;
    }

    /** Loads a font from the assets, or null (the default font) when it cannot be loaded. */
    private Typeface font(String assetPath) {
        if (assetPath == null || assetPath.isEmpty()) {
            return null;
        }
        try {
            return Typeface.createFromAsset(getAssets(), assetPath);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
