/*
 * Full-screen DialogFragment that shows a percentage. setProgress can be called before or after
 * the dialog is built, because the latest value is stored and onCreateDialog shows it once its
 * text view exists.
 */
package com.allafen.videoediterdemo.Dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.allafen.videoediterdemo.R;

/**
 * Full-screen progress dialog showing the percentage given to setProgress.
 */
public class ProgressFfmpegDialog1 extends DialogFragment {
    TextView txtProgress;
    int progress = 0;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ve_dialog_progress2);
        txtProgress = dialog.findViewById(R.id.txtProgress);
        // Pushes the value from any earlier setProgress call into the text view that was just
        // found.
        setProgress(progress);
        return dialog;
    }

    /** @param progress percent, 0 to 100; kept until the dialog's view exists */
    public void setProgress(int progress) {
        this.progress = progress;
        if (txtProgress != null) txtProgress.setText(progress + "%");
    }
}
