package app.cities

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.consent2.RouteViewModel
import app.core.AppContainer
import app.places.ui.ClickHandler
import app.service.TaskCallback
import app.subscription2.DispatchingListener
import com.melvovio.isubway.R
import com.melvovio.isubway.onboarding.OnboardingManager

/**
 * The list of cities the OTA city list holds, narrowed by the search box. The list is refreshed
 * from the server when the screen opens; tapping a city switches to it, downloading its bundle
 * when needed. In onboarding (showSelected) the chosen city moves the flow on; elsewhere the
 * screen closes.
 */
class CityListFragment : Fragment() {
    /**
     * Set before the view is created; it is read when the adapter is built and when a city is
     * switched.
     */
    @JvmField
    var showSelected = false

    /**
     * Bound in onCreateView; touching any of them earlier throws.
     */
    lateinit var searchInput: EditText
    lateinit var listView: RecyclerView
    lateinit var emptyView: TextView
    lateinit var progressView: View
    lateinit var adapter: CityListAdapter

    /** The network view model a downloaded city's bundle is loaded into. */
    var downloadHandler: RouteViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_city_list, container, false)
        searchInput = view.findViewById(R.id.city_search_input)
        listView = view.findViewById(R.id.city_list)
        emptyView = view.findViewById(R.id.city_list_empty)
        progressView = view.findViewById(R.id.city_list_progress)
        downloadHandler = ViewModelProvider(requireActivity()).get(RouteViewModel::class.java)

        adapter = CityListAdapter(emptyView, showSelected)
        adapter.listener = DispatchingListener(this, 13)
        listView.layoutManager = LinearLayoutManager(requireContext())
        listView.adapter = adapter
        searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Filters again on every change of the text, clearing included.
                adapter.filter(requireContext(), s.toString())
            }
        })
        // The empty text doubles as the retry button after a failed refresh.
        emptyView.setOnClickListener(ClickHandler(this, 23))

        // The cached list is shown at once with an empty filter, as a copy, while the server
        // refresh runs behind the progress view.
        adapter.setData(ArrayList(getMultiCityList(requireContext())), "", requireContext())
        progressView.visibility = View.VISIBLE
        // The outcome of the refresh goes to a TaskCallback that holds this fragment.
        downloadCityData(requireActivity(), TaskCallback(this, 24))
        return view
    }

    /** The active city was tapped: nothing to download, the choice is done. */
    fun onCurrentCityTapped() {
        onCitySwitched()
    }

    /**
     * The tapped city is installed: onboarding goes on to its next step, anywhere else the list
     * closes.
     */
    fun onCitySwitched() {
        // A fragment no longer attached to an activity does nothing.
        val activity = activity ?: return
        if (showSelected) {
            // In onboarding the choice leads to the notification permission step instead of
            // closing the list.
            OnboardingManager.getInstance().toggleSelectedCity()
            OnboardingManager.getInstance().showNotificationPermissionStep(activity)
        } else if (AppContainer.instance != null) {
            AppContainer.instance.navigator.popBackStackSafely()
        }
    }
}
