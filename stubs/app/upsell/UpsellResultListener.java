// Stand-in for Firebase components' factory (not served here), under the name the app's merged
// listener gives it.
package app.upsell;

import app.binding.LineBinding;

public interface UpsellResultListener {
    Object create(LineBinding container);
}
