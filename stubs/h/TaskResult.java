// Stand-in for Lottie's task result (not public in Lottie), under the name the app's merged
// dispatch class gives it: a value or an exception.
package h;

public class TaskResult {
    public Object value;
    public Throwable exception;
}
