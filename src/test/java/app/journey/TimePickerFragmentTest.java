package app.journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class TimePickerFragmentTest {
    private static TimePickerFragment picker(SheetHost host) throws Exception {
        SheetHost.idle();
        return (TimePickerFragment) host.activity.getSupportFragmentManager().findFragmentByTag("j0");
    }

    @Test
    public void leaveAtAndArriveByTimesAreShownAndPlannedFor() throws Exception {
        SheetHost host = new SheetHost();
        host.route.getClusterData().getValue().legData.json.put("online_journey_planning", true).put("online_time_picker", true);
        host.online();
        host.ends("NGT", "HBR");
        JourneyResultFragment sheet = host.show(new JourneyResultFragment(), 5, "route");
        TimePickerViewModel times = sheet.timeViewModel;
        assertEquals(View.VISIBLE, sheet.timePickerPanel.getVisibility());
        assertEquals("Leave Now", sheet.leaveTimeText.getText().toString());

        sheet.leaveTimeText.performClick();
        TimePickerFragment picker = picker(host);
        assertTrue(picker.leaveButton.isChecked());
        assertEquals("Today", picker.timeLabel.getText().toString());
        assertEquals(View.INVISIBLE, picker.previousDayButton.getVisibility());
        picker.nextDayButton.performClick();
        SheetHost.idle();
        assertEquals("Tomorrow", picker.timeLabel.getText().toString());
        assertEquals(View.VISIBLE, picker.previousDayButton.getVisibility());
        picker.timePicker.setHour(8);
        picker.timePicker.setMinute(15);
        picker.nowButton.performClick();
        SheetHost.idle();
        assertEquals(TimeMode.LEAVE, times.getTimeOption().getValue());
        assertEquals("08:15", times.formatPickedTime());
        assertEquals("Leave 8:15AM, Tomorrow", sheet.leaveTimeText.getText().toString());
        assertEquals("Journeys could not be loaded", sheet.departureLabel.getText().toString());

        sheet.timePickerIcon.performClick();
        picker = picker(host);
        picker.arriveButton.performClick();
        picker.timePicker.setHour(18);
        picker.timePicker.setMinute(40);
        picker.nowButton.performClick();
        SheetHost.idle();
        assertEquals(TimeMode.ARRIVE, times.getTimeOption().getValue());
        assertEquals("Arrive 6:40PM, Tomorrow", sheet.arriveTimeText.getText().toString());

        sheet.timePickerIcon.performClick();
        picker(host).exactTimeButton.performClick();
        SheetHost.idle();
        assertEquals(TimeMode.NOW, times.getTimeOption().getValue());
        assertEquals("Leave Now", sheet.leaveTimeText.getText().toString());
    }
}
