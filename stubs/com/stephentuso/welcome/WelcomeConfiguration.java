// Stand-in for the welcome-screen library com.stephentuso.welcome: WelcomeConfiguration, the
// pages, colours, fonts and flags a WelcomeActivity shows, made with its Builder.
package com.stephentuso.welcome;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WelcomeConfiguration {
    final int backgroundColorRes;
    final String titleFont;
    final String descriptionFont;
    final List<BasicPage> pages;
    final boolean canSkip;
    final boolean swipeToDismiss;

    WelcomeConfiguration(Builder builder) {
        backgroundColorRes = builder.backgroundColorRes;
        titleFont = builder.defaultTitleTypefacePath;
        descriptionFont = builder.defaultDescriptionTypefacePath;
        pages = Collections.unmodifiableList(new ArrayList<>(builder.pages));
        canSkip = builder.canSkip;
        swipeToDismiss = builder.swipeToDismiss;
    }

    public static class Builder {
        /** Asset path of the title font, e.g. "Roboto-Bold.ttf"; null for the default font. */
        public String defaultTitleTypefacePath;
        /** Asset path of the description font; null for the default font. */
        public String defaultDescriptionTypefacePath;
        /** Can skip: when true a "Skip" button finishes the welcome screen at once. */
        public boolean canSkip = true;
        /**
         * Swipe to dismiss: when true, horizontal swipes move between pages and a swipe left on
         * the last page finishes the welcome screen, like "Done".
         */
        public boolean swipeToDismiss;

        int backgroundColorRes;
        final List<BasicPage> pages = new ArrayList<>();

        /**
         * The context is ignored in this stub; the library's Builder keeps it to look up
         * resources.
         */
        public Builder(Context context) {
        }

        /** Sets the background colour, a colour resource id. */
        public Builder defaultBackgroundColor(int backgroundColorRes) {
            this.backgroundColorRes = backgroundColorRes;
            return this;
        }

        /** Adds a page; pages are shown in the order they are added. */
        public Builder page(BasicPage page) {
            pages.add(page);
            return this;
        }

        /** Builds the configuration. */
        public WelcomeConfiguration build() {
            return new WelcomeConfiguration(this);
        }
    }
}
