/*
 * Full-screen activity form of the hint reset. It shows the saved hint question, and a matching
 * answer clears the stored PIN and opens LoginActivity, which then asks for a new PIN to be
 * entered twice.
 */
package com.lanbetec.photoviwer.valutHide.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lanbetec.photoviwer.R;

public class ResetActivity extends AppCompatActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset);
        SharedPreferences sharedPref = this.getSharedPreferences("prefs", MODE_PRIVATE);
        // Read once in onCreate, so the answer checked is the one stored when this screen opened.
        String hint_answer = sharedPref.getString("hint_answer", "");
        ((TextView) findViewById(R.id.question)).setText(sharedPref.getString("hint", ""));
        findViewById(R.id.btn_ok_reset).setOnClickListener(v -> {
            checkHintAnswer(hint_answer, v);
        });
        findViewById(R.id.btn_cancel_reset).setOnClickListener(v -> cancelReset(v));
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        (findViewById(R.id.img_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    /**
     * Matching ignores case, so a stored Blue accepts blue. An empty field and a wrong answer each
     * only show an error on the field.
     */
    public void checkHintAnswer(String hint_answer, View v) {
        EditText editText = findViewById(R.id.answer);
        String query = editText.getText().toString();
        if (query.isEmpty())
            editText.setError("Enter your Answer");
        else if (query.equalsIgnoreCase(hint_answer)) {
            // Writing the "not defined" sentinel makes LoginActivity take the set-PIN path when it
            // starts.
            getSharedPreferences("prefs", MODE_PRIVATE).edit().putString("pin", "not defined").apply();
            Toast.makeText(this, "hint matched, you can change pin now", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class).putExtra("towards", 0);
            startActivity(intent);
            finish();
        } else editText.setError("Hint mismatch try again");
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void cancelReset(View view) {
        finish();
    }
}
