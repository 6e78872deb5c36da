package app.shortcuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import app.journey.SheetHost;
import app.map.Locatable;
import app.search.StringResItem;
import com.melvovio.isubway.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class ShortcutSearchTest {
    private static SearchFragment search(SheetHost host, SearchType type) throws Exception {
        Bundle args = new Bundle();
        args.putSerializable("ARG_searchType", type);
        SearchFragment search = new SearchFragment();
        search.setArguments(args);
        host.activity.getSupportFragmentManager().beginTransaction().replace(R.id.search_sheet_container, search).commitNow();
        SheetHost.idle();
        return search;
    }

    private static List<String> rows(SearchFragment search) {
        List<String> titles = new ArrayList<>();
        for (Object item : search.adapter.visibleItems) {
            titles.add(item instanceof Locatable ? ((Locatable) item).getTitle() : search.getString(((StringResItem) item).resId));
        }
        return titles;
    }

    @Test
    public void pickedStationsBecomeHomeAndSavedShortcutsAndRecentPicksSwipeAway() throws Exception {
        SheetHost host = new SheetHost();
        SavedJourneyStore store = new ViewModelProvider(host.activity).get(SavedJourneyStore.class);
        SearchFragment search = search(host, SearchType.HOME);
        search.searchInput.setText("north");
        SheetHost.idle();
        SheetHost.tapRow(search.resultsList, "Northgate");
        assertEquals("NGT", store.getHome(host.activity).getValue().getId());

        search = search(host, SearchType.SHORTCUT);
        search.searchInput.setText("harb");
        SheetHost.idle();
        SheetHost.tapRow(search.resultsList, "Harbour");
        assertTrue(store.isSaved(host.activity, "HBR"));
        assertEquals("NGT", new SavedJourneyStore().getHome(host.activity).getValue().getId());
        assertTrue(new SavedJourneyStore().isSaved(host.activity, "HBR"));

        search = search(host, SearchType.SHORTCUT);
        assertEquals(List.of("Recent", "Harbour", "Northgate"), rows(search).subList(0, 3));
        RecyclerView list = search.resultsList;
        RecentSwipeCallback swipe = new RecentSwipeCallback(search);
        assertEquals(0, swipe.getSwipeDirs(list, list.findViewHolderForAdapterPosition(0)));
        RecyclerView.ViewHolder harbour = list.findViewHolderForAdapterPosition(1);
        assertEquals(ItemTouchHelper.RIGHT, swipe.getSwipeDirs(list, harbour));
        swipe.onSwiped(harbour, ItemTouchHelper.RIGHT);
        SheetHost.idle();
        assertEquals(List.of("Recent", "Northgate"), rows(search).subList(0, 2));
    }
}
