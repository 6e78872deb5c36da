package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvovio.isubway.R;

/**
 * The views of a station's information page (layout fragment_line_page).
 */
public final class FragmentLinePageBinding {
    public final LinearLayout root;
    public final LinearLayout summaryLayout;
    public final ImageButton backButton;
    public final ImageView iconView;
    public final TextView stationNameText;
    public final TextView headingText;
    public final TextView bodyText;

    /**
     * The lookups run once; the fields keep these views for the binding's whole life.
     */
    private FragmentLinePageBinding(LinearLayout root) {
        this.root = root;
        summaryLayout = root.findViewById(R.id.line_page_summary);
        backButton = root.findViewById(R.id.line_page_back);
        iconView = root.findViewById(R.id.line_page_icon);
        stationNameText = root.findViewById(R.id.line_page_station);
        headingText = root.findViewById(R.id.line_page_heading);
        bodyText = root.findViewById(R.id.line_page_body);
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static FragmentLinePageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_line_page, parent, attachToParent);
        // When attached, inflate returns the parent, so the root is the parent's last child. The
        // layout's root must be a LinearLayout for the cast.
        return new FragmentLinePageBinding((LinearLayout) (attachToParent ? parent.getChildAt(parent.getChildCount() - 1) : root));
    }
}
