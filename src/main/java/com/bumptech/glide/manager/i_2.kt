package com.bumptech.glide.manager

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool

/**
 * Told when a decoded bitmap is ready.
 */
interface i_2 {
    /**
     * Both arguments are nullable, so implementations must check them before use.
     */
    fun onBitmapReady(target: BitmapPool?, bitmap: Bitmap?)
}
