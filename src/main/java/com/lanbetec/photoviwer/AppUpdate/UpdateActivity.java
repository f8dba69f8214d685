package com.lanbetec.photoviwer.AppUpdate;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lanbetec.photoviwer.R;

/**
 * Forced update screen: the remote message ("description") and a button to the store page.
 * "getNotificationType" is true when a newer version must be installed, false for a plain notice.
 */
public class UpdateActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        boolean update = getIntent().getBooleanExtra("getNotificationType", false);
        ((TextView) findViewById(R.id.tv_title)).setText(update ? "Update available" : "Notice");
        ((TextView) findViewById(R.id.tv_description)).setText(getIntent().getStringExtra("description"));
        findViewById(R.id.tv_update).setOnClickListener(v -> {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "Unable to find market app", Toast.LENGTH_LONG).show();
            }
        });
    }
}
