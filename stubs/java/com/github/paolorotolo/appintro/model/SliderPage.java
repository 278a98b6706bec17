/*
 * Stand-in for the intro slides library (served only for the old support library, which clashes
 * with AndroidX): what one slide shows.
 */
package com.github.paolorotolo.appintro.model;

public class SliderPage {
    public final CharSequence title;
    public final CharSequence description;
    public final int bgColor;
    public final int imageDrawable;

    SliderPage(CharSequence title, CharSequence description, int bgColor, int imageDrawable) {
        this.title = title;
        this.description = description;
        this.bgColor = bgColor;
        this.imageDrawable = imageDrawable;
    }
}
