// Stand-in for Lottie's composition layer, under the name the app's merged dispatch class gives
// it: only its progress.
package p;

public class Layer {
    public float progress;

    public void setProgress(float progress) {
        this.progress = progress;
    }
}
