/*
 * Shows the about screen, with the version text built as the current_version string followed
 * directly by the build's version name, and a back control that closes the activity.
 */
package com.raltazo.iweight.ui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.raltazo.iweight.BuildConfig;
import com.raltazo.iweight.R;

public class AboutUsActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        TextView tv = findViewById(R.id.tv_version);
        String format = getString(R.string.current_version);
        tv.setText(format + BuildConfig.VERSION_NAME);
        findViewById(R.id.back).setOnClickListener(v -> finish());
    }
}
