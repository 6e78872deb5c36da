package com.bumptech.glide

/**
 * The anonymous sign-in's user id, kept where the app reads it ([d.a], the key feedback is stored
 * under).
 */
object AnonymousSignIn {
    @JvmStatic
    var userId: String?
        get() = d.a
        set(value) {
            d.a = value
        }
}
