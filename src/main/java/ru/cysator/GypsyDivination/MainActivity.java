/*
 * Serves as the home screen: three buttons open the reading, about and settings screens, card text
 * is loaded in the saved language, and a rating prompt is configured. Settings marks the App
 * object when the language changes. onResume reads that mark and restarts this activity so that
 * onCreate reloads text and layout. Every rating choice is logged as a custom Answers event.
 */
package ru.cysator.GypsyDivination;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import net.belrevex.apprate_grudle.AppRate;

import ru.cysator.GypsyDivination.DataModel.CardsHelper;
import ru.cysator.GypsyDivination.helper.SettingsHelper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        findViewById(R.id.buttonDivination).setOnClickListener(this);
        findViewById(R.id.buttonAbout).setOnClickListener(this);
        findViewById(R.id.buttonSettings).setOnClickListener(this);

        // Runs on every onCreate, so the restart after a language change reloads the card text in
        // the new language.
        initLangForCard();

        // Each setter returns the AppRate, so the thresholds of 10 launches and 5 days are
        // chained; init is called only after the listener is attached.
        final AppRate appRate = new AppRate(this).getStrFromResources().setMinLaunchesUntilPrompt(10L)
                .setMinDaysUntilPrompt(5L);

        appRate.setOnBtnChoiceListener(new AppRate.OnBtnChoiceListener() {
                @Override
                public void onRate() {
                    Answers.getInstance().logCustom(new CustomEvent("Rate ok"));
                }

                @Override
                public void onCancel() {
                    Answers.getInstance().logCustom(new CustomEvent("Rate cancel"));
                }

                @Override
                public void onLater() {
                    Answers.getInstance().logCustom(new CustomEvent("Rate later"));
                }
            })
            .init();
    }

    @Override
    protected void onResume() {
        super.onResume();

        App app = (App) getApplication();
        // The flag is cleared before restarting; otherwise the new instance would see it in its
        // own onResume and restart again without end.
        if (app.isNeedRecreateHome()) {
            app.setIsNeedRecreateHome(false);
            refresh();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    private void initLangForCard() {
        switch (SettingsHelper.getLanguage(this)) {
            case SettingsHelper.LANGUAGE_ENG: {
                CardsHelper.initEntityPointsEng();
                break;
            }
            case SettingsHelper.LANGUAGE_RUS: {
                CardsHelper.initEntityPointsRu();
                break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonAbout: {
                Intent intentAbout = new Intent(this, AboutActivity.class);
                startActivity(intentAbout);
                break;
            }
            // The reading button opens ShuffleActivity, not DivinationActivity.
            case R.id.buttonDivination: {
                Intent intentDivination = new Intent(this, ShuffleActivity.class);
                startActivity(intentDivination);
                break;
            }
            case R.id.buttonSettings: {
                Intent intentSettings = new Intent(this, SettingsActivity.class);
                startActivity(intentSettings);
                break;
            }
        }
    }

    /**
     * Starts a fresh instance and then finishes this one, so only the new one stays on the back
     * stack.
     */
    private void refresh() {
        Intent myIntent = new Intent(this, MainActivity.class);
        startActivity(myIntent);
        finish();
    }
}
