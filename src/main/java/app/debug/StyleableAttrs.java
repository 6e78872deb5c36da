/*
 * Attribute arrays for obtainStyledAttributes; TypedArray indices follow each array's order, so in
 * titleAttrs index 0 is subtitle and index 1 is title.
 */
package app.debug;

public abstract class StyleableAttrs {
    public static final int[] bannerAttrs = {R.attr.bannerBackgroundColor, R.attr.bannerBodyText, R.attr.bannerButton, R.attr.bannerImage, R.attr.bannerTitle};
    public static final int[] titleAttrs = {R.attr.subtitle, R.attr.title};
}
