package sources;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;

import java.util.List;

/**
 * A value animated over keyframes: the keyframes, whether it stays constant, and the animation
 * that plays them.
 */
public interface ItemSource {
    BaseKeyframeAnimation toIterator();

    List asList();

    /**
     * True when the value stays the same across all keyframes.
     */
    boolean isSingleValue();
}
