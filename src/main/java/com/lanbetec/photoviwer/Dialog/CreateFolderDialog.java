/*
 * Asks the user for a folder name in a small untitled dialog and hands the typed text to the
 * caller. The caller supplies an OnCreateFolderInterface in the constructor. Pressing the rename
 * button passes the clicked view, the dialog and the text to its onCreate and then dismisses,
 * while cancel only dismisses. A text watcher disables that button whenever the field becomes
 * empty.
 */
package com.lanbetec.photoviwer.Dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lanbetec.photoviwer.R;

public class CreateFolderDialog extends DialogFragment implements View.OnClickListener {

    private OnCreateFolderInterface onCreateFolderInterface;
    private Dialog dialog;
    private EditText editText;
    private Button btn_rename;

    /**
     * Used when the system recreates the fragment; the callback then stays null, and
     * onCreateDialog dismisses.
     */
    public CreateFolderDialog() {
    }

    public CreateFolderDialog(OnCreateFolderInterface onCreateFolderInterface) {
        this.onCreateFolderInterface = onCreateFolderInterface;

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_cancle) {
            dismiss();
        } else if (v.getId() == R.id.btn_rename) {
            // If the callback throws, the stack trace is printed and the dismiss below is skipped,
            // so the dialog stays open.
            try {
                onCreateFolderInterface.onCreate(v, dialog, editText.getText().toString());
                dialog.dismiss();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = new Dialog(getActivity());
        // Recreated after rotation or a restore, the dialog has lost its callback, so it closes.
        if (onCreateFolderInterface == null) {
            dismiss();
        }
        // No title bar and a transparent window background leave only the dialog_folder layout
        // visible.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_folder);
        editText = dialog.findViewById(R.id.editText);
        btn_rename = dialog.findViewById(R.id.btn_rename);
        Button cancel = dialog.findViewById(R.id.btn_cancle);

        btn_rename.setOnClickListener(this);
        cancel.setOnClickListener(this);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button state changes only after an edit, so before any typing the button
                // keeps whatever enabled state the layout gives it.
                if (s.toString().isEmpty()) {
                    btn_rename.setEnabled(false);
                } else {
                    if (!btn_rename.isEnabled()) {
                        btn_rename.setEnabled(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return dialog;
    }

    public interface OnCreateFolderInterface {
        void onCreate(View view, Dialog dialog, String name);
    }



}
