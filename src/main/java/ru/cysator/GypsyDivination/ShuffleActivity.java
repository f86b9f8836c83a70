/*
 * Runs the shuffle screen before a reading. Holding a finger down sends each of ten card images on
 * repeated random round trips with a full spin; after release each card finishes its current trip,
 * and when the last one stops the hint changes and shift mode begins. In shift mode a vertical
 * swipe of more than 50 pixels cuts the deck at a random point, moving the lower part down and
 * back while the upper part comes to the front, and a second later the divination screen opens and
 * this one closes. Snow emitters start on resume in winter and stop on pause.
 */
package ru.cysator.GypsyDivination;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.plattysoft.leonids.ParticleSystem;

import java.util.Random;

import ru.cysator.GypsyDivination.helper.TimePerCheckHelper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ShuffleActivity extends AppCompatActivity {
    TextView hintText;
    /**
     * True while a finger is down; a card restarts its trip at the end only while this holds.
     */
    boolean isAnimation = false;
    /**
     * Filled in onCreate and used to size the shuffle offsets and the shift distance.
     */
    int screenWidth = 0;
    int screenHeight = 0;
    /**
     * Ten cards in view-id order; the cut splits them by index.
     */
    ImgCard[] imgs;
    /**
     * Set once all cards stop after a release; from then on a touch no longer shuffles and a swipe
     * can start the cut.
     */
    private boolean isShift = false;
    /**
     * Set when the cut starts, so later swipes do not start it again.
     */
    private boolean isAnimationShift = false;
    /**
     * Makes the bring-to-front step run at most once, however many times its end callback fires.
     */
    private boolean isHalfShiftDone = false;
    /**
     * The snow emitters that the latest resume started. A pause stops them, and so does the next
     * start, so only one set emits at a time.
     */
    private ParticleSystem[] snow = new ParticleSystem[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shuffle);
        initScreenSize();
        findViewById(R.id.touchLayout).setOnTouchListener(getOnTouchListener());
        hintText = (TextView) findViewById(R.id.hintText);
        prepareImgArray();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Snow starts only when TimePerCheckHelper.isWinter returns true for this activity.
        if (TimePerCheckHelper.isWinter(this)) {
            initSnow();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onResume, so emitters only run while the screen is resumed.
        stopSnow();
    }

    private void stopSnow() {
        for (ParticleSystem ps : snow) {
            if (ps != null) {
                ps.stopEmitting();
            }
        }
    }

    /**
     * Waits 500 ms through a post on hintText, then stops any earlier emitters so repeated resumes
     * never leave two sets running. Each emitter allows 80 particles that live 12000 ms in the
     * background_hook view; the two corner emitters aim inwards with angles near 180 and near 0
     * degrees, and the centre one fans downward between 45 and 135 degrees at two particles a
     * second.
     */
    private void initSnow() {
        hintText.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopSnow();
                snow[0] = new ParticleSystem(ShuffleActivity.this, 80, R.drawable.snow2, 12000, R.id.background_hook)
                        .setScaleRange(0.3f, 2.5f)
                        .setSpeedModuleAndAngleRange(0.005f, 0.07f, 170, 180)
                        .setRotationSpeed(144)
                        .setAcceleration(0.000012f, 80);
                snow[0].emitWithGravity(findViewById(R.id.emiter_top_right), Gravity.BOTTOM, 1);
                snow[1] = new ParticleSystem(ShuffleActivity.this, 80, R.drawable.snow2, 12000, R.id.background_hook)
                        .setScaleRange(0.3f, 2.5f)
                        .setSpeedModuleAndAngleRange(0.005f, 0.07f, 0, 10)
                        .setRotationSpeed(144)
                        .setAcceleration(0.000012f, 100);
                snow[1].emitWithGravity(findViewById(R.id.emiter_top_left), Gravity.BOTTOM, 1);
                snow[2] = new ParticleSystem(ShuffleActivity.this, 80, R.drawable.snow2, 12000, R.id.background_hook)
                        .setScaleRange(0.3f, 2.5f)
                        .setSpeedModuleAndAngleRange(0.005f, 0.07f, 45, 135)
                        .setRotationSpeedRange(90, 190)
                        .setAcceleration(0.000012f, 90);
                snow[2].emitWithGravity(findViewById(R.id.emiter_top_center), Gravity.BOTTOM, 2);
            }
        }, 500);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Uses Display.getSize on API 13 and later and the older width and height getters before that;
     * both give the default display's size in pixels.
     */
    private void initScreenSize() {
        WindowManager wm = getWindowManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            wm.getDefaultDisplay().getSize(size);
            this.screenWidth = size.x;
            this.screenHeight = size.y;
        } else {
            Display d = wm.getDefaultDisplay();
            this.screenWidth = d.getWidth();
            this.screenHeight = d.getHeight();
        }
    }

    /**
     * Index order matters: startShiftAnimation moves cards from a random index up to 9 and brings
     * the ones below that index to the front.
     */
    private void prepareImgArray() {
        imgs = new ImgCard[10];
        for (int i = 0; i < 10; i++) {
            imgs[i] = new ImgCard();
        }
        imgs[0].imageView = (ImageView) findViewById(R.id.imageView0);
        imgs[1].imageView = (ImageView) findViewById(R.id.imageView1);
        imgs[2].imageView = (ImageView) findViewById(R.id.imageView2);
        imgs[3].imageView = (ImageView) findViewById(R.id.imageView3);
        imgs[4].imageView = (ImageView) findViewById(R.id.imageView4);
        imgs[5].imageView = (ImageView) findViewById(R.id.imageView5);
        imgs[6].imageView = (ImageView) findViewById(R.id.imageView6);
        imgs[7].imageView = (ImageView) findViewById(R.id.imageView7);
        imgs[8].imageView = (ImageView) findViewById(R.id.imageView8);
        imgs[9].imageView = (ImageView) findViewById(R.id.imageView9);
    }

    private View.OnTouchListener getOnTouchListener() {
        return new View.OnTouchListener() {
            private ParticleSystem ps;
            private float y1;
            private float y2;
            // Vertical travel in pixels from the down point that counts as a swipe.
            static final int MIN_DISTANCE = 50;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean returnBool = true;
                switch (event.getAction()) {
                    // Records the start point for swipe detection; before shift mode it also hides
                    // the hint and restarts the trip of every card.
                    case MotionEvent.ACTION_DOWN: {
                        y1 = event.getY();
                        if (!isShift) {
                            hintText.setVisibility(View.GONE);
                            isAnimation = true;
                            startAnimation();
                        }
                        break;
                    }
                    // Release or cancel only clears the flag; cards stop at the end of their
                    // current trip, not here.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        isAnimation = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        y2 = event.getY();
                        float deltaY = y2 - y1;
                        // Either direction counts, and only the first qualifying move in shift
                        // mode starts the cut.
                        if (Math.abs(deltaY) > MIN_DISTANCE) {
                            if (isShift && !isAnimationShift) {
                                startShiftAnimation();
                            }
                        }
                        break;
                    // Other actions are left unhandled by returning false.
                    default:
                        returnBool = false;
                }
                return returnBool;
            }
        };
    }

    /**
     * Picks countCards in 1 to 9 so both parts of the cut hold at least one card. The set moves
     * cards countCards to 9 down by a quarter of the screen height in 500 ms and back up over the
     * next 500 ms, e.g. 400 pixels on a 1600-pixel screen, and the two steps add up to no net
     * shift.
     */
    private void startShiftAnimation() {
        isAnimationShift = true;
        AnimationSet animSet = new AnimationSet(true);

        int countCards = randInt(1, imgs.length - 1);

        TranslateAnimation anim = new TranslateAnimation(
                0, 0,
                0, screenHeight / 4);
        anim.setDuration(500);
        // The end of the first half brings the upper part to the front, so the moved cards return
        // underneath it.
        anim.setAnimationListener(getShiftHalfAnimListener(countCards));
        anim.setFillAfter(true);
        animSet.addAnimation(anim);

        anim = new TranslateAnimation(
                0, 0,
                0, screenHeight * -1 / 4);
        anim.setDuration(500);
        anim.setStartOffset(500);
        // The end of the second half leads on to the next screen.
        anim.setAnimationListener(getShiftAnimListener());
        anim.setFillAfter(true);
        animSet.addAnimation(anim);

        // All moved cards share one set, so they move together.
        for (int i = countCards; i < imgs.length; i++) {
            imgs[i].imageView.startAnimation(animSet);
        }
    }

    private Animation.AnimationListener getShiftAnimListener() {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Waits one second after the cut, then opens DivinationActivity and finishes this
                // one, so back does not return to the shuffle.
                hintText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intentDivination = new Intent(getApplicationContext(), DivinationActivity.class);
                        startActivity(intentDivination);
                        finish();
                    }
                }, 1000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };
    }

    private Animation.AnimationListener getShiftHalfAnimListener(final int countCards) {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!isHalfShiftDone) {
                    isHalfShiftDone = true;
                    // Later calls land on top, so of the cards that stayed put, the one with the
                    // highest index ends frontmost.
                    for (int i = 0; i < countCards; i++) {
                        imgs[i].imageView.bringToFront();
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };
    }

    private void startAnimation() {
        for (int i = 0; i < imgs.length; i++) {
            startAnimation(i);
        }
    }

    /**
     * One round trip: the card slides to a random offset over halfDuration (500 to 1000 ms),
     * slides back by the same amount over the next halfDuration, and spins a full turn around its
     * own centre the whole time. Example: halfDuration 700 and x = -300 give a move left for 700
     * ms, a return by +300 for 700 ms and a 1400 ms spin.
     */
    private void startAnimation(int i) {
        ImgCard img = imgs[i];
        img.isAnim = true;
        int halfDuration = randInt(500, 1000);

        int centrX = img.imageView.getWidth() / 2;
        int centrY = img.imageView.getHeight() / 2;

        // Each offset's size lies between the card's own width or height and half the screen
        // width, with a random sign; the vertical bound also uses the width.
        img.x = randSignInt(img.imageView.getWidth(), this.screenWidth / 2);
        img.y = randSignInt(img.imageView.getHeight(), this.screenWidth / 2);

        AnimationSet animSet = new AnimationSet(true);

        TranslateAnimation goTo = new TranslateAnimation(
                0, img.x,
                0, img.y);
        goTo.setDuration(halfDuration);
        animSet.addAnimation(goTo);

        RotateAnimation rotate = new RotateAnimation(0f, 360f, centrX, centrY);
        rotate.setDuration(halfDuration * 2);
        animSet.addAnimation(rotate);

        // Translations in one set add up, so this return leaves the card at its start once the set
        // ends.
        TranslateAnimation backTo = new TranslateAnimation(
                0, img.x * -1,
                0, img.y * -1);
        backTo.setStartOffset(halfDuration);
        backTo.setDuration(halfDuration);
        animSet.addAnimation(backTo);

        animSet.setAnimationListener(getAnimListener(i));
        // Fill-after keeps the last frame, the start position, until the next trip replaces the
        // animation.
        animSet.setFillAfter(true);
        img.imageView.startAnimation(animSet);
    }

    private Animation.AnimationListener getAnimListener(final int i) {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            // Each card restarts on its own while the finger is down. After release, the card that
            // finishes last, when isShuffle finds no other card still moving, switches the screen
            // to shift mode.
            @Override
            public void onAnimationEnd(Animation animation) {
                imgs[i].isAnim = false;
                if (isAnimation) {
                    startAnimation(i);
                } else {
                    if (!isShuffle()) {
                        startShift();
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };
    }

    /**
     * Shows the shift hint and enables the swipe branch of the touch handler; nothing here resets
     * it.
     */
    private void startShift() {
        hintText.setText(getResources().getString(R.string.hintForShift));
        hintText.setVisibility(View.VISIBLE);
        isShift = true;
    }

    /**
     * Both bounds are inclusive: randInt(1, 9) returns 1 to 9. A new Random is made per call, and
     * max below min makes nextInt throw IllegalArgumentException.
     */
    public static int randInt(int min, int max) {
        Random rand = new Random();
        int randomNum = rand.nextInt((max - min) + 1) + min;
        return randomNum;
    }

    /**
     * Draws a size with randInt and makes it negative on a 0 from nextInt(2), so each sign has
     * even odds: randSignInt(100, 540) gives -540 to -100 or 100 to 540.
     */
    public static int randSignInt(int min, int max) {
        int randomNum = randInt(min, max);
        Random rand = new Random();
        int sign = rand.nextInt(2);
        if (sign == 0) {
            randomNum = randomNum * -1;
        }
        return randomNum;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home button just closes the screen; other items go to the default
        // handling.
        boolean returnBool = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                returnBool = super.onOptionsItemSelected(item);
                break;
        }
        return returnBool;
    }


    /**
     * True while any card has a trip in progress; false only when every isAnim is clear.
     */
    public boolean isShuffle() {
        boolean returnBool = false;
        for (ImgCard img : imgs) {
            if (img.isAnim) {
                returnBool = true;
                break;
            }
        }
        return returnBool;
    }

    /**
     * Per-card state: the view, the offset of its current trip, and whether that trip is still
     * running.
     */
    class ImgCard {
        ImageView imageView;
        int x = 0;
        int y = 0;
        boolean isAnim = false;
    }
}
