// Stand-in for a Firebase scheduler setting the app's merged listener takes and ignores (not served
// here), under the name the code gives it.
package app.scheduling;

public class SchedulerConfig {
}
