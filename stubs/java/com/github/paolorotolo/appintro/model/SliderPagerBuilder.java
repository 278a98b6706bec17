/*
 * Stand-in for the intro slides library (served only for the old support library, which clashes
 * with AndroidX): builds a slide's title, description, colour and image.
 */
package com.github.paolorotolo.appintro.model;

public class SliderPagerBuilder {
    private CharSequence title;
    private CharSequence description;
    private int bgColor;
    private int imageDrawable;

    public SliderPagerBuilder title(CharSequence title) {
        this.title = title;
        return this;
    }

    public SliderPagerBuilder description(CharSequence description) {
        this.description = description;
        return this;
    }

    public SliderPagerBuilder bgColor(int bgColor) {
        this.bgColor = bgColor;
        return this;
    }

    public SliderPagerBuilder imageDrawable(int imageDrawable) {
        this.imageDrawable = imageDrawable;
        return this;
    }

    public SliderPage build() {
        return new SliderPage(title, description, bgColor, imageDrawable);
    }
}
