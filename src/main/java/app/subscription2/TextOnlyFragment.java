/*
 * Renders a feature page that has only a title and a description, both read as string resource ids
 * from the arguments that FeatureFragment.createFragment sets. It has no image and ignores the
 * height argument.
 */
package app.subscription2;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class TextOnlyFragment extends Fragment {
    @Override
    public final View onCreateView(
            LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        getContext().getTheme().applyStyle(R.style.TransparentActivity, true);
        View v = inflater.inflate(R.layout.page_shell_text_only, container, false);
        Logger2.debug("M", "onCreateView");
        String subtitle = getString(getArguments().getInt("title"));
        String text = getString(getArguments().getInt("text"));
        Logger2.debug("M", "onCreateView text = " + text);

        TextView title = (TextView) v.findViewById(R.id.title);
        TextView description = (TextView) v.findViewById(R.id.description);

        title.setText(subtitle);
        description.setText(text);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // At a display density of 1.0 or lower, the padding on both text views is cleared to zero,
        // leaving more room for the text.
        if(dm.density <= 1.0f){
            int pad = 0;
            title.setPadding(pad,pad,pad,pad);
            description.setPadding(pad,pad,pad,pad);
        }
        return v;
    }
}
