/*
 * Draws one card in a cell and answers touches on it. The card's data comes from a shared table by
 * index, and its image is painted upright or turned by a number of quarter turns. A separate
 * lighting layer marks chosen screen sides. Lighting flags are kept by screen side, and both
 * painting and touches use those screen indices, while the angle helpers turn a screen side into
 * the card side now facing it before an entity point id is looked up. initCellHolder must run
 * before paint, paintLighting or startAnimation, because those reach the views and the context
 * through the cell holder.
 */
package ru.cysator.GypsyDivination.DataModel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.Toast;

import ru.cysator.GypsyDivination.R;

public class CardController {
    /**
     * Drawable resource id of the card face; it is decoded again on every rotated paint.
     */
    private int idMainCard;
    private Card card;
    /**
     * Current turn of the card in quarter turns; only ANGLE0 paints the resource directly.
     */
    private Rotate rotate = Rotate.ANGLE0;
    /**
     * Flags per screen side, not per card side: paint draws slot i at i quarter turns, and the
     * touch handler checks slot i before translating it through the rotation.
     */
    private boolean[] lighting = {false, false, false, false}; // top right bottom left
    /**
     * Set by freeze and never cleared in this class.
     */
    private boolean freeze;
    private CellHolder cellHolder;

    /**
     * Looks up the card data in CardsHelper.cards at cardIndex; the cell holder stays null until
     * initCellHolder runs.
     */
    public CardController(int idMainCard, int cardIndex) {
        this.idMainCard = idMainCard;
        this.card = CardsHelper.cards[cardIndex];
    }

    /**
     * Upright cards get the resource set straight on the main image. Turned cards are redrawn into
     * a new bitmap of the same size with the canvas turned around its centre, e.g. ANGLE180 gives
     * 2 * 90 = 180 degrees. The lighting layer is refreshed afterwards in both cases.
     */
    public void paint() {
        if (!isRotated()) {
            cellHolder.getMainCard().setImageResource(idMainCard);
        } else {
            // сохраняем как битмап для ротации
            Bitmap bmpOriginal = BitmapFactory.decodeResource(getContext().getResources(), idMainCard);
            Bitmap bmResult = Bitmap.createBitmap(bmpOriginal.getWidth(), bmpOriginal.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas tempCanvas = new Canvas(bmResult);
            tempCanvas.rotate(getRotate().getInt() * 90, bmpOriginal.getWidth() / 2, bmpOriginal.getHeight() / 2);
            tempCanvas.drawBitmap(bmpOriginal, 0, 0, null);
            // The decoded source is not needed once it is drawn into the result, so it is recycled
            // at once; only bmResult goes to the view.
            bmpOriginal.recycle();
            cellHolder.getMainCard().setImageBitmap(bmResult);
        }
        paintLighting();
    }

    /**
     * Builds the overlay by drawing the same light image once per lit side on one canvas, or
     * clears the overlay when no side is lit.
     */
    public void paintLighting() {
        if (isLighting()) {
            Bitmap bmpOriginal = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.light);
            Bitmap bmResult = Bitmap.createBitmap(bmpOriginal.getWidth(), bmpOriginal.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas tempCanvas = new Canvas(bmResult);
            int px = bmResult.getWidth() / 2;
            int py = bmResult.getHeight() / 2;
            // The canvas turns 90 degrees after every slot, lit or not, so slot i is always drawn
            // at i quarter turns around the centre: with lighting {true, false, true, false} the
            // image lands at 0 and 180 degrees.
            for (int i = 0; i < 4; i++) {
                if (lighting[i]) {
                    tempCanvas.drawBitmap(bmpOriginal, 0, 0, null);
                }
                tempCanvas.rotate(90f, px, py);
            }
            bmpOriginal.recycle();
            cellHolder.getImageLighting().setImageBitmap(bmResult);
        } else {
            cellHolder.getImageLighting().setImageDrawable(null);
        }
    }

    /**
     * Creates the holder over the given layout and hooks the touch handler to its lighting image,
     * so touches on that image reveal side meanings.
     */
    public void initCellHolder(FrameLayout ll) {
        cellHolder = new CellHolder(ll);
        cellHolder.getImageLighting().setOnTouchListener(getOnTouchListenerForImageLighting(this));
    }

    /**
     * Picks the scale animation that matches the current rotation, keeps its final state with
     * fill-after, and passes x and y to the callback when it ends; a null callback just ends the
     * chain.
     */
    public void startAnimation(final int x, final int y, final Cards.NextCardAnimationCallback nextCardAnimationCallback) {
        // Default for the switch; each of the four Rotate values overwrites it.
        int scaleId = R.anim.scale;
        switch (getRotate()) {
            case ANGLE0:
                scaleId = R.anim.scale;
                break;
            case ANGLE90:
                scaleId = R.anim.scale_rotate90;
                break;
            case ANGLE180:
                scaleId = R.anim.scale_rotate180;
                break;
            case ANGLE270:
                scaleId = R.anim.scale_rotate270;
                break;
        }
        Animation animation = AnimationUtils.loadAnimation(getContext(), scaleId);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (nextCardAnimationCallback != null) {
                    nextCardAnimationCallback.nextCardAnim(x, y);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        cellHolder.getMainCard().startAnimation(animation);
    }

    private View.OnTouchListener getOnTouchListenerForImageLighting(final CardController cardController) {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean returnFlag = false;
                // Returning true on ACTION_DOWN only over a lit side keeps the gesture on this
                // view, so the later ACTION_UP is delivered here; anywhere else the down is passed
                // on.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    int index = getIndexOfTouch(v, event);
                    if (index > -1) {
                        if (cardController.isLighting(index)) {
                            returnFlag = true;
                        }
                    }
                }
                // On release over a lit side, the screen side is turned into the entity point id
                // for the current rotation, and its name and description are shown in a centred
                // toast.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int index = getIndexOfTouch(v, event);
                    if (index > -1) {
                        if (cardController.isLighting(index)) {
                            int id = getIdWithAngleByIndex(index);
                            Toast toast = Toast.makeText(v.getContext(),
                                    CardsHelper.entityPoints[id].getName()
                                            + "-"
                                            + CardsHelper.entityPoints[id].getDescription(),
                                    Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                }
                // ACTION_UP always yields false, since returnFlag is only set on the down event.
                return returnFlag;
            }

            // Splits the view into a 3 by 3 grid and maps only the middle cell of each edge to a
            // side index; corners, the centre and points past the edge give -1. Example: a 300 by
            // 300 view touched at (250, 150) gives sectors 2 and 1, so index 1 (right).
            private int getIndexOfTouch(View v, MotionEvent event) {
                int index = -1;
                // Width is divided as an int before conversion, so the cell size is truncated: a
                // width of 301 gives 100.
                float xDivider = v.getWidth() / 3;
                float yDivider = v.getHeight() / 3;
                int xSector = (int) (event.getX() / xDivider);
                int ySector = (int) (event.getY() / yDivider);
                if (xSector == 1 && ySector == 0) {
                    index = 0; // top
                } else if (xSector == 2 && ySector == 1) {
                    index = 1; // right
                } else if (xSector == 1 && ySector == 2) {
                    index = 2; // bottom
                } else if (xSector == 0 && ySector == 1) {
                    index = 3; // left
                }
                return index;
            }
        };
    }

    /**
     * Maps a screen side 0 to 3 to the entity point id of the card side now facing it; any other
     * index throws IndexOutOfBoundsException.
     */
    public int getIdWithAngleByIndex(int index) {
        int id;

        switch (index) {
            case 0:
                id = getTopIdWithAngle();
                break;
            case 1:
                id = getRightIdWithAngle();
                break;
            case 2:
                id = getBottomIdWithAngle();
                break;
            case 3:
                id = getLeftIdWithAngle();
                break;
            default:
                throw new IndexOutOfBoundsException();
        }
        return id;
    }

    /**
     * Each of these four reads the card's entity point array at the card side that the rotation
     * mapping puts on that screen side.
     */
    public int getTopIdWithAngle() {
        return card.getEntityPointId()[getIndexWithAngle(0, getRotate().getInt())];
    }

    public int getRightIdWithAngle() {
        return card.getEntityPointId()[getIndexWithAngle(1, getRotate().getInt())];
    }

    public int getBottomIdWithAngle() {
        return card.getEntityPointId()[getIndexWithAngle(2, getRotate().getInt())];
    }

    public int getLeftIdWithAngle() {
        return card.getEntityPointId()[getIndexWithAngle(3, getRotate().getInt())];
    }

    /**
     * Unlike the Id variants, these four return the card side index itself, in 0 to 3, not an
     * entity point id.
     */
    public int getTopWithAngle() {
        return getIndexWithAngle(0, getRotate().getInt());
    }

    public int getRightWithAngle() {
        return getIndexWithAngle(1, getRotate().getInt());
    }

    public int getBottomWithAngle() {
        return getIndexWithAngle(2, getRotate().getInt());
    }

    public int getLeftWithAngle() {
        return getIndexWithAngle(3, getRotate().getInt());
    }

    // side index after turning the card by angleIndex quarter turns
    private int getIndexWithAngle(int baseIndex, int angleIndex) {
        // Subtracts the turns and wraps once, which is enough while both arguments stay in 0 to 3.
        // Example: ANGLE90 and screen top give 0 - 1 = -1, wrapped to 3, so the card's left side
        // now faces up.
        int index = baseIndex - angleIndex;
        if (index < 0) {
            index += 4;
        }
        return index;
    }

    /**
     * True when at least one screen side is lit; paintLighting uses it to choose between building
     * the overlay and clearing it.
     */
    private boolean isLighting() {
        return isTopLighting() || isRightLighting() || isBottomLighting() || isLeftLighting();
    }

    // by index top right bottom left
    private boolean isLighting(int i) {
        return lighting[i];
    }

    public boolean isTopLighting() {
        return lighting[0];
    }

    public boolean isRightLighting() {
        return lighting[1];
    }

    public boolean isBottomLighting() {
        return lighting[2];
    }

    public boolean isLeftLighting() {
        return lighting[3];
    }

    public void setTopLighting(boolean isLighting) {
        lighting[0] = isLighting;
    }

    public void setRightLighting(boolean isLighting) {
        lighting[1] = isLighting;
    }

    public void setBottomLighting(boolean isLighting) {
        lighting[2] = isLighting;
    }

    public void setLeftLighting(boolean isLighting) {
        lighting[3] = isLighting;
    }

    /**
     * Borrows the context of the main card view, so initCellHolder must have run first.
     */
    private Context getContext() {
        return cellHolder.getMainCard().getContext();
    }

    public int getIdMainCard() {
        return idMainCard;
    }

    public Card getCard() {
        return card;
    }

    public CellHolder getCellHolder() {
        return cellHolder;
    }

    public Rotate getRotate() {
        return rotate;
    }

    public boolean isRotated() {
        return rotate != Rotate.ANGLE0;
    }

    public void freeze() {
        this.freeze = true;
    }

    public boolean isFreeze() {
        return freeze;
    }

    /**
     * Only stores the value; paint or startAnimation must run again for the view to show the new
     * angle.
     */
    public void setRotate(Rotate rotate) {
        this.rotate = rotate;
    }

    /**
     * Each constant's number is its count of quarter turns, used both for the canvas angle in
     * paint and as the offset in getIndexWithAngle.
     */
    enum Rotate {
        ANGLE0(0), ANGLE90(1), ANGLE180(2), ANGLE270(3);
        private final int id;

        Rotate(int id) {
            this.id = id;
        }

        public int getInt() {
            return id;
        }
    }
}
