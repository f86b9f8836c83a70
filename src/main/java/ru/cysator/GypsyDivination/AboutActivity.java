/*
 * Shows the about screen with a back arrow, a tinted action bar and a privacy policy control set
 * up by Utils.initPrivacyPolicyBtn. The action bar title is colored through an HTML font tag built
 * from a color resource. The Calligraphy wrapper applied in attachBaseContext lets its fonts reach
 * the inflated views.
 */
package ru.cysator.GypsyDivination;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AboutActivity extends AppCompatActivity {

    private TextView privacyPolicyTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setBackgroundDrawable(this.getResources().getDrawable(R
                .color.background_color));

        // Keeps all but the first three characters, so a color read as #AARRGGBB becomes the
        // six-digit RRGGBB that the font tag expects.
        String titleColor = this.getResources().getString(R.color.textColorSuffle).substring(3);
        String titleText = this.getResources().getString(R.string.title_activity_about);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#" + titleColor + "'>" +
                titleText + "</font>"));


        privacyPolicyTV = (TextView) findViewById(R.id.privacyPolicyTV);
        Utils.initPrivacyPolicyBtn(privacyPolicyTV, this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            // The up arrow only finishes this activity, which returns to whatever screen started
            // it.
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
}
