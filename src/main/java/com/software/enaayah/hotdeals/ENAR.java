/*
 * Language picker. The English and Arabic buttons both call changeLanguage, with "en" or "ar".
 * changeLanguage sets that locale on the app resources and saves the code in shared preferences.
 * It then starts MainActivity and finishes itself, so the next screen is inflated under the new
 * locale.
 */
package com.software.enaayah.hotdeals;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.util.Locale;

public class ENAR extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enar);

        Button englishLanguageButton = findViewById(R.id.englishLanguageBtn);
        Button arabicLanguageButton = findViewById(R.id.arabicLanguageBtn);
        ImageView backIcon = findViewById(R.id.backIconENAR);

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        englishLanguageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                changeLanguage("en");

            }
        });

        arabicLanguageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeLanguage("ar");

            }
        });

    }

    /**
     * Order matters: the configuration is updated before MainActivity starts, so the new screen's
     * strings resolve in the chosen language.
     */
    public void changeLanguage(String lang_code) {
        Locale locale = new Locale(lang_code);

        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();

        configuration.locale = locale;

        resources.updateConfiguration(configuration, displayMetrics);

        // Stored in the private "appLanguage" file under "userLanguage"; apply() writes in the
        // background and does not block the click handler.
        SharedPreferences preferences = getSharedPreferences("appLanguage", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("userLanguage", lang_code);
        editor.apply();

        Intent mainActIntent = new Intent(ENAR.this, MainActivity.class);
        startActivity(mainActIntent);
        // Removes this picker from the back stack, so back from the relaunched MainActivity does
        // not return to it.
        finish();
    }
}
