package events;

import com.google.android.material.button.MaterialButtonToggleGroup;

/**
 * A listener told only that something changed; added to a toggle group, it hears every button
 * checked or unchecked.
 */
public interface ChangeListener extends MaterialButtonToggleGroup.OnButtonCheckedListener {
    void onChanged();

    /**
     * Which button changed and whether it is now checked are dropped; only the fact of a change is
     * passed on.
     */
    @Override
    default void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
        onChanged();
    }
}
