/*
 * Stores and reads two app settings, a seasons on/off flag and a language code, in one private
 * SharedPreferences file under fixed keys. Each save writes synchronously with commit. Each read
 * supplies a default when the key is absent; for the language, the default comes from the bundled
 * resource string.
 */
package ru.cysator.GypsyDivination.helper;

import android.content.Context;
import android.content.SharedPreferences;

import ru.cysator.GypsyDivination.R;

public class SettingsHelper {

    public final static String SETTINGS_SHARED_PREFERENCES_NAME = "app_settings";
    /**
     * Sentinel meaning no language has been saved; getLanguage also returns it when the resource
     * value matches no known case.
     */
    public final static int  LANGUAGE_NO_DEF = -1;
    public final static int  LANGUAGE_ENG = 0;
    public final static int  LANGUAGE_RUS = 1;

    public final static String SEASONS_KEY = "SEASONS_KEY";
    public final static String LANGUAGE_KEY = "LANGUAGE_KEY";


    public static void saveIsSeasonsOn(Context context, Boolean isOn){

        SharedPreferences pref = context.getSharedPreferences(SETTINGS_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(SEASONS_KEY, isOn);
        editor.commit();
    }

    public static Boolean getIsSeasonsOn(Context context){

        SharedPreferences pref = context.getSharedPreferences(SETTINGS_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Seasons count as on until the user saves otherwise.
        return pref.getBoolean(SEASONS_KEY, Boolean.TRUE);
    }

    public static void saveLanguage(Context context, Integer mode){

        SharedPreferences pref = context.getSharedPreferences(SETTINGS_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(LANGUAGE_KEY, mode);
        editor.commit();
    }

    public static Integer getLanguage(Context context){

        SharedPreferences pref = context.getSharedPreferences(SETTINGS_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        Integer mode = pref.getInt(LANGUAGE_KEY, LANGUAGE_NO_DEF);

        if(mode == LANGUAGE_NO_DEF){

            // Fall back to the language bundled with the resources
            String defLang = context.getResources().getString(R.string.lang);

            // Stays LANGUAGE_NO_DEF if the resource string is neither "def" nor "rus", so callers
            // can still receive -1.
            Integer res = LANGUAGE_NO_DEF;
            switch ( defLang ) {
                case "def":
                    res = LANGUAGE_ENG;
                    break;
                case "rus":
                    res = LANGUAGE_RUS;
                    break;
            }
            // The fallback is returned but not stored, so it is worked out again on every call
            // until saveLanguage runs.
            mode = res;
        }
        return mode;
    }

}
