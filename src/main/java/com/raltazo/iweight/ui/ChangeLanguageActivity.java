/*
 * Shows the languages array as a single-choice list with the saved value checked, and closes on
 * any tap. Only a tap on a different entry stores and applies it.
 */
package com.raltazo.iweight.ui;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.raltazo.iweight.R;
import com.raltazo.iweight.ui.base.LocalReceiver;
import com.raltazo.iweight.utils.SPUtils;

import java.util.Arrays;

/**
 * Language choice: "auto" (the system's) or one of the names LocalReceiver.setDefaultLanguage
 * knows. A new choice goes to SP "LANGUAGE" and is applied to the application at once; the
 * screen then answers RESULT_OK so that MyFragment recreates the main screen.
 */
public class ChangeLanguageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_language);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        // Item 0 is "auto", shown by its localized label; the others are shown as they are stored.
        final String[] languages = getResources().getStringArray(R.array.languages);
        // A copy, so relabelling item 0 leaves languages holding the stored key that gets compared
        // and saved.
        String[] labels = languages.clone();
        labels[0] = getString(R.string.auto);
        String current = (String) SPUtils.get(this, "LANGUAGE", "auto");
        ListView lvLanguage = findViewById(R.id.lv_language);
        lvLanguage.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, labels));
        lvLanguage.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // indexOf gives -1 when the saved value is not in the array.
        lvLanguage.setItemChecked(Arrays.asList(languages).indexOf(current), true);
        lvLanguage.setOnItemClickListener((parent, view, position, id) -> {
            // Tapping the current entry only closes, with no result, so the caller recreates
            // nothing.
            if (!languages[position].equals(current)) {
                SPUtils.put(this, "LANGUAGE", languages[position]);
                LocalReceiver.setDefaultLanguage(getApplicationContext(), languages[position]);
                setResult(RESULT_OK);
            }
            finish();
        });
    }
}
