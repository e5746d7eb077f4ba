/*
 * Keeps a list of stickers drawn after the child views, with at most one selected sticker that
 * gestures act on. Touch handling is a state machine held in mode. A down picks an icon of the
 * selected sticker, or else the topmost sticker under the finger. Moves then drag the sticker,
 * zoom and turn it with two fingers, or pass to the icon's event. An up reports clicks, double
 * taps and drag ends to the listener. downMatrix is the sticker's matrix at the start of the
 * gesture, and each move rebuilds the matrix from it with the total change so far.
 */
package com.solravex.app.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import sticker.StickerIcon;

/**
 * Holds stickers over its children. A touch selects the topmost sticker under the finger; one
 * finger moves it, two fingers zoom and turn it; the selected sticker shows a border and the
 * corner icons, whose events act on it. While locked it draws no selection and takes no touches.
 */
public class StickerView extends FrameLayout {

    /**
     * Callbacks for sticker actions, set through setOnStickerOperationListener. The listener may
     * be null, and each call site checks for that.
     */
    public interface StickerOperationListener {
        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);
    }

    /**
     * NONE means idle. DRAG means one finger moves the sticker. ZOOM_WITH_TWO_FINGER means finger
     * distance and angle drive it. ICON means the touch began on a corner icon, whose event gets
     * the moves and the up.
     */
    private static final int NONE = 0, DRAG = 1, ZOOM_WITH_TWO_FINGER = 2, ICON = 3;

    /**
     * Draw order: the last sticker is on top, which is why findSticker searches from the end.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    private List<StickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix downMatrix = new Matrix();
    private final Matrix moveMatrix = new Matrix();
    private final float iconRadius;
    private final int touchSlop;
    /**
     * The pivot for scale and turn: the sticker's centre after a one-finger down, or the point
     * midway between the fingers for a two-finger zoom.
     */
    private PointF midPoint = new PointF();
    /**
     * downX and downY are where the gesture began. oldDistance and oldRotation are the baseline
     * distance and angle, measured from midPoint or between the two fingers.
     */
    private float downX, downY, oldDistance, oldRotation;
    private int mode = NONE;
    private Sticker handlingSticker;
    private StickerIcon currentIcon;
    private boolean locked;
    private long lastClickTime;
    private StickerOperationListener listener;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // 12 dp; icons are drawn with this radius, and a down within it of a corner hits the icon.
        iconRadius = 12 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(density);
    }

    public void setIcons(List<StickerIcon> icons) {
        this.icons = icons;
        invalidate();
    }

    public void setOnStickerOperationListener(StickerOperationListener listener) {
        this.listener = listener;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public Sticker getCurrentSticker() {
        return handlingSticker;
    }

    /** Adds the sticker at half the view's size, centred, and selects it. */
    public void addSticker(Sticker sticker) {
        // For a 1000x800 view and a 200x100 sticker, scale = min(5, 8) / 2 = 2.5, giving 500x250,
        // half the tighter side. The translation first centres the sticker, and scaling about the
        // view's centre keeps it centred. Before layout the size is 0, so the matrix is left
        // untouched.
        float width = getWidth(), height = getHeight();
        if (width > 0 && height > 0) {
            float scale = Math.min(width / sticker.getWidth(), height / sticker.getHeight()) / 2;
            sticker.getMatrix().setTranslate((width - sticker.getWidth()) / 2, (height - sticker.getHeight()) / 2);
            sticker.getMatrix().postScale(scale, scale, width / 2, height / 2);
        }
        stickers.add(sticker);
        handlingSticker = sticker;
        invalidate();
    }

    /** Puts the sticker in the selected one's place, with its position, size and turn. */
    public boolean replace(Sticker sticker) {
        if (handlingSticker == null || sticker == null) {
            return false;
        }
        // Replacing a sticker with itself only redraws. A new sticker copies the matrix and flip
        // state, but the matrix maps its own box, so a different intrinsic size shows at a
        // different size.
        if (sticker != handlingSticker) {
            sticker.setMatrix(handlingSticker.getMatrix());
            sticker.flipped = handlingSticker.flipped;
            // Takes the old sticker's index, so the new one keeps the same place in the drawing
            // order.
            stickers.set(stickers.indexOf(handlingSticker), sticker);
            handlingSticker = sticker;
        }
        invalidate();
        return true;
    }

    public void removeCurrentSticker() {
        Sticker removed = handlingSticker;
        if (removed == null) {
            return;
        }
        stickers.remove(removed);
        // The selection is cleared before the listener runs, so getCurrentSticker returns null
        // inside onStickerDeleted.
        handlingSticker = null;
        if (listener != null) {
            listener.onStickerDeleted(removed);
        }
        invalidate();
    }

    public void flipCurrentSticker() {
        if (handlingSticker == null) {
            return;
        }
        // preScale mirrors the sticker in its own coordinates about the centre of its box, so it
        // flips along its own axis even when turned. Toggling flipped keeps corner() pointing at
        // the displayed sides.
        handlingSticker.getMatrix().preScale(-1, 1, handlingSticker.getWidth() / 2f, handlingSticker.getHeight() / 2f);
        handlingSticker.flipped = !handlingSticker.flipped;
        if (listener != null) {
            listener.onStickerFlipped(handlingSticker);
        }
        invalidate();
    }

    /** Scales and turns the selected sticker about its centre as the finger moves from where it went down. */
    public void zoomAndRotateCurrentSticker(MotionEvent event) {
        if (handlingSticker != null) {
            // Measures from midPoint and compares against the baseline set in onTouchDown. For
            // example, a finger that went down 100 px from the centre and is now 150 px away
            // scales the sticker by 1.5.
            transform(distance(midPoint.x, midPoint.y, event.getX(), event.getY()),
                    rotation(midPoint.x, midPoint.y, event.getX(), event.getY()));
        }
    }

    public void zoomFinished() {
        if (handlingSticker != null && listener != null) {
            listener.onStickerZoomFinished(handlingSticker);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        // Stickers are still drawn when locked; only the border and the icons are hidden.
        if (handlingSticker == null || locked) {
            return;
        }
        PointF[] corners = new PointF[4];
        for (int gravity = 0; gravity < 4; gravity++) {
            corners[gravity] = corner(gravity);
        }
        // The index pairs are the top, left, right and bottom edges, using the gravity numbering
        // of corner().
        for (int[] line : new int[][]{{0, 1}, {0, 2}, {1, 3}, {2, 3}}) {
            canvas.drawLine(corners[line[0]].x, corners[line[0]].y, corners[line[1]].x, corners[line[1]].y, borderPaint);
        }
        for (StickerIcon icon : icons) {
            // Each icon's gravity is used as an array index, so it must be 0 to 3.
            icon.draw(canvas, corners[icon.gravity].x, corners[icon.gravity].y, iconRadius);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            // While locked, events go to FrameLayout's default handling.
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!onTouchDown(event)) {
                    // Returning false on a down that hits nothing means this view gets no more
                    // events of that gesture.
                    return false;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                oldRotation = rotation(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                midPoint = new PointF((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                // The second finger must land on the selected sticker and not start during an icon
                // gesture. downMatrix is taken again, so the zoom starts from where the drag left
                // the sticker.
                if (mode != ICON && handlingSticker != null && handlingSticker.contains(event.getX(1), event.getY(1))) {
                    downMatrix.set(handlingSticker.getMatrix());
                    mode = ZOOM_WITH_TWO_FINGER;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == ZOOM_WITH_TWO_FINGER) {
                    zoomFinished();
                }
                // Lifting any extra finger ends the gesture. The remaining finger's moves do
                // nothing until a new down.
                mode = NONE;
                break;
        }
        return true;
    }

    private boolean onTouchDown(MotionEvent event) {
        mode = DRAG;
        downX = event.getX();
        downY = event.getY();
        // Icons of the currently selected sticker are checked first, so an icon wins over any
        // sticker beneath it.
        currentIcon = findIcon();
        if (currentIcon != null) {
            mode = ICON;
        } else {
            // A down on an empty area sets the selection to null, which deselects.
            handlingSticker = findSticker();
        }
        if (handlingSticker != null) {
            downMatrix.set(handlingSticker.getMatrix());
            midPoint = handlingSticker.mapPoint(handlingSticker.getWidth() / 2f, handlingSticker.getHeight() / 2f);
            oldDistance = distance(midPoint.x, midPoint.y, downX, downY);
            // The baseline for icon-driven zoom and turn, with the sticker's centre as pivot.
            oldRotation = rotation(midPoint.x, midPoint.y, downX, downY);
        }
        if (currentIcon != null) {
            currentIcon.iconEvent.onActionDown(this, event);
        }
        invalidate();
        return handlingSticker != null;
    }

    private void onTouchMove(MotionEvent event) {
        if (handlingSticker == null) {
            return;
        }
        if (mode == DRAG) {
            moveMatrix.set(downMatrix);
            // Applies the finger's total offset from the down point to the snapshot taken at the
            // start of the gesture.
            moveMatrix.postTranslate(event.getX() - downX, event.getY() - downY);
            handlingSticker.setMatrix(moveMatrix);
        } else if (mode == ZOOM_WITH_TWO_FINGER && event.getPointerCount() > 1) {
            transform(distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1)),
                    rotation(event.getX(0), event.getY(0), event.getX(1), event.getY(1)));
        } else if (mode == ICON) {
            currentIcon.iconEvent.onActionMove(this, event);
        }
    }

    private void onTouchUp(MotionEvent event) {
        if (mode == ICON && handlingSticker != null) {
            currentIcon.iconEvent.onActionUp(this, event);
        } else if (mode == DRAG && handlingSticker != null && listener != null) {
            // Movement under touchSlop on both axes counts as a click; any larger movement ends a
            // drag.
            if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop) {
                listener.onStickerClicked(handlingSticker);
                // A click within the double-tap timeout of the previous click also reports a
                // double tap. lastClickTime is updated on every click, so a third quick tap fires
                // again.
                if (event.getEventTime() - lastClickTime < ViewConfiguration.getDoubleTapTimeout()) {
                    listener.onStickerDoubleTapped(handlingSticker);
                }
                lastClickTime = event.getEventTime();
            } else {
                listener.onStickerDragFinished(handlingSticker);
            }
        }
        mode = NONE;
        invalidate();
    }

    /** Scales by the ratio of the new distance to the one at the gesture's start and turns by the angle since, about midPoint. */
    private void transform(float newDistance, float newRotation) {
        moveMatrix.set(downMatrix);
        // For example, oldDistance 100 and newDistance 150 scale by 1.5, while oldRotation 30 and
        // newRotation 75 turn by 45 degrees, both about midPoint.
        moveMatrix.postScale(newDistance / oldDistance, newDistance / oldDistance, midPoint.x, midPoint.y);
        moveMatrix.postRotate(newRotation - oldRotation, midPoint.x, midPoint.y);
        handlingSticker.setMatrix(moveMatrix);
    }

    /** The selected sticker's corner as shown for an icon gravity: 0 left-top, 1 right-top, 2 left-bottom, 3 right-bottom. */
    private PointF corner(int gravity) {
        // When the sticker is flipped, x = 0 and x = width swap, so each gravity lands on the side
        // shown after mirroring. Gravity 1 maps to (width, 0) unflipped and to (0, 0) when
        // flipped.
        return handlingSticker.mapPoint((gravity % 2 == 0) != handlingSticker.flipped ? 0 : handlingSticker.getWidth(),
                gravity < 2 ? 0 : handlingSticker.getHeight());
    }

    private StickerIcon findIcon() {
        if (handlingSticker == null) {
            return null;
        }
        for (StickerIcon icon : icons) {
            PointF corner = corner(icon.gravity);
            // A down within iconRadius of the displayed corner hits that icon; the first match in
            // the icons list wins.
            if (distance(corner.x, corner.y, downX, downY) <= iconRadius) {
                return icon;
            }
        }
        return null;
    }

    private Sticker findSticker() {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(downX, downY)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x1 - x2, y1 - y2);
    }

    private static float rotation(float x1, float y1, float x2, float y2) {
        // Gives the angle in degrees, from -180 to 180, of the line from the first point to the
        // second. Since screen y grows downward, a larger angle is a clockwise turn, matching
        // postRotate.
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }
}
