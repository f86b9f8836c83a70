package ru.cysator.GypsyDivination;

import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

import ru.cysator.GypsyDivination.helper.SettingsHelper;

public class App extends Application {

    public static final String LANG_ENG = "en";
    public static final String LANG_RUS = "ru";

    /**
     * Set by SettingsActivity after a language change, so MainActivity rebuilds itself on resume.
     */
    private boolean isNeedRecreateHome = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // A saved choice holds after a restart; with none the resources' language stays.
        switch (SettingsHelper.getLanguage(this)) {
            case SettingsHelper.LANGUAGE_ENG:
                setLang(LANG_ENG);
                break;
            case SettingsHelper.LANGUAGE_RUS:
                setLang(LANG_RUS);
                break;
        }
    }

    /**
     * Screens opened after this call show their texts in the given language.
     */
    public void setLang(String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Resources resources = getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    public boolean isNeedRecreateHome() {
        return isNeedRecreateHome;
    }

    public void setIsNeedRecreateHome(boolean isNeedRecreateHome) {
        this.isNeedRecreateHome = isNeedRecreateHome;
    }
}
