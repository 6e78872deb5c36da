package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.melvovio.isubway.R;

/**
 * The views of the rail board screen (layout board_fragment).
 */
public final class BoardFragmentBinding {
    public final FrameLayout root;
    public final LinearLayout boardLayout;
    public final LinearLayout headerView;
    public final ImageView headerImage;
    public final ImageView headerIcon;
    public final ImageView railIcon;
    public final TextView stationNameText;
    public final TextView headingText;
    public final TabLayout tabLayout;
    public final TextInputLayout searchLayout;
    public final EditText searchEditText;
    /** The same search field, as the tab listener names it. */
    public final EditText searchInput;
    public final TextView statusText;
    public final Button refreshButton;
    public final SwipeRefreshLayout swipeRefresh;
    public final FrameLayout contentView;
    public final RecyclerView recyclerView;
    public final LinearLayout loadingView;
    public final TextView emptyMessageText;
    public final LinearLayout emptyLayout;
    public final ImageView emptyImage;
    public final TextView emptyText;
    public final FloatingActionButton floatingButton;

    /**
     * Every view is looked up once here. An id missing from the layout leaves its field null
     * rather than throwing.
     */
    private BoardFragmentBinding(FrameLayout root) {
        this.root = root;
        boardLayout = root.findViewById(R.id.board_layout);
        headerView = root.findViewById(R.id.board_header);
        headerImage = root.findViewById(R.id.board_header_image);
        headerIcon = root.findViewById(R.id.board_header_icon);
        railIcon = root.findViewById(R.id.board_rail_icon);
        stationNameText = root.findViewById(R.id.board_station_name);
        headingText = root.findViewById(R.id.board_heading);
        tabLayout = root.findViewById(R.id.board_tabs);
        searchLayout = root.findViewById(R.id.board_search_layout);
        searchEditText = root.findViewById(R.id.board_search);
        // This is the same view object as searchEditText; there is no second lookup.
        searchInput = searchEditText;
        statusText = root.findViewById(R.id.board_status);
        refreshButton = root.findViewById(R.id.board_refresh);
        swipeRefresh = root.findViewById(R.id.board_swipe_refresh);
        contentView = root.findViewById(R.id.board_content);
        recyclerView = root.findViewById(R.id.board_list);
        loadingView = root.findViewById(R.id.board_loading);
        // Despite the field name, this is the view under the loading message id, inside
        // loadingView.
        emptyMessageText = root.findViewById(R.id.board_loading_message);
        emptyLayout = root.findViewById(R.id.board_empty);
        emptyImage = root.findViewById(R.id.board_empty_image);
        emptyText = root.findViewById(R.id.board_empty_text);
        // floatingButton is the clear-search button (board_clear_search).
        floatingButton = root.findViewById(R.id.board_clear_search);
    }

    public FrameLayout getRoot() {
        return root;
    }

    /**
     * attachToParent true requires a non-null parent.
     */
    public static BoardFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.board_fragment, parent, attachToParent);
        // When attached, inflate returns the parent, not the new view, so the root is taken as the
        // parent's last child. It must be a FrameLayout or the cast throws.
        return new BoardFragmentBinding((FrameLayout) (attachToParent ? parent.getChildAt(parent.getChildCount() - 1) : root));
    }
}
