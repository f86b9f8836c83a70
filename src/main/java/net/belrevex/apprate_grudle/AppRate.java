/*
 * Counts app launches in shared preferences, records when the first counted launch happened, and
 * shows a three-button rating dialog once the launch count and the days since that first launch
 * both reach their thresholds. The setters and getStrFromResources fill in the fields and return
 * this so calls can be chained, and init reads the fields, so all of them must run before init. If
 * getStrFromResources is not called first, the dialog texts stay null. Rate and dismiss store a
 * flag that makes every later init return at once. Remind later resets the count and the start
 * time instead. The listener hears which of the three buttons was pressed.
 */
package net.belrevex.apprate_grudle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Counts launches and days since the first one, and from both thresholds on asks the user to rate
 * the app, until the user rates it or says never again.
 */
public class AppRate {

    /**
     * Turns minDaysUntilPrompt into milliseconds. The 24L makes the whole product long arithmetic.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private final Activity activity;
    private final SharedPreferences preferences;
    private String title;
    private String message;
    private String rate;
    private String remindLater;
    private String dismiss;
    /**
     * With the default 0 for both thresholds, the very first init prompts: its count is 1 >= 0,
     * and now >= first launch + 0.
     */
    private long minLaunchesUntilPrompt = 0;
    private long minDaysUntilPrompt = 0;
    private OnBtnChoiceListener onBtnChoiceListener;

    public AppRate(Activity activity) {
        this.activity = activity;
        // Uses the same file name as PrefsContract, so other code that opens this file sees the
        // same count, date and flag.
        preferences = activity.getSharedPreferences(PrefsContract.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    }

    public AppRate getStrFromResources() {
        title = activity.getString(R.string.title);
        // The app's name is passed as the format argument of the message string.
        message = activity.getString(R.string.message, activity.getString(R.string.app_name));
        rate = activity.getString(R.string.rate);
        remindLater = activity.getString(R.string.remindLater);
        dismiss = activity.getString(R.string.dismiss);
        return this;
    }

    public AppRate setMinLaunchesUntilPrompt(long minLaunchesUntilPrompt) {
        this.minLaunchesUntilPrompt = minLaunchesUntilPrompt;
        return this;
    }

    public AppRate setMinDaysUntilPrompt(long minDaysUntilPrompt) {
        this.minDaysUntilPrompt = minDaysUntilPrompt;
        return this;
    }

    public AppRate setOnBtnChoiceListener(OnBtnChoiceListener onBtnChoiceListener) {
        this.onBtnChoiceListener = onBtnChoiceListener;
        return this;
    }

    /**
     * Counts this launch and shows the prompt once both thresholds are reached.
     */
    public void init() {
        // Once rate or dismiss has been chosen, nothing is counted or stored any more.
        if (preferences.getBoolean(PrefsContract.PREF_DONT_SHOW_AGAIN, false)) {
            return;
        }
        // The stored count plus this launch. For example, 9 stored gives 10.
        long launchCount = preferences.getLong(PrefsContract.PREF_LAUNCH_COUNT, 0) + 1;
        long dateFirstLaunch = preferences.getLong(PrefsContract.PREF_DATE_FIRST_LAUNCH, 0);
        // 0 means no first launch has been recorded yet, so this launch becomes the first one.
        if (dateFirstLaunch == 0) {
            dateFirstLaunch = System.currentTimeMillis();
        }
        // Written with commit before the threshold check, so this launch stays counted whether or
        // not the dialog shows.
        preferences.edit()
                .putLong(PrefsContract.PREF_LAUNCH_COUNT, launchCount)
                .putLong(PrefsContract.PREF_DATE_FIRST_LAUNCH, dateFirstLaunch)
                .commit();
        // With thresholds of 10 launches and 5 days: 9 stored launches and a first launch 5 days
        // ago give launchCount 10 and now >= first + 5 × DAY_MILLIS, so the dialog shows. 4 days
        // ago would not be enough.
        if (launchCount >= minLaunchesUntilPrompt
                && System.currentTimeMillis() >= dateFirstLaunch + minDaysUntilPrompt * DAY_MILLIS) {
            showDialog();
        }
    }

    private void showDialog() {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the market details page for this app's own package name.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName())));
                        // Sets the flag that init checks first, so the prompt never comes back.
                        preferences.edit().putBoolean(PrefsContract.PREF_DONT_SHOW_AGAIN, true).commit();
                        onBtnChoiceListener.onRate();
                    }
                })
                .setNeutralButton(remindLater, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The count and the days start afresh from now.
                        preferences.edit()
                                .putLong(PrefsContract.PREF_LAUNCH_COUNT, 0)
                                .putLong(PrefsContract.PREF_DATE_FIRST_LAUNCH, System.currentTimeMillis())
                                .commit();
                        onBtnChoiceListener.onLater();
                    }
                })
                .setNegativeButton(dismiss, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissing stores the same flag as rating, so both stop the prompt for
                        // good.
                        preferences.edit().putBoolean(PrefsContract.PREF_DONT_SHOW_AGAIN, true).commit();
                        onBtnChoiceListener.onCancel();
                    }
                })
                .show();
    }

    /**
     * Each method matches one button: onRate the positive button, onLater the neutral one,
     * onCancel the negative one.
     */
    public interface OnBtnChoiceListener {
        void onRate();

        void onCancel();

        void onLater();
    }
}
