package dialog;

import android.app.Dialog;
import android.os.Bundle;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * A dialog fragment shown as a bottom sheet (Material's BottomSheetDialogFragment), whose dialog is
 * a BottomSheetDialog.
 */
public class BaseDialogFragment extends BottomSheetDialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Passes getTheme() on, so a subclass overriding it styles the sheet.
        return new BottomSheetDialog(requireContext(), getTheme());
    }
}
