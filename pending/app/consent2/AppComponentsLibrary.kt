package app.consent2

import reflection.PropertyInfo

import settings.PreferencesHolder

import members.BinaryMemberVisitor

import enums.ExceptionUtils

import signatures.MethodInfo
import signatures.SignatureBuilder
import signatures.TypeQualifier

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.charset.Charset

import org.json.JSONException
import org.json.JSONObject

import app.location.GhdDao

import batching.Batch
import classdata.ChangeCallback
import classdata.ClassData
import classdata.ClassFinder
import classdata.MemoizedComputation
import classids.ClassIds
import configs.ProviderConfig
import connector.ConnectorRegistry
import connector.EventNamesCallback
import delegates.PropertyDelegate
import finders.BinaryClassFinder
import firebaseapp.AppContext
import installations.InstallationEntry
import jvmbinary.ClassResolver
import jvmbinary.DescriptorTransform
import jvmbinary.MemberKey
import listeners.EventNamesListener
import app.ads.util.AnalyticsLogger
import metadata.MetadataVersion
import names.ClassRef
import names.Identifier
import providers.ProviderSource
import registry.ProviderRegistry
import requests.AdRequest2
import storage.LockedStorage
import taskimpl.TaskSourceImpl
import tasks.TaskSource
import wrappers.CallbackWrapper

/**
 * The library roles that the minified build merged into [AppComponents]: the in-app-messaging
 * listener registry, kotlin-reflect class lookup, member keys and method signatures, property
 * delegates, and the Firebase Installations file store. No job of the app reaches them, and they
 * need those libraries' internals under the names used here, so this file stays out of the build.
 */
class AppComponentsLibrary : BinaryMemberVisitor, EventNamesCallback, PropertyDelegate, ClassFinder {

    /**
     * Each constructor sets its own kind (19, 27, 6, 12 or 28) and stores different types in
     * target and extra. Methods cast those fields without looking at kind, so calling a method
     * meant for another role throws ClassCastException.
     */
    @JvmField
    val kind: Int

    @JvmField
    var target: Any? = null

    @JvmField
    var extra: Any? = null

    /**
     * target starts as an empty HashMap and extra keeps the batch.
     */
    constructor(
        batch: Batch
    ) {
        kind = 19
        target = HashMap<Any?, Any?>()
        extra = batch
    }

    /**
     * The url goes into target and the registry into extra, the reverse of the parameter order.
     */
    constructor(name: ProviderRegistry, url: String) {
        kind = 27
        extra = name
        this.target = url
    }

    constructor(
        provider: TaskSource,
        config: ProviderConfig
    ) {
        kind = 6
        val value = PreferencesHolder()
        value.taskSource = provider
        // The wrapper is registered before target and extra are assigned. provider must be a
        // TaskSourceImpl, or the cast on the next line throws.
        val wrapper = CallbackWrapper(value, 19)
        (provider as TaskSourceImpl).addListener(wrapper)
        target = value
        extra = config
    }

    constructor(states: Map<*, *>) {
        kind = 12
        target = states
        // target is assigned first, so the states map is in place when this instance is handed to
        // the computation.
        extra = LockedStorage("Java nullability annotation states").memoize(MemoizedComputation(this, 15))
    }

    /**
     * [updateFiamListeners] Passes the given names to the listener registered under "fiam".
     */
    override fun updateFiamListeners(values: HashSet<*>?) {
        // Only the "fiam" entry is notified, and only with a non-empty set. An empty group name
        // returns at once.
        val group = target as String
        val managerGroup = extra as ConnectorRegistry

        if (group.isEmpty()) return

        if (managerGroup.listeners.containsKey(group)
            && managerGroup.listeners[group] != null && group == "fiam" && values?.isNotEmpty() == true) {
            val service = managerGroup.listeners[group] as EventNamesListener
            service.onEventNames(values)
        }
    }

    /**
     * [resolveClass] Resolves class by id.
     */
    override fun resolveClass(classId: ClassRef): ClassData? {
        val resolver = extra as ClassResolver
        // Returns null when no binary class matches the id.
        val mappingKey =
            AnalyticsLogger.findClassByClassId(target as BinaryClassFinder, classId, MetadataVersion.INSTANCE)
                ?: return null
        (ClassIds.classIdOf(mappingKey.binaryClass) == classId)
        return resolver.findClassData(mappingKey)
    }

    /**
     * Returns extra whatever thisRef and property are, so every read through this delegate sees
     * the same value until setValue replaces it.
     */
    override operator fun getValue(thisRef: Any?, property: PropertyInfo): Any? {
        return extra
    }

    /**
     * [createAccessorRef] Creates a member reference from the name and descriptor.
     */
    fun createAccessorRef(name: Identifier, desc: String): GhdDao {
        val nameString = name.asString()
        // The key is the name directly followed by its descriptor, so "foo" and "(I)V" give
        // "foo(I)V".
        val memberKey = MemberKey(nameString + desc)
        return GhdDao(this, memberKey)
    }

    /**
     * [addMethodSignature] Builds a method signature and stores it in the registry.
     */
    fun addMethodSignature(name: String, init: AdRequest2) {
        val signatures = (extra as ProviderRegistry).entries
        val builder = SignatureBuilder(this, name)
        init.invoke(builder)
        val parameterList = builder.parameters
        // Parameter types are joined with no separator. A one-character return type is kept as is,
        // and longer ones become L...; so "java/lang/String" gives "Ljava/lang/String;".
        val parameterNames =
            parameterList.map { it.first as String }
        // This local shadows the name parameter. From here name is the return type's descriptor,
        // while the method name comes from the builder's functionName.
        val name = builder.returnType.first as String
        val methodName = builder.functionName
        val signature = "$methodName(${
            parameterNames.joinToString("", transform = DescriptorTransform.INSTANCE)
        })" + if (name.length > 1) "L$name;" else name
        val internalName = target as String
        val prototype =
            internalName + "." + signature
        val backendType = builder.returnType.second as TypeQualifier
        val parameterTypes =
            parameterList.map { it.second as TypeQualifier }
        signatures.put(prototype, MethodInfo(backendType, parameterTypes))
    }

    /**
     * Double-checked lazy init that caches the File in target. Only the first caller takes the
     * monitor on this. The name embeds the persistence key, so each app context gets its own file.
     */
    fun getPersistedInstallationFile(): File {
        if ((target as File?) == null) {
            synchronized(this) {
                if ((target as File?) == null) {
                    val app = extra as AppContext
                    app.checkNotDeleted()
                    val filesDir = app.applicationContext.filesDir
                    val fileName = "PersistedInstallation." + (extra as AppContext).getPersistenceKey() + ".json"
                    target = File(filesDir, fileName)
                }
            }
        }
        return target as File
    }

    fun readPersistedInstallation(): InstallationEntry {
        var json = JSONObject()
        val baos = ByteArrayOutputStream()
        try {
            // Reads the whole file in 16 KiB chunks. A missing or unreadable file, or text that is
            // not JSON, leaves an empty object, so every field below falls back to its default.
            FileInputStream(getPersistedInstallationFile()).use { fis ->
                val buffer = ByteArray(16384)
                var read = fis.read(buffer, 0, buffer.size)
                while (read >= 0) {
                    baos.write(buffer, 0, read)
                    read = fis.read(buffer, 0, buffer.size)
                }
                json = JSONObject(
                    baos.toString()
                )
            }
        } catch (ex: IOException) {
            json = JSONObject()
        } catch (ex: JSONException) {
            json = JSONObject()
        }

        // Absent string keys give null and absent numbers give 0, so an empty object gives a
        // status read from index 0.
        val fidKey = json.optString("Fid", null)
        val statusValue = json.optInt("Status", 0)
        val authToken = json.optString("AuthToken", null)
        val refreshToken = json.optString("RefreshToken", null)
        val tokenCreationEpochInSecs = json.optLong("TokenCreationEpochInSecs", 0)
        val expiresInSecs = json.optLong("ExpiresInSecs", 0)
        val fisError = json.optString("FisError", null)

        val status = ExceptionUtils.valuesOf(5)[statusValue]
        if (status == 0) {
            throw NullPointerException("Null registrationStatus")
        }
        val missing = if (status == 0) " registrationStatus" else ""
        if (!missing.isEmpty()) {
            throw IllegalStateException("Missing required properties:" + missing)
        }

        return InstallationEntry(
            fidKey, status, authToken,
            refreshToken, expiresInSecs, tokenCreationEpochInSecs,
            fisError
        )
    }

    fun writePersistedInstallation(
        installation: InstallationEntry
    ) {
        val json = JSONObject()
        try {
            json.put("Fid", installation.fid)
            // Status is stored as a number, and readPersistedInstallation indexes back by that
            // number, so the order of the status values must stay the same for files already
            // written.
            json.put("Status", ExceptionUtils.ordinalOf(installation.status))
            json.put("AuthToken", installation.authToken)
            json.put("RefreshToken", installation.refreshToken)
            json.put("TokenCreationEpochInSecs", installation.tokenCreationEpochInSecs)
            json.put("ExpiresInSecs", installation.expiresInSecs)
            json.put("FisError", installation.fisError)

            val app = extra as AppContext
            app.checkNotDeleted()
            // Writes to a temp file in the same directory and then renames it, so a reader never
            // opens a half-written JSON file. JSON and I/O failures are dropped without reaching
            // the caller.
            val tmp = File.createTempFile(
                "PersistedInstallation", "tmp",
                app.applicationContext.filesDir
            )
            val fos = FileOutputStream(tmp)
            fos.write(json.toString().toByteArray(Charset.forName("UTF-8")))
            fos.close()
            // A failed rename becomes an IOException that the catch below drops, so the caller
            // sees no error.
            if (!tmp.renameTo(getPersistedInstallationFile())) {
                throw IOException("unable to rename the tmpfile to PersistedInstallation")
            }
        } catch (ex: JSONException) {
        } catch (ex: IOException) {
        }
    }

    constructor(provider: ProviderSource, consent: HashMap<*, *>, inAppPago: HashMap<*, *>) {
        kind = 28
        // target holds the provider and extra the consent map.
        target = provider
        extra = consent
    }

    /**
     * The change callback fires only when the new value differs by equals, so setting the same
     * value twice notifies once.
     */
    override operator fun setValue(thisRef: Any?, property: PropertyInfo, value: Any?) {
        if (extra != value) {
            extra = value
            (target as ChangeCallback).invoke()
        }
    }
}
