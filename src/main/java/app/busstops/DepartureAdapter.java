/*
 * Fills a RecyclerView with one expandable row per departure group: a header with a mode badge,
 * line badges deduplicated by short name and the group's expected time, and a detail area that
 * lists each departure. addDepartureData swaps in merged groups and asks for a full rebind.
 * onBindViewHolder then clears and rebuilds both the header badge area and the detail area on
 * every bind. Line colours and line badges read the view model's current cluster data, which may
 * be null; createLineView returns null in that case and callers skip the badge. Service-hour text
 * and a closing promotional tile depend on the purchase state that SubscriptionManager reports.
 */
package app.busstops;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.ColorUtils;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.card.MaterialCardView;
import com.melvovio.isubway.R;
import com.melvovio.isubway.view.LineView;

import app.action.Service;
import app.city.TransitHelper;
import app.consent2.RouteViewModel;
import app.directions.Departure;
import clusters.ClusterGroup;
import app.directions.RouteOption;
import app.groups.ExpandableGroup;
import app.places.ui.ClickHandler;
import app.subscription2.SubscriptionManager;
import app.util.ColorUtils2;
import app.util.DisplayUtils;
import app.subscription2.Logger2;
import app.util.Palette;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DepartureAdapter extends RecyclerView.Adapter {
   /**
    * Holds ExpandableGroup objects, as every read casts to that type. addDepartureData replaces
    * the whole list rather than editing it, and adapter positions index straight into it.
    */
   public ArrayList items = new ArrayList<>();
   /**
    * Adapter position that gets the promotional tile appended under its details; -1 matches no
    * position, so no tile is shown.
    */
   public int expandedPosition = -1;
   public final Context context;
   public final IndexForwarder listener;
   public final FragmentActivity activity;
   /**
    * Supplies cluster data and cluster config. Cluster data is read afresh on each use and may be
    * null, which several methods check before building line views.
    */
   public final RouteViewModel viewModel;

   public DepartureAdapter(final Context context, final RouteViewModel viewModel, FragmentActivity activity, final IndexForwarder listener) {
      this.context = context;
      this.viewModel = viewModel;
      this.activity = activity;
      this.listener = listener;
   }

   /**
    * The detail area's visibility always follows group.expanded. The chevron turns to 180 degrees
    * when expanded and back to 0 when collapsed, but only when withAnimation is true.
    */
   public static void animateExpand(ExpandableGroup group, CityItemHolder holder, boolean withAnimation) {
      if (!group.expanded) {
         holder.infoLayout.setVisibility(View.GONE);
         if (withAnimation)holder.icon.animate().rotation(0).setInterpolator(new AccelerateDecelerateInterpolator());
      }
      else {
         holder.infoLayout.setVisibility(View.VISIBLE);

         if (withAnimation) holder.icon.animate().rotation(180).setInterpolator(new AccelerateDecelerateInterpolator());
      }
   }

   /**
    * Looks up the departure's service among the route's services and prefers its label background
    * colour, falling back to the line background colour. Color.parseColor throws
    * IllegalArgumentException for an empty or unknown string, so a service with neither key fails
    * here; inside onBindViewHolder that lands in the outer catch.
    */
   public final int resolveLineColor(RouteOption route, Departure departure, boolean adjustForNight) {
      JSONObject serviceJson = departure.findService(route.serviceList, viewModel.getClusterData().getValue()).json;
      String colorString = serviceJson.optString("label_background_color", "");
      if (colorString.isEmpty()) {
         colorString = serviceJson.optString("line_background_color", "");
      }

      int color = Color.parseColor(colorString);
      this.context.getResources();
      // Each RGB channel goes through DisplayUtils.darken separately. Color.rgb always builds a
      // fully opaque colour, so any alpha is dropped.
      if (DisplayUtils.isNightMode(this.context) && adjustForNight) {
         int red = Color.red(color);
         int green = Color.green(color);
         int blue = Color.blue(color);
         color = Color.rgb(DisplayUtils.darken(red), DisplayUtils.darken(green), DisplayUtils.darken(blue));
      }

      return color;
   }

   /**
    * Builds a badge for one service. index sets both the drawing order and the margins, and
    * shouldAddLabelArea only rounds the corners by 12dp. Icon data is applied before the null
    * check on cluster data, so null can still be returned, and callers must handle it.
    */
   public final LineView createLineView(int index, String serviceName, boolean shouldAddLabelArea) {
      LineView lineView = new LineView(this.context);

      if (shouldAddLabelArea) {
         lineView.setRadiusPixels(DisplayUtils.dpToPx(12.0F));
      }

      if (this.viewModel.getClusterConfig().hasIcons()) {
         String iconName = this.viewModel.getClusterConfig().getIconDataFor(serviceName);
         if (iconName != null && this.viewModel.getClusterData().getValue() != null) {
            lineView.setIconData(
                iconName,
                new JSONArray(),
                this.viewModel.getClusterData().getValue().findService(serviceName));
         }
      }

      if (this.viewModel.getClusterData().getValue() == null) {
         return null;
      }

      lineView.updateLabels(this.viewModel.getClusterData().getValue().findService(serviceName));
      // Higher index draws above lower ones. onBindViewHolder passes 1 for the first header badge
      // and counts down, so earlier badges sit on top of later ones.
      lineView.setZ((float) index);

      int margin = (int) DisplayUtils.dpToPxFloat(8.0F);
      // -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both width and height.
      ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(-2, -2);

      // With a single pending leg the badge gets 8dp on both sides. Otherwise every badge gets an
      // 8dp end margin and only index 1 also gets a start margin; for header badges 1, 0 and -1,
      // only the first gets a start margin.
      if (this.viewModel.getClusterData().getValue().pendingLegs.size() == 1) {
         params.setMarginStart(margin);
         params.setMarginEnd(margin);
      } else {
         if (index != this.viewModel.getClusterData().getValue().pendingLegs.size() - 1) {
            params.setMarginEnd(margin);
         } else {
            params.setMarginEnd(margin);
         }

         if (index == 1) {
            params.setMarginStart(margin);
         }
      }

      lineView.setLayoutParams(params);
      return lineView;
   }

   /**
    * Shows the departure groups of a new answer in place of the old ones.
    */
   public final void addDepartureData(ArrayList groups) {
      // Departure.mergeGroups decides the final grouping, and the list it returns becomes the
      // adapter's only item store.
      this.items = Departure.mergeGroups(groups);
      notifyDataSetChanged();
   }

   @Override
   public final int getItemCount() {
      return this.items.size();
   }

   @Override
   public final long getItemId(int position) {
      // The id is the hash of the route's code, mode and the string form of its service list
      // joined together, so groups equal in all three share an id.
      RouteOption so = ((ExpandableGroup) this.items.get(position)).route;
      return (so.getCode() + so.getMode() + so.serviceList).hashCode();
   }

   @Override
   public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

      // A bind for a position past the end of the current list returns at once and leaves the
      // holder as it was.
      if (this.items.size() <= i) {
         return;
      }

      // Any exception while binding is caught at the bottom and only logged, so a failure partway
      // through leaves the row partly built.
      try {
         final CityItemHolder cityItemHolder = ((CityItemHolder) viewHolder);
         final ExpandableGroup expandableGroup = (ExpandableGroup) this.items.get(i);
         final ImageView iconImageView = cityItemHolder.icon;
         final ViewGroup infoLayout = cityItemHolder.infoLayout;
         final ViewGroup mDepartureCodeLayout = cityItemHolder.badgeLayout;

         // The chevron drawable is set again on every bind because holders are reused across
         // groups.
         iconImageView.setImageDrawable(AppCompatResources.getDrawable(activity, 2131165452));


         // The badge area is cleared before the mode badge and line badges are added again,
         // otherwise a reused holder would keep the previous group's badges.
         mDepartureCodeLayout.removeAllViews();
         RouteOption routeOption = expandableGroup.route;

         Logger2.info("r", "departure group mode is [" + routeOption.getMode() + "]");

         mDepartureCodeLayout.addView(ClusterGroup.createModeView(cityItemHolder.itemView.getContext(), routeOption.getMode(), false));
         // Tracks short names already shown, so services sharing a short name get one badge. The
         // counter i2 starts at 1 and drops only after a badge is actually added.
         ArrayList<String> serviceNames = new ArrayList<>();
         int i2 = 1;
         for (String serviceName : (Iterable<String>) routeOption.getServiceCodes()) {
            Logger2.info("r", "departure group service is [" + serviceName + "]");

            if (viewModel.getClusterData().getValue() != null) {
               Service service = viewModel.getClusterData().getValue().findService(serviceName);
               LineView lineView = createLineView(i2, serviceName, true);
               // A badge is skipped when createLineView returns null or when an earlier service
               // had the same short name; in both cases the counter stays unchanged.
               if (lineView != null && !serviceNames.contains(service.getShortName())) {
                  serviceNames.add(service.getShortName());
                  mDepartureCodeLayout.addView(lineView);
                  i2--;
               }
            }
         }
         String departuresLabel = this.context.getString(2131821305);
         String departures = departuresLabel + " " + routeOption.getExpectedTime();
         // The bold span starts at the prefix length, so it covers the separating space and the
         // time. For a 7-character prefix and the time 12:30, the text has 13 characters and
         // characters 7 to 13 are bold.
         int departuresTextLength = departuresLabel.length();

         SpannableString boldedDepartures = new SpannableString(departures);
         boldedDepartures.setSpan(
             (Object) new StyleSpan(Typeface.BOLD),
             departuresTextLength,
             departures.length(),
             Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
         );

         cityItemHolder.label.setText(boldedDepartures);

         // In right-to-left layouts the header arrow is rotated 180 degrees. A failure there is
         // logged and the rest of the bind continues.
         if (DisplayUtils.isRtl()) {
            try {
               ImageView arrowView = cityItemHolder.arrowIcon;
               Drawable arrowDrawable = AppCompatResources.getDrawable(this.context, 2131165691);
               arrowView.setImageDrawable(DisplayUtils.rotateDrawable(arrowView.getResources(), arrowDrawable, 180));
            } catch (Exception e) {
               Logger2.error("r", e.getLocalizedMessage());
            }
         }
         ArrayList departures4 = expandableGroup.departures;
         // Detail rows are rebuilt from scratch on each bind.
         infoLayout.removeAllViews();
         // The listener gets the bound position, group and holder; setOnClickListener replaces any
         // listener left from an earlier bind of this holder.
         cityItemHolder.rowLayout.setOnClickListener((View.OnClickListener)new ActionClickListener(this, i, expandableGroup, cityItemHolder));
         // Called without animation, so a bind only restores the detail area's visibility for the
         // group's current expanded state.
         animateExpand(expandableGroup, cityItemHolder, false);

         if (departures4 != null) {
            for (int index = 0; index < departures4.size(); index++) {
               final Departure departure = (Departure) departures4.get(index);
               // Inflating with a null parent drops the root's layout params from the XML, so the
               // row takes the container's default params when it is added to infoLayout.
               final RelativeLayout inflate = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.departure_adapter_2, (ViewGroup)null);
               final MaterialCardView card = inflate.findViewById(R.id.card_2);
               final int lineColor = this.resolveLineColor(routeOption, departure, false);
               final JSONObject json = departure.json;
               // The tint keeps the line colour's RGB with alpha 40 out of 255, about 16 percent
               // opacity.
               final int tintColor = ColorUtils.setAlphaComponent(lineColor, 40);
               card.setStrokeColor(this.resolveLineColor(routeOption, departure, false));
               inflate.findViewById(2131231286).setBackgroundColor(tintColor);
               final LinearLayout layout = inflate.findViewById(R.id.layout_2);
               layout.removeAllViews();
               // Index 2 is passed, so in a multi-leg cluster this badge gets an end margin and no
               // start margin, while a single-leg cluster gives it both.
               final LineView lineView2 = this.createLineView(2, departure.findService(routeOption.serviceList, this.viewModel.getClusterData().getValue()).code, false);
               if (lineView2 != null) {
                  layout.addView((View)lineView2);
               }
               inflate.findViewById(2131231324).getBackground().setTint(this.resolveLineColor(routeOption, departure, false));
               final TextView textView = (TextView)inflate.findViewById(R.id.textView);
               String longName = departure.findService(routeOption.serviceList, this.viewModel.getClusterData().getValue()).getLocalizedLongName();
               if (longName.contains(":")) {
                  longName = longName.substring(0, longName.indexOf(":"));
               }
               textView.setText(longName);
               // Only the text colour uses the night-darkened variant; the stroke and the tints
               // keep the raw line colour.
               textView.setTextColor(this.resolveLineColor(routeOption, departure, true));
               final TextView textView2 = (TextView)inflate.findViewById(R.id.textView2);
               textView2.setText((CharSequence)json.optString("departing_to"));
               // The direction arrow goes at the end of the destination text in right-to-left
               // layouts, rotated 180 degrees, and at the start otherwise, unrotated. A drawable
               // failure is logged and skipped.
               if (DisplayUtils.isRtl()) {
                  try {
                     final Drawable arrowDrawable = AppCompatResources.getDrawable(this.context, 2131165691);
                     textView2.setCompoundDrawablesWithIntrinsicBounds(null, null, DisplayUtils.rotateDrawable(textView2.getResources(), arrowDrawable, 180), null);
                  }
                  catch (Exception e) {
                     Logger2.error("r", e.getLocalizedMessage());
                  }
               }
               else {
                  try {
                     Drawable d = AppCompatResources.getDrawable(this.context, 2131165691);
                     textView2.setCompoundDrawablesWithIntrinsicBounds(DisplayUtils.rotateDrawable(textView2.getResources(), d, 0), null, null, null);
                  }
                  catch (Exception e) {
                     Logger2.error("r", e.getLocalizedMessage());
                  }
               }

               final ImageView imageView = (ImageView)inflate.findViewById(R.id.imageView_2);
               final LottieAnimationView animationView = (LottieAnimationView)inflate.findViewById(R.id.animationView_2);
               // A departure whose JSON has an etd key shows the animation and hides the static
               // icon. The drawable set on that icon stays unseen while it is GONE.
               if (json.has("etd")) {
                  animationView.setVisibility(View.VISIBLE);
                  imageView.setVisibility(View.GONE);
                  imageView.setImageDrawable(AppCompatResources.getDrawable(this.context, 2131165690));
               }
               else {
                  imageView.setVisibility(View.VISIBLE);
                  animationView.setVisibility(View.GONE);
               }
               final String minutes = departure.getRelativeTime(this.context, false, DateFormat.is24HourFormat(this.context));
               final TextView textView3 = (TextView)inflate.findViewById(R.id.textView3);
               final TextView textView4 = (TextView)inflate.findViewById(R.id.textView4);
               final TextView textView5 = (TextView)inflate.findViewById(R.id.textView5);
               textView3.setText((CharSequence)minutes);
               // The expression reduces to hasNonAdsPurchase(): (A and not B) or not B is just not
               // B, so hasPurchases has no effect on the result.
               final boolean showServiceHours = !(SubscriptionManager.getInstance().hasPurchases() && !SubscriptionManager.getInstance().hasNonAdsPurchase() || !SubscriptionManager.getInstance().hasNonAdsPurchase());
               if (showServiceHours) {
                  if (departure.status != null) {
                     final String todayFirstStr;
                     // todayFirstStr2 holds today's last departure time. Both strings are turned
                     // into twelve-hour form when the device is not set to 24-hour time.
                     if (DateFormat.is24HourFormat(this.context)) {
                        todayFirstStr = departure.status.json.optString("today_first_str");
                     }
                     else {
                        todayFirstStr = DisplayUtils.toTwelveHour(departure.status.json.optString("today_first_str"));
                     }
                     final String todayFirstStr2;
                     if (DateFormat.is24HourFormat(this.context)) {
                        todayFirstStr2 = departure.status.getTodayLast();
                     }
                     else {
                        todayFirstStr2 = DisplayUtils.toTwelveHour(departure.status.getTodayLast());
                     }
                     // Strings carrying the ND marker are trimmed before display. todayLastTrimmed
                     // stays empty unless today's last time carries the marker, and it is used
                     // only in messages chosen under that same condition.
                     final boolean tomorrowHasMarker = departure.status.json.optString("tomorrow_first_str").contains("ND");
                     String todayLastTrimmed = "";
                     String tomorrowFirstTrimmed;
                     if (tomorrowHasMarker) {
                        // Drop the trailing three-character "ND" marker
                        tomorrowFirstTrimmed = departure.status.json.optString("tomorrow_first_str").substring(0, departure.status.json.optString("tomorrow_first_str").length() - 3);
                        if (!DateFormat.is24HourFormat(this.context)) {
                           tomorrowFirstTrimmed = DisplayUtils.toTwelveHour(tomorrowFirstTrimmed);
                        }
                     }
                     else {
                        tomorrowFirstTrimmed = departure.status.json.optString("tomorrow_first_str");
                        if (!DateFormat.is24HourFormat(this.context)) {
                           tomorrowFirstTrimmed = DisplayUtils.toTwelveHour(tomorrowFirstTrimmed);
                        }
                     }
                     if (departure.status.getTodayLast().contains("ND")) {
                        todayLastTrimmed = departure.status.getTodayLast().substring(0, departure.status.getTodayLast().length() - 3);
                        if (!DateFormat.is24HourFormat(this.context)) {
                           todayLastTrimmed = DisplayUtils.toTwelveHour(todayLastTrimmed);
                        }
                     }
                     final Date time = new Date();
                     final long now = time.getTime();
                     final Calendar instance = Calendar.getInstance();
                     instance.setTime(time);
                     // Field 11 is Calendar.HOUR_OF_DAY, which runs from 0 to 23 in the default
                     // time zone.
                     final int hour = instance.get(11);
                     // Times and hours between midnight and 04:00
                     boolean firstIsEarly;
                     // A time counts as early when its text starts with 00 to 03; for example
                     // 02:15 is early and 04:00 is not.
                     if (!todayFirstStr.startsWith("00") && !todayFirstStr.startsWith("01") && !todayFirstStr.startsWith("02") && !todayFirstStr.startsWith("03")) {
                        firstIsEarly = false;
                     }
                     else {
                        firstIsEarly = true;
                     }
                     boolean lastIsEarly;
                     if (!todayFirstStr2.startsWith("00") && !todayFirstStr2.startsWith("01") && !todayFirstStr2.startsWith("02") && !todayFirstStr2.startsWith("03")) {
                        lastIsEarly = false;
                     }
                     else {
                        lastIsEarly = true;
                     }
                     boolean nowIsEarly;
                     if (hour != 0 && hour != 1 && hour != 2 && hour != 3) {
                        nowIsEarly = false;
                     }
                     else {
                        nowIsEarly = true;
                     }
                     if (departure.status != null) {
                        // Service hours appear only when today's first, today's last and
                        // tomorrow's first times are all non-empty; otherwise the line is hidden.
                        if (!departure.status.json.optString("today_first_str").isEmpty() && !departure.status.getTodayLast().isEmpty() && !departure.status.json.optString("tomorrow_first_str").isEmpty()) {
                           if (departure.status.json.optBoolean("suspected_24hr_service")) {
                              textView5.setText(HtmlCompat.fromHtml(this.context.getString(2131820781), 0));
                           }
                           else if (departure.status.json.optLong("today_first_machine") < now) {
                              // Later setText calls overwrite earlier ones, so the most specific
                              // match wins. For example, a last time carrying the marker, viewed
                              // at 02:00, ends on the message with the trimmed last time and
                              // tomorrow's first.
                              textView5.setText(HtmlCompat.fromHtml(this.context.getString(2131820787, todayFirstStr2, tomorrowFirstTrimmed), 0));
                              if (departure.status.getTodayLast().contains("ND")) {
                                 textView5.setText(HtmlCompat.fromHtml(this.context.getString(2131820788, todayLastTrimmed, tomorrowFirstTrimmed), 0));
                              }
                              if (departure.status.getTodayLast().contains("ND") && nowIsEarly) {
                                 textView5.setText(HtmlCompat.fromHtml(this.context.getString(2131820786, todayLastTrimmed, tomorrowFirstTrimmed), 0));
                              }
                           }
                           else if (departure.status.json.optLong("today_first_machine") > now) {
                              // When today's first departure is still ahead, the message starts
                              // from today's first and last times. Each marker check below
                              // overrides it, ending with the case where first, last and now are
                              // all before 04:00.
                              textView5.setText(HtmlCompat.fromHtml(this.context.getString(2131820782, todayFirstStr, todayFirstStr2), 0));
                              if (departure.status.getTodayLast().contains("ND")) {
                                 textView5.setText(HtmlCompat.fromHtml(this.context.getString(2131820783, todayFirstStr, todayLastTrimmed), 0));
                              }
                              if (departure.status.getTodayLast().contains("ND") && firstIsEarly) {
                                 textView5.setText(HtmlCompat.fromHtml(this.context.getString(2131820784, todayFirstStr, todayLastTrimmed), 0));
                              }
                              if (departure.status.getTodayLast().contains("ND") && lastIsEarly && nowIsEarly) {
                                 textView5.setText(HtmlCompat.fromHtml(this.context.getString(2131820786, todayLastTrimmed, todayFirstStr), 0));
                              }
                              if (departure.status.getTodayLast().contains("ND") && firstIsEarly && lastIsEarly && nowIsEarly) {
                                 textView5.setText(HtmlCompat.fromHtml(this.context.getString(2131820782, todayFirstStr, todayLastTrimmed), 0));
                              }
                           }
                           textView5.setVisibility(View.VISIBLE);
                        }
                        else {
                           textView5.setVisibility(View.GONE);
                        }
                     }
                     else {
                        textView5.setVisibility(View.GONE);
                     }
                  }
                  else {
                     textView5.setVisibility(View.GONE);
                  }
               }
               // A null or empty summary hides the line instead of showing a blank row.
               final CharSequence summary = departure.getFormattedSummary(textView4.getContext(), false, DateFormat.is24HourFormat(this.context));
               if (summary == null) {
                  textView4.setVisibility(View.GONE);
               }
               else {
                  textView4.setText(summary);
                  if (summary.length() != 0) {
                     textView4.setVisibility(View.VISIBLE);
                  }
                  else {
                     textView4.setVisibility(View.GONE);
                  }
               }
               boolean isDelayed;
               try {
                  // Both times are parsed with the shared Departure.timeFormat, and a parse
                  // failure counts as not delayed.
                  final Date parse = Departure.timeFormat.parse(departure.departureTime);
                  final Date parse2 = Departure.timeFormat.parse(departure.getExpectedTime());
                  final long delayMinutes = Math.abs(parse2.getTime() - parse.getTime()) / 1000L / 60L;
                  // Only lateness of 60 minutes or more counts, and an early time never does. For
                  // 10:00 scheduled and 11:05 expected the gap is 65 minutes, so the row is
                  // delayed; 10:40 gives 40 minutes and is not.
                  isDelayed = parse2.getTime() - parse.getTime() >= 0L && delayMinutes >= 60L;
               }
               catch (Exception ex) {
                  ex.printStackTrace();
                  isDelayed = false;
               }
               // Only the summary colour differs between delayed and on-time rows; the
               // relative-time text uses the same attribute either way.
               if (isDelayed) {
                  textView3.setTextColor(ColorUtils2.getColor(textView3, 2130903365));
                  textView4.setTextColor(ColorUtils2.getColor(textView4, 2130903338));
               }
               else {
                  textView3.setTextColor(ColorUtils2.getColor(textView3, 2130903365));
                  textView4.setTextColor(ColorUtils2.getColor(textView4, 2130903365));
               }
               infoLayout.addView((View)inflate);
            }
         }
         // The purchase test reduces to having no non-ads purchase: (not A or B) and B is just B.
         // So the tile follows the expanded row only for users without that purchase.
         if (i == this.expandedPosition && !((!SubscriptionManager.getInstance().hasPurchases() || SubscriptionManager.getInstance().hasNonAdsPurchase()) && SubscriptionManager.getInstance().hasNonAdsPurchase())) {
            final LinearLayout inflate2 = (LinearLayout)LayoutInflater.from(this.activity).inflate(R.layout.departure_adapter_3, (ViewGroup)null);
            final TextView cityTileTitle = (TextView)inflate2.findViewById(R.id.cityTileTitle);
            final TextView cityTileSubtitle = (TextView)inflate2.findViewById(R.id.cityTileSubtitle);
            final TransitHelper instance2 = TransitHelper.getInstance();
            // The subtitle string depends on whether the active city equals the literal london.
            if ("london".equals(instance2.getActiveCity(cityTileSubtitle.getContext()))) {
               cityTileSubtitle.setText(2131821318);
            }
            else {
               cityTileSubtitle.setText(2131821317);
            }
            // The gradient runs across the title from x 0 to the measured width of its text, at
            // half the view's height. CLAMP extends the end colours past that span.
            final float centerY = cityTileTitle.getHeight() / 2.0f;
            final float measure = cityTileTitle.getPaint().measureText(cityTileTitle.getText().toString());
            final Shader.TileMode clamp = Shader.TileMode.CLAMP;
            final int[] gradientColors = Palette.gradientColors;
            final LinearGradient shader = new LinearGradient(0.0f, centerY, measure, centerY, gradientColors, (float[])null, clamp);
            cityTileTitle.getPaint().setShader((Shader)shader);
            cityTileTitle.invalidate();
            infoLayout.addView((View)inflate2);
            // ClickHandler receives this adapter and 6 and handles taps anywhere on the tile.
            inflate2.setOnClickListener((View.OnClickListener)new ClickHandler(this, 6));
         }
      } catch (Exception localException) {
         Logger2.error("r", localException.getLocalizedMessage());
      }
   }

   /**
    * Creates a holder per row that RecyclerView asks for. All per-position content is filled in
    * later by onBindViewHolder.
    */
   @Override
   public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int n) {
      View view = com.google.android.material.datepicker.e.f(viewGroup, R.layout.departure_adapter, viewGroup, false);
      return new CityItemHolder(this, view);
   }
}
