/*
 * Runs one reading. It gets a Cards object, binds it to the table layout and paints it, then waits
 * for the start button. Pressing start begins processing and animation on the cards, and swaps the
 * start button for the result button. The result button shows the cards' result string in a
 * dialog, or a waiting notice while the animation still runs.
 */
package ru.cysator.GypsyDivination;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TableLayout;

import ru.cysator.GypsyDivination.DataModel.Cards;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class DivinationActivity extends AppCompatActivity{


    TableLayout tableLayoutPole;
    private ImageButton buttonMenu;

    private ImageButton buttonStartAnim;
    private ImageButton buttonShowResult;
    Cards cards;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_divination);

        tableLayoutPole = (TableLayout) findViewById(R.id.tableLayoutPole);

        // The cards are bound to the table's cells before paint is called, and both happen before
        // the start button can be pressed.
        cards = Cards.getCardsForTimePer(this);
        cards.initCellHolders(tableLayoutPole);
        cards.paint();

        buttonStartAnim = (ImageButton) findViewById(R.id.buttonStartAnim);
        buttonShowResult = (ImageButton) findViewById(R.id.buttonShowResult);

        // The start button is hidden right after processing begins, so a second press cannot start
        // it again; the animation is started last.
        buttonStartAnim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cards.startProcessing();
                replaceButton();
                cards.startAnimation();
            }
        });

        buttonMenu = (ImageButton) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Stays hidden until replaceButton shows it on the start press.
        buttonShowResult.setVisibility(View.GONE);
        buttonShowResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String result = cards.getResultString();
                // A null result makes the button do nothing; while the animation still runs, the
                // dialog shows the waiting text instead of the result.
                if (result != null) {
                    if (cards.isAnimInProgress()) {
                        result = getResources().getString(R.string.infoWaiting);
                    }

                    int color = getResources().getColor(R.color.textColorSuffle);
                    QustomDialogBuilder builder = new QustomDialogBuilder(DivinationActivity.this);
                    // The result is rendered through Html.fromHtml, so it may carry markup;
                    // setCancelable(false) means the dialog closes only through its close button.
                    builder.setTitle(getString(R.string.titleDialogResult))
                            .setTitleColor(color)
                            .setDividerColor(getResources().getColor(R.color.background_color))
                            .setMessage(Html.fromHtml(result))
                            .setCancelable(false)

                            .setNegativeButton(R.string.closeDialogResult, new DialogInterface
                                    .OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }

                            });
                    AlertDialog info = builder.create();
                    info.show();
                }
            }
        });
    }

    /**
     * The null checks let this be called even if either button was not found in the layout.
     */
    public void replaceButton() {
        if (buttonStartAnim != null) buttonStartAnim.setVisibility(View.GONE);
        if (buttonShowResult != null) buttonShowResult.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            // The up arrow finishes the activity and ends the reading.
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
