package app.journey;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import app.bundle.BackgroundExecutor;
import app.network.HttpClientHolder;
import java.lang.ref.WeakReference;
import java.util.concurrent.Delayed;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import app.consent2.ClusterState;
import app.consent2.MapViewModel;
import app.consent2.RouteViewModel;
import app.core.AppContainer;
import app.directions.ClusterPair;
import com.melvovio.isubway.AppHost;
import com.melvovio.isubway.R;
import com.melvovio.isubway.app.MapNavigator;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * Hosts the journey and search screens as the home screen does: an activity holding the home
 * screen's view models and navigator, with the bundled map's network loaded through the app's own
 * loader.
 */
public final class SheetHost {
    public final AppCompatActivity activity;
    public final RouteViewModel route;
    public final MapViewModel map;
    public final MapNavigator navigator = new MapNavigator();
    private final FrameLayout root;

    public SheetHost() throws Exception {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        root = new FrameLayout(activity);
        for (int id : new int[] {R.id.route_sheet_container, R.id.step_sheet_container, R.id.search_sheet_container}) {
            FrameLayout sheet = new FrameLayout(activity);
            sheet.setId(id);
            root.addView(sheet);
        }
        activity.setContentView(root);
        route = new ViewModelProvider(activity).get(RouteViewModel.class);
        map = new ViewModelProvider(activity).get(MapViewModel.class);
        navigator.fragmentManager = activity.getSupportFragmentManager();
        navigator.handler = new Handler(Looper.getMainLooper());
        navigator.mainViewModelRef = new WeakReference<>(map);
        navigator.routeViewModelRef = new WeakReference<>(route);
        new AppContainer(navigator);
        route.loadNetworkStatus(activity, () -> { });
        idle();
    }

    /**
     * Runs the main looper until it, the app's background pool and its HTTP calls have had
     * nothing to do for a second of the looper's time.
     */
    public static void idle() throws Exception {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) BackgroundExecutor.executor;
        for (int quiet = 0, i = 0; quiet < 10 && i < 300; i++) {
            AppHost.settle(100);
            Thread.sleep(20);
            boolean busy = pool.getActiveCount() > 0
                    || pool.getQueue().stream().anyMatch(task -> ((Delayed) task).getDelay(TimeUnit.MILLISECONDS) <= 0)
                    || HttpClientHolder.client.dispatcher().runningCallsCount() > 0
                    || !Shadows.shadowOf(Looper.getMainLooper()).isIdle();
            quiet = busy ? 0 : quiet + 1;
        }
    }

    /** Gives the device a connection with internet, so the app takes its online paths. */
    public void online() {
        online(activity);
    }

    /** The same for the app launched on this context. */
    public static void online(android.content.Context context) {
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        Shadows.shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
    }

    /** Sets the journey's ends by cluster id, as a search result picked for each end does. */
    public void ends(String fromId, String toId) {
        ClusterState state = new ClusterState();
        state.from = fromId == null ? null : new ClusterPair(fromId);
        state.to = toId == null ? null : new ClusterPair(toId);
        route.getState().setValue(state);
    }

    /** Shows the fragment in its sheet through the navigator, as the home screen does, and lets it load. */
    public <T extends Fragment> T show(T fragment, int sheet, String tag) throws Exception {
        navigator.showFragment(fragment, sheet, tag, true);
        idle();
        return fragment;
    }

    /** The fragment the navigator shows under the tag. */
    public Fragment shown(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The first shown text view under root whose text is the given one, or null. */
    public static TextView find(View root, String text) {
        if (!root.isShown()) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the row of the list that shows the text. */
    public static void tapRow(View list, String text) throws Exception {
        View view = find(list, text);
        while (view.getParent() != list) view = (View) view.getParent();
        view.performClick();
        idle();
    }
}
