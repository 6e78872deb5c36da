// Stand-in for Firebase components' container (not served here), under the name the app's merged
// listener gives it; component factories read nothing from it here.
package app.binding;

public interface LineBinding {
}
