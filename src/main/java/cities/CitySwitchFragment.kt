package cities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cities.CityInfo
import app.cities.CityListAdapter
import app.cities.CityTapListener
import app.cities.getMultiCityList
import com.melvovio.isubway.R
import com.melvovio.isubway.app.HomeActivity
import rating.ClickCallback

/**
 * The city picker the home screen shows when it starts without an active city: the cities of the
 * city list; a tap closes the picker and switches to the city as the home screen's city switch
 * does.
 */
class CitySwitchFragment : DialogFragment(), CityTapListener {

    private var adapter: CityListAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.city_switch_dialog, container, false)
        val list = view.findViewById<RecyclerView>(R.id.citySwitchList)
        val cityAdapter = CityListAdapter(view.findViewById<TextView>(R.id.citySwitchEmpty), true)
        cityAdapter.listener = this
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = cityAdapter
        // The adapter gets its own copy of the city list.
        cityAdapter.setData(ArrayList(getMultiCityList(requireContext())), "", requireContext())
        adapter = cityAdapter
        return view
    }

    override fun onCityTapped(city: CityInfo) {
        // The activity is read before dismissing, because a dismissed fragment may be detached and
        // then return null here.
        val activity = activity as? HomeActivity
        dismissAllowingStateLoss()
        if (activity != null) {
            // Hands the tap to the home screen's city switch callback (kind 23), together with the
            // adapter that showed the city.
            ClickCallback(23, activity, adapter).onCityTapped(city)
        }
    }
}
