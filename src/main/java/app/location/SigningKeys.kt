package app.location

import javax.crypto.SecretKey

/**
 * Stands in for the geo-truth SDK's signing keys of its API: the salt mixed into each signed
 * message and the shared secret key (a [RawAesKey]). They come with the SDK's config.
 */
class SigningKeys(
    val salt: String,
    val secretKey: SecretKey,
)
