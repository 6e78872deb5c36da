// Stand-in for Lottie's task listener, under the name the app's merged dispatch class gives it.
package h;

public interface ResultListener {
    void onResult(Object result);
}
