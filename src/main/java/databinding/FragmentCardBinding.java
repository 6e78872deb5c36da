package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvovio.isubway.R;

/**
 * The views of the place card (layout fragment_card).
 */
public final class FragmentCardBinding {
    public final RelativeLayout root;
    public final RelativeLayout bottomSheet;
    public final RelativeLayout content;
    public final LinearLayout header;
    public final TextView title;
    public final Button button;
    public final RecyclerView recycler;

    private FragmentCardBinding(RelativeLayout root) {
        this.root = root;
        // The sheet is the root view itself, so bottomSheet and root are one object.
        bottomSheet = root;
        // Missing ids leave fields null; nothing here checks them.
        content = root.findViewById(R.id.place_card_content);
        header = root.findViewById(R.id.place_card_header);
        title = root.findViewById(R.id.place_card_title);
        button = root.findViewById(R.id.place_card_button);
        recycler = root.findViewById(R.id.place_card_recycler);
    }

    public RelativeLayout getRoot() {
        return root;
    }

    public static FragmentCardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_card, parent, attachToParent);
        // Attached inflation returns the parent, hence the last-child lookup; the layout's root
        // must be a RelativeLayout or the cast throws.
        return new FragmentCardBinding((RelativeLayout) (attachToParent ? parent.getChildAt(parent.getChildCount() - 1) : root));
    }
}
