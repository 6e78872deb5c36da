/*
 * Lists the names of the files in the logger's "adlog" cache folder in a vertical RecyclerView.
 * Row clicks go to an ItemCallback bound to this fragment.
 */
package app.log

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.ItemCallback
import java.io.File

class LogListFragment : Fragment() {
    lateinit var recyclerView: RecyclerView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_log_list, container, false)

        recyclerView = view.findViewById(R.id.recycler_view_log)
        recyclerView.layoutManager = LinearLayoutManager(context)

        val cacheManager = AdLogger.getInstance()
        // The folder is found through the shared logger's Context. If the fragment has no Context,
        // the logger's previous one is used.
        getContext()?.let { cacheManager.setContext(it) }
        val context = cacheManager.contextRef.get()
        // listFiles returns null when the folder does not exist yet, for example before anything
        // was logged, so the list falls back to empty. Names appear in file system order, not by
        // date.
        val files = File(context?.cacheDir, "adlog").listFiles()?.map { it.name } ?: emptyList()

        val adapter = LogAdapter(files, ItemCallback(this, 1))
        recyclerView.adapter = adapter

        return view
    }
}
