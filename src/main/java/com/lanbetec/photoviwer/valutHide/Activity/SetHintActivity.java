/*
 * Full-screen activity for choosing a hint question from a spinner and typing its answer, both
 * stored in the "prefs" file that the reset screens later read. The OK button is enabled only
 * while a question is selected and the answer is non-empty, and saving then starts LoginActivity.
 * The back press and the cancel button only show a toast, so the back image is the only way to
 * close this screen without saving.
 */
package com.lanbetec.photoviwer.valutHide.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lanbetec.photoviwer.R;
import com.google.android.material.textfield.TextInputEditText;

public class SetHintActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_hint);
        Button okButton = findViewById(R.id.ok_button);
        Button cancelButton = findViewById(R.id.cancel_button);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        (findViewById(R.id.img_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Spinner spin_spin = findViewById(R.id.spin_spin);
        spin_spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        TextInputEditText editText = findViewById(R.id.hint_answer);
        // cancelHint goes through onBackPressed, which here only shows a toast, so cancel does not
        // close the screen.
        cancelButton.setOnClickListener(v -> cancelHint(v));
        okButton.setOnClickListener(v -> {
            saveHint(spin_spin, editText);
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Both callbacks apply the same test so the button tracks each edit: a non-empty
                // question and at least one character of answer.
                if (spin_spin.getSelectedItem().toString().length() <= 0) {
                    okButton.setEnabled(false);
                } else if (charSequence.length() > 0) {
                    okButton.setEnabled(true);
                } else {
                    okButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (spin_spin.getSelectedItem().toString().length() <= 0) {
                    okButton.setEnabled(false);
                } else if (editable.length() > 0) {
                    okButton.setEnabled(true);
                } else {
                    okButton.setEnabled(false);
                }
            }
        });
    }

    public void cancelHint(View view) {onBackPressed();}

    /**
     * An empty answer keeps the screen open and shows a toast. Otherwise the question text and the
     * answer are saved before LoginActivity is started.
     */
    public void saveHint(Spinner spin_spin, TextInputEditText editText) {
        String answer = editText.getText().toString();
        if (!answer.isEmpty()) {
            SharedPreferences.Editor editor = getSharedPreferences("prefs", MODE_PRIVATE).edit();
            editor.putString("hint", spin_spin.getSelectedItem().toString());
            editor.putString("hint_answer", editText.getText().toString());
            editor.apply();
            // With the changing extra, LoginActivity receives passThrough and forwards straight to
            // MainActivity from onPostCreate. Without it, LoginActivity runs its normal mode
            // selection. This activity is not finished here.
            if (getIntent().getBooleanExtra("changing", false))
                startActivity(new Intent(getApplicationContext(), LoginActivity.class).putExtra("passThrough", true));
            else startActivity(new Intent(getApplicationContext(), LoginActivity.class));
        } else {
            Toast.makeText(this, "Enter answer..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Back is consumed: super is not called, so the activity stays open.
     */
    @Override
    public void onBackPressed() {
            Toast.makeText(this, "set Hint to proceed", Toast.LENGTH_LONG).show();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
