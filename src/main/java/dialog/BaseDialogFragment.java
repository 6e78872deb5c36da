package dialog;

import android.app.Dialog;
import android.os.Bundle;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import sheet.SheetDialog;

/**
 * A dialog fragment shown as a bottom sheet (Material's BottomSheetDialogFragment), whose dialog is
 * a SheetDialog.
 */
public class BaseDialogFragment extends BottomSheetDialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new SheetDialog(requireContext(), getTheme());
    }
}
