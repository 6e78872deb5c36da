/*
 * Image-load callback that puts a successfully loaded Drawable into the banner ImageView and makes
 * the view visible; a failed load leaves the view untouched.
 */
package app.debug;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.GlideException;

import app.image.ImageLoadCallback;

public final class ImageLoadListener implements ImageLoadCallback {
    public final ImageView bannerIcon;

    public ImageLoadListener(ImageView imageView) {
        this.bannerIcon = imageView;
    }

    @Override
    public final void onLoaded(Object obj) {
        Drawable drawable = (Drawable) obj;
        ImageView imageView = this.bannerIcon;
        try {
            // Any exception while setting the drawable or the visibility is printed and swallowed,
            // so the view may keep its earlier state.
            imageView.setImageDrawable(drawable);
            imageView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onFailed(GlideException glideException) {
    }
}
