package app.util2

import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.KTypeProjection
import kotlin.reflect.KVariance
import kotlin.reflect.jvm.internal.impl.load.kotlin.JvmType
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.VersionRequirementTable
import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.resolve.jvm.JvmClassName
import kotlin.reflect.jvm.internal.impl.resolve.scopes.DescriptorKindFilter
import kotlin.reflect.jvm.internal.impl.resolve.scopes.MemberScope

/**
 * 位置情報JSONの解析、リフレクション補助、比較・数値・例外処理などの共通ユーティリティ。
 */
@Suppress("unused")
abstract class ObfuscationUtils {

    /**
     * The field starts at 9, so both overrides below take their first branch.
     */
    @JvmField
    val kind: Int = 9

    /**
     * Two instances of the same subclass Foo both hash to "Foo".hashCode(), since the hash comes
     * from the class name alone.
     */
    override fun hashCode(): Int {
        return when (kind) {
            9 -> toString().hashCode()
            else -> super.hashCode()
        }
    }

    override fun toString(): String {
        return when (kind) {
            // Anonymous subclasses have a null simpleName, so the !! throws NullPointerException
            // for them.
            9 -> kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(javaClass).simpleName!!
            else -> super.toString()
        }
    }

    companion object {

        /**
         * Nullable and mutable, it starts null and is shared by every caller through the
         * companion.
         */
        @JvmField
        var sharedState: shared.SharedState? = null

        /**
         * Rethrows errors that must not be handed on as a stream error; anything else returns.
         */
        @JvmStatic
        fun rethrowFatal(error: Throwable) {
            io.reactivex.exceptions.Exceptions.throwIfFatal(error)
        }

        /**
         * JSON文字列から位置情報を取り出す。オブジェクトでない場合や、どの項目も無い場合はnull。
         */
        @JvmStatic
        fun parseLocationInfo(text: String): model.LocationInfo? {
            // Malformed text makes Gson throw JsonSyntaxException here, before any null check.
            val element = JsonParser.parseString(text)
            // Arrays, primitives and JSON null all leave root null, so the method returns null.
            val root = if (element !is JsonNull && element is JsonObject) element.asJsonObject else null
            if (root == null) {
                return null
            }
            // Conversion errors from asString, asBoolean or asLong on a member of the wrong kind
            // propagate to the caller.
            val country = jsonutil.JsonObjectLookup.member(root, "country")?.asString
            val region = jsonutil.JsonObjectLookup.member(root, "region")?.asString
            val city = jsonutil.JsonObjectLookup.member(root, "city")?.asString
            val postalCode = jsonutil.JsonObjectLookup.member(root, "postal_code")?.asString
            val vpnStatus = jsonutil.JsonObjectLookup.member(root, "vpn_status")?.asBoolean
            // A missing timestamp falls back to the current clock time, but a timestamp never
            // counts toward the non-empty check below.
            val timestamp = jsonutil.JsonObjectLookup.member(root, "timestamp")?.asLong ?: System.currentTimeMillis()
            val info = model.LocationInfo(country, region, city, postalCode, vpnStatus, timestamp)
            // For example {"timestamp":5} gives null, while {"city":"X"} gives a LocationInfo
            // whose other text fields and vpnStatus are null.
            return if (country != null || region != null || city != null || postalCode != null || vpnStatus != null) info else null
        }

        /**
         * When box is false the input comes back uncast. When it is true, a non-JvmType input
         * throws ClassCastException. A primitive becomes an Object type named by its wrapper's
         * internal name, e.g. int becomes java/lang/Integer, and a primitive with no
         * jvmPrimitiveType stays unchanged.
         */
        @JvmStatic
        fun boxIfPrimitive(possiblyPrimitiveType: Any, box: Boolean): Any {
            var result = possiblyPrimitiveType
            if (box) {
                result = result as JvmType
                if (result is JvmType.Primitive) {
                    val wrapperFqName = result.jvmPrimitiveType
                    if (wrapperFqName != null) {
                        val internalName = JvmClassName.byFqNameWithoutInnerClasses(wrapperFqName.wrapperFqName).internalName
                        result = JvmType.Object(internalName)
                    }
                }
            }
            return result
        }

        @JvmStatic
        fun checkRadix(radix: Int) {
            // The valid range is 2 to 36 inclusive: 36 passes, while 1 and 37 throw, with the
            // message ending in the range text 2..36.
            if (2 > radix || radix >= 37) {
                throw IllegalArgumentException(
                    androidx.appcompat.app.e.s(radix, "radix ", " was not in valid range ")
                        .append(IntRange(2, 36)).toString()
                )
            }
        }

        @JvmStatic
        fun compareBySelectors(vararg selectors: (Any?) -> Comparable<*>?): Comparator<Any?> {
            // An empty vararg fails require with IllegalArgumentException. Otherwise compareBy
            // orders by the first selector and uses later ones only on ties, treating null
            // selector results as smallest.
            require(selectors.size > 0)
            return compareBy(*selectors)
        }

        /**
         * nullを最小として2つの値を比較する。
         */
        @JvmStatic
        fun compareNullable(first: Comparable<Any>?, second: Comparable<Any>?): Int {
            // The identity test handles two nulls and the same instance. After it, (null, x) gives
            // -1 and (x, null) gives 1.
            if (first === second) {
                return 0
            }
            if (first == null) {
                return -1
            }
            if (second == null) {
                return 1
            }
            return first.compareTo(second)
        }

        @JvmStatic
        fun requirementTableOf(table: ProtoBuf.VersionRequirementTable): VersionRequirementTable {
            val result: VersionRequirementTable
            val tables: VersionRequirementTable.Companion = VersionRequirementTable.Companion
            // An empty table maps to the shared EMPTY instance instead of a new instance.
            if (table.requirementList.size == 0) {
                result = tables.getEMPTY()
            } else {
                result = tables.create(table)
            }
            return result
        }

        /**
         * 文字の一致判定。ignoreCase のときは大文字・小文字を区別しない。
         */
        @JvmStatic
        fun charEquals(first: Char, second: Char, ignoreCase: Boolean): Boolean {
            if (first == second) {
                return true
            }
            if (!ignoreCase) {
                return false
            }
            // If the uppercase forms differ, their lowercase forms are compared too, which matches
            // letters whose uppercase mappings disagree but whose lowercase forms agree.
            val upperFirst = Character.toUpperCase(first)
            val upperSecond = Character.toUpperCase(second)
            return upperFirst == upperSecond || Character.toLowerCase(upperFirst) == Character.toLowerCase(upperSecond)
        }

        @JvmStatic
        fun annotationClass(annotation: Annotation): KClass<*> {
            // annotationType() returns the declared annotation interface rather than the runtime
            // proxy class of the instance.
            val type = (annotation as java.lang.annotation.Annotation).annotationType()
            return kotlinClassOf(type)
        }

        @JvmStatic
        fun sizeOf(element: M6.e): Int {
            return element.c().size
        }

        /**
         * flags のビット1が立っていれば既定のフィルタを使う。
         */
        @JvmStatic
        fun contributedElements(scope: MemberScope, kindFilter: DescriptorKindFilter, flags: Int): Collection<*> {
            // Bit value 1 overrides kindFilter with DescriptorKindFilter.ALL.
            val filter = if ((flags and 1) != 0) DescriptorKindFilter.ALL else kindFilter
            val scopes: MemberScope.Companion = MemberScope.Companion
            // Every name is accepted, so only the kind filter narrows the descriptors.
            return scope.getContributedDescriptors(filter, scopes.getALL_NAME_FILTER())
        }

        @JvmStatic
        fun javaClassOf(kClass: KClass<*>): Class<*> {
            // A KClass that is not a ClassBasedDeclarationContainer makes this cast throw
            // ClassCastException.
            return (kClass as kotlin.jvm.internal.ClassBasedDeclarationContainer).jClass as Class<*>
        }

        /**
         * プリミティブ型ならラッパークラスを返す。
         */
        @JvmStatic
        fun javaObjectTypeOf(kClass: KClass<*>): Class<*> {
            // Non-primitive classes come back unchanged. For primitives, int maps to
            // java.lang.Integer and void to java.lang.Void.
            var type: Class<*> = (kClass as kotlin.jvm.internal.ClassBasedDeclarationContainer).jClass
            if (!type.isPrimitive) {
                return type
            }
            // A primitive's Class.name is its keyword, such as "int", which is what these branches
            // match.
            when (type.name) {
                "double" -> type = java.lang.Double::class.java
                "int" -> type = java.lang.Integer::class.java
                "byte" -> type = java.lang.Byte::class.java
                "char" -> type = java.lang.Character::class.java
                "long" -> type = java.lang.Long::class.java
                "void" -> type = java.lang.Void::class.java
                "boolean" -> type = java.lang.Boolean::class.java
                "float" -> type = java.lang.Float::class.java
                "short" -> type = java.lang.Short::class.java
                else -> {}
            }
            return type
        }

        /**
         * ラッパークラスならプリミティブ型を返し、対応が無ければnull。
         */
        @JvmStatic
        fun javaPrimitiveTypeOf(kClass: KClass<*>): Class<*>? {
            // A primitive class is returned as is. A wrapper maps to its primitive, and any other
            // class, such as String, gives null.
            val type: Class<*> = (kClass as kotlin.jvm.internal.ClassBasedDeclarationContainer).jClass
            if (type.isPrimitive) {
                return type
            }
            when (type.name) {
                "java.lang.Integer" -> return Int::class.java
                "java.lang.Float" -> return Float::class.java
                "java.lang.Short" -> return Short::class.java
                "java.lang.Character" -> return Char::class.java
                "java.lang.Boolean" -> return Boolean::class.java
                "java.lang.Byte" -> return Byte::class.java
                "java.lang.Long" -> return Long::class.java
                "java.lang.Void" -> return java.lang.Void.TYPE
                "java.lang.Double" -> return Double::class.java
                else -> {}
            }
            return null
        }

        @JvmStatic
        fun kotlinClassOf(type: Class<*>): KClass<*> {
            return kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(type)
        }

        @JvmStatic
        fun hasNoGetter(property: kotlin.reflect.jvm.internal.impl.descriptors.PropertyDescriptor): Boolean {
            return property.getter == null
        }

        @JvmStatic
        fun isWhitespaceChar(ch: Char): Boolean {
            // isWhitespace misses the no-break space U+00A0, which isSpaceChar covers. isSpaceChar
            // misses tab and newline, which isWhitespace covers.
            return Character.isWhitespace(ch) || Character.isSpaceChar(ch)
        }

        @JvmStatic
        fun maxFloat(first: Float, vararg others: Float): Float {
            // With no extra values, first is returned. Because Math.max propagates NaN, any NaN
            // makes the result NaN.
            var result = first
            for (value in others) {
                result = Math.max(result, value)
            }
            return result
        }

        @JvmStatic
        fun maxInt(first: Int, vararg others: Int): Int {
            var result = first
            for (value in others) {
                result = Math.max(result, value)
            }
            return result
        }

        @JvmStatic
        fun minFloat(first: Float, vararg others: Float): Float {
            // As with the max helper, Math.min propagates NaN and ranks -0.0 below 0.0.
            var result = first
            for (value in others) {
                result = Math.min(result, value)
            }
            return result
        }

        /**
         * アクセサ名から接頭辞を取り除いてプロパティ名を作る。
         * defaultsMask のビット4で接頭辞の除去、ビット8で置換接頭辞の破棄を指定する。
         */
        @JvmStatic
        fun propertyNameFromAccessor(name: Name, prefix: String, addPrefix: String?, defaultsMask: Int): Name? {
            // Bit 4 enables removing the prefix, and bit 8 drops addPrefix so no replacement is
            // applied.
            val removePrefix = (defaultsMask and 4) != 0
            var replacementPrefix = addPrefix
            if ((defaultsMask and 8) != 0) {
                replacementPrefix = null
            }
            // When the name is special, the result is always null.
            if (!name.isSpecial) {
                val identifier = name.identifier
                // The match is case-sensitive and the prefix must be strictly shorter than the
                // identifier.
                if (identifier.startsWith(prefix, false) && identifier.length != prefix.length) {
                    val nextChar = identifier[prefix.length]
                    // The character after the prefix must not be a lowercase ASCII letter ('{'
                    // follows 'z'). With prefix "get", "getName" continues, but "getter" fails on
                    // 't' and yields null.
                    if ('a' > nextChar || nextChar >= '{') {
                        // A replacement prefix wins over removal: "getName" with prefix "get" and
                        // replacement "set" gives "setName".
                        if (replacementPrefix != null) {
                            return Name.identifier(replacementPrefix + identifier.removePrefix(prefix))
                        }
                        // With neither replacement nor removal requested, the original name is
                        // returned unchanged.
                        if (!removePrefix) {
                            return name
                        }
                        var stripped = identifier.removePrefix(prefix)
                        if (stripped.length != 0 && b5.a0_2.k(0, stripped)) {
                            if (stripped.length != 1 && b5.a0_2.k(1, stripped)) {
                                // 先頭から続く大文字の範囲を探す
                                val iterator = IntRange(0, stripped.length - 1).iterator()
                                var found: Any?
                                do {
                                    // The loop leaves found at the first index where the check
                                    // fails, or null when it holds at every index.
                                    if (!iterator.hasNext()) {
                                        found = null
                                        break
                                    }
                                    found = iterator.next()
                                } while (b5.a0_2.k((found as Number).toInt(), stripped))
                                val firstLower = found as Int?
                                if (firstLower != null) {
                                    // If the check first fails at index 3, end is 2, so only the
                                    // first two characters are converted and the rest from index 2
                                    // is kept as is.
                                    val end = firstLower - 1
                                    val head = stripped.substring(0, end)
                                    val loweredHead = b5.a0_2.s(head)
                                    val tail = stripped.substring(end)
                                    stripped = loweredHead + tail
                                } else {
                                    stripped = b5.a0_2.s(stripped)
                                }
                            } else if (stripped.length != 0) {
                                val first = stripped[0]
                                // Only an ASCII uppercase first character is lowered ('[' follows
                                // 'Z'); any other first character is left as is.
                                if ('A' <= first && first < '[') {
                                    val lower = Character.toLowerCase(first)
                                    val rest = stripped.substring(1)
                                    stripped = "$lower$rest"
                                }
                            }
                        }
                        // The result is returned only if it is a valid identifier; otherwise this
                        // falls through to null.
                        if (Name.isValidIdentifier(stripped)) {
                            return Name.identifier(stripped)
                        }
                    }
                }
            }
            return null
        }

        /**
         * 致命的な例外だけを投げ直す。
         */
        @JvmStatic
        fun throwIfFatal(error: Throwable) {
            // Throwables outside these eight types return silently. InterruptedException is the
            // only listed type that is neither an Error nor a RuntimeException, so it reaches the
            // final line wrapped in RuntimeException.
            if (error !is VirtualMachineError && error !is ThreadDeath
                && error !is InterruptedException && error !is ClassCircularityError
                && error !is ClassFormatError && error !is IncompatibleClassChangeError
                && error !is BootstrapMethodError && error !is VerifyError
            ) {
                return
            }
            if (error is Error) {
                throw error
            }
            if (error is RuntimeException) {
                throw error
            }
            throw RuntimeException(error)
        }

        /**
         * Every LinkageError is rethrown here, including NoClassDefFoundError and
         * UnsatisfiedLinkError, which throwIfFatal lets pass. InterruptedException returns
         * normally.
         */
        @JvmStatic
        fun throwIfVmOrLinkageError(error: Throwable) {
            if (error is VirtualMachineError) {
                throw error
            }
            if (error is ThreadDeath) {
                throw error
            }
            if (error is LinkageError) {
                throw error
            }
        }
    }
}
