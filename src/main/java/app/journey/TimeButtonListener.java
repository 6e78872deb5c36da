/*
 * Sends clicks from the time picker's buttons to TimePickerFragment, one listener per button, with
 * kind fixed at construction choosing the handler. Kind 0 is leave time, 1 arrive time, 2 set, 3
 * reset to the current time and 4 previous date. Any other kind, not only 5, calls
 * onNextDateButtonPressed.
 */
package app.journey;

import android.view.View;

public class TimeButtonListener implements View.OnClickListener {
        public final TimePickerFragment owner;
        public final int kind;

        public TimeButtonListener(TimePickerFragment owner, int kind){
            this.kind = kind;
            this.owner = owner;
        }
        @Override
        public  void onClick(View v){

            switch (kind){
                case 0:
                    owner.onLeaveTimeButtonPressed();
                    break;
                case 1:
                    owner.onArriveTimeButtonPressed();
                    break;
                case 2:
                    owner.onSetButtonPressed();
                    break;
                case 3:
                    owner.onButtonResetToCurrentTimePressed();
                    break;
                case 4:
                    owner.onPrevDateButtonPressed();
                    break;
                default:
                    owner.onNextDateButtonPressed();
            }

        }
    }
