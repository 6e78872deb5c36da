/*
 * Renders one step of a route as an icon plus a styled instruction text. onCreateView reads the
 * activity-scoped RouteStepsViewModel's step list at the "position" argument. Depending on the
 * step's class, it builds a start message, a boarding message or an arrival message. Origin and
 * destination come from the shared RouteViewModel state through JourneyEnds, and a chosen point of
 * interest or place label replaces the step's own stop name for walking starts, walking ends and
 * arrivals. Service codes in the text are drawn as a line image through an ImageSpan, and names
 * are bolded by locating them with indexOf.
 */
package app.journey;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.action.Service;
import app.action.TransitNetwork;
import app.consent2.ClusterState;
import app.consent2.RouteViewModel;
import app.directions.PoiList;

import android.text.style.ImageSpan;

import com.melvovio.isubway.view.LineView;

import display.DisplayUtils;

import java.util.Locale;

import org.json.JSONArray;

import logging.Logger2;

public class JourneyStepFragment extends Fragment {

    public RouteViewModel sharedViewModel;
    public RouteStepsViewModel listViewModel;
    public TextView messageView;

    public ImageView iconView;

    public int position;



    /**
     * The framework recreates fragments through this public no-argument constructor, which is why
     * the step position travels in the arguments bundle.
     */
    public JourneyStepFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.directions_fragment, container, false);
        Logger2.log("e","onCreateView");
        // Both view models come from the activity, so this fragment reads the same instances as
        // the activity and its other fragments.
        sharedViewModel = new ViewModelProvider(getActivity()).get(RouteViewModel.class);
        listViewModel = new ViewModelProvider(getActivity()).get(RouteStepsViewModel.class);
        // getArguments() must hold "position". It indexes listViewModel.getSteps() below, so it
        // must lie between 0 and size - 1 whenever the list is not empty.
        position = getArguments().getInt("position");
        iconView = view.findViewById(R.id.icon);
        messageView = view.findViewById(R.id.message);

        // JourneyEnds is built once from the state's current value; later state changes do not
        // update this view.
        JourneyEnds value = new JourneyEnds(sharedViewModel.getState().getValue());
        PoiList poiList = sharedViewModel.getPoiStore();

        // Returns early only when the context is missing and the steps are unavailable at the same
        // time; either condition alone falls through.
        if(getContext()== null && (listViewModel == null || listViewModel.getSteps() == null)) {
            return view;
        }

        // With an empty step list, the inflated layout is returned with no icon or text set.
        if(!listViewModel.getSteps().isEmpty()) {
            RouteStep routeStep = listViewModel.getSteps().get(position);
            // In a right-to-left locale the icon is turned 180 degrees so it points along the
            // reading direction.
            if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                iconView.setRotation(180);
            }

            if(routeStep instanceof StartStep){
                StartStep step = (StartStep) routeStep;
                Service service = new Service(step.service);
                iconView.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.baseline_directions_walk_24));
                iconView.getDrawable().setTint(getContext().getColor(R.color.directionsWalk));
                String startPosition = getString(R.string.direction_text, step.getLocalizedStartName());
                String endPositionDirection = getString(R.string.directions_to, service.code, step.getLocalizedEndName());
                // For a walking start, the origin's point of interest name, looked up in poiList
                // by id, takes precedence over the origin place label; with neither, the step's
                // start name stays. The second paragraph then switches to the walk-to wording.
                if("WALK".equals(step.mode) || service.isWalkOperator()){
                    if(value.origin.poi != null) {
                        startPosition = getString(R.string.direction_text, poiList.getPoiForId(value.origin.poi.getId()).getName());
                    }else if(value.origin.place != null) {
                        startPosition = getString(R.string.direction_text, value.origin.place.getLabel());
                    }
                    endPositionDirection = getString(R.string.directions_to_walk_to, step.getLocalizedEndName());
                }
                String text = startPosition + "\n\n" + endPositionDirection;
                SpannableStringBuilder builder = new SpannableStringBuilder(text);
                // The line image is drawn only for a non-empty service code that appears in the
                // text, and only when the step is not walking.
                if (service.code != null && !service.code.isEmpty() && text.contains(service.code) && !service.isWalkOperator() && !"WALK".equals(step.mode)) {

                    // LineView renders the service's line as a bitmap sized from 10 dp converted
                    // to pixels.
                    Drawable lineDrawable = new BitmapDrawable(getResources(), LineView.renderToBitmap(getActivity(), sharedViewModel, service, (int) DisplayUtils.dpToPx(10),new JSONArray()));
                    // ImageSpan draws the drawable within its bounds, so the bounds are set to the
                    // bitmap's own size first.
                    lineDrawable.setBounds(0, 0, lineDrawable.getIntrinsicWidth(), lineDrawable.getIntrinsicHeight());
                    ImageSpan baselineImageSpan = new ImageSpan(lineDrawable, DynamicDrawableSpan.ALIGN_BASELINE);

                    // Replace the service code with the corresponding line drawable
                    int iconIndex = text.indexOf(service.code);
                    // The span covers the first occurrence of the code; for example, a 2-character
                    // code found at index 30 is drawn over characters 30 and 31. The 1.1f
                    // multiplier then adds ten percent to the line height.
                    builder.setSpan(baselineImageSpan, iconIndex, iconIndex + service.code.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    messageView.setLineSpacing(0, 1.1f);
                }
                StyleSpan boldStyleStop = new StyleSpan(android.graphics.Typeface.BOLD);
                // The end name is an argument of the second paragraph in both wordings, so indexOf
                // finds it. If the start paragraph contains the same name, that earlier occurrence
                // is the one bolded.
                builder.setSpan(boldStyleStop, text.indexOf(step.getLocalizedEndName()), text.indexOf(step.getLocalizedEndName()) + step.getLocalizedEndName().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                // The step's own start name is bolded only when it is the text actually shown.
                // That is the case for non-walking starts, or when no origin POI or place exists.
                if((!"WALK".equals(step.mode) && !service.isWalkOperator()) || (value.origin.poi == null && value.origin.place == null)) {
                    StyleSpan boldStyleStart = new StyleSpan(android.graphics.Typeface.BOLD);
                    builder.setSpan(boldStyleStart, text.indexOf(step.getLocalizedStartName()), text.indexOf(step.getLocalizedStartName()) + step.getLocalizedStartName().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                } else if(value.origin.poi != null) {
                    StyleSpan boldStyleStart = new StyleSpan(android.graphics.Typeface.BOLD);
                    builder.setSpan(boldStyleStart, text.indexOf(poiList.getPoiForId(value.origin.poi.getId()).getName()), text.indexOf(poiList.getPoiForId(value.origin.poi.getId()).getName()) + poiList.getPoiForId(value.origin.poi.getId()).getName().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                } else if(value.origin.place != null) {
                    StyleSpan boldStyleStart = new StyleSpan(android.graphics.Typeface.BOLD);
                    builder.setSpan(boldStyleStart, text.indexOf(value.origin.place.getLabel()), text.indexOf(value.origin.place.getLabel()) + value.origin.place.getLabel().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                messageView.setText(builder);

                // The visible text shows the code as an image, so the description uses the
                // service's long name in the directions_to wording, including for walking steps.
                String accessibilityMessage = startPosition +"\n\n" + getString(R.string.directions_to, service.getLocalizedLongName(), step.getLocalizedEndName());
                messageView.setContentDescription(accessibilityMessage);
            }else if(routeStep instanceof TransitStep){
                TransitStep step = (TransitStep) routeStep;
                Service service = new Service(step.service);

                String formattedName = step.getLocalizedStartName();

                // The first paragraph is always the boarding wording with the step's start name.
                String startPosition = getString(R.string.direction_board_at, formattedName);
                String endPosition = step.getLocalizedEndName();
                String endPositionDirection = getString(R.string.directions_to, service.code, endPosition);
                // For a walking step, the destination label replaces the end name. The POI name
                // comes first, then the place label, and otherwise the id of the cluster found by
                // destination.clusterId in the TransitNetwork held as cluster data.
                if("WALK".equals(step.mode) || service.isWalkOperator()){
                    if(value.destination != null && value.destination.poi != null) {
                        endPositionDirection = getString(R.string.directions_to_walk_to, poiList.getPoiForId(value.destination.poi.getId()).getName());
                    }else if(value.destination.place != null) {
                        endPositionDirection = getString(R.string.directions_to_walk_to, value.destination.place.getLabel());
                    }else{
                        endPositionDirection = getString(R.string.directions_to_walk_to, ((TransitNetwork) sharedViewModel.getClusterData().getValue()).findCluster(value.destination.clusterId).id);
                    }
                }

                String text = startPosition + "\n\n" + endPositionDirection;
                SpannableStringBuilder builder = new SpannableStringBuilder(text);
                // Every TransitStep gets the bus icon, whether walking or not.
                iconView.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.baseline_bus_24));
                iconView.getDrawable().setTint(getContext().getColor(R.color.directionsTransit));

                // Same line-image replacement as for the start step, over the first occurrence of
                // the code.
                if (text.contains(service.code) && !service.isWalkOperator() && !"WALK".equals(step.mode)) {

                    Drawable lineDrawable = new BitmapDrawable(getResources(), LineView.renderToBitmap(getActivity(), sharedViewModel, service, (int) DisplayUtils.dpToPx(10),new JSONArray()));
                    lineDrawable.setBounds(0, 0, lineDrawable.getIntrinsicWidth(), lineDrawable.getIntrinsicHeight());
                    ImageSpan baselineImageSpan = new ImageSpan(lineDrawable, DynamicDrawableSpan.ALIGN_BASELINE);

                    // Replace the service code with the corresponding line drawable
                    int iconIndex = text.indexOf(service.code);
                    builder.setSpan(baselineImageSpan, iconIndex, iconIndex + service.code.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    messageView.setLineSpacing(0, 1.1f);
                }
                // Bolds the destination label chosen in the walking branch above, in the same POI,
                // place, cluster order.
                if(("WALK".equals(step.mode) || service.isWalkOperator())) {
                    if(value.destination.poi != null) {
                        StyleSpan boldStyle = new StyleSpan(android.graphics.Typeface.BOLD);
                        builder.setSpan(boldStyle, text.indexOf(poiList.getPoiForId(value.destination.poi.getId()).getName()), text.indexOf(poiList.getPoiForId(value.destination.poi.getId()).getName()) + poiList.getPoiForId(value.destination.poi.getId()).getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }else if(value.destination.place != null) {
                        StyleSpan boldStyle = new StyleSpan(android.graphics.Typeface.BOLD);
                        builder.setSpan(boldStyle, text.indexOf(value.destination.place.getLabel()), text.indexOf(value.destination.place.getLabel()) + value.destination.place.getLabel().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }else {
                        int start;
                        // Skip the first occurrence when the start name already contains the cluster code
                        if(step.getLocalizedStartName().contains(((TransitNetwork) sharedViewModel.getClusterData().getValue()).findCluster(value.destination.clusterId).id)){
                            // For example, if the cluster id first occurs at index 12 inside the
                            // start name, the search restarts at 13 to reach its occurrence in the
                            // second paragraph.
                            start = text.indexOf(((TransitNetwork) sharedViewModel.getClusterData().getValue()).findCluster(value.destination.clusterId).id, text.indexOf(((TransitNetwork) sharedViewModel.getClusterData().getValue()).findCluster(value.destination.clusterId).id) + 1);
                        }else {
                            start = text.indexOf(((TransitNetwork) sharedViewModel.getClusterData().getValue()).findCluster(value.destination.clusterId).id);
                        }

                        StyleSpan boldStyleStop = new StyleSpan(android.graphics.Typeface.BOLD);
                        builder.setSpan(boldStyleStop, start, start + ((TransitNetwork) sharedViewModel.getClusterData().getValue()).findCluster(value.destination.clusterId).id.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                // The start name is the argument of the boarding wording, so it is found in the
                // text.
                StyleSpan boldStyleStart = new StyleSpan(android.graphics.Typeface.BOLD);
                builder.setSpan(boldStyleStart, text.indexOf(step.getLocalizedStartName()), text.indexOf(step.getLocalizedStartName()) + step.getLocalizedStartName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Walking steps may have replaced the end name with the destination label, and a
                // start of -1 would make setSpan throw.
                if(text.indexOf(step.getLocalizedEndName()) != -1) {
                    StyleSpan boldStyleStop = new StyleSpan(android.graphics.Typeface.BOLD);
                    builder.setSpan(boldStyleStop, text.indexOf(step.getLocalizedEndName()), text.indexOf(step.getLocalizedEndName()) + step.getLocalizedEndName().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }


                messageView.setText(builder);
                String accessibilityMessage = startPosition + "\n\n" + getString(R.string.directions_to, service.getLocalizedLongName(), step.getLocalizedEndName());
                messageView.setContentDescription(accessibilityMessage);
            }else if(routeStep instanceof FinalStep){
                FinalStep step = (FinalStep) routeStep;

                String formattedName =step.getLocalizedDestinationName();

                // The arrival text names the destination POI first, then the place label, and
                // otherwise the step's destination name.
                String startPosition = getString(R.string.directions_you_arrive_at, formattedName);
                        if(value.destination.poi != null) {
                            startPosition = getString(R.string.directions_you_arrive_at, poiList.getPoiForId(value.destination.poi.getId()).getName());
                        }else if(value.destination.place != null) {
                            startPosition = getString(R.string.directions_you_arrive_at, value.destination.place.getLabel());
                        }

                iconView.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.baseline_route_24));
                iconView.getDrawable().setTint(getContext().getColor(R.color.directionsRoute));

                // The bold range follows the same order as the text, so the bolded name is the one
                // just inserted.
                SpannableStringBuilder builder = new SpannableStringBuilder(startPosition);
                if(value.destination.poi != null) {
                    StyleSpan boldStyle = new StyleSpan(android.graphics.Typeface.BOLD);
                    builder.setSpan(boldStyle, startPosition.indexOf(poiList.getPoiForId(value.destination.poi.getId()).getName()), startPosition.indexOf(poiList.getPoiForId(value.destination.poi.getId()).getName()) + poiList.getPoiForId(value.destination.poi.getId()).getName().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }else if(value.destination.place != null) {
                    StyleSpan boldStyle = new StyleSpan(android.graphics.Typeface.BOLD);
                    builder.setSpan(boldStyle, startPosition.indexOf(value.destination.place.getLabel()), startPosition.indexOf(value.destination.place.getLabel()) + value.destination.place.getLabel().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }else {
                    StyleSpan boldStyle = new StyleSpan(android.graphics.Typeface.BOLD);
                    builder.setSpan(boldStyle, startPosition.indexOf(step.getLocalizedDestinationName()), startPosition.indexOf(step.getLocalizedDestinationName()) + step.getLocalizedDestinationName().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                messageView.setText(builder);
            }
        }
        return view;
    }

    public static final int ROW_TYPE_DEFAULT = 0;
}
