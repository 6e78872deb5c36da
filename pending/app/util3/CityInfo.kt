/*
 * Looks up sign-in providers for an email and bundles a set of unrelated static helpers in the
 * companion. The one instance method either runs a reCAPTCHA check before the lookup or calls the
 * subclass's fetchProviders and hands the result to a fallback continuation. Both paths share a
 * single ProviderLookupStep. The companion helpers share no state and cover several jobs: building
 * lazies by thread-safety mode, turning events into Bundles, parsing remote settings JSON, reading
 * and writing nullable Parcelables, picking serializers for built-in generic types, null checks, a
 * button loading state, notification-delegation setup, building Options and constructing reflected
 * types. writeParcelable and readParcelable must be used as a pair so that the int presence flag
 * lines up.
 */
package app.util3

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.util.TypedValue
import authflow.RecaptchaRetryContinuation
import authsteps.ProviderLookupStep
import checks.Check
import com.google.android.gms.common.util.PlatformVersion
import com.google.android.gms.internal.firebase_auth_api.RecaptchaConfig
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.android.material.button.MaterialButton
import com.google.android.recaptcha.RecaptchaAction
import com.google.firebase.auth.FirebaseAuth
import common.ProvidersFallbackContinuation
import common.RemoteSettings
import delegation.DelegationTask
import descriptors.ScopeOwner
import events.ReportedEvent
import functions.CheckedFunction
import helpers.SharedHelpers
import holders.UnsafeLazy
import json.JsonNullNode
import json.JsonObjectNode
import jsonparse.JsonParsing
import jsonutil.JsonFields
import kotlin.NoWhenBranchMatchedException
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.KTypeProjection
import kotlin.reflect.KVariance
import lazyimpl.SafePublicationLazy
import lazyimpl.SynchronizedLazy
import lazyimpl.UninitializedValue
import lookup.LookupLocation
import lookup.LookupTracker
import names.Name
import options.Options
import options.OptionsBuilder
import recaptcha.RecaptchaHelper
import reflection.ReflectionError
import reflectimpl.DescribedClass
import reflectimpl.ReflectedType
import scopes.ClassScopeOwner
import serial.TypeSerializer
import serialimpl.ListFamilySerializer
import serialimpl.MapFamilySerializer
import serialimpl.ObjectArraySerializer
import serialimpl.PairLikeSerializer
import serialimpl.SerializerLookup
import serialimpl.TripleValuesSerializer
import serialmodule.SerializerModule
import text.StringHelpers
import types.StarProjection
import types.TypeAnnotationsInfo
import types.TypeFactory
import types.VarianceProjection

abstract class CityInfo {
  /**
   * Implemented by subclasses; the fallback path calls it with null and chains
   * ProvidersFallbackContinuation onto the task it returns.
   */
  abstract fun fetchProviders(p: String?): Task<*>;

  /**
   * Fetch providers using a specific email and RecaptchaAction.
   *
   * @param [email] user's email.
   * @param [action] the RecaptchaAction used to perform the reCAPTCHA validation.
   */
  fun fetchProvidersWithRecaptcha(auth: FirebaseAuth, email: String, action: RecaptchaAction): Task<*> {
    // The same step object is passed to both the reCAPTCHA chain and the fallback continuation, so
    // it runs after whichever first task is used; its owner is set to this instance.
    val continuation =
      ProviderLookupStep(22).also { it.owner = this }
    // The helper is read while holding the auth object's lock; a null helper skips reCAPTCHA
    // entirely and goes straight to the fallback below.
    val recaptchaClient: RecaptchaHelper? =
      synchronized(auth) { auth.recaptchaHelper }
    if (recaptchaClient != null) {
      // The config is read under the helper's own lock; a null config counts as the provider not
      // being enabled.
      val providerEnabled =
        synchronized(recaptchaClient.lock) {
          val config = recaptchaClient.config as RecaptchaConfig?
          config != null && config.isProviderEnabled("EMAIL_PASSWORD_PROVIDER")
        }
      if (providerEnabled) {
        // The order is verify, then the lookup step, then RecaptchaRetryContinuation, which
        // receives the same email, helper, action and step so it can repeat the lookup.
        return recaptchaClient
          .verifyRecaptcha(email, false, action)
          .continueWithTask(continuation)
          .continueWithTask(RecaptchaRetryContinuation(email, recaptchaClient, action, continuation))
      }
    }
    // The fallback runs fetchProviders(null) first; the continuation gets the action, auth, email
    // and step, which lets it carry on from that result.
    return fetchProviders(null).continueWithTask(
      ProvidersFallbackContinuation().also {
        it.action = action
        it.auth = auth
        it.email = email
        it.step = continuation
      }
    )
  }

  companion object {
    @JvmStatic
    fun createUnsafeLazy(initializer: () -> Any?): SynchronizedLazy = SynchronizedLazy(initializer)

    @JvmStatic
    fun toEventBundles(list: ArrayList<ReportedEvent>): ArrayList<Bundle> {
      val returnList = ArrayList<Bundle>()
      for (event in list) {
        val returnableBundle =
          Bundle().also {
            it.putInt("event_type", event.type)
            it.putLong("event_timestamp", event.timestamp)
          }
        returnList.add(returnableBundle)
      }
      return returnList
    }

    @JvmStatic
    fun parseRemoteConfig(rawRemoteConfigString: String): RemoteSettings? {
      // A top-level JSON null, or anything that is not an object, yields null. Inside an object,
      // each missing key becomes a null argument, and the argument order must match the
      // RemoteSettings constructor.
      val globalRemoteConfig = JsonParsing.parse(rawRemoteConfigString)
      val initializedConfig = if (globalRemoteConfig is JsonNullNode) {null} else {(globalRemoteConfig as? JsonObjectNode)?.asObject() }
      if (initializedConfig == null) {return null}
      initializedConfig.let {
        return RemoteSettings(
          JsonFields.field(initializedConfig, "time_elapsed_interval")?.asLong(),
          JsonFields.field(initializedConfig, "fetch_settings_interval")?.asLong(),
          JsonFields.field(initializedConfig, "send_vpn_change_constraint")?.asLong(),
          JsonFields.field(initializedConfig, "send_location_change_constraint")?.asLong(),
          JsonFields.field(initializedConfig, "send_time_elapsed_wifi_constraint")?.asLong(),
          JsonFields.field(initializedConfig, "send_time_elapsed_cell_constraint")?.asLong(),
          JsonFields.field(initializedConfig, "location_max_age")?.asLong(),
          JsonFields.field(initializedConfig, "lr_interval")?.asLong(),
          JsonFields.field(initializedConfig, "lr_priority")?.asInt(),
          JsonFields.field(initializedConfig, "lr_smallest_displacement")?.asFloat(),
          JsonFields.field(initializedConfig, "location_info_timeout")?.asLong(),
          JsonFields.field(initializedConfig, "last_downloaded_at")?.asLong(),
          JsonFields.field(initializedConfig, "use_flp_and_alm")?.asBoolean(),
          JsonFields.field(initializedConfig, "last_known_location_info_max_age")?.asLong(),
          JsonFields.field(initializedConfig, "is_enabled")?.asBoolean(),
          JsonFields.field(initializedConfig, "gh_max_age")?.asLong(),
          JsonFields.field(initializedConfig, "gh_api_interval")?.asLong(),
          JsonFields.field(initializedConfig, "loc_max_ha")?.asFloat(),
          JsonFields.field(initializedConfig, "gh_max_ha")?.asFloat(),
          JsonFields.field(initializedConfig, "lr_fastest_interval")?.asLong(),
          JsonFields.field(initializedConfig, "gh_table_max_bytes")?.asLong(),
          JsonFields.field(initializedConfig, "wifi_send_ratio")?.asInt()
        )
      }
    }

    @JvmStatic
    fun readParcelable(parcel: Parcel, creator: Parcelable.Creator<*>): Any? {
      // The leading int is the presence flag that writeParcelable writes: nonzero means a
      // parcelled object follows, and zero means null with nothing else to read.
      if (parcel.readInt() != 0) {
        return creator.createFromParcel(parcel)
      } else {
        return null
      }
    }

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun builtinSerializer(
      kClass: KClass<*>,
      types: List<KType>,
      typeArgumentSerializers: ArrayList<TypeSerializer>,
    ): TypeSerializer? {
      // Callers must supply one type-argument serializer for list and set types, two for maps,
      // Map.Entry and Pair, and three for Triple; too few throws IndexOutOfBoundsException. The
      // trailing int only selects a variant and is passed through as is.
      val serializer =
        if (kClass == Collection::class ||
          kClass == List::class ||
          kClass == MutableList::class ||
          kClass == ArrayList::class
        ) {
          ListFamilySerializer(typeArgumentSerializers[0], 0)
        } else if (kClass == HashSet::class) {
          ListFamilySerializer(typeArgumentSerializers[0], 1)
        } else if (kClass == Set::class || kClass == MutableSet::class || kClass == LinkedHashSet::class) {
          ListFamilySerializer(typeArgumentSerializers[0], 2)
        } else if (kClass == HashMap::class) {
          MapFamilySerializer(typeArgumentSerializers[0], typeArgumentSerializers[1], 0)
        } else if (kClass == Map::class ||
          kClass == MutableMap::class ||
          kClass == LinkedHashMap::class
        ) {
          MapFamilySerializer(typeArgumentSerializers[0], typeArgumentSerializers[1], 1)
        } else if (kClass == Map.Entry::class) {
          PairLikeSerializer(typeArgumentSerializers[0], typeArgumentSerializers[1], 0)
        } else if (kClass == Pair::class) {
          PairLikeSerializer(typeArgumentSerializers[0], typeArgumentSerializers[1], 1)
        } else if (kClass == Triple::class) {
          TripleValuesSerializer(typeArgumentSerializers[0], typeArgumentSerializers[1], typeArgumentSerializers[2])
        } else {
          // For arrays, the element class comes from the first KType's classifier, which must be a
          // KClass for the cast to succeed; any other unmatched class gives null here.
          if (kClass.java.isArray) {
            val elementClass = types[0].classifier as KClass<Any>
            ObjectArraySerializer(elementClass, typeArgumentSerializers[0])
          } else {
            null
          }
        }
      // Anything not matched above is resolved through SerializerLookup.forClass with all the
      // type-argument serializers.
      return serializer ?: SerializerLookup.forClass(kClass, *typeArgumentSerializers.toTypedArray())
    }

    @JvmStatic
    fun checkNotNullElements(count: Int, array: Array<Any?>) {
      var index = 0
      while (index < count) {
        if (array[index] == null) {
          throw NullPointerException(StringHelpers.concat(index, "at index "))
        } else {
          index++
        }
      }
    }

    @JvmStatic
    fun checkReturnNotNull(result: Any?) {
      if (result == null) {
        throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
      }
    }


    @JvmStatic
    fun recordLookup(tracker: LookupTracker, from: LookupLocation, scopeOwner: ScopeOwner, name: Name) {
      (scopeOwner as ClassScopeOwner).details.resolve()
      name.asString()
    }

    @JvmStatic
    fun serializerOrFail(
      module: SerializerModule,
      type: KType,
    ): TypeSerializer {
      // Passes true to findSerializer; a null result is handed to SerializerLookup.notRegistered
      // along with the type's class.
      return SharedHelpers.findSerializer(module, type, true)
        ?: SerializerLookup.notRegistered(SerializerLookup.classOf(type))
    }


    @JvmStatic
    fun describeIfUnavailable(check: Check, function: CheckedFunction): String? {
      return if (check.isSatisfiedBy(function)) null else check.description
    }

    @JvmStatic
    fun writeParcelable(parcel: Parcel, parcelable: Parcelable?, flags: Int) {
      if (parcelable != null) {
        parcel.writeInt(1)
        parcelable.writeToParcel(parcel, flags)
      } else {
        parcel.writeInt(0)
      }
    }

    @JvmStatic
    fun typeArgumentSerializers(
      module: SerializerModule,
      typeArguments: List<KType>,
      failOnMissingTypeArgSerializer: Boolean,
    ): ArrayList<TypeSerializer>? {
      // In lenient mode a single missing serializer makes the whole result null rather than a
      // partial list; for example, [String, SomeUnregistered] gives null. Strict mode resolves
      // each type through serializerOrFail instead.
      if (!failOnMissingTypeArgSerializer) {
          val result = ArrayList<TypeSerializer>(typeArguments.size)
          for (type in typeArguments) {
            val serializer = SharedHelpers.findSerializer(module, type, false)
            if (serializer != null) {
              result.add(serializer)
            } else {
              return null
            }
          }
          return result
        }
      val serializers = ArrayList<TypeSerializer>(typeArguments.size)
      for (type in typeArguments) {
        serializers.add(serializerOrFail(module, type))
      }
      return serializers
    }

    @JvmStatic
    fun setLoading(
      button: MaterialButton,
      MaterialGoogleButton: Boolean,
    ) {
      // Limits the label to one line, ellipsizes it at the end and sets the icon gravity before
      // the icon is chosen.
      button.maxLines = 1
      button.ellipsize = TextUtils.TruncateAt.END
      button.iconGravity = 1
      // A true flag shows a spinning icon. An icon that is already Animatable is reused, so
      // repeated calls don't reload it; otherwise the theme's small progress bar style is resolved
      // and its indeterminate drawable is used.
      if (MaterialGoogleButton) {
        var iconDrawable: Drawable? = button.icon
        if (iconDrawable !is Animatable) {
          val themedContext = button.context
          val typedValue = TypedValue()
          themedContext
            .theme
            .resolveAttribute(android.R.attr.progressBarStyleSmall, typedValue, false)
          val progressBarStyle =
            themedContext.obtainStyledAttributes(
              typedValue.data,
              intArrayOf(android.R.attr.indeterminateDrawable)
            )
          iconDrawable = progressBarStyle.getDrawable(0)
          // The TypedArray is recycled once the drawable has been read.
          progressBarStyle.recycle()
          button.icon = iconDrawable
        }
        (iconDrawable as Animatable).start()
      } else {
        // A false flag clears the icon altogether.
        button.icon = null
      }
    }


    @JvmStatic
    fun initNotificationDelegation(context: Context) {
      // Does nothing once the proxy_notification_initialized preference is true.
      if (SharedHelpers.preferences(context)
          .getBoolean("proxy_notification_initialized", false)
      ) {
        return
      }

      // Delegation defaults to true: a missing package manager, application info or metadata, an
      // absent key, or NameNotFoundException all give true. Only an explicit false under
      // firebase_messaging_notification_delegation_enabled turns it off.
      val shouldDelegate: Boolean =
        try {
          val pm = context.applicationContext.packageManager
          if (pm != null) {
            val applicationInfo =
              pm.getApplicationInfo(
                context.applicationContext.packageName,
                PackageManager.GET_META_DATA
              )

            if (applicationInfo != null) {
              (applicationInfo.metaData == null ||
              !applicationInfo.metaData.containsKey(
                "firebase_messaging_notification_delegation_enabled"
              ) ||
              applicationInfo.metaData
                .getBoolean("firebase_messaging_notification_delegation_enabled"))
            } else {
              true
            }
          } else {
            true
          }
        } catch (e: PackageManager.NameNotFoundException) {
          true
        }

      // Below Android Q nothing runs. From Q on, DelegationTask runs synchronously on this thread
      // with a fresh completion source, and neither branch's task is returned.
      if (!PlatformVersion.isAtLeastQ()) {
        Tasks.forResult(null as Void?)
      } else {
        val source = TaskCompletionSource<Void?>()
        DelegationTask(context, shouldDelegate, source, 7).run()
        source.task
      }
    }

    @JvmStatic
    fun buildConfig(block: (OptionsBuilder) -> Unit): Options {
      val builder = OptionsBuilder()

      block.invoke(builder)

      builder.built = true

      return Options(builder)
    }

    @JvmStatic
    fun createLazy(mode: LazyThreadSafetyMode, initializer: () -> Any?): Lazy<Any?> {
      // The ordinals follow LazyThreadSafetyMode's order: SYNCHRONIZED, PUBLICATION, NONE. Both
      // unsynchronized variants start with storedValue set to UninitializedValue, so the first
      // access runs the initializer.
      return when (mode.ordinal) {
        0 -> SynchronizedLazy(initializer)
        1 -> SafePublicationLazy().also { it.initializer = initializer; it.storedValue = UninitializedValue }
        2 -> UnsafeLazy(3).also { it.initializer = initializer; it.storedValue = UninitializedValue }
        else -> throw NoWhenBranchMatchedException()
      }
    }

    @JvmStatic
    fun createKotlinType(kClass: KClass<*>, arguments: List<KTypeProjection>, isMarkedNullable: Boolean, annotations: List<Annotation>): ReflectedType {
      // Only a DescribedClass with a type constructor is supported; anything else reaches the
      // ReflectionError below.
      val classifier = kClass as? DescribedClass
      val typeConstructor = classifier?.descriptor?.typeConstructor
      if (typeConstructor != null) {
        val parameters = typeConstructor.parameters
        // For example, a two-parameter class given one argument fails with "Class declares 2 type
        // parameters, but 1 were provided."
        if (parameters.size != arguments.size) {
          throw IllegalArgumentException("Class declares ${parameters.size} type parameters, but ${arguments.size} were provided.")
        }
        val attributes = if (annotations.isEmpty()) TypeAnnotationsInfo.EMPTY else TypeAnnotationsInfo.EMPTY
        val typeParameters = typeConstructor.parameters
        val simpleType = TypeFactory.simpleType(
            attributes, typeConstructor, arguments.mapIndexed { index, typeArgument ->
                val type = (typeArgument.type as ReflectedType?)?.model
                // A null variance is a star projection, built from the class's type parameter at
                // the same index. The other variances require a non-null type, and a null type
                // there throws through !!.
                when (typeArgument.variance) {
                    KVariance.INVARIANT -> VarianceProjection(1, type!!)
                    KVariance.IN -> VarianceProjection(2, type!!)
                    KVariance.OUT -> VarianceProjection(3, type!!)
                    null -> StarProjection(typeParameters[index])
                }
            }, isMarkedNullable
        )
        // The resulting simple type is wrapped in a ReflectedType with a null second argument.
        return ReflectedType(simpleType, null)
      } else {
        throw ReflectionError("Cannot create type for an unsupported classifier: $kClass (${kClass.javaClass})")
      }
    }
  }
}
