// Stand-in for Lottie's task internals (private in Lottie), under the name the app's merged
// dispatch class gives them: the result and the listeners waiting for it.
package h;

import java.util.ArrayList;

public class ResultTask {
    public TaskResult result;
    public final ArrayList<ResultListener> successListeners = new ArrayList<>();
    public final ArrayList<ResultListener> failureListeners = new ArrayList<>();
}
