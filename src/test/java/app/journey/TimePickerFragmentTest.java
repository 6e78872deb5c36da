package app.journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import app.busstops.StationInfoFragmentTest;
import app.cities.CityListTest;
import com.melvovio.isubway.AppHost;
import com.melvovio.isubway.AppServer;
import com.melvovio.isubway.app.HomeActivity;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class TimePickerFragmentTest {
    @BeforeClass
    public static void server() {
        AppServer.start();
    }

    /**
     * Idles first so the fragment transaction started by the click has committed before the lookup
     * by tag "j0".
     */
    private static TimePickerFragment picker(HomeActivity home) throws Exception {
        AppHost.idle();
        return (TimePickerFragment) home.getSupportFragmentManager().findFragmentByTag("j0");
    }

    @Test
    public void leaveAtAndArriveByTimesArePlannedOnlineAndShown() throws Exception {
        HomeActivity home = StationInfoFragmentTest.launchServingOnlineMetro("online_journey_planning", "online_time_picker");
        CityListTest.pickCity(home, "Metro");
        // The plan is for tomorrow, so the picker label, the date parameter and the timestamps in
        // the canned journey all use tomorrow.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // This format matches the date= query parameter, for example "&date=05/03/2025".
        String date = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(tomorrow.getTime());
        // Prefix for the canned journey's timestamps, for example "2025-03-05T" + "08:15:00".
        String day = new SimpleDateFormat("yyyy-MM-dd'T'", Locale.US).format(tomorrow.getTime());
        // Queued before planning because planning sends the request. The journey runs 08:15 to
        // 08:35, which gives the "20 mins" checked below.
        AppServer.answer(OnlineJourneyTest.JOURNEYS, OnlineJourneyTest.journey(day + "08:15:00", day + "08:35:00"));
        JourneyResultFragment sheet = HomeJourneyTest.plan(home, "north", "Northgate", "harb", "Harbour");
        assertEquals(View.VISIBLE, sheet.timePickerPanel.getVisibility());
        assertEquals("Leave Now", sheet.leaveTimeText.getText().toString());

        sheet.leaveTimeText.performClick();
        TimePickerFragment picker = picker(home);
        assertTrue(picker.leaveButton.isChecked());
        assertEquals("Today", picker.timeLabel.getText().toString());
        picker.nextDayButton.performClick();
        AppHost.idle();
        assertEquals("Tomorrow", picker.timeLabel.getText().toString());
        picker.timePicker.setHour(8);
        picker.timePicker.setMinute(15);
        // The request carries the picked time as stime and tomorrow's date.
        picker.nowButton.performClick();
        AppHost.idle();
        String path = AppServer.awaitRequest(OnlineJourneyTest.JOURNEYS).getPath();
        assertTrue(path, path.contains("&stime=08:15&date=" + date + "&ocid=NGT"));
        sheet = HomeJourneyTest.sheet(home);
        assertEquals("Leave 8:15AM, Tomorrow", sheet.leaveTimeText.getText().toString());
        assertEquals("20 mins", sheet.durationText.getText().toString());

        // The sheet's leave time comes from this answer's start (18:20), not from the picked
        // arrival time.
        AppServer.answer(OnlineJourneyTest.JOURNEYS, OnlineJourneyTest.journey(day + "18:20:00", day + "18:40:00"));
        sheet.timePickerIcon.performClick();
        picker = picker(home);
        picker.arriveButton.performClick();
        picker.timePicker.setHour(18);
        picker.timePicker.setMinute(40);
        picker.nowButton.performClick();
        AppHost.idle();
        // Arrive mode sends etime instead of stime.
        assertTrue(AppServer.awaitRequest(OnlineJourneyTest.JOURNEYS).getPath().contains("&etime=18:40&date=" + date));
        sheet = HomeJourneyTest.sheet(home);
        assertEquals("Leave 6:20PM, Tomorrow", sheet.leaveTimeText.getText().toString());
        assertEquals("Arrive 6:40PM", sheet.arriveTimeText.getText().toString());

        sheet.timePickerIcon.performClick();
        // After the reset, the request has no time or date, so its path ends with the zone and the
        // two codes.
        picker(home).exactTimeButton.performClick();
        AppHost.idle();
        assertEquals("Leave Now", HomeJourneyTest.sheet(home).leaveTimeText.getText().toString());
        assertTrue(AppServer.awaitRequest(OnlineJourneyTest.JOURNEYS).getPath().endsWith("&tz=UTC&ocid=NGT&dcid=HBR"));
    }
}
