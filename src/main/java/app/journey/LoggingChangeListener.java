/*
 * A change listener that writes a "changed" entry to the j0 log on each notification.
 */
package app.journey;

import events.ChangeListener;

import logging.Logger2;

public class LoggingChangeListener implements ChangeListener {
        @Override public void onChanged() {
            Logger2.log("j0","changed");
        }
    }
