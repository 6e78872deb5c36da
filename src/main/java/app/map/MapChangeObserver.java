/*
 * Applies observed values to a MapFragment, with one observer class serving many sources. The kind
 * fixed at construction picks how onChanged casts and uses each value. Some kinds refresh the
 * recenter button or set the map's bottom padding. Others move the camera, resize the icon view,
 * or schedule MapUpdateTask and RouteJourneyTask runs on a handler.
 */
package app.map;

import android.os.Handler;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;

import app.action.TransitNetwork;
import app.consent2.ClusterState;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;

import app.util.DisplayUtils;
import org.json.JSONObject;
import app.subscription2.Logger2;
import app.directions.Journey;
import app.core.AppContainer;

public final class MapChangeObserver implements Observer {
   /**
    * Selects the branch in onChanged. Kinds 0 to 19 have their own handling, and any other value
    * falls to default, which expects a Float.
    */
   public final int kind;
   public final MapFragment fragment;

   public MapChangeObserver(MapFragment fragment, int kind) {
      this.kind = kind;
      this.fragment = fragment;
   }

   @Override
   public final void onChanged(Object value) {
      MapFragment fragment = this.fragment;

      switch(this.kind) {
      case 0: {
         Float floatValue = (Float)value;
         fragment.updateRecenterButton();
         return;
      }
      case 1: {
         String mode = (String)value;
         if ("route".equals(mode)) {
            GoogleMap map = fragment.googleMap;
            if (map != null) {
               // Route, station and place modes all reserve the same dimension resource as bottom
               // padding. Nothing is changed while googleMap is still null.
               map.setPadding(0, 0, 0, (int)fragment.getResources().getDimension(2131100489));
            }
         }

         if ("station".equals(mode)) {
            GoogleMap map = fragment.googleMap;
            if (map != null) {
               map.setPadding(0, 0, 0, (int)fragment.getResources().getDimension(2131100489));
            }
         }

         if ("place".equals(mode)) {
            GoogleMap map = fragment.googleMap;
            if (map != null) {
               map.setPadding(0, 0, 0, (int)fragment.getResources().getDimension(2131100489));
            }
         }

         if ("stepthrough".equals(mode)) {
            GoogleMap map = fragment.googleMap;
            if (map != null) {
               // Stepthrough uses a different dimension resource for its padding.
               map.setPadding(0, 0, 0, (int)fragment.getResources().getDimension(2131100486));
            }
         }

         // Any other mode clears the padding, including null, since each literal's equals returns
         // false for null.
         if (!"stepthrough".equals(mode) && !"route".equals(mode) && !"station".equals(mode) && !"place".equals(mode)) {
            GoogleMap map = fragment.googleMap;
            if (map != null) {
               map.setPadding(0, 0, 0, 0);
            }
         }
         return;
      }
      case 2: {
         Integer state = (Integer)value;
         fragment.updateRecenterButton();
         // State 5 also removes the POI marker. Other states only refresh the recenter button.
         if (state.intValue() == 5) {
            fragment.removePoiMarker();
         }
         return;
      }
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
      case 10:
      case 11:
      case 12: {
         // Kinds 3 to 12 only refresh the recenter button, yet the cast still requires an Integer
         // or null.
         Integer state = (Integer)value;
         fragment.updateRecenterButton();
         return;
      }
      case 13: {
         ClusterState clusterState = (ClusterState)value;
         Logger2.log("A", "from / to station changed");
         // The extra refresh is scheduled only when neither endpoint is set and the visible map's tag
         // contains google; it runs after 1400 ms.
         if (clusterState.from == null && clusterState.to == null && AppContainer.instance.navigator.visibleMapTag().contains("google")) {
            (new Handler()).postDelayed(new MapUpdateTask(fragment, 4), 1400L);
         }

         // The POI marker is removed only when selected, from and to are all null.
         if (clusterState.selected == null && clusterState.from == null && clusterState.to == null) {
            fragment.removePoiMarker();
         }

         (new Handler()).postDelayed(new MapUpdateTask(fragment, 3), 300L);
         return;
      }
      case 14:
         this.fragment.moveCameraToStation((String)value);
         return;
      case 15: {
         Journey journey = (Journey)value;
         // Posting to the main handler defers the routing until after this callback returns.
         fragment.mainHandler.post(new RouteJourneyTask(fragment, journey, 1));
         return;
      }
      case 16: {
         TransitNetwork network = (TransitNetwork)value;
         if (fragment.googleMap != null) {
            // The camera jumps without animation to the route center at zoom 13.
            // showAllNetworkRoutes still runs when googleMap is null.
            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(fragment.getRouteCenter(), 13.0F);
            fragment.googleMap.moveCamera(update);
         }

         fragment.showAllNetworkRoutes();
         return;
      }
      case 17:
         fragment.highlightRouteLeg((JSONObject)value);
         return;
      case 18: {
         // Unboxing throws NullPointerException if the value is null.
         int height = (Integer)value;
         RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)fragment.iconView.getLayoutParams();
         // Adds 32 dp converted to pixels, truncated to int. For example, on a display where 32 dp
         // is 64 px, a height of 200 gives 264.
         layoutParams.height = (int) (height + DisplayUtils.dpToPx(32.0F));
         // Setting the params again is what makes the view lay out with the new height.
         fragment.iconView.setLayoutParams(layoutParams);
         return;
      }
      case 19:
         // The station sheet's state.
         fragment.updateRecenterButton();
         return;
      default: {
         Float floatValue = (Float)value;
         fragment.updateRecenterButton();
         return;
      }
      }
   }
}
