// Stand-in for a Firebase component that a deferred provider yields (not served here), under the
// name the app's merged listener gives it.
package app.components;

public interface ProvidedComponent {
}
