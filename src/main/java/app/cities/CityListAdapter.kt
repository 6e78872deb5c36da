/*
 * Feeds a RecyclerView with cities, either as one alphabetical list or, in grouped mode, as
 * pinned, custom-location and all-cities sections under header rows. setData replaces and sorts
 * the source list `cities`, then either applies the current search through filter or rebuilds the
 * shown `items` through buildItems. filter and refreshItems compare old and new `items` with
 * DiffUtil so that only changed rows are redrawn. View types, binding and tap lookups all index
 * into `items`, which mixes HeaderItem and CityInfo entries, and each of setData, filter and
 * refreshItems ends by showing the empty-list text when `items` is empty.
 */
package app.cities

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.city.TransitHelper
import app.subscription2.Logger2
import app.search.CityMatch
import app.util.ColorUtils2 as ColorUtils
import com.fasterxml.jackson.databind.deser.std.CityRepository
import java.util.Locale
import com.fasterxml.jackson.databind.deser.std.d0_2

/**
 * flatList picks the row layout and turns off section headers, pin icons and the active-city
 * highlight; emptyListText is made visible whenever no rows remain.
 */
class CityListAdapter(
    private val emptyListText: TextView,
    private val flatList: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val TAG: String = this.javaClass.getSimpleName()
    /**
     * View type for city rows; it differs from TYPE_HEADER (0), which is how getItemViewType tells
     * rows apart.
     */
    private val CITY = 1
    private val pending = ArrayList<CityInfo?>()

    /**
     * Unfiltered source list, sorted by localised label in setData; filter swaps it out only for
     * the length of one buildItems call.
     */
    private val cities = ArrayList<CityInfo?>()
    /**
     * Rows as displayed, each a HeaderItem or a CityInfo; positions from RecyclerView index
     * straight into this list.
     */
    val items = ArrayList<Any?>()
    var listener: CityTapListener? = null

    /**
     * Builds a fresh row list from `cities` without touching `items`, and in grouped mode also
     * writes isPinned and isHome onto each city. Example: cities [Berlin, Oslo], Berlin pinned, no
     * custom cities gives [Pinned header, Berlin, All header, Berlin, Oslo], so a pinned city
     * appears twice.
     */
    fun buildItems(context: Context): ArrayList<Any?> {
        val items = ArrayList<Any?>()
        // Language code of the default locale picks the label; every city needs a non-null label
        // here or the sort throws.
        val currentLanguage = Locale.getDefault().language

        if (flatList) {
            val comparator = String.CASE_INSENSITIVE_ORDER
            items.addAll(cities.sortedWith(Comparator<CityInfo?> { city1, city2 ->
                comparator.compare(
                    city1!!.getLocalised(currentLanguage, "melvovio_app_label_localised")!!,
                    city2!!.getLocalised(currentLanguage, "melvovio_app_label_localised")!!
                )
            }))
        } else {
            // Home slug and pinned slugs come from the same preferences file; a missing pinned set
            // becomes an empty set.
            val prefs = context.getSharedPreferences("pinned_cities_prefs", Context.MODE_PRIVATE)
            val homeCity = prefs.getString("home_city", null)

            val prefs2 = context.getSharedPreferences("pinned_cities_prefs", Context.MODE_PRIVATE)
            val pinned =
                prefs2.getStringSet("pinned_cities", emptySet())
                    ?: emptySet()

            // Custom cities go under their own header in the order returned, without sorting.
            val customCities = CityRepository.getCustomCities(context) // List<CityInfo>

            // Flags are recomputed on every build so a change to the pinned set or home city shows
            // up on the next rebuild; each city needs a non-null name.
            for (city in cities) {
                val slug = city!!.name
                city.isPinned = pinned.contains(slug!!)
                city.isHome = (slug == homeCity)
            }

            val comparator = String.CASE_INSENSITIVE_ORDER
            val sortedCities = cities.sortedWith(Comparator<CityInfo?> { city1, city2 ->
                comparator.compare(
                    city1!!.getLocalised(currentLanguage, "melvovio_app_label_localised")!!,
                    city2!!.getLocalised(currentLanguage, "melvovio_app_label_localised")!!
                )
            })
            val pinnedCities = ArrayList<CityInfo?>(sortedCities.filter { it!!.isPinned })
            if (pinnedCities.isNotEmpty()) {
                val pinnedHeader = context.getString(R.string.section_pinned)
                items.add(HeaderItem(pinnedHeader))
                items.addAll(pinnedCities)
            }

            if (customCities.isNotEmpty()) {
                val locationsHeader = context.getString(R.string.section_locations)
                items.add(HeaderItem(locationsHeader))
                items.addAll(customCities)
            }

            if (sortedCities.isNotEmpty()) {
                // The All header appears only when a section sits above it, so a list with no pins
                // and no custom cities has no header at all.
                if (pinnedCities.isNotEmpty() || customCities.isNotEmpty()) {
                    val allHeader = context.getString(R.string.section_all)
                    items.add(HeaderItem(allHeader))
                }
                items.addAll(sortedCities)
            }
        }

        return items
    }

    /**
     * Matches cities case-insensitively by substring first, in label order, then appends further
     * matches from d0_2.h whose text equals a known label and which are not yet listed. Example:
     * "PAR" lowercased to "par" matches the label "Paris".
     */
    fun filter(context: Context, searchString: String) {
        val baselang = Locale.getDefault().language
        val knownLabels = ArrayList<String?>()
        // Keyed by label, so when two cities share a label the later one wins the lookup.
        val candidates = HashMap<String?, CityInfo?>()
        for (c in this.cities) {
            val label = c!!.getLocalised(baselang, "melvovio_app_label_localised")
            knownLabels.add(label)
            candidates.put(label, c)
        }

        val matchesList = ArrayList<CityInfo?>()

        // filter against system and then extended ones
        if (searchString.length == 0) {
            // An empty search shows every city.
            matchesList.addAll(this.cities)
        } else {
            for (c in this.cities) {
                if (c!!.getLocalised(baselang, "melvovio_app_label_localised")!!
                        .lowercase(Locale.ROOT).contains(searchString.lowercase(Locale.ROOT))
                ) {
                    matchesList.add(c)
                }
            }

            val extendedMatches =
                d0_2.h(70, searchString, knownLabels)
            // Each result is cast to CityMatch and its text is looked up among the labels; a text
            // with no matching label yields null and is skipped.
            val it: Iterator<*> = extendedMatches.iterator()
            while (it.hasNext()) {
                val match = it.next() as CityMatch?
                val city = candidates.get(match!!.text)
                if ((city != null) && (!matchesList.contains(city))) {
                    matchesList.add(city)
                }
            }
        }

        // The old rows are copied before clearing because DiffUtil needs them to compute the
        // changes.
        val oldItems = if (this.items.isEmpty()) ArrayList<Any?>() else ArrayList<Any?>(
            this.items
        )

        this.items.clear()

        if (this.flatList) {
            this.items.addAll(matchesList)
        } else {
            // buildItems reads `cities`, so the matches stand in for it during the call and the
            // full list is put back afterwards, ready for the next search; only the matches get
            // their pin and home flags refreshed.
            val savedCities = ArrayList<CityInfo?>(this.cities)

            this.cities.clear()
            this.cities.addAll(matchesList)
            this.items.addAll(buildItems(context))

            this.cities.clear()
            this.cities.addAll(savedCities)
        }

        // Notify adapter only about delta
        if (oldItems.isEmpty()) {
            // With no previous rows there is nothing to diff, so the whole list is redrawn;
            // otherwise the diff runs against `items`, which already holds the new rows.
            notifyDataSetChanged()
        } else {
            val diffResult = DiffUtil.calculateDiff(
                CityDiffCallback(oldItems, this.items)
            )
            diffResult.dispatchUpdatesTo(this)
        }

        // --- Update placeholder visibility ---
        emptyListText.visibility = if (this.items.isEmpty()) View.VISIBLE else View.GONE
    }

    /** Draws the row of city again, e.g. once its update is no longer in progress. */
    fun refreshItem(city: CityInfo) {
        // Compares with ==, so every position holding an equal item is redrawn, for example a city
        // listed in both the pinned and the all sections.
        for (i in items.indices) {
            if (items[i] == city) notifyItemChanged(i)
        }
    }

    fun getCityAt(position: Int): CityInfo? {
        // Returns null for positions out of range, such as -1, and for header rows.
        if (position < 0 || position >= items.size) return null
        val item = items[position]
        return if (item is CityInfo) item else null
    }

    /**
     * Replaces the source list; data must not be null, and the new cities are sorted by label
     * before any rows are built.
     */
    fun setData(data: ArrayList<CityInfo?>?, currentFilter: String, context: Context) {
        Logger2.debug(TAG, "setData " + data!!.size)
        pending.clear()

        val oldItems =
            if (this.items.isEmpty()) ArrayList<Any?>()
            else ArrayList<Any?>(this.items)

        this.cities.clear()
        this.items.clear()
        this.cities.addAll(data)

        val comparator = String.CASE_INSENSITIVE_ORDER
        val collatorComparator: Comparator<in CityInfo?> =
            Comparator<CityInfo?> { city1: CityInfo?, city2: CityInfo? ->
                val name1 =
                    city1!!.getLocalised(Locale.getDefault().language, "melvovio_app_label_localised")
                val name2 =
                    city2!!.getLocalised(Locale.getDefault().language, "melvovio_app_label_localised")
                return@Comparator comparator.compare(name1!!, name2!!)
            }

        this.cities.sortWith(collatorComparator)

        if (currentFilter.length > 0) {
            // apply live filter
            filter(context, currentFilter)
        } else {
            if (oldItems.isEmpty()) {
                // cold start
                this.items.addAll(this.buildItems(context))
                notifyDataSetChanged()
            } else {
                // refresh UI
                refreshItems(context, ArrayList<Any?>())
            }
        }

        // --- Update placeholder visibility ---
        emptyListText.visibility = if (this.items.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Rebuilds rows from `cities`. With old rows given, the diff is computed first, then `items`
     * is replaced before updates are dispatched, so the adapter already reports the new count when
     * RecyclerView applies them.
     */
    fun refreshItems(context: Context, oldItems: ArrayList<Any?>) {
        val newItems = this.buildItems(context)

        if (oldItems.isEmpty()) {
            // use fast invalidation path
            this.items.clear()
            this.items.addAll(newItems)

            notifyDataSetChanged()
        } else {
            val diffResult = DiffUtil.calculateDiff(
                CityDiffCallback(oldItems, newItems)
            )

            this.items.clear()
            this.items.addAll(newItems)

            diffResult.dispatchUpdatesTo(this)
        }

        // --- Update placeholder visibility ---
        emptyListText.visibility = if (this.items.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Matches by name, not by identity, so a newly loaded CityInfo can update the object already
     * shown; only isDisabled is copied over, and every matching row is redrawn.
     */
    fun updateCityInfo(info: CityInfo) {
        for (i in items.indices) {
            val item = items[i]
            if (item is CityInfo && item.name == info.name) {
                // Update dynamic fields
                item.isDisabled = info.isDisabled
                notifyItemChanged(i)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (items[position] is HeaderItem) TYPE_HEADER else CITY
    }

    /**
     * Header titles are uppercased in the default locale and bolded across their full length.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderHolder) {
            val header = items[position] as HeaderItem
            val upper = header.title.uppercase(Locale.getDefault())
            val span = SpannableString(upper)
            span.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                span.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            holder.titleView.setText(span)
            return
        }

        if (holder is CityHolder) {
            // City rows must not hold null.
            val city = items[position] as CityInfo?
            val country = city!!.countryName
            val language = Locale.getDefault().language
            val name = city.getLocalised(language, "melvovio_app_label_localised")

            val nameView = holder.nameView
            val detailView = holder.detailView
            val checkmark = holder.checkView
            val tick = holder.tickView
            val bottomDivider = holder.bottomDivider
            val disabledView = holder.disabledView
            val arrow = holder.arrowView
            val container = holder.itemView.findViewById<CardView>(R.id.container)

            nameView.text = name

            // When the label comes back as the text "null", the country name is shown instead.
            if (nameView.getText().toString() == "null") {
                nameView.setText(country)
            }

            val flag = city.metadata?.optString("flag")
            val label = city.metadata?.optString("country_label")

            // New cities take their detail text from citiesByPackage, keyed by the lowercased
            // name; the detail line is hidden when there is no entry.
            if (city.isNew == true) {
                val res = citiesByPackage.get(city.name.lowercase(Locale.ROOT))?.labelRes
                if (res != null) {
                    detailView.setText(res)
                    detailView.setVisibility(View.VISIBLE)
                }
                else {
                    detailView.setVisibility(View.GONE)
                }
            } else if (city.countryName != null) {
                // The localised country label is used unless it is the text "null", in which case
                // the metadata country_label is used; either way the metadata flag goes in front.
                val val_ = city.getLocalised(language, "country_label_localised")
                if (val_ == "null") {
                    detailView.setText(flag + " " + label)
                } else {
                    detailView.setText(flag + " " + val_)
                }
                detailView.setVisibility(View.VISIBLE)
            } else {
                detailView.setVisibility(View.GONE)
            }
            // Visibility is set on every bind because holders are recycled; a home city hides the
            // tick set here even when it is also new.
            if (city.isNew == true) {
                tick.setVisibility(View.VISIBLE)
                checkmark.setVisibility(View.GONE)
                bottomDivider.setVisibility(View.GONE)
            } else {
                tick.setVisibility(View.GONE)
            }
            if (city.isHome) {
                checkmark.setVisibility(View.VISIBLE)
                bottomDivider.setVisibility(View.GONE)
                tick.setVisibility(View.GONE)
            } else {
                // city isn't home
                checkmark.setVisibility(View.GONE)
                // For a city that is not home, the divider shows only for favourites.
                if (city.isFavorite) {
                    bottomDivider.setVisibility(View.VISIBLE)
                } else {
                    bottomDivider.setVisibility(View.GONE)
                }
            }

            if (this.flatList) {
                arrow.setVisibility(View.GONE)
            } else {
                // Disabled cities lose the arrow; the pin icon variant follows isPinned.
                arrow.setVisibility(if (city.isDisabled) View.GONE else View.VISIBLE)
                if (city.isPinned) {
                    arrow.setImageResource(R.drawable.ic_thumbtack_vertical)
                } else {
                    arrow.setImageResource(R.drawable.ic_thumbtack)
                }
            }

            // the active city is only highlighted in the grouped list
            val currentSlug = (if (this.flatList) null else TransitHelper
                .getActiveCity(nameView.context))
            val isActive = (!this.flatList && currentSlug == city.name)

            // Both branches set the background and text colours, so a recycled row never keeps the
            // highlight of another city.
            if (isActive) {
                // Highlighted active city
                container.setBackground(
                    ContextCompat.getDrawable(
                        nameView.getContext(),
                        R.drawable.city_active_background
                    )
                )
                nameView.setTextColor(
                    ContextCompat.getColor(
                        nameView.getContext(),
                        android.R.color.white
                    )
                )
                detailView.setTextColor(
                    ContextCompat.getColor(
                        nameView.getContext(),
                        android.R.color.white
                    )
                )
            } else {
                // Reset to default surface background and color
                container.setBackground(null)
                container.setCardBackgroundColor(
                    ContextCompat.getColor(
                        nameView.getContext(),
                        android.R.color.transparent
                    )
                )

                nameView.setTextColor(ColorUtils.resolveThemeColor(nameView, R.attr.cityTitle))
                detailView.setTextColor(ColorUtils.resolveThemeColor(nameView, R.attr.cityDesc))
            }

            // Runs last so that, for disabled cities, it overrides the arrow and, in flat mode,
            // the divider set earlier.
            if (city.isDisabled) {
                disabledView.setVisibility(View.VISIBLE)
                arrow.setVisibility(View.GONE)
                if (this.flatList) {
                    bottomDivider.setVisibility(View.GONE)
                }
            } else {
                disabledView.setVisibility(View.GONE)
                if (this.flatList) {
                    bottomDivider.setVisibility(if (city.isFavorite) View.VISIBLE else View.GONE)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_HEADER) {
            val row = LayoutInflater.from(parent.context).inflate(
                R.layout.city_row_header,
                parent,
                false
            )
            return HeaderHolder(row)
        }

        // Flat mode uses its own city row layout; header rows always use city_row_header.
        var layoutId = if (flatList) R.layout.city_row_active else R.layout.city_row
        val view = LayoutInflater.from(parent.context)
            .inflate(layoutId, parent, false)
        return CityHolder(view)
    }

    /**
     * Holds the title view of a header row; itemView must not be null.
     */
    class HeaderHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        var titleView: TextView

        init {
            titleView = itemView!!.findViewById<TextView>(R.id.label)
        }
    }

    /**
     * Inner so the click handler can reach getCityAt and the current listener, which is read at
     * tap time and may be set after holders exist. During layout changes bindingAdapterPosition
     * can be -1, which getCityAt turns into null, so the tap is ignored.
     */
    inner class CityHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        var nameView: TextView
        var detailView: TextView
        var bottomDivider: View
        var disabledView: View
        var checkView: ImageView
        var tickView: ImageView
        var arrowView: ImageView

        init {
            nameView = itemView!!.findViewById<TextView>(R.id.name)
            detailView = itemView.findViewById<TextView>(R.id.detail)
            checkView = itemView.findViewById<ImageView>(R.id.check_icon)
            tickView = itemView.findViewById<ImageView>(R.id.tick_icon)
            arrowView = itemView.findViewById<ImageView>(R.id.arrow)
            bottomDivider = itemView.findViewById<View>(R.id.bottomDivider)
            disabledView = itemView.findViewById<View>(R.id.disabled)
            // A tap on an enabled city is handed to the listener.
            itemView.setOnClickListener {
                val city = getCityAt(bindingAdapterPosition)
                if (city != null && !city.isDisabled) listener?.onCityTapped(city)
            }
        }
    }

    companion object {
        /**
         * Header view type, kept apart from CITY so getItemViewType and onCreateViewHolder agree
         * on which layout a row gets.
         */
        private const val TYPE_HEADER = 0
    }
}
