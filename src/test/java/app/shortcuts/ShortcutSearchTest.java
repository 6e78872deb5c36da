package app.shortcuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import app.map.Locatable;
import app.search.StringResItem;
import com.melvovio.isubway.AppHost;
import com.melvovio.isubway.R;
import com.melvovio.isubway.app.HomeActivity;
import com.melvovio.isubway.app.HomeActivityTest;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class ShortcutSearchTest {
    private static ShortcutsFragment openDrawer(HomeActivity home) throws Exception {
        ((ViewGroup) home.findViewById(R.id.nav_view_left)).getChildAt(0).setVerticalScrollBarEnabled(false);
        // The drawer is opened several times in one test, so the card is tapped only while the
        // drawer is closed.
        if (!home.navigationController.isLeftDrawerOpen()) home.findViewById(R.id.alertCardViewTwo).performClick();
        AppHost.idle();
        return (ShortcutsFragment) home.getSupportFragmentManager().findFragmentById(R.id.shortcuts_container);
    }

    /** The drawer's search, opened by the given drawer view, after typing the text. */
    private static SearchFragment search(HomeActivity home, View opener, String typed) throws Exception {
        opener.performClick();
        AppHost.idle();
        SearchFragment search = (SearchFragment) home.getSupportFragmentManager().findFragmentByTag("shortcutSearch");
        search.searchInput.setText(typed);
        AppHost.idle();
        return search;
    }

    private static List<String> rows(SearchFragment search) {
        List<String> titles = new ArrayList<>();
        for (Object item : search.adapter.visibleItems) {
            // Rows are either places (Locatable) or string-resource headers such as "Recent"; any
            // other item type fails the cast.
            titles.add(item instanceof Locatable ? ((Locatable) item).getTitle() : search.getString(((StringResItem) item).resId));
        }
        return titles;
    }

    /** The drawer's shortcut row that shows the text. */
    private static View row(ShortcutsFragment drawer, String text) {
        View view = AppHost.find(drawer.shortcutsRecycler, text);
        assertNotNull(text, view);
        while (view.getParent() != drawer.shortcutsRecycler) view = (View) view.getParent();
        return view;
    }

    private static String homeName(HomeActivity home) {
        return ((TextView) home.findViewById(R.id.home_name)).getText().toString();
    }

    @Test
    public void pickedStationsBecomeHomeAndAShortcutThatEditModeRemovesAndRecentPicksSwipeAway() throws Exception {
        HomeActivity home = HomeActivityTest.launchReturningUser();
        // The search opened by the home card sets the picked station as home.
        AppHost.tapRow(search(home, openDrawer(home).getView().findViewById(R.id.home_card), "north").resultsList, "Northgate");
        assertEquals("NGT", new SavedJourneyStore().getHome(home).getValue().getId());

        // The search opened by the add button saves the pick as a shortcut instead.
        AppHost.tapRow(search(home, openDrawer(home).addButton, "harb").resultsList, "Harbour");
        assertTrue(new SavedJourneyStore().isSaved(home, "HBR"));

        SearchFragment search = search(home, openDrawer(home).addButton, "");
        // With empty text, recent picks are listed newest first under their header: Harbour,
        // picked last, comes before Northgate.
        assertEquals(List.of("Recent", "Harbour", "Northgate"), rows(search).subList(0, 3));
        RecyclerView list = search.resultsList;
        RecentSwipeCallback swipe = new RecentSwipeCallback(search);
        // The header at position 0 gives no swipe directions; recent rows swipe only to the right.
        assertEquals(0, swipe.getSwipeDirs(list, list.findViewHolderForAdapterPosition(0)));
        RecyclerView.ViewHolder harbour = list.findViewHolderForAdapterPosition(1);
        assertEquals(ItemTouchHelper.RIGHT, swipe.getSwipeDirs(list, harbour));
        swipe.onSwiped(harbour, ItemTouchHelper.RIGHT);
        AppHost.idle();
        assertEquals(List.of("Recent", "Northgate"), rows(search).subList(0, 2));
        home.getOnBackPressedDispatcher().onBackPressed();
        AppHost.idle();

        // Swiping a recent pick away must not touch the home or the saved shortcut; both are still
        // there below.
        ShortcutsFragment shortcuts = openDrawer(home);
        View drawer = shortcuts.getView();
        assertEquals("Northgate", homeName(home));
        // The remove button stays hidden until edit mode is turned on.
        assertEquals(View.GONE, row(shortcuts, "Harbour").findViewById(R.id.shortcut_remove).getVisibility());
        shortcuts.editText.performClick();
        AppHost.idle();
        row(shortcuts, "Harbour").findViewById(R.id.shortcut_remove).performClick();
        AppHost.idle();
        assertFalse(new SavedJourneyStore().isSaved(home, "HBR"));
        // find sees only shown views, so null means the row is gone from the visible drawer.
        assertNull(AppHost.find(drawer, "Harbour"));
        drawer.findViewById(R.id.remove_home).performClick();
        AppHost.idle();
        assertNull(new SavedJourneyStore().getHome(home).getValue());
        // With no home, the card falls back to its "Add shortcut" label.
        assertEquals("Add shortcut", homeName(home));
    }
}
