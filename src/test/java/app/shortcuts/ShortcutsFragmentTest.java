package app.shortcuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;
import androidx.lifecycle.ViewModelProvider;
import app.action.TransitNetwork;
import app.journey.SheetHost;
import com.melvovio.isubway.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class ShortcutsFragmentTest {
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void savedStationsAndHomeAreListedAndRemovedInEditMode() throws Exception {
        SheetHost host = new SheetHost();
        SavedJourneyStore store = new ViewModelProvider(host.activity).get(SavedJourneyStore.class);
        TransitNetwork network = host.route.getClusterData().getValue();
        store.addShortcut(host.activity, MapItem.fromItem(network.findCluster("HBR")));
        store.setHome(host.activity, MapItem.fromItem(network.findCluster("NGT")));
        ShortcutsFragment drawer = new ShortcutsFragment();
        host.activity.getSupportFragmentManager().beginTransaction().replace(R.id.search_sheet_container, drawer).commitNow();
        SheetHost.idle();
        View root = drawer.getView();
        assertEquals("Northgate", text(root, R.id.home_name));
        assertNotNull(SheetHost.find(root, "Harbour"));
        assertEquals(View.GONE, root.findViewById(R.id.shortcut_remove).getVisibility());

        drawer.editText.performClick();
        SheetHost.idle();
        root.findViewById(R.id.shortcut_remove).performClick();
        SheetHost.idle();
        assertFalse(new SavedJourneyStore().isSaved(host.activity, "HBR"));
        assertNull(SheetHost.find(root, "Harbour"));
        root.findViewById(R.id.remove_home).performClick();
        SheetHost.idle();
        assertNull(new SavedJourneyStore().getHome(host.activity).getValue());
        assertEquals("Add shortcut", text(root, R.id.home_name));
    }
}
