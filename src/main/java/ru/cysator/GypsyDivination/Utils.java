/*
 * Wires a text view so that a tap starts an ACTION_VIEW intent for the URL held in the
 * privacyPolicyUrl string resource.
 */
package ru.cysator.GypsyDivination;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

public class Utils {

    /**
     * Touching the text opens the privacy policy page in a browser.
     */
    public static void initPrivacyPolicyBtn(TextView privacyPolicyTV, final Activity activity) {
        privacyPolicyTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read from resources at tap time, so it follows the current language
                // configuration.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(activity.getString(R.string.privacyPolicyUrl)));
                activity.startActivity(intent);
            }
        });
    }
}
