// Stand-in for a library task's result type that the app's merged listener casts to (its library is
// not identified and not on the classpath), under the name the code gives it.
package app.tasks;

public class TaskResult {
}
