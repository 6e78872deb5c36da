package tabs;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * Tab set-up of a carousel whose tabs are page dots: a tab gets no text or icon, onReset only.
 */
public interface TabListener extends TabLayoutMediator.TabConfigurationStrategy {
    void onReset();

    @Override
    default void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
        // The position is ignored, so every tab is set up alike, as a dot.
        onReset();
    }
}
