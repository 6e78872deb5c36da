/*
 * A codec for the JSON null singleton. In both directions it first passes the decoder or encoder
 * to JsonDecodingHelper. Reading then requires a null mark, and writing emits null. Its descriptor
 * is an object kind under the JsonNull name.
 */
package json

import animation.AnimationUtils2
import codec.Codec
import encoding.Decoder
import encoding.Encoder
import helpers.JsonDecodingHelper
import kotlinx.serialization.json.internal.JsonDecodingException
import meta.kinds.Kinds
import meta.kinds.NullabilityKind
import meta.kinds.TypeDescriptor

public object JsonNullSerializer : Codec<JsonNull> {

    override val descriptor: TypeDescriptor = AnimationUtils2.buildDescriptor(
        "kotlinx.serialization.json.JsonNull", NullabilityKind.NOT_NULL, arrayOf(), Kinds.OBJECT
    )

    override fun deserialize(decoder: Decoder): JsonNull {
        JsonDecodingHelper.verifyDecoder(decoder)
        // A true not-null mark means the input holds some value other than null, and that value is
        // rejected here.
        if (decoder.decodeNotNullMark()) throw JsonDecodingException("Expected 'null' literal")
        return JsonNull
    }

    override fun serialize(encoder: Encoder, value: JsonNull) {
        JsonDecodingHelper.verifyEncoder(encoder)
        encoder.encodeNull()
    }
}
