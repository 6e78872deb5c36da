/*
 * Immutable bundle of location-tracking settings: intervals, ages and timeouts in milliseconds,
 * accuracy and displacement floats, a priority code, flags and limits. The boxed constructor fills
 * each null with a fixed default and delegates to the primitive one, and withStartTime builds a
 * copy differing only in startTime. equals and hashCode cover all 22 fields, so two configs are
 * equal only when every value matches, startTime included.
 */
package app.location;

public final class LocationConfig implements TruthSettings {
   public final long updateIntervalMs;
   public final long dataMaxAgeMs;
   public final long fastestIntervalMs;
   public final long maxWaitMs;
   public final long minIntervalMs;
   public final long longIntervalMs;
   public final long staleAfterMs;
   public final long retryIntervalMs;
   /**
    * Priority code kept as given; the boxed constructor defaults it to 102.
    */
   public final int priority;
   public final float accuracyMeters;
   public final long savingBatteryMs;
   /**
    * Set to the current wall-clock time in milliseconds when the boxed constructor gets null;
    * withStartTime replaces it.
    */
   public final long startTime;
   public final boolean enabled;
   public final long timeoutMs;
   public final boolean passive;
   public final long maxStorageMs;
   public final long syncIntervalMs;
   public final float maxAccuracyMeters;
   public final float smallestDisplacement;
   public final long secondaryRetryIntervalMs;
   public final long maxCacheBytes;
   public final int maxAttempts;

   /**
    * Stores every argument unchanged with no range checks, so for example a fastest interval
    * larger than the update interval is accepted.
    */
   public LocationConfig(long updateIntervalMs, long dataMaxAgeMs, long fastestIntervalMs, long maxWaitMs,
         long minIntervalMs, long longIntervalMs, long staleAfterMs, long retryIntervalMs, int priority,
         float accuracyMeters, long savingBatteryMs, long startTime, boolean enabled, long timeoutMs,
         boolean passive, long maxStorageMs, long syncIntervalMs, float maxAccuracyMeters,
         float smallestDisplacement, long secondaryRetryIntervalMs, long maxCacheBytes, int maxAttempts) {
      this.updateIntervalMs = updateIntervalMs;
      this.dataMaxAgeMs = dataMaxAgeMs;
      this.fastestIntervalMs = fastestIntervalMs;
      this.maxWaitMs = maxWaitMs;
      this.minIntervalMs = minIntervalMs;
      this.longIntervalMs = longIntervalMs;
      this.staleAfterMs = staleAfterMs;
      this.retryIntervalMs = retryIntervalMs;
      this.priority = priority;
      this.accuracyMeters = accuracyMeters;
      this.savingBatteryMs = savingBatteryMs;
      this.startTime = startTime;
      this.enabled = enabled;
      this.timeoutMs = timeoutMs;
      this.passive = passive;
      this.maxStorageMs = maxStorageMs;
      this.syncIntervalMs = syncIntervalMs;
      this.maxAccuracyMeters = maxAccuracyMeters;
      this.smallestDisplacement = smallestDisplacement;
      this.secondaryRetryIntervalMs = secondaryRetryIntervalMs;
      this.maxCacheBytes = maxCacheBytes;
      this.maxAttempts = maxAttempts;
   }

   // Any null argument falls back to its default value.
   public LocationConfig(Long updateIntervalMs, Long dataMaxAgeMs, Long fastestIntervalMs, Long maxWaitMs,
         Long minIntervalMs, Long longIntervalMs, Long staleAfterMs, Long retryIntervalMs, Integer priority,
         Float accuracyMeters, Long savingBatteryMs, Long startTime, Boolean enabled, Long timeoutMs,
         Boolean passive, Long maxStorageMs, Long syncIntervalMs, Float maxAccuracyMeters,
         Float smallestDisplacement, Long secondaryRetryIntervalMs, Long maxCacheBytes, Integer maxAttempts) {
      // Read as milliseconds, the defaults are update 3600000 (1 h), data age 259200000 (3 days),
      // fastest 1800000 (30 min), max wait 10800000 (3 h), minimum 3550000 (59 min 10 s), long
      // 61200000 (17 h), stale 180000 (3 min), both retry intervals 10950000 (3 h 2 min 30 s),
      // battery saving 10000 (10 s), timeout 120000 (2 min), storage 15552000000 (180 days) and
      // sync 21600000 (6 h). Two all-null configs built in different milliseconds get different
      // startTime values and are not equal.
      this(updateIntervalMs != null ? updateIntervalMs.longValue() : 3600000L,
            dataMaxAgeMs != null ? dataMaxAgeMs.longValue() : 259200000L,
            fastestIntervalMs != null ? fastestIntervalMs.longValue() : 1800000L,
            maxWaitMs != null ? maxWaitMs.longValue() : 10800000L,
            minIntervalMs != null ? minIntervalMs.longValue() : 3550000L,
            longIntervalMs != null ? longIntervalMs.longValue() : 61200000L,
            staleAfterMs != null ? staleAfterMs.longValue() : 180000L,
            retryIntervalMs != null ? retryIntervalMs.longValue() : 10950000L,
            priority != null ? priority.intValue() : 102,
            accuracyMeters != null ? accuracyMeters.floatValue() : 1000.0F,
            savingBatteryMs != null ? savingBatteryMs.longValue() : 10000L,
            startTime != null ? startTime.longValue() : System.currentTimeMillis(),
            enabled != null ? enabled.booleanValue() : true,
            timeoutMs != null ? timeoutMs.longValue() : 120000L,
            passive != null ? passive.booleanValue() : false,
            maxStorageMs != null ? maxStorageMs.longValue() : 15552000000L,
            syncIntervalMs != null ? syncIntervalMs.longValue() : 21600000L,
            maxAccuracyMeters != null ? maxAccuracyMeters.floatValue() : 1000.0F,
            smallestDisplacement != null ? smallestDisplacement.floatValue() : 250.0F,
            secondaryRetryIntervalMs != null ? secondaryRetryIntervalMs.longValue() : 10950000L,
            maxCacheBytes != null ? maxCacheBytes.longValue() : 50000000L,
            maxAttempts != null ? maxAttempts.intValue() : 15);
   }

   /**
    * Returns a new config copying every field of config except startTime; config itself is left
    * unchanged, and a null config throws NullPointerException.
    */
   public static LocationConfig withStartTime(LocationConfig config, long startTime) {
      return new LocationConfig(config.updateIntervalMs, config.dataMaxAgeMs, config.fastestIntervalMs,
            config.maxWaitMs, config.minIntervalMs, config.longIntervalMs, config.staleAfterMs,
            config.retryIntervalMs, config.priority, config.accuracyMeters, config.savingBatteryMs, startTime,
            config.enabled, config.timeoutMs, config.passive, config.maxStorageMs, config.syncIntervalMs,
            config.maxAccuracyMeters, config.smallestDisplacement, config.secondaryRetryIntervalMs,
            config.maxCacheBytes, config.maxAttempts);
   }

   /**
    * Checks fields one by one in declaration order and stops at the first difference.
    */
   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      }
      if (!(other instanceof LocationConfig)) {
         return false;
      }
      LocationConfig config = (LocationConfig) other;
      if (updateIntervalMs != config.updateIntervalMs) {
         return false;
      }
      if (dataMaxAgeMs != config.dataMaxAgeMs) {
         return false;
      }
      if (fastestIntervalMs != config.fastestIntervalMs) {
         return false;
      }
      if (maxWaitMs != config.maxWaitMs) {
         return false;
      }
      if (minIntervalMs != config.minIntervalMs) {
         return false;
      }
      if (longIntervalMs != config.longIntervalMs) {
         return false;
      }
      if (staleAfterMs != config.staleAfterMs) {
         return false;
      }
      if (retryIntervalMs != config.retryIntervalMs) {
         return false;
      }
      if (priority != config.priority) {
         return false;
      }
      // Floats use Float.compare rather than ==, so NaN equals NaN here while 0.0f and -0.0f count
      // as different.
      if (Float.compare(accuracyMeters, config.accuracyMeters) != 0) {
         return false;
      }
      if (savingBatteryMs != config.savingBatteryMs) {
         return false;
      }
      // startTime takes part in equality, so configs with identical settings created at different
      // times differ.
      if (startTime != config.startTime) {
         return false;
      }
      if (enabled != config.enabled) {
         return false;
      }
      if (timeoutMs != config.timeoutMs) {
         return false;
      }
      if (passive != config.passive) {
         return false;
      }
      if (maxStorageMs != config.maxStorageMs) {
         return false;
      }
      if (syncIntervalMs != config.syncIntervalMs) {
         return false;
      }
      if (Float.compare(maxAccuracyMeters, config.maxAccuracyMeters) != 0) {
         return false;
      }
      if (Float.compare(smallestDisplacement, config.smallestDisplacement) != 0) {
         return false;
      }
      if (secondaryRetryIntervalMs != config.secondaryRetryIntervalMs) {
         return false;
      }
      if (maxCacheBytes != config.maxCacheBytes) {
         return false;
      }
      return maxAttempts == config.maxAttempts;
   }

   @Override
   public final int hashCode() {
      // Each nested call passes the running value, 31 and the next field, in the same order as
      // equals; timingHash covers the eight interval fields from updateIntervalMs to
      // retryIntervalMs.
      int timingHash = androidx.compose.foundation.layout.a_2.c(androidx.compose.foundation.layout.a_2.c(androidx.compose.foundation.layout.a_2.c(androidx.compose.foundation.layout.a_2.c(androidx.compose.foundation.layout.a_2.c(androidx.compose.foundation.layout.a_2.c(androidx.compose.foundation.layout.a_2.c(Long.hashCode(updateIntervalMs)
            * 31, 31, dataMaxAgeMs), 31, fastestIntervalMs), 31, maxWaitMs), 31, minIntervalMs), 31, longIntervalMs), 31, staleAfterMs), 31, retryIntervalMs);
      // priority joins as the ninth field.
      int priorityHash = androidx.compose.foundation.layout.a_2.b(priority, timingHash, 31);
      // Adds the eight fields from accuracyMeters through syncIntervalMs, startTime among them.
      int flagsHash = androidx.compose.foundation.layout.a_2.c(androidx.compose.foundation.layout.a_2.c(androidx.appcompat.app.e.d(androidx.compose.foundation.layout.a_2.c(androidx.appcompat.app.e.d(androidx.compose.foundation.layout.a_2.c(androidx.compose.foundation.layout.a_2.c(androidx.appcompat.app.e.c(accuracyMeters,
            priorityHash, 31), 31, savingBatteryMs), 31, startTime), 31, enabled), 31, timeoutMs), 31, passive), 31, maxStorageMs), 31, syncIntervalMs);
      // maxAccuracyMeters is folded in, then result adds smallestDisplacement,
      // secondaryRetryIntervalMs and maxCacheBytes.
      int accuracyHash = androidx.appcompat.app.e.c(maxAccuracyMeters, flagsHash, 31);
      int result = androidx.compose.foundation.layout.a_2.c(androidx.compose.foundation.layout.a_2.c(androidx.appcompat.app.e.c(smallestDisplacement,
            accuracyHash, 31), 31, secondaryRetryIntervalMs), 31, maxCacheBytes);
      // maxAttempts is added last, bringing in all 22 fields equals compares; a field added to
      // equals must be added here too.
      return Integer.hashCode(maxAttempts) + result;
   }
}
