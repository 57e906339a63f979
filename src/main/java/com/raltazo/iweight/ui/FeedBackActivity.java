/*
 * One button reads the text, refuses it if empty, sends it with the saved login address, shows a
 * toast and closes the screen.
 */
package com.raltazo.iweight.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.raltazo.iweight.R;
import com.raltazo.iweight.utils.SPUtils;
import com.raltazo.iweight.utils.StringConstant;
import com.raltazo.iweight.utils.T;
import com.raltazo.iweight.utils.VolleyConnectServer;

/**
 * Feedback: a text sent for the logged-in account through VolleyConnectServer.feedBack. An empty
 * text is refused with a toast and the screen stays open.
 */
public class FeedBackActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        EditText etFeedback = findViewById(R.id.et_feedback);
        findViewById(R.id.btn_feedback_send).setOnClickListener(v -> {
            // Trimmed, so text made only of spaces counts as empty.
            String content = etFeedback.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                T.showShort(this, R.string.feedback_null);
                return;
            }
            // Empty when no login address is saved; the text is still sent.
            String email = (String) SPUtils.get(this, StringConstant.SP_Login_ADDRESS, "");
            // feedBack reports neither success nor failure, so the screen closes once it is sent.
            VolleyConnectServer.feedBack(this, email, content);
            T.showShort(this, R.string.feedback_sent);
            finish();
        });
    }
}
