package app.subscription2;

/**
 * One feature page of a paywall carousel: picture, title and text resources and the name logged
 * when it is shown. A page without a picture (drawableRes 0) is shown as text only.
 */
public final class PageItem {
    public final int drawableRes;
    public final int titleRes;
    public final int textRes;
    public final String name;

    /**
     * The opening ("dream screen") page of a carousel: the paywall title and its text.
     */
    public PageItem() {
        // drawableRes 0 means no picture, so the opening page is text only; it is logged as
        // "dream_screen".
        this(0, R.string.sub_title, R.string.sub_title_description, "dream_screen");
    }

    public PageItem(int drawableRes, int titleRes, int textRes, String name) {
        this.drawableRes = drawableRes;
        this.titleRes = titleRes;
        this.textRes = textRes;
        this.name = name;
    }
}
