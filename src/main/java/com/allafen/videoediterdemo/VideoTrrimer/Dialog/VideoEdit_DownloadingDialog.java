/*
 * Shows a full-screen, title-less dialog holding a progress bar and a percentage label, and
 * exposes one method to push progress into both views. The views are looked up when the dialog is
 * built, so progress can only be set after the fragment has created its dialog.
 */
package com.allafen.videoediterdemo.VideoTrrimer.Dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.allafen.videoediterdemo.R;

public class VideoEdit_DownloadingDialog extends DialogFragment {
    /**
     * Bound in onCreateDialog; null until then, so updateprogress before that point throws
     * NullPointerException.
     */
    private ProgressBar mCustomProgressBar;
    private TextView mTxtPer;
    private Dialog dialog;

    public VideoEdit_DownloadingDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        this.dialog = new Dialog(getActivity());
        // Window features must be requested before setContentView.
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only the layout's own background shows.
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.dialog.setContentView(R.layout.gpu_dialog_download);
        // Starts from a copy of the window's current attributes so only width and height change
        // and the other window settings are kept.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(this.dialog.getWindow().getAttributes());
        // The dialog fills the window.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        this.dialog.getWindow().setAttributes(lp);
        this.mCustomProgressBar = this.dialog.findViewById(R.id.mCustomProgressBar);
        this.mTxtPer = this.dialog.findViewById(R.id.mTxtPer);
        // The dialog is shown here as well as returned to the fragment.
        this.dialog.show();
        return this.dialog;
    }

    /**
     * Sets the bar and the label from the same value, so 42 shows as bar position 42 and the text
     * "42%"; the value is not clamped, so anything outside the bar's range still prints as given.
     */
    public void updateprogress(int progress) {
        this.mCustomProgressBar.setProgress(progress);
        this.mTxtPer.setText(progress + "%");
    }
}
