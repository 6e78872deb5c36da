// Stand-in for Lottie's drawable internals (private in Lottie), under the name the app's merged
// dispatch class gives them: its progress lock, root layer and animator.
package h;

import java.util.concurrent.Semaphore;

public class AnimatedDrawable {
    public final Semaphore lock = new Semaphore(1);
    public p.Layer rootLayer;
    public Animator animator = new Animator();

    public static class Animator {
        public float value;

        public float getValue() {
            return value;
        }
    }
}
