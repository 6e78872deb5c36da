package app.search;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.map.Locatable;

import com.melvovio.isubway.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The search screen's list: the recent picks (while no text is typed), the stations and points of
 * interest matching the typed text, then any online address results in sections. Headers and
 * messages are StringResItems; every other row is a Locatable.
 */
public final class ResultsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_PLACE = 1;

    public final Context context;
    public final boolean liveLocation;
    public final ArrayList<Object> items = new ArrayList<>();
    /**
     * The rows on screen and the rows of the last rebuild; both are the items list, which the
     * shortcut search points the first back at before it filters again.
     */
    public ArrayList<Object> visibleItems = items;
    /**
     * Both fields alias items, so the clear in rebuild empties them too, and getItemCount and
     * onBindViewHolder read whatever list visibleItems points at.
     */
    public ArrayList<Object> allItems = items;
    public final ArrayList<Object> recents = new ArrayList<>();
    public final ArrayList<Object> suggestions = new ArrayList<>();
    public final ArrayList<Object> stationResults = new ArrayList<>();
    public final ArrayList<Object> streetResults = new ArrayList<>();
    public final ArrayList<Object> footerItems = new ArrayList<>();
    public boolean showRecents;
    /** Whether the footer rows (footerItems) follow the matches. */
    public boolean showSuggestions;
    /** The sections a "more" button asked to show in full: routes, nearby places, stations. */
    public boolean showRoutes;
    public boolean showNearbyPlaces;
    public boolean showClusters;
    public Fragment listener;
    /** The typed text. */
    public String filterText;
    /**
     * Always 0; displayMode starts from it.
     */
    public final int defaultDisplayMode = 0;
    public int displayMode = defaultDisplayMode;

    public ResultsAdapter(Context context, boolean liveLocation) {
        this.context = context;
        this.liveLocation = liveLocation;
    }

    public final String getQuery() {
        return filterText;
    }

    public final void setQuery(String query) {
        filterText = query;
    }

    /**
     * Takes the recent picks and the matches of the current text. Recents show only while no text
     * is typed; earlier online results are dropped.
     */
    public final void setItems(ArrayList<?> recentItems, ArrayList<?> matches) {
        recents.clear();
        recents.addAll(recentItems);
        suggestions.clear();
        if (matches != null) {
            suggestions.addAll(matches);
        }
        stationResults.clear();
        streetResults.clear();
        // Worked out from filterText at this moment: a later setQuery leaves it unchanged until
        // the next setItems.
        showRecents = !isShowingResults() && !recents.isEmpty();
        // The footer rows are turned back on with every new set of matches.
        showSuggestions = true;
        rebuild();
    }

    /**
     * True while text is typed: only then are online results shown.
     */
    public final boolean isShowingResults() {
        return filterText != null && !filterText.isEmpty();
    }

    /**
     * Appends a titled section; an empty list with showEmpty adds the title alone.
     */
    public final void addSection(int titleRes, ArrayList<?> list, boolean showEmpty) {
        if (!list.isEmpty() || showEmpty) {
            items.add(new StringResItem(titleRes));
            items.addAll(list);
        }
    }

    /**
     * Rebuilds the rows from the recents, the matches of the text and the online results; a
     * finished or failed online search leaves the matches in place.
     */
    public final void rebuild() {
        // Re-pointed before the clear, so rows a filter pointed elsewhere are replaced by the
        // rebuilt list.
        visibleItems = items;
        allItems = items;
        items.clear();
        if (showRecents) {
            // The title takes position 0 and the recents positions 1 to recents.size(); isRecentAt
            // relies on this order.
            addSection(R.string.search_recents, recents, false);
        }
        // Matches have no title row, and the footer rows come straight after them.
        items.addAll(suggestions);
        if (showSuggestions) {
            items.addAll(footerItems);
        }
        // Empty online sections add neither title nor rows.
        if (isShowingResults()) {
            addSection(2131821194, stationResults, false);
            addSection(2131821191, streetResults, false);
        }
        // A full reset: every row is rebound after each rebuild.
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the rows after a section's "more" button was tapped.
     */
    public final void refresh() {
        rebuild();
    }

    /**
     * True when the row at position is one of the recent picks.
     */
    public final boolean isRecentAt(int position) {
        // With 3 recents shown, positions 1, 2 and 3 are recents; 0 is their title and 4 is the
        // first match.
        return showRecents && position > 0 && position <= recents.size();
    }

    /**
     * The id of the recent pick at position, or null when the row is not a recent one.
     */
    public final String getRecentId(int position) {
        if (!isRecentAt(position) || !(items.get(position) instanceof Locatable)) {
            return null;
        }
        return ((Locatable) items.get(position)).getIdentifier();
    }

    /** Only recent picks can be swiped away. */
    public final boolean isSwipeable(int position) {
        return isRecentAt(position);
    }

    public final String getRecentTerm(int position) {
        return getRecentId(position);
    }

    @Override
    public final int getItemViewType(int position) {
        // Every row that is not a StringResItem must be a Locatable, because onBindViewHolder
        // casts it.
        return visibleItems.get(position) instanceof StringResItem ? TYPE_TEXT : TYPE_PLACE;
    }

    @Override
    public final int getItemCount() {
        return visibleItems.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_TEXT) {
            return new TextViewHolder(inflater.inflate(R.layout.item_search_label, parent, false));
        }
        // The place holder gets the adapter as well as its view.
        return new PlaceViewHolder(this, inflater.inflate(R.layout.item_search_place, parent, false));
    }

    /**
     * A place row shows the name with the typed text in bold, and an icon for its type: a clock
     * for a recent pick, a train for a station, a pin for anything else.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = visibleItems.get(position);
        if (holder instanceof TextViewHolder) {
            ((TextViewHolder) holder).textView.setText(((StringResItem) item).resId);
            return;
        }
        PlaceViewHolder placeHolder = (PlaceViewHolder) holder;
        Locatable locatable = (Locatable) item;
        String name = locatable.getTitle();
        SpannableString title = new SpannableString(name);
        if (filterText != null && !filterText.isEmpty()) {
            // Case-insensitive via Locale.ROOT, and only the first hit is bolded. For example,
            // "Oxford Circus" with "circ" bolds characters 7 to 10, a span from 7 up to 11.
            int start = name.toLowerCase(Locale.ROOT).indexOf(filterText.toLowerCase(Locale.ROOT));
            if (start >= 0) {
                title.setSpan(new StyleSpan(Typeface.BOLD), start, start + filterText.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        placeHolder.titleView.setText(title);
        int icon;
        // A recent pick keeps the clock icon even when its kind is "cluster".
        if (isRecentAt(position)) {
            icon = R.drawable.ic_clock_live;
        } else if ("cluster".equals(locatable.getKind())) {
            icon = R.drawable.ic_metro_train;
        } else {
            icon = R.drawable.ic_location_dark;
        }
        placeHolder.iconView.setImageResource(icon);
    }
}
