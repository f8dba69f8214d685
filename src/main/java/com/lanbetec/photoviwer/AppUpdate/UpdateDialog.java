/*
 * Builds the optional update dialog, shows the "message" argument and wires each of its three
 * buttons to the DialogOnclick given to the constructor. The Dialog itself is passed to every
 * callback, and this class never dismisses it, so closing it is up to the caller.
 */
package com.lanbetec.photoviwer.AppUpdate;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.TextView;

import com.lanbetec.photoviwer.R;

/**
 * Optional update prompt with the remote "message": Cancel, Don't show again and Update, each handed
 * to the caller's DialogOnclick.
 */
public class UpdateDialog extends DialogFragment {

    public interface DialogOnclick {
        void OnCancle(Dialog dialog);

        void OnDontShowAgain(Dialog dialog);

        void OnUpdate(Dialog dialog);
    }

    private final DialogOnclick dialogOnclick;

    public UpdateDialog(DialogOnclick dialogOnclick) {
        this.dialogOnclick = dialogOnclick;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity());
        // Arguments with a "message" string must be set before the dialog is shown. Without them
        // getArguments() returns null and the next line throws.
        dialog.setContentView(R.layout.dialog_update);
        ((TextView) dialog.findViewById(R.id.tv_message)).setText(getArguments().getString("message"));
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialogOnclick.OnCancle(dialog));
        dialog.findViewById(R.id.tv_dont_show).setOnClickListener(v -> dialogOnclick.OnDontShowAgain(dialog));
        dialog.findViewById(R.id.tv_update).setOnClickListener(v -> dialogOnclick.OnUpdate(dialog));
        return dialog;
    }
}
