/*
 * Checks a signed HTTP response before its body is used. The timestamp header must not be too far
 * behind requestTime. An HMAC over the body's MD5, the media type, the timestamp and the salt must
 * match the decoded signature header. Any failed check throws TruthException. JSON bodies are then
 * returned unchanged, while text/plain bodies are decoded, decrypted with the same key and
 * gunzipped.
 */
package app.location

import java.io.ByteArrayInputStream
import java.security.MessageDigest
import java.util.zip.GZIPInputStream
import javax.crypto.Cipher
import javax.crypto.Mac

/**
 * Verifies the integrity of responses from HTTP APIs that use
 * [SigningKeys] to sign their responses.
 */
internal class SignedResponseVerifier(
    private val headers: Map<String, String>,
    private val requestTime: Long,
    private val body: String?,
    private val signingKeys: SigningKeys,
) {
    operator fun invoke(): String? {
        // Check if the server time and the timestamp header are within an acceptable range
        val timestampStr = headers["de-timestamp"]
        val timestamp = timestampStr?.toLongOrNull() ?: throw TruthException()
        // A request time of 1000000 and a timestamp of 985000 give 15000, which is above 12000 and
        // is rejected. A timestamp later than requestTime gives a negative difference and passes.
        val timeSinceRequest = requestTime - timestamp

        if (timeSinceRequest > MAX_ACCEPTABLE_SERVER_TIME_DIFFERENCE) {
            throw TruthException()
        }

        // Disassemble the signature and check if it's valid
        val authheader = headers["de-signature"] ?: throw TruthException()
        // Passing authheader as the fallback keeps the whole header when the prefix is absent.
        val signature = authheader
            .substringAfter("DEApiV1Sig", authheader)
            .trim()
            .toString()

        if (signature.isBlank()) {
            throw TruthException()
        }

        val sigBuf = Encoding.commonJsPanTo.decode(signature)

        val mimetype = headers["content-type"]
            ?.substringBefore(";")
            ?: throw TruthException()

        if (mimetype.isBlank()) {
            throw TruthException()
        }

        val data = body?.toByteArray()
            ?: ByteArray(0)

        val md5 = MessageDigest.getInstance("MD5").digest(data)
        val messagebuff = (mimetype + timestamp + signingKeys.salt).toByteArray()
        // The signed bytes are the MD5 digest followed by the media type, the decimal timestamp
        // and the salt.
        val signeddata = md5 + messagebuff
        val key = signingKeys.secretKey
        val mac = Mac.getInstance(MAC_ALGORITHM).apply { init(key) }
        val hashedsig = mac.doFinal(signeddata)

        if (!MessageDigest.isEqual(hashedsig, sigBuf)) {
            throw TruthException()
        }

        // A missing body is verified as empty bytes and yields null.
        if (body == null) {
            return null
        }

        return when (mimetype) {
            "application/json" ->
                body

            "text/plain" -> {
                val cipher = Cipher
                    .getInstance(signingKeys.secretKey.algorithm)
                    .apply { init(Cipher.DECRYPT_MODE, key) }

                Encoding.commonJsPanTo
                    .decode(body)
                    .let { cipher.doFinal(it) }
                    .let { ByteArrayInputStream(it) }
                    .let { GZIPInputStream(it) }
                    .use { it.readBytes() }
                    .toString(Charsets.UTF_8)
            }

            else ->
                throw TruthException()
        }
    }

    private companion object {
        const val MAX_ACCEPTABLE_SERVER_TIME_DIFFERENCE = 12000L
        const val MAC_ALGORITHM = "HmacSHA256"
    }
}
