package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.melvovio.isubway.R;

/**
 * The views of the feedback dialog (layout feedback).
 */
public final class FeedbackBinding {
    public final FrameLayout root;
    public final View backdrop;
    public final ImageButton closeButton;
    public final LinearLayout formLayout;
    public final LinearLayout thanksLayout;
    public final TextView helpLink;
    public final EditText feedbackInput;
    public final MaterialButton submitButton;

    private FeedbackBinding(FrameLayout root) {
        this.root = root;
        // An id missing from the layout leaves its field null rather than failing here.
        backdrop = root.findViewById(R.id.feedback_backdrop);
        closeButton = root.findViewById(R.id.feedback_close_button);
        formLayout = root.findViewById(R.id.feedback_form_layout);
        thanksLayout = root.findViewById(R.id.feedback_thanks_layout);
        helpLink = root.findViewById(R.id.feedback_help_link);
        feedbackInput = root.findViewById(R.id.feedback_input);
        submitButton = root.findViewById(R.id.feedback_submit_button);
    }

    public FrameLayout getRoot() {
        return root;
    }

    public static FeedbackBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // When attaching, inflate returns the parent, not the new feedback root.
        View root = inflater.inflate(R.layout.feedback, parent, attachToParent);
        // Hence the parent's last child is taken; the layout's root must be a FrameLayout, and
        // attaching with a null parent fails here.
        return new FeedbackBinding((FrameLayout) (attachToParent ? parent.getChildAt(parent.getChildCount() - 1) : root));
    }
}
