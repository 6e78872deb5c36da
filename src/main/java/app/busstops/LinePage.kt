package app.busstops

import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.action.Leg
import app.action.TransitNetwork
import app.consent2.MapViewModel
import app.consent2.RouteViewModel
import app.databinding.FragmentLinePageBinding
import app.journey.LayoutListener
import app.places.ui.ClickHandler
import app.session2.SessionCore
import org.json.JSONObject

/**
 * A station's information page: one metadata entry of the station (its icon, heading and body),
 * opened from the icons of the station card.
 */
class LinePage : Fragment() {
    /**
     * Null outside the view's lifetime; onDestroyView clears it.
     */
    var binding: FragmentLinePageBinding? = null
    var lineViewModel: MapViewModel? = null
    var stationViewModel: MapViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val pageBinding = FragmentLinePageBinding.inflate(inflater, container, false)
        binding = pageBinding
        lineViewModel = ViewModelProvider(requireActivity())[MapViewModel::class.java]
        // Both names refer to the same activity-scoped model.
        stationViewModel = lineViewModel
        val routeViewModel = ViewModelProvider(requireActivity())[RouteViewModel::class.java]

        val network = routeViewModel.clusterData.value as TransitNetwork?
        pageBinding.stationNameText.text =
            network?.findCluster(arguments?.getString("stationId"))?.localizedName ?: ""

        // A missing or unreadable entry leaves the page with the station name only.
        val metadata = try {
            // A null argument becomes the text "null", which is not a JSON object, so it also
            // lands in the catch.
            JSONObject(arguments?.getString("metadata").toString())
        } catch (e: Exception) {
            JSONObject()
        }
        // optString gives "" for a missing key, so an entry without a heading shows an empty
        // heading.
        pageBinding.headingText.text = metadata.optString("heading")
        SessionCore.create(requireContext()).setMarkdownText(pageBinding.bodyText, metadata.optString("body"))
        // The icon is Base64 image data looked up by the entry's "icon" name; when none is found
        // the view is hidden.
        val iconData = Leg.getInstance().getIconData(metadata.optString("icon"))
        if (iconData != null) {
            val decoded = Base64.decode(iconData, Base64.DEFAULT)
            // decodeByteArray returns null for bytes that are not an image, which leaves the view
            // blank.
            pageBinding.iconView.setImageBitmap(BitmapFactory.decodeByteArray(decoded, 0, decoded.size))
        } else {
            pageBinding.iconView.visibility = View.GONE
        }
        pageBinding.backButton.setOnClickListener(ClickHandler(this, 8))
        return pageBinding.root
    }

    override fun onResume() {
        super.onResume()
        binding?.summaryLayout?.viewTreeObserver?.addOnGlobalLayoutListener(LayoutListener(this, 5))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the fragment holding the destroyed views.
        binding = null
    }
}
