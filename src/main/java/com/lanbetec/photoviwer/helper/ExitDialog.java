package com.lanbetec.photoviwer.helper;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import com.lanbetec.photoviwer.Dialog.GoogleAds;
import com.lanbetec.photoviwer.R;

/**
 * Confirmation dialog for leaving. Both buttons hand the dialog to the ExitListener, and nothing
 * here dismisses it, so the listener must. Only a dialog recreated without its listener closes
 * itself.
 */
public class ExitDialog extends DialogFragment {
    private ExitListener exitListener;
    private Button btn_yes;
    private Button btn_no;
    private Dialog dialog;


    public ExitDialog() {
    }

    public ExitDialog(ExitListener exitListener) {

        this.exitListener = exitListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        // Recreated after rotation or a restore, the dialog has lost its listener, so it closes.
        if (exitListener == null) {
            dismiss();
        }
        // The window background is transparent, so only the shape drawn by dialog_exit shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_exit);
        dialog.setCanceledOnTouchOutside(false);
        // Touching outside and pressing back both do nothing, so only the two buttons below can
        // end the dialog.
        dialog.setCancelable(false);
        // The dialog fills the screen width and its height wraps the layout.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        btn_yes = dialog.findViewById(R.id.btn_yes);
        btn_no = dialog.findViewById(R.id.btn_no);
        LinearLayout lv_nativeads = dialog.findViewById(R.id.lv_nativeads);
        GoogleAds.showGoogleNativeAds(getActivity(), lv_nativeads, false);


        btn_yes.setOnClickListener((View v) -> {
            exitListener.onexit(btn_yes, dialog);
        });

        btn_no.setOnClickListener((View v) -> {
            exitListener.onCancle(btn_no, dialog);
        });


        return dialog;
    }

    public interface ExitListener {
        void onexit(View view, Dialog dialog);

        void onCancle(View view, Dialog dialog);
    }
}
