/*
 * Shows the whole text of the log file named by the "fileName" argument in a TextView. Its size
 * comes from textSize, and the view has delete, enlarge and shrink buttons.
 */
package app.log

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.consent.ClusterClickListener
import java.io.File

class LogViewerFragment : Fragment() {
    /**
     * textSize is applied only when the view is created, so later changes do not resize the text
     * already shown.
     */
    @JvmField
    var textSize = 16f

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_log_viewer, container, false)
        val textView = view.findViewById<TextView>(R.id.log_text)
        textView.textSize = textSize
        val fileName = arguments?.getString("fileName")
        // Without a "fileName" argument, text stays null and the TextView shows nothing.
        val text = fileName?.let { name ->
            val logger = AdLogger.getInstance()
            getContext()?.let { logger.setContext(it) }
            val context = logger.contextRef.get()
            // The file is resolved under the same "adlog" cache folder that AdLogger writes to,
            // and readText loads it into memory in one piece.
            val file = File(File(context?.cacheDir, "adlog"), name)
            // A missing file, for example one already deleted, shows a message instead of
            // throwing.
            if (file.exists()) file.readText() else "Log file not found."
        }
        textView.text = text

        view.findViewById<Button>(R.id.button_delete_log)
            .setOnClickListener(ClusterClickListener(8, fileName, this))

        view.findViewById<Button>(R.id.button_increase_text)
            .setOnClickListener(TextSizeClickListener(this, textView, 0))

        view.findViewById<Button>(R.id.button_decrease_text)
            .setOnClickListener(TextSizeClickListener(this, textView, 1))

        return view
    }

}
