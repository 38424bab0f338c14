// Stand-in for the welcome-screen library com.stephentuso.welcome: BasicPage, one page of a
// welcome screen (an image, a title and a description).
package com.stephentuso.welcome;

public class BasicPage {
    final int drawableRes;
    final String title;
    final String description;

    public BasicPage(int drawableRes, String title, String description) {
        this.drawableRes = drawableRes;
        this.title = title;
        this.description = description;
    }
}
