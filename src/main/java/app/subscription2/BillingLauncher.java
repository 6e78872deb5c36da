package app.subscription2;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

/**
 * Runs the purchase animation of a paywall: an overlay with a looping progress animation whose
 * start launches the billing flow. On success the loop is let finish and the result animation and
 * message follow before the host hears onComplete (BannerAdController 20); a failed or cancelled
 * purchase resets the screen.
 */
public final class BillingLauncher implements SubscriptionManagerProvider {
    /**
     * The screen told when the purchase is complete, a SubscriptionCallback.
     */
    public Object host;
    public View overlayView;
    public LottieAnimationView animationView;
    public LottieAnimationView progressAnimation;
    public LottieAnimationView resultAnimation;
    public View messageView;
    public View view;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set once purchases arrive: the progress loop runs to its end and the result animation
     * follows.
     */
    public boolean finishing = false;

    public BillingLauncher() {
    }

    /**
     * Finds the purchase views in the paywall root.
     */
    public final void bindView(View root) {
        this.overlayView = root.findViewById(R.id.purchase_overlay);
        this.animationView = root.findViewById(R.id.purchase_progress_animation);
        // progressAnimation and animationView are the same view, as are view and messageView.
        this.progressAnimation = this.animationView;
        this.resultAnimation = root.findViewById(R.id.purchase_result_animation);
        this.messageView = root.findViewById(R.id.purchase_message);
        this.view = this.messageView;
    }

    public final void setView(View root) {
        bindView(root);
    }

    public final void bind(View root) {
        bindView(root);
    }

    public final Object getCallback() {
        return this.host;
    }

    public final void setCallback(Object callback) {
        this.host = callback;
    }

    public final boolean getCompleted() {
        return this.finishing;
    }

    public final void setCompleted(boolean completed) {
        this.finishing = completed;
    }

    public final void launchPurchase(FragmentActivity activity, billing.ProductDetails product, String offerToken) {
        // Cleared so this purchase's progress loop keeps repeating until purchases arrive.
        this.finishing = false;
        // Alpha goes back to 1 because finish fades the overlay to 0.
        this.overlayView.setAlpha(1f);
        this.overlayView.setVisibility(View.VISIBLE);
        this.messageView.setVisibility(View.GONE);
        this.resultAnimation.setVisibility(View.GONE);
        this.animationView.setVisibility(View.VISIBLE);
        // Listeners from an earlier purchase are removed so they cannot react to this run.
        this.animationView.removeAllAnimatorListeners();
        // The loop repeats until finishing is set.
        this.animationView.setRepeatCount(LottieDrawable.INFINITE);
        this.animationView.addAnimatorListener(new AnimationStepListener(this, 0));
        // This listener launches the billing flow when the animation starts.
        this.animationView.addAnimatorListener(new PurchaseStartListener(activity, product, offerToken));
        this.animationView.playAnimation();
    }

    public final void launch(FragmentActivity activity, billing.ProductDetails product, String offerToken) {
        launchPurchase(activity, product, offerToken);
    }

    public final void launchBillingFlow(FragmentActivity activity, billing.ProductDetails product, String offerToken) {
        launchPurchase(activity, product, offerToken);
    }

    /**
     * The SubscriptionManagerProvider entry point; like launch and launchBillingFlow, it only
     * calls launchPurchase.
     */
    @Override
    public final void launchFlow(FragmentActivity activity, billing.ProductDetails product, String offerToken) {
        launchPurchase(activity, product, offerToken);
    }

    /**
     * Back to the plan screen after a failed or cancelled purchase.
     */
    public final void reset() {
        this.finishing = false;
        // Listeners are removed before the cancel so that the cancel reaches none of the purchase
        // listeners.
        this.animationView.removeAllAnimatorListeners();
        this.animationView.cancelAnimation();
        hideAnimations();
        this.overlayView.setVisibility(View.GONE);
    }

    public final void hide() {
        reset();
    }

    public final void hideAnimations() {
        this.animationView.setVisibility(View.GONE);
        this.resultAnimation.setVisibility(View.GONE);
    }

    /**
     * Fades the overlay out; AnimationStepListener 1 hides it at the end.
     */
    public final void finish() {
        // The fade lasts the platform's short animation time.
        this.overlayView.animate().alpha(0f)
                .setDuration(this.overlayView.getResources().getInteger(android.R.integer.config_shortAnimTime))
                .setListener(new AnimationStepListener(this, 1)).start();
    }
}
