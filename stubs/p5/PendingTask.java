// Stand-in for a library's queued task that the app's merged dispatch class runs by default (its
// library is not identified and not on the classpath): running it does nothing.
package p5;

public class PendingTask {
    public static void execute(PendingTask task) {}
}
