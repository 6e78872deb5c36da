package com.vungle.ads.internal.presenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.EditText;

/**
 * The confirm action of the side menu's code dialog (the app's own class under this name): kind 1
 * hands the entered code to the Play Store's redeem page. An empty entry only closes the dialog.
 */
public final class g implements DialogInterface.OnClickListener {
    public final EditText input;
    public final int kind;

    public g(EditText editText, int i) {
        this.input = editText;
        this.kind = i;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        String code = input.getText().toString().trim();
        dialogInterface.dismiss();
        if (TextUtils.isEmpty(code)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/redeem?code=" + Uri.encode(code)));
        input.getContext().startActivity(intent);
    }
}
