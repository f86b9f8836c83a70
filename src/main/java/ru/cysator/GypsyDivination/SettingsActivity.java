/*
 * Lets the user switch seasons on or off and choose Russian or English, and shows the privacy
 * policy control. Stored values from SettingsHelper are loaded into the widgets before the
 * language listener is attached. A language change is written both to SettingsHelper and to the
 * App object. Then refresh sets the App flag that MainActivity checks in onResume and restarts
 * this screen.
 */
package ru.cysator.GypsyDivination;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import ru.cysator.GypsyDivination.helper.SettingsHelper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SettingsActivity extends AppCompatActivity {

    private CheckBox seasonCheckBox;
    private RadioGroup languageRadioGroup;
    private RadioButton russianRadioButton;
    private RadioButton englishRadioButton;

    private TextView privacyPolicyTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setBackgroundDrawable(this.getResources().getDrawable(R
                .color.background_color));

        // Drops the first three characters, so a color read as #AARRGGBB leaves the RRGGBB digits
        // for the font tag.
        String titleColor = this.getResources().getString(R.color.textColorSuffle).substring(3);
        String titleText = this.getResources().getString(R.string.title_activity_settings);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#" + titleColor + "'>" +
                titleText + "</font>"));

        languageRadioGroup = (RadioGroup) findViewById(R.id.languageRadioGroup);
        russianRadioButton = (RadioButton) findViewById(R.id.russianRadioButton);
        englishRadioButton = (RadioButton) findViewById(R.id.englishRadioButton);
        seasonCheckBox = (CheckBox) findViewById(R.id.seasonCheckBox);

        // Each toggle is saved at once; there is no separate save step.
        seasonCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingsHelper.saveIsSeasonsOn(SettingsActivity.this, isChecked);
            }
        });

        privacyPolicyTV = (TextView) findViewById(R.id.privacyPolicyTV);
        Utils.initPrivacyPolicyBtn(privacyPolicyTV, this);

        initSettings();
    }


    private void initSettings() {
        // The season listener is already attached, so this call saves the stored value back
        // whenever it differs from the layout's initial state, writing the same value again.
        seasonCheckBox.setChecked(SettingsHelper.getIsSeasonsOn(this));

        // A stored value matching neither constant leaves both radio buttons unchecked.
        switch (SettingsHelper.getLanguage(this)) {
            case SettingsHelper.LANGUAGE_ENG: {
                englishRadioButton.setChecked(true);
                break;
            }
            case SettingsHelper.LANGUAGE_RUS: {
                russianRadioButton.setChecked(true);
                break;
            }
        }
        // Attached only after the saved language is checked. If it were attached earlier,
        // restoring the choice would fire a save and refresh, and each new screen would do the
        // same in an endless loop.
        languageRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                App app = (App) getApplication();
                switch (checkedId) {
                    case R.id.russianRadioButton: {
                        // Both the stored setting and the App's language are updated before
                        // refresh restarts the screen.
                        SettingsHelper.saveLanguage(SettingsActivity.this, SettingsHelper.LANGUAGE_RUS);
                        app.setLang(App.LANG_RUS);
                        refresh();
                        break;
                    }
                    case R.id.englishRadioButton: {
                        SettingsHelper.saveLanguage(SettingsActivity.this, SettingsHelper.LANGUAGE_ENG);
                        app.setLang(App.LANG_ENG);
                        refresh();
                        break;
                    }
                }
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Marks MainActivity for recreation, then replaces this screen with a new instance so its
     * layout and text are inflated again.
     */
    private void refresh() {
        ((App) getApplication()).setIsNeedRecreateHome(true);
        Intent myIntent = new Intent(this, SettingsActivity.class);
        startActivity(myIntent);
        finish();
    }
}
