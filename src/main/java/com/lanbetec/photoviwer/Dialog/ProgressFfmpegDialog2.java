/*
 * Shows a full-screen dialog with a percentage label that its own timer raises by one step at a
 * time, stopping at 100.
 */
package com.lanbetec.photoviwer.Dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lanbetec.photoviwer.R;

public class ProgressFfmpegDialog2 extends DialogFragment {

    private Dialog dialog;
    TextView txtProgress;
    int progress=0;
    /**
     * Delay in milliseconds before the first step and between steps, so reaching 100 takes 100 ×
     * 800 ms, which is 80 seconds.
     */
    int timer=800;



    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        // The framework's black fullscreen theme makes the dialog cover the whole screen with no
        // title bar.
        dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ve_dialog_progress2);
        txtProgress = dialog.findViewById(R.id.txtProgress);
        // Advances the shown percentage by one every timer interval until it reaches 100
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              // At 100 the runnable returns without reposting, which ends the chain.
              if (progress>=100){
                  return;
                }
                progress++;
                txtProgress.setText(progress + "%");
                // Each run schedules the next one on a new Handler, so the count continues until
                // the stop condition above.
                new Handler().postDelayed(this, timer);

            }
        },timer);


        return dialog;
    }
}
