package com.melvovio.advertising.adlogs

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.log.LogListFragment
import com.melvovio.isubway.R

/**
 * The ad-log screen the debug menu opens: the list of daily log files, and a tapped file's text in
 * its place.
 */
class LogViewerActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come first: the list fragment goes into log_fragment_container from this layout.
        setContentView(R.layout.activity_log_viewer)
        // A recreated activity gets its fragments back from the saved state.
        if (savedInstanceState == null) {
            // Without the check, a recreated activity would stack a second list over the restored
            // one.
            supportFragmentManager.beginTransaction()
                .add(R.id.log_fragment_container, LogListFragment())
                .commit()
        }
    }
}
