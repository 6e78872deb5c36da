package app.image;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * A Glide request listener reduced to its outcome: the loaded drawable or the failure. Glide
 * still applies the result to its target afterwards.
 */
public interface ImageLoadCallback extends RequestListener<Drawable> {

    /**
     * The resource is the Drawable that Glide delivered.
     */
    void onLoaded(Object resource);

    /**
     * May be null when Glide has no exception for the failure.
     */
    void onFailed(GlideException glideException);

    @Override
    default boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, @NonNull Target<Drawable> target, boolean isFirstResource) {
        onFailed(e);
        // Returning false lets Glide go on with its own failure handling on the target.
        return false;
    }

    @Override
    default boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model, Target<Drawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {
        onLoaded(resource);
        // Returning false lets Glide set the drawable on the target itself.
        return false;
    }
}
