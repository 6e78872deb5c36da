package databinding;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * The views of the theme screen (layout theme_fragment) that its rows and ticks use; ThemeFragment
 * looks them up and hands them in.
 */
public final class ThemeFragmentBinding {
    public final NestedScrollView root;
    public final ImageView darkIcon;
    public final RelativeLayout darkRow;
    public final ImageView lightIcon;
    public final RelativeLayout lightRow;
    public final ImageView systemIcon;
    public final RelativeLayout systemRow;
    public final FloatingActionButton backFab;

    /**
     * Rows and icons share types, so swapping dark, light and system still compiles; keep that
     * order. Nothing is checked for null.
     */
    public ThemeFragmentBinding(NestedScrollView root, ImageView darkIcon, RelativeLayout darkRow, ImageView lightIcon,
            RelativeLayout lightRow, ImageView systemIcon, RelativeLayout systemRow, FloatingActionButton backFab) {
        this.root = root;
        this.darkIcon = darkIcon;
        this.darkRow = darkRow;
        this.lightIcon = lightIcon;
        this.lightRow = lightRow;
        this.systemIcon = systemIcon;
        this.systemRow = systemRow;
        this.backFab = backFab;
    }

    public NestedScrollView getRoot() {
        return root;
    }
}
