/*
 * Shows a dialog for picking leave or arrive, a day and a time, backed by the TimePickerViewModel
 * shared through the activity. onViewCreated finds the views, gives each of the six buttons a
 * TimeButtonListener, checks arrive or leave from the stored mode, observes the mode and chosen
 * day, and puts the stored default time, or else the clock, on the picker. The day arrows move
 * selectedDate; the set and reset handlers write the result holders, raise pickerShown last and
 * dismiss the dialog.
 */
package app.journey;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.R;

import java.util.Calendar;
import java.util.Date;

import dialog.BaseDialogFragment;
import logging.Logger2;
import androidx.core.util.Pair;

/**
 *
 * The dialog for choosing whether to leave or arrive and the time of travel.
 * Its state is kept in the activity-scoped TimePickerViewModel.
 *
 */
public class TimePickerFragment extends BaseDialogFragment {
    public static final int DEFAULT_INDEX = 0;
    public final TimeChangeListener timeChangedListener = new TimeChangeListener(this);
    public TimePickerViewModel viewModel;
    public TimePicker timePicker;
    public ImageButton previousDayButton;
    public ImageButton nextDayButton;
    public TextView timeLabel;
    public MaterialButton leaveButton;
    public MaterialButton arriveButton;
    public MaterialButton nowButton;
    public MaterialButton exactTimeButton;
    public MaterialButtonToggleGroup toggleGroup;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_time_picker, container, false);
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, including the dismiss() calls in the set and reset handlers, so
        // this event is logged after those too.
        AnalyticsManager.getInstance().logEvent("CardView_JourneyResult_Time_Exit");
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
         super.onViewCreated(view, savedInstanceState);

        this.toggleGroup = view.findViewById(R.id.toggleGroup);
        this.leaveButton = view.findViewById(R.id.leaveButton);
        this.arriveButton = view.findViewById(R.id.arriveButton);
        this.nowButton = view.findViewById(R.id.nowButton);
        this.exactTimeButton = view.findViewById(R.id.exactTimeButton);
        this.timeLabel = view.findViewById(R.id.timeLabel);
        this.previousDayButton = view.findViewById(R.id.previousDayButton);
        this.nextDayButton = view.findViewById(R.id.nextDayButton);
        this.timePicker = view.findViewById(R.id.timePicker);

        this.timePicker.setOnTimeChangedListener(this.timeChangedListener);
        this.timePicker.setIs24HourView(DateFormat.is24HourFormat(this.getContext()));

        // Scoped to the activity, so the same model instance outlives this dialog and is shared
        // with the screen that reads the chosen time.
        this.viewModel = new ViewModelProvider(this.getActivity()).get(TimePickerViewModel.class);

        // init the selected button
        toggleGroup.setSingleSelection(true);
        // Only ARRIVE checks the arrive button; LEAVE and NOW, including the NOW set by
        // triggerRefresh, both check leave.
        if (this.viewModel.getDepartureMode().getValue() == TimeMode.ARRIVE) {
            toggleGroup.check(R.id.arriveButton);
        }
        else {
            toggleGroup.check(R.id.leaveButton);
        }

        timePicker.setOnTouchListener(new SwitchTouchListener(0));
        toggleGroup.addOnButtonCheckedListener(new LoggingChangeListener());

        // Each button gets a TimeButtonListener holding this fragment and its own code from 0 to
        // 5; the previous and next day arrows take 4 and 5.
        leaveButton.setOnClickListener(new TimeButtonListener(this, 0));
        arriveButton.setOnClickListener(new TimeButtonListener(this, 1));
        nowButton.setOnClickListener(new TimeButtonListener(this, 2));
        exactTimeButton.setOnClickListener(new TimeButtonListener(this, 3));
        previousDayButton.setOnClickListener(new TimeButtonListener(this, 4));

        this.getResources();
        if (display.DisplayUtils.useAlternateIcons(this.getContext())) {
            previousDayButton.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_chevron, null));
        }

        // mirror the arrow for right-to-left layouts
        if (display.DisplayUtils.isRightToLeft()) {
            previousDayButton.setScaleX(-1.0F);
        }

        nextDayButton.setOnClickListener(new TimeButtonListener(this, 5));

        this.getResources();
        if (display.DisplayUtils.useAlternateIcons(this.getContext())) {
            nextDayButton.setImageDrawable(this.getResources().getDrawable(R.drawable.chevron_right, null));
        }

        if (display.DisplayUtils.isRightToLeft()) {
            nextDayButton.setScaleX(-1.0F);
        }

        // getDialog() is null when the fragment is not shown as a dialog, so the show listener is
        // only set when one exists.
        if (this.getDialog() != null) {
            this.getDialog().setOnShowListener(new BottomSheetShowListener());
        }

        // Observers are bound to the fragment's lifecycle; LiveData hands each one the current
        // value once it becomes active, so both start with the stored mode and day.
        this.viewModel.getDepartureMode().observe(this, new DepartureObserver(this, 0));
        this.viewModel.getSelectedDate().observe(this, new DepartureObserver(this, 1));
        // A stored pair wins over the clock: with defaultTime at (8, 15) the picker opens at 08:15
        // whatever the time now, while null falls back to the current time, which is then stored.
        Pair dt = (Pair)this.viewModel.getDefaultTime().getValue();
        if (dt == null) {
            this.resetToCurrentTime();
        } else {
            this.timePicker.setHour((Integer)dt.first);
            this.timePicker.setMinute((Integer)dt.second);
        }

        // forTitle false gives the today or tomorrow string, or a weekday with day and short month
        // for any other date, past ones included.
        this.timeLabel.setText(TimePickerViewModel.formatDayLabel(this.getContext(), (Date)this.viewModel.getSelectedDate().getValue(), false));
        Logger2.log("j0", "setDefaultTime [" + this.timePicker.getHour() + ":" + this.timePicker.getMinute() + "]");

    }

    public final void onLeaveTimeButtonPressed() {
        Logger2.log("j0", "onLeaveTimeButtonPressed");
        // setValue must run on the main thread; it notifies active observers, including this
        // fragment's mode observer, before returning.
        this.viewModel.getDepartureMode().setValue(TimeMode.LEAVE);
    }

    public final void onArriveTimeButtonPressed() {
        Logger2.log("j0", "onArriveTimeButtonPressed");
        this.viewModel.getDepartureMode().setValue(TimeMode.ARRIVE);
    }

    /**
     * Takes the time on the picker and the chosen day for a journey that leaves at or arrives by
     * them, tells the journey screen through pickerShown, and closes the dialog.
     */
    public final void onSetButtonPressed() {
        Logger2.log("j0", "onSetButtonPressed");
        TimePickerViewModel model = this.viewModel;
        model.getSelectedTime().setValue(new Pair(this.timePicker.getHour(), this.timePicker.getMinute()));
        // The day browsed with the arrows only becomes pickedDate here, so arrow presses alone
        // leave pickedDate unchanged.
        model.getPickedDate().setValue(model.getSelectedDate().getValue());
        // NOW becomes LEAVE, so a confirmed choice is always leave-at or arrive-by a set time.
        model.getTimeOption().setValue(model.getDepartureMode().getValue() == TimeMode.ARRIVE ? TimeMode.ARRIVE : TimeMode.LEAVE);
        // Raised last because setValue notifies synchronously: observers of pickerShown then find
        // time, date and option already updated.
        model.getPickerShown().setValue(true);
        this.dismiss();
    }

    /**
     * Goes back to leaving now, tells the journey screen through pickerShown, and closes the
     * dialog.
     */
    public final void onButtonResetToCurrentTimePressed() {
        Logger2.log("j0", "onButtonResetToCurrentTimePressed");
        // triggerRefresh sets both mode holders to NOW and pickedDate and selectedTime to now; the
        // next lines then move the browsed day and the picker back to today and now.
        this.viewModel.triggerRefresh();
        this.viewModel.getSelectedDate().setValue(Calendar.getInstance().getTime());
        this.resetToCurrentTime();
        this.viewModel.getPickerShown().setValue(true);
        this.dismiss();
    }

    /**
     * Steps the chosen day back by one; the arrow is only shown for days after today.
     */
    public final void onPrevDateButtonPressed() {
        this.moveSelectedDate(-1);
    }

    /**
     * Steps the chosen day on by one; the arrow is only shown up to six days ahead.
     */
    public final void onNextDateButtonPressed() {
        this.moveSelectedDate(1);
    }

    /**
     * Shifts selectedDate by whole days keeping its time of day; Calendar.add rolls over month and
     * year ends, so December 31 plus one is January 1. selectedDate must not be null.
     */
    private void moveSelectedDate(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime((Date) this.viewModel.getSelectedDate().getValue());
        calendar.add(Calendar.DAY_OF_YEAR, days);
        this.viewModel.getSelectedDate().setValue(calendar.getTime());
    }

    /**
     * 11 and 12 are Calendar.HOUR_OF_DAY and Calendar.MINUTE, so at 9:05 pm the picker shows 21:05
     * and (21, 5) becomes the stored default used on later openings.
     */
    public final void resetToCurrentTime() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(11);
        int min = calendar.get(12);
        this.timePicker.setHour(hour);
        this.timePicker.setMinute(min);
        this.viewModel.getDefaultTime().setValue(new Pair(hour, min));
    }

}
