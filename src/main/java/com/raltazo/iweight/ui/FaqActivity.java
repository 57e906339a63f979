/*
 * Shows the static FAQ layout. The only code wires the back button to close the screen.
 */
package com.raltazo.iweight.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.raltazo.iweight.R;

/**
 * Frequently asked questions: a title and one text.
 */
public class FaqActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        findViewById(R.id.back).setOnClickListener(v -> finish());
    }
}
