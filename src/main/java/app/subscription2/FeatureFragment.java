/*
 * Builds and renders one feature page of the subscription pager. createFragment packs a PageItem's
 * title, text and drawable ids plus a pixel height into an argument Bundle, then returns this
 * fragment or a TextOnlyFragment depending on the drawable id. onCreateView reads those arguments
 * back, converts the height to dp to choose a normal or compact shell, then fills in the title,
 * the description and a tinted icon.
 */
package app.subscription2;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.util.ColorUtils2;

public class FeatureFragment extends Fragment {

    /**
     * A drawableRes of zero or less selects TextOnlyFragment, whose Bundle has no "drawable" key;
     * both branches write the "title", "text" and "height" keys that the fragments read back.
     */
    public static Fragment createFragment(PageItem info, int height) {

        int drawableId = info.drawableRes;
        int titleId = info.titleRes;
        int textId = info.textRes;

        Bundle args = new Bundle();
        if (drawableId > 0) {
            args.putInt("drawable", info.drawableRes);
            args.putInt("title", titleId);
            args.putInt("text", textId);
            args.putInt("height", height);

            Fragment frag = new FeatureFragment();
            frag.setArguments(args);
            return frag;
        } else {
            args.putInt("title", titleId);
            args.putInt("text", textId);
            args.putInt("height", height);

            Fragment frag = new TextOnlyFragment();
            frag.setArguments(args);
            return frag;
        }
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {

        int height = getArguments().getInt("height");
        int dpi = Resources.getSystem().getDisplayMetrics().densityDpi;
        // densityDpi / 160 is the scale factor from dp to pixels, so dividing by it turns the
        // pixel height into dp; for example, 300 px at 480 dpi is 300 / 3 = 100 dp.
        float deviceDensity = dpi/160f;
        float scaledHeight = height/deviceDensity;
        int scaledHeightInt = (int)scaledHeight;

        getContext().getTheme().applyStyle(R.style.TransparentActivity, true);
        View v = inflater.inflate(R.layout.page_shell, container, false);
        // Only heights strictly between 0 and 160 dp switch to the compact shell; 0, which is what
        // a missing argument reads as, keeps the normal shell.
        if (scaledHeightInt < 160 && scaledHeightInt > 0) {
            v = inflater.inflate(R.layout.small_page_shell, container, false);
        }
        String subtitle = getString(getArguments().getInt("title"));
        String text = getString(getArguments().getInt("text"));

        TextView title = (TextView) v.findViewById(R.id.title);
        TextView description = (TextView) v.findViewById(R.id.description);
        ImageView image = (ImageView) v.findViewById(R.id.image);

        title.setText(subtitle);
        description.setText(text);

        image.setImageResource(getArguments().getInt("drawable"));
        int color = ColorUtils2.resolveColor(image, R.attr.text_link);
        // SRC_IN keeps the icon's alpha shape and paints it entirely in the theme's text_link
        // color.
        image.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        image.setContentDescription(subtitle);

        return v;
    }
}
