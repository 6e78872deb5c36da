/*
 * Classifies a failure as retryable only if it is an ApiException whose status code is 8, 17, 19,
 * 20 or 22; null yields false.
 */
package app.location;

import collections.CollectionUtils;

import com.google.android.gms.common.api.ApiException;

public final class RetryableErrors {

    public static boolean isRetryable(Throwable error) {
        if (!(error instanceof ApiException)) {
            return false;
        }

        return CollectionUtils
                .toList(new Integer[]{8, 17, 19, 20, 22})
                .contains(((ApiException) error).getStatusCode());
    }
}
