package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.melvovio.isubway.R;
import com.melvovio.isubway.app.HomeActivity;
import com.melvovio.isubway.app.HomeTask;
import com.melvovio.isubway.migration.MigrationActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MigrationHandlerTest {

    /** An older app's status table holding one lapsed subscription. */
    public static class StatusProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            // The caller's projection must have exactly ten columns, or addRow throws.
            cursor.addRow(new Object[] {1, "uk.co.mxdata.madridmetro", "Madrid Metro", "madrid", 2, "sub1", 0, "yearly", 2000L, 1000L});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @After
    public void forgetEntitlements() {
        // The handler is a singleton, so subscriptions found here would carry into other tests.
        MigrationHandler.getInstance().getSubscriptions().clear();
    }

    @Test
    public void migrationIsOfferedOnlyWithAnOlderAppInstalledAndItsResultIsStored() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).get();
        MigrationHandler handler = MigrationHandler.getInstance();

        // With no older app installed, the home task finds nothing to migrate.
        new HomeTask(home, 11).run();
        assertFalse(handler.needsMigration(home));

        PackageInfo older = new PackageInfo();
        older.packageName = "uk.co.mxdata.madridmetro";
        // The older package and a provider under its database authority must both exist before
        // anything is found.
        shadowOf(home.getPackageManager()).installPackage(older);
        Robolectric.buildContentProvider(StatusProvider.class).create("uk.co.mxdata.madridmetro.database");
        new HomeTask(home, 11).run();
        assertEquals(1, handler.getSubscriptions().size());
        // The one subscription's city becomes the dominant city.
        assertEquals("madrid", handler.getDominantCity());
        assertTrue(handler.needsMigration(home));

        handler.showOnboarding(home);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(MigrationActivity.class.getName(), started.getComponent().getClassName());
        FragmentActivity migration = Robolectric.buildActivity(MigrationActivity.class, started).setup().get();
        // Posted work runs so the fragment transaction commits before the lookup.
        ShadowLooper.idleMainLooper();
        Fragment shown = migration.getSupportFragmentManager().findFragmentById(R.id.framelayout);
        assertTrue(shown instanceof OnboardingFragment);
        shown.requireView().findViewById(R.id.migration_button).performClick();
        ShadowLooper.idleMainLooper();

        // Finishing closes the screen and stores the completed flag, so migration is no longer
        // offered.
        assertTrue(migration.isFinishing());
        assertTrue(home.getSharedPreferences("Migration", 0).getBoolean("migration_completed", false));
        assertFalse(handler.needsMigration(home));
    }
}
