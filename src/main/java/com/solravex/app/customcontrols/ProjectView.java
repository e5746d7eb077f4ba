/*
 * Renders and edits a square design canvas that holds stickers, multi-line text blocks, a freehand
 * frame path, a full-size overlay bitmap and corner banners, all read from and written back to an
 * EditorState. onMeasure fixes the width, derives a scale for drawing at AppConfig.baseWidth, and
 * prepares bitmaps and text. After that, callers drive changes through applyAction, whose numbered
 * actions run in handleAction; each run ends by re-laying out the selected text, saving through
 * FontPreferences and redrawing. Text layout runs in a fixed order: applyTextStyle sizes the
 * paints, layoutTextLines places words in rows, updateTextBounds derives the box and its anchors,
 * and the align methods shift rows inside that box. onTouchEvent selects items on touch-down,
 * drags items or their anchors on move, and applies anchor release actions on lift, reporting to
 * the hosting screen through Host.
 */
package com.solravex.app.customcontrols;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.aliendroid.twibbonmaker.R;

import util.AppConfig;
import util.FontPreferences;
import util.UiUtils;

import app.editor.EditorState;
import app.editor.ImageLayers;
import app.editor.PathPoint;
import app.editor.PathTemplate;
import app.editor.ScaledValue;
import app.editor.StickerItem;
import app.editor.TextItem;
import app.editor.TextLine;
import app.editor.TouchTarget;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

/**
 * Several model getters hold values that do not match their names, and every method here depends
 * on that mapping. A TextLine's getWidth()/getHeight() are its drawing x and baseline y, getX() is
 * its row and getY() is its measured width. A TextItem's box runs from getBottom() to getTop() in
 * x and from getLeft() to getRight() in y, its origin is getShadowDy()/getShadowRadius() and its
 * block height is getShadowDx(). A StickerItem draws at getCenterX()/getCenterY(), and its box
 * centre is getHeight()/getWidth().
 */
public class ProjectView extends View {
    /**
     * scaleInt and scaleFloat divide by this after multiplying by scale. The result is the extra
     * amount a value needs at baseWidth, not the scaled value itself, so every caller adds it to
     * the original value.
     */
    private final static float SCALE_DIVISOR = 100.2f;
    private final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Always white; onDraw switches its stroke width between 3 for the centre lines and 0
     * (hairline) for the other grid lines.
     */
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Position of the previous touch event. ACTION_DOWN sets it and each non-frame move overwrites
     * it after use, so moveText and moveImage receive the change since the last event rather than
     * since touch-down.
     */
    int lastX = 0;
    int lastY = 0;
    /**
     * Current move position. dragImageHandle reads these fields directly for rotation and resize,
     * and dragTextHandle reads them when the text is rotated.
     */
    int touchX, touchY;
    /**
     * Width of one space in the text paint, set by applyTextStyle. Centring and right alignment
     * subtract it as the trailing space of a row, and onDraw uses half of it as the margin of the
     * selected-line highlight.
     */
    int spaceWidth;
    /**
     * Measured width, which is also the height because onMeasure makes the view square. It is 0
     * until the first measure, and layoutTextLines does nothing while it is 0.
     */
    private int viewWidth;
    private EditorState project;
    private Rect textBounds;
    /**
     * Line found under the finger when the already selected text is tapped outside its anchors.
     * onDraw highlights it, the first move beyond 3 px toggles its selected state, and ACTION_UP
     * clears it.
     */
    private TextLine selectedLine;
    /**
     * Set through setPro; while it is null, onDraw shows both corner banners (the left one only
     * for a bold style).
     */
    private String proType;
    /**
     * Anchor being pressed. It is assigned from the project just before dragTextHandle,
     * dragImageHandle, cycleAlignment or releaseImageHandle run, and those methods choose their
     * branch from its name.
     */
    private TouchTarget pressedButton;
    /**
     * One ScaledValue per row, rebuilt by each align method. The position in the list is the row
     * number that TextLine.getX() holds.
     */
    private ArrayList<ScaledValue> lineOffsets;
    private Matrix rotationMatrix;
    /**
     * 0 while the view is on screen; onMeasure sets it only for a pass at exactly
     * AppConfig.baseWidth.
     */
    private float scale;
    /**
     * Fills the selected text box while it is being dragged, and fills the frame box in drawing
     * mode.
     */
    private final Paint selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Painted over the selected text box for one frame when errorFlash is set.
     */
    private final Paint errorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint gradientPaint;
    private final Paint imageButtonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint imageButtonPressedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textButtonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textButtonPressedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint imageBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Colour follows the text's stroke colour, darkened by a filter; it fills the selected-line
     * highlight.
     */
    private final Paint bannerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Icons keyed by drawable resource id. onDraw looks anchors up by TouchTarget.getSize(), so
     * every id an anchor carries must be loaded in initialize.
     */
    private SparseArray<Bitmap> iconBitmaps;
    private Context context;
    private PathPoint touchPoint;
    /**
     * Offset between the finger's angle and the item's rotation, recorded on the first move of a
     * rotate drag and reset to 0 on each touch-down.
     */
    private double rotationAngle;
    private Bitmap rightBanner, leftBanner;
    /**
     * 17 dp. It serves as the anchor circle radius, the touch slop passed to hit tests and the
     * margin around text and sticker boxes.
     */
    private int padding;
    /**
     * Width of the widest single line found by the last layoutTextLines call. handleAction and
     * dragTextHandle compare it with the available width to decide whether text fits.
     */
    private int maxTextWidth;
    /**
     * Passed through to TextLine's text getters, both when measuring and when drawing.
     */
    private boolean dirty;
    /**
     * Width of the line measured most recently in layoutTextLines.
     */
    private int textWidth;
    /**
     * Set when a drag asks for a size the checks refuse. onDraw paints errorPaint once and clears
     * the flag, so the tint lasts a single frame.
     */
    private boolean errorFlash;
    private String sampleText;
    /**
     * Grid spacing, 45 dp, counted outward from the centre lines.
     */
    private int gridStep;
    /**
     * Set while an item is moved or rotated; ACTION_UP clears it, and onDraw draws the grid only
     * while it is set.
     */
    private boolean drawGrid;

    /**
     * Selected sticker index from before the touch, compared after selectStickerAt to tell whether
     * the selection stayed the same.
     */
    private int selectedIndex;
    /**
     * Set while text is being moved or its box is hit; ACTION_UP clears it.
     */
    private boolean showSelection;
    private Canvas canvas;
    /**
     * Selected text index from before the touch; a change triggers Host.refreshFragment.
     */
    private int previousIndex;

    /**
     * Width of the previous line in the current row. The next line's x is advanced by this amount;
     * it resets to 0 at each new row.
     */
    private int runningWidth;

    /**
     * The screen that hosts the view (its context): told when a sticker is deleted, when the
     * edit-text anchor is released and when the selected text changes.
     */
    public interface Host {
        /**
         * Receives the deleted sticker's getIndex() before the sticker is removed from the list.
         */
        void notifyProjectItems(int pos);

        /**
         * Called when the btnEditText anchor of a text is released.
         */
        void showAddText();

        /**
         * Called at touch-down when the tap selects a different text, and on every release while a
         * text anchor is held.
         */
        void refreshFragment();
    }

    /**
     * Layout constructor. It loads icons and paints only; project stays null until applyAction
     * supplies a state, and most methods dereference project without a check.
     */
    public ProjectView(Context context, AttributeSet atts) {
        super(context, atts);
        initialize(context);
    }

    /**
     * Both banners are decoded at the drawable's own size, because the true flag bypasses the
     * viewWidth-based scaling branches.
     */
    private void loadBanners() {
        rightBanner = createRightBanner(true);
        leftBanner = createLeftBanner(true);
    }

    /**
     * Places each word of the text in rows starting at the origin (getShadowDy(),
     * getShadowRadius()). A row's baseline is origin y + row × (getPaddingTop() +
     * getScaledFontSize()); with origin y 100, padding top 40 and scaled font size 10, row 2 sits
     * at 200. The freshen flag picks the wrap width: the current box width minus padding, or
     * getCanvasHeight() for a text that has no box yet. Row offsets from alignment are not applied
     * here, so an align method runs afterwards.
     */
    private void layoutTextLines(boolean freshen, TextItem projectText) {
        // Before the first measure, or with no text, the lines keep their previous positions and
        // getShadowDx() is left unchanged.
        if (viewWidth > 0 && projectText != null) {
            runningWidth = 0;
            maxTextWidth = 0;
            lineOffsets.clear();
            int rowIndex = 0;
            int lastIndex = 0;
            int startX = 0;
            float lineFill = 0.0f;
            int startY = 0;
            for (int lineIndex = 0; lineIndex < projectText.getLines().size(); lineIndex++) {
                TextLine line = projectText.getLines().get(lineIndex);
                // a new paragraph always starts on a new row
                if (rowIndex != line.getIndex()) {
                    // A paragraph change moves to the next row even when the current row has space
                    // left, and the row fill restarts at 0.
                    lastIndex++;
                    startX = projectText.getShadowDy();
                    startY = (int) (projectText.getShadowRadius() + lastIndex * (projectText.getPaddingTop() + projectText.getScaledFontSize()));
                    runningWidth = 0;
                    lineFill = 0.0f;
                }
                rowIndex = line.getIndex();
                // Only the very first line of the first row starts exactly at the origin; every
                // other line starts where the previous line ended.
                if (runningWidth == 0 && lastIndex == 0) {
                    startX = projectText.getShadowDy();
                    // Row 0's baseline is the origin y itself, because getPaddingTop() is
                    // multiplied by 0 here.
                    startY = projectText.getShadowRadius() + projectText.getPaddingTop() * lastIndex;
                } else {
                    startX += runningWidth;
                }
                // Selected lines are measured with the stroke paint because onDraw draws them with
                // it. The measured text includes the trailing space, so the next word begins one
                // space further along.
                textWidth = (int) (line.isSelected() ? projectText.getStrokePaint() : projectText.getTextPaint()).measureText(line.getTextWithTrailingSpace(dirty));
                if (maxTextWidth < textWidth) {
                    maxTextWidth = textWidth;
                }
                // Width the row would have with this word added.
                float measuredWidth = textWidth + lineFill;
                // wrap when the row is full, unless a single word is wider than the box
                boolean wrap;
                if (freshen) {
                    // Worked example: with a limit of 300, a row fill of 250 and a word of 80, 330
                    // is not below 300, so the word wraps, provided no word measured so far is
                    // wider than 300 on its own.
                    wrap = !(measuredWidth < projectText.getTop() - projectText.getBottom() - padding) && maxTextWidth <= projectText.getTop() - projectText.getBottom() - padding;
                } else {
                    // getCanvasHeight() is viewWidth minus four paddings, as set in onMeasure.
                    wrap = !(measuredWidth < project.getCanvasHeight()) && maxTextWidth <= project.getCanvasHeight();
                }
                if (wrap) {
                    // A wrapped word opens the next row at the origin x; the row fill restarts at
                    // this word's width.
                    lastIndex++;
                    runningWidth = 0;
                    startX = projectText.getShadowDy();
                    startY = (int) (projectText.getShadowRadius() + lastIndex * (projectText.getPaddingTop() + projectText.getScaledFontSize()));
                    // The line's x, baseline y, row number and measured width are stored in the
                    // line's width, height, X and Y fields respectively.
                    line.setWidth(startX);
                    line.setHeight(startY);
                    line.setX(lastIndex);
                    line.setY(textWidth);
                    runningWidth = textWidth;
                    lineFill = runningWidth + 0.0f;
                } else {
                    line.setWidth(startX);
                    line.setHeight(startY);
                    line.setX(lastIndex);
                    line.setY(textWidth);
                    runningWidth = textWidth;
                    // The row fill grows by each word that stays in the row.
                    lineFill += runningWidth;
                }
            }
            // Block height (top of the first row to the descent of the last) is kept in
            // getShadowDx() for layoutText and the fit tests in handleAction.
            projectText.setShadowDx(measureTextBlockHeight(projectText));
        }
    }

    /**
     * Resizes a sticker so that its bottom-right corner follows the finger. For a rotated sticker,
     * the finger is first rotated back by the sticker's angle around the same pivot onDraw uses,
     * so the size is measured along the sticker's own axes. New width = finger x − draw origin x −
     * padding; with padding 50, origin x 100 and finger x 400, the width is 250. Sizes that are
     * too small are refused with only a redraw.
     */
    private void resizeImage(StickerItem sticker, int x, int y) {
        int absoluteX = x;
        int absoluteY = y;
        if (sticker.getRotation() != 0) {
            if (this.rotationMatrix == null) {
                this.rotationMatrix = new Matrix();
            }
            this.rotationMatrix.reset();
            // The pivot is the bitmap centre (draw origin plus scale extra plus half the bitmap
            // size), and the negative angle undoes onDraw's canvas.rotate.
            this.rotationMatrix.setRotate(sticker.getRotation() * -1, sticker.getCenterX() + scaleInt(sticker.getCenterX()) + sticker.getBitmap().getWidth() / 2, sticker.getCenterY() + scaleInt(sticker.getCenterY()) + sticker.getBitmap().getHeight() / 2);
            float[] pts = {x, y};
            this.rotationMatrix.mapPoints(pts);
            absoluteX = (int) pts[0];
            absoluteY = (int) pts[1];
            // For a rotated sticker, a resulting width or height of 2 paddings or less is refused.
            if (absoluteX - sticker.getCenterX() - padding <= padding * 2) {
                invalidate();
                return;
            }
            if (absoluteY - sticker.getCenterY() - padding <= padding * 2) {
                invalidate();
                return;
            }
        } else if (absoluteX - sticker.getCenterX() <= padding * 2 || absoluteY - sticker.getCenterY() <= padding * 2) {
            invalidate();
            return;
        }
        sticker.setScaledWidth(absoluteX - sticker.getCenterX() - padding);
        sticker.setScaledHeight(absoluteY - sticker.getCenterY() - padding);
        // The thumbnail is always rescaled from the source bitmap, so repeated resizes do not
        // stack scaling loss.
        sticker.setThumbnail(Bitmap.createScaledBitmap(sticker.getSourceBitmap(), sticker.getScaledWidth(), sticker.getScaledHeight(), true));
        // The box keeps its left and top edges; right and bottom follow the new size plus one
        // padding.
        sticker.setRight(sticker.getLeft() + sticker.getScaledWidth() + padding);
        sticker.setBottom(sticker.getTop() + sticker.getScaledHeight() + padding);
        // The box centre is stored in getHeight() (x) and getWidth() (y), which rotate drags use
        // as their pivot.
        sticker.setHeight(sticker.getLeft() + (sticker.getRight() - sticker.getLeft()) / 2);
        sticker.setWidth(sticker.getTop() + (sticker.getBottom() - sticker.getTop()) / 2);
        updateImageButtons(sticker);
        invalidate();
    }

    /**
     * Recentres the pivot on the current box and moves the anchors to the box edges; used after a
     * size or spacing change has moved the lines.
     */
    private void centerText(TextItem text) {
        text.setPivotX(text.getBottom() + (text.getTop() - text.getBottom()) / 2);
        text.setPivotY(text.getLeft() + (text.getRight() - text.getLeft()) / 2);
        updateTextButtons(text);
    }

    /**
     * With big set, the drawable is returned at its decoded size. Otherwise both sides are scaled
     * by viewWidth / AppConfig.baseWidth: a 48 px side becomes 32 at a width of 720 against a base
     * of 1080.
     */
    private Bitmap createLeftBanner(boolean big) {
        Bitmap leftBtmp;
        if (big) {
            leftBtmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_baseline_android_24);
        } else {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // A bounds-only decode fills in outWidth and outHeight without loading pixels.
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(), R.drawable.ic_baseline_android_24, opt);
            int newHeight = opt.outHeight;
            leftBtmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_baseline_android_24);
            // Multiplying before dividing keeps integer precision; dividing first would truncate
            // the ratio to 0 whenever viewWidth < baseWidth.
            leftBtmp = Bitmap.createScaledBitmap(leftBtmp, opt.outWidth * viewWidth / AppConfig.baseWidth, viewWidth * newHeight / AppConfig.baseWidth, true);
        }
        return leftBtmp;
    }

    /**
     * Same decoding and scaling as createLeftBanner from the same drawable; only its placement in
     * onDraw differs.
     */
    private Bitmap createRightBanner(boolean big) {
        Bitmap rightBtmp;
        if (big) {
            rightBtmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_baseline_android_24);
        } else {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(), R.drawable.ic_baseline_android_24, opt);
            int newHeight = opt.outHeight;
            rightBtmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_baseline_android_24);
            rightBtmp = Bitmap.createScaledBitmap(rightBtmp, opt.outWidth * viewWidth / AppConfig.baseWidth, viewWidth * newHeight / AppConfig.baseWidth, true);
        }
        return rightBtmp;
    }

    /**
     * Returns value × scale / SCALE_DIVISOR, or 0 when scale is 0, so value + scaleFloat(value)
     * equals value on screen. With scale 50.1, a value of 40 gives 40 × 50.1 / 100.2 = 20, and the
     * caller uses 60.
     */
    private float scaleFloat(float value) {
        if (scale != 0) {
            value = value * scale / SCALE_DIVISOR;
        } else {
            value = 0;
        }
        return value;
    }

    /**
     * Integer form of scaleFloat; the cast truncates toward zero, so a value of 3 with scale 50.1
     * gives 1.
     */
    private int scaleInt(int value) {
        if (scale != 0) {
            value = (int) (value * scale / SCALE_DIVISOR);
        } else {
            value = 0;
        }
        return value;
    }

    /**
     * Centres each row in the box. Free space = box width − 2 paddings − the row's drawn width,
     * where the drawn width runs from the first line's x to the last line's end minus the trailing
     * space. Half of that is added to every line's x. With a box of 600, padding 20 and a row of
     * 300, the shift is (560 − 300) / 2 = 130. The shift is added to current positions, so rows
     * must have been laid out from the origin just before.
     */
    private void centerLines(TextItem projectText) {
        ArrayList<TextLine> thisLine;
        lineOffsets.clear();
        ArrayList<ArrayList<TextLine>> lines = groupLinesByIndex(projectText);
        // Null means grouping failed and a toast has already been shown; the lines keep their
        // positions.
        if (lines != null) {
            for (int b = 0; b < lines.size(); b++) {
                thisLine = lines.get(b);
                ScaledValue scaledVal = new ScaledValue(b, ((projectText.getTop() - projectText.getBottom() - padding * 2) - (thisLine.get(thisLine.size() - 1).getWidth() + thisLine.get(thisLine.size() - 1).getY() - thisLine.get(0).getWidth() - spaceWidth)) / 2);
                lineOffsets.add(scaledVal);
            }
            for (TextLine l : projectText.getLines()) {
                // Each line takes the offset of its own row, looked up by the row number in
                // getX().
                l.setWidth((int) (lineOffsets.get(l.getX()).getScale() + l.getWidth()));
            }
        }
    }

    /**
     * Offset per row = first line's x − origin x. With rows freshly laid out from the origin,
     * every offset is 0 and rows stay flush with getShadowDy(); if a row had been shifted 40
     * beforehand, it would move by 40 again.
     */
    private void alignLinesLeft(TextItem projectText) {
        ArrayList<TextLine> thisLine;
        lineOffsets.clear();
        ArrayList<ArrayList<TextLine>> lines = groupLinesByIndex(projectText);
        if (lines != null) {
            for (int b = 0; b < lines.size(); b++) {
                thisLine = lines.get(b);
                ScaledValue scaledVal = new ScaledValue(b, thisLine.get(0).getWidth() - projectText.getShadowDy());
                lineOffsets.add(scaledVal);
            }
            for (TextLine l : projectText.getLines()) {
                l.setWidth((int) (lineOffsets.get(l.getX()).getScale() + l.getWidth()));
            }
        }
    }

    /**
     * Same free-space measure as centerLines, but the whole gap is added instead of half, so each
     * row's end meets the box's right inner edge. With a box of 600, padding 20 and a row of 300,
     * the shift is 260.
     */
    private void alignLinesRight(TextItem projectText) {
        ArrayList<TextLine> thisLine;
        lineOffsets.clear();
        ArrayList<ArrayList<TextLine>> lines = groupLinesByIndex(projectText);
        if (lines != null) {
            for (int b = 0; b < lines.size(); b++) {
                thisLine = lines.get(b);
                ScaledValue scaledVal = new ScaledValue(b, ((projectText.getTop() - projectText.getBottom() - padding * 2) - (thisLine.get(thisLine.size() - 1).getWidth() + thisLine.get(thisLine.size() - 1).getY() - thisLine.get(0).getWidth() - spaceWidth)));
                lineOffsets.add(scaledVal);
            }
            for (TextLine l : projectText.getLines()) {
                l.setWidth((int) (lineOffsets.get(l.getX()).getScale() + l.getWidth()));
            }
        }
    }

    /**
     * Moves the whole block into place in the view according to getOutlineAlpha(). Offsets are added
     * to the current line positions, so the lines must have been laid out from origin 0; case 7 of
     * handleAction zeroes the origin first. Modes 0 to 2 move getPivotY() to viewWidth / 2, and
     * mode 1 also moves getPivotX() there. Mode 3 puts the block bottom one padding above the
     * lower edge, using getShadowDx() as its height. Mode 4 starts two paddings from the left and
     * one line height below two paddings from the top. Any other mode leaves the block where it
     * is.
     */
    private void layoutText(TextItem projectText) {
        // Both offsets stay 0 for modes the switch does not list.
        int sx = 0;
        int sy = 0;
        switch (project.getTextStyle().getOutlineAlpha()) {
            case 0:
                sx = padding * 2;
                sy = viewWidth / 2 - projectText.getPivotY();
                break;
            case 1:
                sx = viewWidth / 2 - projectText.getPivotX();
                sy = viewWidth / 2 - projectText.getPivotY();
                break;
            case 2:
                // pivotX is half the box width when the block starts at 0, so pivotX × 2 is that
                // width. With viewWidth 1000, pivotX 200 and padding 30, sx = 1000 − 400 − 30 =
                // 570, leaving the box one padding from the right edge.
                sx = viewWidth - projectText.getPivotX() * 2 - padding;
                sy = viewWidth / 2 - projectText.getPivotY();
                break;
            case 3:
                sx = viewWidth / 2 - projectText.getPivotX();
                sy = viewWidth - projectText.getShadowDx() - padding;
                break;
            case 4:
                sx = padding * 2;
                // Font height is metrics bottom − top; adding it puts the first baseline one line
                // below the top margin.
                sy = padding * 2 + (projectText.getTextPaint().getFontMetricsInt().bottom - projectText.getTextPaint().getFontMetricsInt().top);
                break;
            default:
                break;
        }
        UiUtils.log("startX " + sx + " startY" + sy);

        // Every line is shifted by the same amount, so the layout inside the block is unchanged.
        for (TextLine line : projectText.getLines()) {
            line.setWidth(line.getWidth() + sx);
            line.setHeight(line.getHeight() + sy);
        }
        // The new origin is stored so that later relayouts begin where the block now sits.
        projectText.setShadowDy(sx);
        projectText.setShadowRadius(sy);
        // Bounds are measured after the shift, so the box and anchors match the new position
        // before alignment uses the box width.
        updateTextBounds(projectText);
        updateTextButtons(projectText);
        // The project is saved before alignment changes the lines; the save at the end of
        // handleAction covers the aligned result.
        FontPreferences.saveProject(context, project);
        // Same mode mapping as realignText: 0 centres, 1 aligns right, 2 aligns left.
        switch (project.getTextStyle().getStrokeWidth()) {
            case 0:
                centerLines(projectText);
                break;
            case 1:
                alignLinesRight(projectText);
                break;
            case 2:
                alignLinesLeft(projectText);
                break;
            default:
                break;
        }
    }

    /**
     * Pins the two frame controls to the frame box corners: btnOk at (getOffsetX(), getOffsetY()),
     * the top-right, and btnDelete at (getHeight(), getOffsetY()), the top-left.
     */
    private void updateButtons() {
        for (TouchTarget t : project.getFrame().getControls()) {
            if (t.getName().equalsIgnoreCase("btnOk")) {
                t.setX(project.getFrame().getOffsetX());
            } else if (t.getName().equalsIgnoreCase("btnDelete")) {
                t.setX(project.getFrame().getHeight());
            } else {
                // Controls with any other name keep their position, and setY is skipped for them
                // as well.
                continue;
            }
            t.setY(project.getFrame().getOffsetY());
        }
    }

    /**
     * Puts each sticker anchor on a box corner by name, ignoring case: add at bottom-left, delete
     * at top-left, resize at bottom-right, rotate at top-right. Anchors with any other name are
     * left where they are.
     */
    private void updateImageButtons(StickerItem sticker) {
        for (TouchTarget t : sticker.getAnchors()) {
            if (t.getName().equalsIgnoreCase("btnAdd")) {
                t.setX(sticker.getLeft());
                t.setY(sticker.getBottom());
            } else if (t.getName().equalsIgnoreCase("btnDelete")) {
                t.setX(sticker.getLeft());
                t.setY(sticker.getTop());
            } else if (t.getName().equalsIgnoreCase("btnResize")) {
                t.setX(sticker.getRight());
                t.setY(sticker.getBottom());
            } else if (t.getName().equalsIgnoreCase("btnRotate")) {
                t.setX(sticker.getRight());
                t.setY(sticker.getTop());
            }
        }

    }

    /**
     * Places text anchors by name on the box, whose x runs from getBottom() to getTop() and whose
     * y runs from getLeft() to getRight(). Size sits bottom-left, width bottom-right, line spacing
     * bottom-centre, align top-centre, edit top-left and rotate top-right. A text that case 1 has
     * not yet placed has null anchors and is skipped.
     */
    private void updateTextButtons(TextItem text) {
        if (text.getAnchors() != null) {
            for (TouchTarget t : text.getAnchors()) {
                if (t.getName().equalsIgnoreCase("btnTextSize")) {
                    t.setX(text.getBottom());
                    t.setY(text.getRight());
                } else if (t.getName().equalsIgnoreCase("btnWidth")) {
                    t.setX(text.getTop());
                    t.setY(text.getRight());
                } else if (t.getName().equalsIgnoreCase("btnLineSpacing")) {
                    t.setX(text.getBottom() + (text.getTop() - text.getBottom()) / 2);
                    t.setY(text.getRight());
                } else if (t.getName().equalsIgnoreCase("btnAlign")) {
                    t.setX(text.getBottom() + (text.getTop() - text.getBottom()) / 2);
                    t.setY(text.getLeft());
                } else if (t.getName().equalsIgnoreCase("btnEditText")) {
                    t.setX(text.getBottom());
                    t.setY(text.getLeft());
                } else if (t.getName().equalsIgnoreCase("btnRotate")) {
                    t.setX(text.getTop());
                    t.setY(text.getLeft());
                }
            }
        }
    }

    /**
     * Derives the text box from the laid-out lines. x spans from the leftmost line start to the
     * rightmost line end, each widened by one padding. y spans from the first baseline minus font
     * height minus padding to the last baseline plus descent plus padding. Lines at x 50 (width
     * 100) and x 160 (width 80) give x bounds 50 − p and 240 + p. The text must have at least one
     * line.
     */
    private void updateTextBounds(TextItem projectText) {
        // Checks whether the project has any text, not this item's lines; with no text the item is
        // left as it is.
        if (!project.hasText()) {
            return;
        }
        UiUtils.log("calculateRectangleOptions");
        // The ±10000 starting values are replaced by the first line, as long as lines lie within
        // that range.
        projectText.setBottom(10000);
        projectText.setTop(-10000);
        for (TextLine line : projectText.getLines()) {
            if (projectText.getBottom() > line.getWidth()) {
                projectText.setBottom(line.getWidth());
            }
            if (projectText.getTop() < line.getWidth() + line.getY()) {
                projectText.setTop(line.getWidth() + line.getY());
            }
        }
        projectText.setLeft(projectText.getLines().get(0).getHeight() - (projectText.getTextPaint().getFontMetricsInt().bottom - projectText.getTextPaint().getFontMetricsInt().top) - padding);
        projectText.setRight(projectText.getLines().get(projectText.getLines().size() - 1).getHeight() + projectText.getTextPaint().getFontMetricsInt().descent + padding);
        projectText.setBottom(projectText.getBottom() - padding);
        projectText.setTop(projectText.getTop() + padding);
        // The pivot is the box centre, which text rotation uses both for drawing and for the angle
        // of a rotate drag.
        projectText.setPivotX(projectText.getBottom() + (projectText.getTop() - projectText.getBottom()) / 2);
        projectText.setPivotY(projectText.getLeft() + (projectText.getRight() - projectText.getLeft()) / 2);

        updateTextButtons(projectText);
        // Right minus the last baseline is descent + padding, the distance from the last baseline
        // to the box bottom.
        projectText.setOriginX(projectText.getRight() - projectText.getLines().get(projectText.getLines().size() - 1).getHeight());
    }

    /**
     * Height from the top of the first row (first baseline − font height) to the bottom of the
     * last row (last baseline + descent), without padding. First baseline 100, last 300, font
     * height 60 and descent 15 give 315 − 40 = 275.
     */
    private int measureTextBlockHeight(TextItem projectText) {
        return projectText.getLines().get(projectText.getLines().size() - 1).getHeight() + projectText.getTextPaint().getFontMetricsInt().descent - (projectText.getLines().get(0).getHeight() - (projectText.getTextPaint().getFontMetricsInt().bottom - projectText.getTextPaint().getFontMetricsInt().top));
    }

    /**
     * Shifts the draw origin, the box edges and the stored centre by the same delta, then moves
     * the anchors to the new corners.
     */
    private void moveImage(StickerItem sticker, int x, int y) {
        sticker.setCenterX(sticker.getCenterX() + x);
        sticker.setCenterY(sticker.getCenterY() + y);

        sticker.setBottom(sticker.getBottom() + y);
        sticker.setTop(sticker.getTop() + y);
        sticker.setLeft(sticker.getLeft() + x);
        sticker.setRight(sticker.getRight() + x);

        // getHeight() and getWidth() hold the centre's x and y, so they take x and y respectively.
        sticker.setHeight(sticker.getHeight() + x);
        sticker.setWidth(sticker.getWidth() + y);
        updateImageButtons(sticker);
        invalidate();
    }

    /**
     * Shifts the selected text's lines, box, pivot and origin by a touch delta. The box's x edges
     * are getBottom()/getTop() and its y edges are getLeft()/getRight(), which is why y is added
     * to right and left. The origin moves too, so a later relayout starts from the new place.
     */
    private void moveText(int x, int y, TextItem projectText) {
        showSelection = true;
        if (project.hasText()) {
            for (TextLine line : projectText.getLines()) {
                line.setWidth(line.getWidth() + x);
                line.setHeight(line.getHeight() + y);
            }
        }

        if (project.hasText()) {
            projectText.setRight(projectText.getRight() + y);
            projectText.setBottom(projectText.getBottom() + x);
            projectText.setTop(projectText.getTop() + x);
            projectText.setLeft(projectText.getLeft() + y);
            projectText.setPivotX(projectText.getPivotX() + x);
            projectText.setPivotY(projectText.getPivotY() + y);
            updateTextButtons(projectText);
            projectText.setShadowDy(projectText.getShadowDy() + x);
            projectText.setShadowRadius(projectText.getShadowRadius() + y);
            invalidate();
        }
    }

    /**
     * Groups lines by row number (getX()) into one list per row: rows 0, 0, 1, 1, 2 give three
     * lists. At most one new list is added per line, so rows must appear in ascending order
     * without gaps, as layoutTextLines assigns them. Any other order throws inside the try, which
     * shows the too-big toast and returns null.
     */
    private ArrayList<ArrayList<TextLine>> groupLinesByIndex(TextItem projectText) {
        ArrayList<ArrayList<TextLine>> outerList = null;
        try {
            outerList = new ArrayList<ArrayList<TextLine>>();
            for (TextLine l : projectText.getLines()) {
                if (outerList.size() < l.getX() + 1) {
                    outerList.add(new ArrayList<TextLine>());
                }
                outerList.get(l.getX()).add(l);
            }
        } catch (Exception ex) {
            UiUtils.makeToast(context, context.getString(R.string.error_text_too_big)).show();
            outerList = null;
        }
        return outerList;
    }

    /**
     * Decodes every anchor icon once, keyed by its resource id, and configures all the fixed
     * paints and sizes. It runs before project exists, so nothing here reads the project.
     */
    private void initialize(Context context) {
        UiUtils.log("init");
        gridStep = UiUtils.dpToPx(context, 45);
        iconBitmaps = new SparseArray<>();

        iconBitmaps.put(R.drawable.ic_edit_line_spacing, BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_edit_line_spacing));
        iconBitmaps.put(R.drawable.ic_edit_text_size, BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_edit_text_size));
        iconBitmaps.put(R.drawable.ic_edit_rotate, BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_edit_rotate));
        iconBitmaps.put(R.drawable.ic_edit_text, BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_edit_text));
        iconBitmaps.put(R.drawable.ic_edit_align_left, BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_edit_align_left));
        iconBitmaps.put(R.drawable.ic_edit_align_right, BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_edit_align_right));
        iconBitmaps.put(R.drawable.ic_edit_align_center, BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_edit_align_center));
        iconBitmaps.put(R.drawable.ic_edit_line_spacing, BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_edit_line_spacing));
        iconBitmaps.put(R.drawable.ic_edit_width, BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_edit_width));
        iconBitmaps.put(R.drawable.ic_edit_add, BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_edit_add));
        iconBitmaps.put(R.drawable.ic_edit_delete, BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_edit_delete));
        iconBitmaps.put(R.drawable.ic_edit_resize, BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_edit_resize));
        iconBitmaps.put(R.drawable.ic_edit_ok, BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_edit_ok));
        iconBitmaps.put(R.drawable.ic_edit_rotate_cancel, BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_edit_rotate_cancel));

        this.context = context;
        gridPaint.setStyle(Paint.Style.FILL);
        gridPaint.setAntiAlias(true);
        gridPaint.setARGB(255, 255, 255, 255);

        bitmapPaint.setAntiAlias(true);
        imagePaint.setAntiAlias(true);
        imagePaint.setDither(true);

        highlightPaint.setStyle(Paint.Style.FILL);
        highlightPaint.setAntiAlias(true);
        // Translucent white; case 7 of handleAction retints it when text cannot be made to fit.
        highlightPaint.setARGB(114, 255, 255, 255);

        textBorderPaint.setStyle(Paint.Style.STROKE);
        textBorderPaint.setAntiAlias(true);
        textBorderPaint.setColor(context.getResources().getColor(R.color.btn_text_regular_color));
        textBorderPaint.setStrokeWidth(UiUtils.dpToPx(context, 1));

        textButtonPaint.setStyle(Paint.Style.FILL);
        textButtonPaint.setAntiAlias(true);
        textButtonPaint.setColor(context.getResources().getColor(R.color.btn_text_regular_color));
        textButtonPaint.setStrokeWidth(UiUtils.dpToPx(context, 3));

        textButtonPressedPaint.setStyle(Paint.Style.FILL);
        textButtonPressedPaint.setAntiAlias(true);
        textButtonPressedPaint.setColor(context.getResources().getColor(R.color.btn_text_pressed_circle_color));

        imageBorderPaint.setStyle(Paint.Style.STROKE);
        imageBorderPaint.setAntiAlias(true);
        imageBorderPaint.setColor(context.getResources().getColor(R.color.btn_image_regular_color));
        imageBorderPaint.setStrokeWidth(UiUtils.dpToPx(context, 1));

        imageButtonPaint.setStyle(Paint.Style.FILL);
        imageButtonPaint.setAntiAlias(true);
        imageButtonPaint.setColor(context.getResources().getColor(R.color.btn_image_regular_color));
        imageButtonPaint.setStrokeWidth(UiUtils.dpToPx(context, 3));

        imageButtonPressedPaint.setStyle(Paint.Style.FILL);
        imageButtonPressedPaint.setAntiAlias(true);
        imageButtonPressedPaint.setColor(context.getResources().getColor(R.color.btn_image_pressed_color));

        selectionPaint.setStyle(Paint.Style.FILL);
        selectionPaint.setAntiAlias(true);
        selectionPaint.setColor(context.getResources().getColor(R.color.drawing_rectangle_color));

        errorPaint.setStyle(Paint.Style.FILL);
        errorPaint.setAntiAlias(true);
        errorPaint.setColor(context.getResources().getColor(R.color.error_color));

        bannerPaint.setStyle(Paint.Style.FILL);
        bannerPaint.setAntiAlias(true);
        // Everything measured with padding, from anchor circles to box margins, follows this
        // density-dependent value.
        padding = UiUtils.dpToPx(context, 17);

        // Strokes the frame path. Until applyTextStyle sets its gradient shader and width, it
        // draws plain black with the default stroke width.
        gradientPaint = new Paint();
        gradientPaint.setAntiAlias(true);
        gradientPaint.setColor(Color.BLACK);
        gradientPaint.setStyle(Paint.Style.STROKE);
        gradientPaint.setStrokeJoin(Paint.Join.ROUND);
        gradientPaint.setStrokeCap(Paint.Cap.ROUND);

        // Must exist before any align method runs, since they all clear and refill it.
        lineOffsets = new ArrayList<>();
        onPrepare();

        // Created here; resizeImage recreates it only if it has become null.
        rotationMatrix = new Matrix();
    }

    private void onPrepare() {
    }

    /**
     * Re-applies the style's alignment mode to freshly laid-out lines: 0 centres, 1 right-aligns,
     * 2 left-aligns, and other values leave the lines where they are. It does nothing when the
     * project has no text.
     */
    private void realignText(TextItem projectText) {
        if (project.hasText()) {
            switch (project.getTextStyle().getStrokeWidth()) {
                case 0:
                    centerLines(projectText);
                    break;
                case 1:
                    alignLinesRight(projectText);
                    break;
                case 2:
                    alignLinesLeft(projectText);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Fits to the measured width each text that case 1 could not place because the view had no
     * width yet (it is hidden until the text panel or the lock shows it): such a text has no
     * anchors and was shrunk to size 1. It starts again from the project's style, and case 1
     * places it as a newly selected text, shrinking it until it fits.
     */
    private void resetTextSize(int width) {
        if (project.hasText()) {
            for (TextItem projectText : project.getTexts()) {
                if (projectText.getAnchors() == null) {
                    projectText.applyStyle(project.getTextStyle());
                    project.selectText(projectText);
                    // handleAction ends with its save-and-relayout step, so each unplaced text
                    // found here causes its own save and redraw.
                    handleAction(1);
                }
            }
        }
    }

    private void refreshPreview() {
    }

    /**
     * Loads the overlay named by the filter's getType(), a drawable resource id. It keeps the
     * full-size decode as the original and a copy scaled by viewWidth / AppConfig.baseWidth as the
     * filtered bitmap. Must run after viewWidth is set; onMeasure calls it only after updating the
     * width.
     */
    private void loadOverlay() {
        if (project.getFilter() == null) {
            project.setFilter(new ImageLayers());
        }
        project.getFilter().setOriginalBitmap(BitmapFactory.decodeResource(getResources(), project.getFilter().getType()));

        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        // Bounds-only decode, used to read the drawable's size without pixels.
        BitmapFactory.decodeResource(getResources(), project.getFilter().getType(), opt);

        int newHeight = opt.outHeight;
        ImageLayers filter = project.getFilter();
        Bitmap source = BitmapFactory.decodeResource(getResources(), project.getFilter().getType());
        filter.setFilteredBitmap(Bitmap.createScaledBitmap(source, opt.outWidth * viewWidth / AppConfig.baseWidth, viewWidth * newHeight / AppConfig.baseWidth, true));
    }

    /**
     * Pushes the item's style into its paints and into the shared gradient and banner paints. The
     * text size is spToPx(getSpacing() + scaleFloat(getSpacing())), so a size of 20 becomes 30 sp
     * at scale 50.1. With reload set, typefaces are recreated from assets. The method finishes by
     * measuring the row height into getPaddingTop() and the space width. Nothing happens when the
     * project has no text style.
     */
    private void applyTextStyle(boolean reload, TextItem projectText) {
        if (project.getTextStyle() != null) {

            projectText.getTextPaint().setColor(projectText.getFillColor());
            // On screen, the shadow radius is 3 dp; for a baseWidth pass it is 1 sp. The shadow
            // colours come from getStrokeWidth() and getLetterSpacing().
            if (scale == 0) {
                projectText.getTextPaint().setShadowLayer(UiUtils.dpToPx(context, 3), 1.0f, 1.0f, projectText.getStrokeWidth());
                projectText.getStrokePaint().setShadowLayer(UiUtils.dpToPx(context, 3), 1.0f, 1.0f, projectText.getLetterSpacing());
            } else {
                projectText.getTextPaint().setShadowLayer(UiUtils.spToPx(context, 1.0f), 1.0f, 1.0f, projectText.getStrokeWidth());
                projectText.getStrokePaint().setShadowLayer(UiUtils.spToPx(context, 1.0f), 1.0f, 1.0f, projectText.getLetterSpacing());
            }

            projectText.getStrokePaint().setColor(projectText.getStrokeColor());
            // The gradient repeats vertically every 60 px (plus the scale extra), mirroring
            // between the fill and stroke colours; it colours the frame path.
            gradientPaint.setShader(new LinearGradient(0, 0, 0, 60 + scaleInt(60), projectText.getTextPaint().getColor(), projectText.getStrokePaint().getColor(), Shader.TileMode.MIRROR));
            gradientPaint.setStrokeWidth(10 + scaleInt(10));

            bannerPaint.setColor(projectText.getStrokeColor());
            // An 80-alpha black SRC_ATOP filter darkens whatever colour bannerPaint has.
            bannerPaint.setColorFilter(new PorterDuffColorFilter(Color.argb(80, 0, 0, 0), PorterDuff.Mode.SRC_ATOP));
            if (reload) {
                try {
                    // Fonts are read from assets/fonts by file name. If loading throws, the catch
                    // below keeps the previous typefaces.
                    Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts" + File.separator + projectText.getFontName());
                    Typeface strokeFace = Typeface.createFromAsset(context.getAssets(), "fonts" + File.separator + projectText.getFontPath());

                    projectText.getTextPaint().setTypeface(typeFace);
                    projectText.getStrokePaint().setTypeface(strokeFace);
                } catch (Exception ex) {
                }
            }
            float textSize = UiUtils.spToPx(context, projectText.getSpacing() + scaleFloat(projectText.getSpacing()));
            projectText.getTextPaint().setTextSize(textSize);
            projectText.getStrokePaint().setTextSize(textSize);
            textBounds = new Rect();
            sampleText = "12aqprstf";
            // Bounds of a fixed sample string give the row height stored as getPaddingTop(), which
            // layoutTextLines uses as the row step.
            projectText.getTextPaint().getTextBounds(sampleText, 0, sampleText.length(), textBounds);
            projectText.setPaddingTop(textBounds.height());
            spaceWidth = (int) projectText.getTextPaint().measureText(" ");
        }
    }

    /**
     * Runs one numbered editing action, then re-lays out each selected text with its fonts
     * reloaded, saves the project and redraws. The tail runs after every action, even those that
     * only redraw, and an exception in the tail is swallowed. Action numbers are shared with
     * callers of applyAction and with internal calls from touch handling, so renumbering one means
     * changing those callers too.
     */
    private void handleAction(int action) {
        switch (action) {
            case 0:
                // Case 0 runs at the end of every onMeasure: it rebuilds the frame path and
                // restyles every text with fonts reloaded.
                if (project.getFrame() != null) {
                    project.getFrame().rebuildPath();
                }
                if (project.hasText()) {
                    for (TextItem projectText : project.getTexts()) {
                        applyTextStyle(true, projectText);
                    }
                }
                refreshPreview();
                break;
            case 1:
                UiUtils.log("Addquote");
                Log.e("vvvvvvvvv", "" + project.getTexts().iterator());
                for (TextItem projectText : project.getTexts()) {
                    if (projectText.isSelected()) {
                        applyTextStyle(true, projectText);
                        layoutTextLines(false, projectText);
                        // Fit test: block height below viewWidth and widest word below
                        // getCanvasHeight(). Both values come from the layoutTextLines call just
                        // above.
                        if (projectText.getShadowDx() < viewWidth && maxTextWidth < project.getCanvasHeight()) {
                            // A text that already has a nonzero origin and anchors was placed
                            // earlier and keeps its position.
                            if ((projectText.getShadowDy() != 0 || projectText.getShadowRadius() != 0) && (projectText.getAnchors() != null)) {
                                Log.e("text1", "" + projectText);
                            } else {
                                applyTextStyle(true, projectText);
                                // Anchor order fixes the indices that getSelectedLine() refers to
                                // when ACTION_UP releases an anchor; updateTextButtons finds
                                // anchors by name, so it does not depend on the order.
                                projectText.setAnchors(new ArrayList<>());
                                projectText.getAnchors().add(new TouchTarget("btnEditText", R.drawable.ic_edit_text));
                                projectText.getAnchors().add(new TouchTarget("btnAlign", R.drawable.ic_edit_align_left));
                                projectText.getAnchors().add(new TouchTarget("btnRotate", R.drawable.ic_edit_rotate));
                                projectText.getAnchors().add(new TouchTarget("btnTextSize", R.drawable.ic_edit_text_size));
                                projectText.getAnchors().add(new TouchTarget("btnLineSpacing", R.drawable.ic_edit_line_spacing));
                                projectText.getAnchors().add(new TouchTarget("btnWidth", R.drawable.ic_edit_width));
                                layoutTextLines(false, projectText);
                                // Bounds are needed before layoutText, which positions the block
                                // from the pivot those bounds set.
                                updateTextBounds(projectText);
                                layoutText(projectText);
                                Log.e("text2", "" + projectText);
                            }
                            // Stops at the first selected text that fits.
                            break;
                        }
                        // When the block is too big, clampSpacing() runs and the whole case
                        // repeats. The recursion ends only when the block fits or the text size
                        // (getSpacing(), which clampSpacing() lowers) reaches 1.
                        project.getSelectedText().clampSpacing();
                        if (project.getSelectedText().getSpacing() != 1) {
                            handleAction(action);
                            Log.e("text3", "" + projectText);
                            break;
                        }
                        // Reached when the text size has hit 1 and the block still does not fit;
                        // the loop moves on to the next text.
                        Log.e("text4", "" + projectText);
                    }

                }
                break;
            case 7:
                // Case 7 restyles every text from the project style and places each one again from
                // origin 0. If a text fails the fit test, the selected text shrinks and the whole
                // case repeats. At size 1, a toast appears and highlightPaint is tinted red.
                if (project.hasText()) {
                    for (TextItem projectText : project.getTexts()) {
                        projectText.applyStyle(project.getTextStyle());
                        applyTextStyle(true, projectText);
                        projectText.setShadowDy(0);
                        projectText.setShadowRadius(0);
                        layoutTextLines(false, projectText);
                        updateTextBounds(projectText);
                        layoutText(projectText);
                        if (projectText.getShadowDx() < viewWidth && maxTextWidth < project.getCanvasHeight()) {
                            // Once a text fits, any texts still waiting for placement are placed
                            // as well.
                            resetTextSize(viewWidth);
                        } else {
                            project.getSelectedText().clampSpacing();
                            if (project.getSelectedText().getSpacing() == 1) {
                                UiUtils.makeToast(context, context.getString(R.string.error_text_too_big)).show();
                                highlightPaint.setARGB(114, 255, 5, 10);
                                break;
                            }
                            handleAction(action);
                        }
                    }
                } else {
                    resetTextSize(viewWidth);
                }
                break;
            case 9:
                for (TextItem projectText : project.getTexts()) {
                    if (projectText.isSelected()) {
                        // Cases 9, 10, 11 and 15 are identical: the selected text is re-laid out
                        // inside its own box and realigned. The alignment comes from the style's
                        // mode, not from the case number.
                        layoutTextLines(true, projectText);
                        realignText(projectText);
                        break;
                    }
                }
                break;
            case 10:
                for (TextItem projectText : project.getTexts()) {
                    if (projectText.isSelected()) {
                        layoutTextLines(true, projectText);
                        realignText(projectText);
                        break;
                    }
                }
                break;
            case 11:
                for (TextItem projectText : project.getTexts()) {
                    if (projectText.isSelected()) {
                        layoutTextLines(true, projectText);
                        realignText(projectText);
                        break;
                    }
                }
                break;
            case 13:
                invalidate();
                break;
            case 15:
                for (TextItem projectText : project.getTexts()) {
                    if (projectText.isSelected()) {
                        layoutTextLines(true, projectText);
                        realignText(projectText);
                        break;
                    }
                }
                break;
            case 21:
                for (TextItem projectText : project.getTexts()) {
                    if (projectText.isSelected()) {

                        // Cases 21 to 52 change the size or spacing, re-lay the text within its
                        // box, then push it so the box bottom (getRight()) stays put. With right
                        // 500, a last baseline of 430, padding 20 and descent 10, yPush is 40 and
                        // the last baseline moves to 470.
                        project.getSelectedText().growFontSize();
                        UiUtils.log("Increasing text size to  " + project.getSelectedText().getSpacing());
                        applyTextStyle(false, projectText);
                        layoutTextLines(true, projectText);
                        realignText(projectText);
                        int yPush = projectText.getRight() - projectText.getLines().get(projectText.getLines().size() - 1).getHeight() - padding - projectText.getTextPaint().getFontMetricsInt().descent;
                        for (TextLine l : projectText.getLines()) {
                            l.setHeight(l.getHeight() + yPush);
                        }
                        projectText.setLeft(projectText.getLines().get(0).getHeight() - (projectText.getTextPaint().getFontMetricsInt().bottom - projectText.getTextPaint().getFontMetricsInt().top) - padding);
                        // The origin y becomes the first baseline, so the relayout at the end of
                        // handleAction, which starts row 0 at the origin, keeps this push.
                        projectText.setShadowRadius(projectText.getLines().get(0).getHeight());
                        centerText(projectText);
                        break;
                    }
                }
                break;
            case 22:
                for (TextItem projectText : project.getTexts()) {
                    if (projectText.isSelected()) {

                        project.getSelectedText().decrementFontSize();
                        UiUtils.log("Decreasing text size to  " + project.getSelectedText().getSpacing());
                        applyTextStyle(false, projectText);
                        layoutTextLines(true, projectText);
                        realignText(projectText);
                        int yPush = projectText.getRight() - projectText.getLines().get(projectText.getLines().size() - 1).getHeight() - padding - projectText.getTextPaint().getFontMetricsInt().descent;
                        for (TextLine l : projectText.getLines()) {
                            l.setHeight(l.getHeight() + yPush);
                        }
                        projectText.setLeft(projectText.getLines().get(0).getHeight() - (projectText.getTextPaint().getFontMetricsInt().bottom - projectText.getTextPaint().getFontMetricsInt().top) - padding);
                        projectText.setShadowRadius(projectText.getLines().get(0).getHeight());
                        centerText(projectText);
                        break;
                    }
                }
                break;
            case 25:
                // Case 25 reloads the overlay, case 27 sets up newly added stickers, and case 28
                // starts a new frame.
                loadOverlay();
                break;
            case 26:
                invalidate();
                break;
            case 27:
                initImages();
                break;
            case 28:
                createControlLayer();
                break;
            case 31:
                for (TextItem projectText : project.getTexts()) {
                    if (projectText.isSelected()) {

                        project.getSelectedText().growSpacing();
                        UiUtils.log("Increasing line spacing  " + project.getTextStyle().getFontSize());
                        applyTextStyle(false, projectText);
                        layoutTextLines(true, projectText);
                        realignText(projectText);
                        int yPush = projectText.getRight() - projectText.getLines().get(projectText.getLines().size() - 1).getHeight() - padding - projectText.getTextPaint().getFontMetricsInt().descent;
                        for (TextLine l : projectText.getLines()) {
                            l.setHeight(l.getHeight() + yPush);
                        }
                        projectText.setLeft(projectText.getLines().get(0).getHeight() - (projectText.getTextPaint().getFontMetricsInt().bottom - projectText.getTextPaint().getFontMetricsInt().top) - padding);
                        projectText.setShadowRadius(projectText.getLines().get(0).getHeight());
                        centerText(projectText);
                        break;
                    }
                }
                break;
            case 32:
                for (TextItem projectText : project.getTexts()) {
                    if (projectText.isSelected()) {

                        project.getSelectedText().decrementSpacing();
                        // The log reports the style's getFontSize(), not the selected text's value
                        // that decrementSpacing() changed.
                        UiUtils.log("Decreasing line spacing  " + project.getTextStyle().getFontSize());
                        applyTextStyle(false, projectText);
                        layoutTextLines(true, projectText);
                        realignText(projectText);
                        int yPush = projectText.getRight() - projectText.getLines().get(projectText.getLines().size() - 1).getHeight() - padding - projectText.getTextPaint().getFontMetricsInt().descent;
                        for (TextLine l : projectText.getLines()) {
                            l.setHeight(l.getHeight() + yPush);
                        }
                        projectText.setLeft(projectText.getLines().get(0).getHeight() - (projectText.getTextPaint().getFontMetricsInt().bottom - projectText.getTextPaint().getFontMetricsInt().top) - padding);
                        projectText.setShadowRadius(projectText.getLines().get(0).getHeight());
                        centerText(projectText);
                        break;
                    }
                }
                break;
            case 51:
                for (TextItem projectText : project.getTexts()) {
                    if (projectText.isSelected()) {

                        project.getSelectedText().growFontSize();
                        UiUtils.log("Decreasing frage size to  " + projectText.getScaledFontSize());
                        // Cases 51 and 52 skip applyTextStyle. Only the wrap width, taken from the
                        // dragged getTop(), and the growFontSize()/decrementFontSize() call
                        // change the layout here.
                        layoutTextLines(true, projectText);
                        realignText(projectText);
                        int yPush = projectText.getRight() - projectText.getLines().get(projectText.getLines().size() - 1).getHeight() - padding - projectText.getTextPaint().getFontMetricsInt().descent;
                        for (TextLine l : projectText.getLines()) {
                            l.setHeight(l.getHeight() + yPush);
                        }
                        projectText.setLeft(projectText.getLines().get(0).getHeight() - (projectText.getTextPaint().getFontMetricsInt().bottom - projectText.getTextPaint().getFontMetricsInt().top) - padding);
                        projectText.setShadowRadius(projectText.getLines().get(0).getHeight());
                        centerText(projectText);
                        break;
                    }
                }
                break;
            case 52:
                for (TextItem projectText : project.getTexts()) {
                    if (projectText.isSelected()) {
                        // Like case 51, case 52 skips applyTextStyle; only decrementFontSize() and
                        // the box width taken from the drag affect this relayout.
                        project.getSelectedText().decrementFontSize();
                        UiUtils.log("Decreasing frage size to  " + projectText.getScaledFontSize());
                        layoutTextLines(true, projectText);
                        realignText(projectText);
                        int yPush = projectText.getRight() - projectText.getLines().get(projectText.getLines().size() - 1).getHeight() - padding - projectText.getTextPaint().getFontMetricsInt().descent;
                        for (TextLine l : projectText.getLines()) {
                            l.setHeight(l.getHeight() + yPush);
                        }
                        projectText.setLeft(projectText.getLines().get(0).getHeight() - (projectText.getTextPaint().getFontMetricsInt().bottom - projectText.getTextPaint().getFontMetricsInt().top) - padding);
                        projectText.setShadowRadius(projectText.getLines().get(0).getHeight());
                        centerText(projectText);
                        break;
                    }
                }
                break;
            case 55:
                refreshPreview();
                break;
            case 121:
                for (TextItem projectText : project.getTexts()) {
                    if (projectText.isSelected()) {
                        // Case 121 refreshes the paints of the selected text without reloading
                        // fonts; the tail below reloads them anyway.
                        applyTextStyle(false, projectText);
                        break;
                    }
                }
                break;
            case 214:
                // Case 214 places any texts that are still waiting for a width.
                resetTextSize(viewWidth);
                break;
        }

        // The tail always saves and redraws, even when no text is selected.
        try {
            Log.e("project", "" + project);
            // The text list stays null until the first text is added; the project is saved and
            // redrawn all the same.
            if (project.getTexts() != null) {
                for (TextItem projectText : project.getTexts()) {
                    if (projectText.isSelected()) {
                        // Fonts are reloaded and the text is re-laid out inside its current box
                        // for every action, so a result from the switch above survives only if it
                        // is consistent with this relayout.
                        applyTextStyle(true, projectText);
                        layoutTextLines(true, projectText);
                        updateTextBounds(projectText);
                        realignText(projectText);
                        FontPreferences.saveProject(context, project);
                        invalidate();
                    }
                }
            }
            FontPreferences.saveProject(context, project);
            invalidate();
        } catch (Exception ignored) {
        }
    }

    /**
     * Used on the baseWidth pass: deselects each sticker and replaces its source bitmap with one
     * the size of its thumbnail plus the scale extra. A 200 px thumbnail side becomes 300 at scale
     * 50.1.
     */
    private void scaleImages() {
        if (project.hasStickers()) {
            for (StickerItem sticker : project.getStickers()) {
                if (sticker.isSelected()) {
                    sticker.setSelected(false);
                }
                sticker.setSourceBitmap(Bitmap.createScaledBitmap(sticker.getSourceBitmap(), sticker.getThumbnail().getWidth() + scaleInt(sticker.getThumbnail().getWidth()), sticker.getThumbnail().getHeight() + scaleInt(sticker.getThumbnail().getHeight()), true));
            }
        }
    }

    /**
     * Sets up each sticker that has no source bitmap yet; stickers that already have one are
     * skipped. The bitmap is decoded from the drawable whose id is getIndex(). Any sticker set up
     * here ends up as the only selection, with text and frame drawing deselected.
     */
    private void initImages() {
        if (project.hasStickers()) {
            for (StickerItem sticker : project.getStickers()) {
                if (sticker.getSourceBitmap() == null) {
                    sticker.setSourceBitmap(BitmapFactory.decodeResource(getResources(), sticker.getIndex()));
                    if (sticker.getThumbnail() == null) {
                        // The default size is taken only when both stored sizes are 0. It is the
                        // drawable's size scaled by viewWidth / AppConfig.baseWidth, so a 300 px
                        // drawable becomes 200 at 720 against 1080.
                        if (!(sticker.getScaledWidth() != 0 || sticker.getScaledHeight() != 0)) {
                            BitmapFactory.Options opt = new BitmapFactory.Options();
                            opt.inJustDecodeBounds = true;
                            BitmapFactory.decodeResource(getResources(), sticker.getIndex(), opt);

                            int newHeight = opt.outHeight;
                            int newWidth = opt.outWidth * viewWidth / AppConfig.baseWidth;
                            sticker.setScaledHeight(viewWidth * newHeight / AppConfig.baseWidth);
                            sticker.setScaledWidth(newWidth);
                        }
                        // The thumbnail is decoded from the resource again rather than reusing the
                        // source bitmap.
                        sticker.setThumbnail(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), sticker.getIndex()), sticker.getScaledWidth(), sticker.getScaledHeight(), true));

                    }
                    // A sticker at (0, 0) is treated as unplaced and gets a random draw origin in
                    // [0, viewWidth − bitmap size), keeping it inside the view. nextInt needs a
                    // positive bound, so the bitmap must be smaller than the view.
                    if (sticker.getCenterX() == 0 && sticker.getCenterY() == 0) {
                        Random rand = new Random();
                        sticker.setCenterX(rand.nextInt(viewWidth - sticker.getBitmap().getWidth()));
                        sticker.setCenterY(rand.nextInt(viewWidth - sticker.getBitmap().getHeight()));
                    }
                    // The box extends half a padding beyond the bitmap on each side.
                    sticker.setLeft(sticker.getCenterX() - padding / 2);
                    sticker.setRight(sticker.getCenterX() + sticker.getBitmap().getWidth() + padding / 2);
                    sticker.setTop(sticker.getCenterY() - padding / 2);
                    sticker.setBottom(sticker.getCenterY() + sticker.getBitmap().getHeight() + padding / 2);
                    sticker.setHeight(sticker.getLeft() + (sticker.getRight() - sticker.getLeft()) / 2);
                    sticker.setWidth(sticker.getTop() + (sticker.getBottom() - sticker.getTop()) / 2);
                    // Anchor order fixes the indices that getSelectedAnchor() refers to on
                    // release.
                    sticker.setAnchors(new ArrayList<>());
                    sticker.getAnchors().add(new TouchTarget("btnAdd", R.drawable.ic_edit_add));
                    sticker.getAnchors().add(new TouchTarget("btnDelete", R.drawable.ic_edit_delete));
                    sticker.getAnchors().add(new TouchTarget("btnRotate", R.drawable.ic_edit_rotate));
                    sticker.getAnchors().add(new TouchTarget("btnResize", R.drawable.ic_edit_resize));
                    updateImageButtons(sticker);
                    if (project.getSelectedText() != null) {
                        project.getSelectedText().setSelected(false);
                    }
                    if (project.getFrame() != null && project.getFrame().isDrawing()) {
                        project.getFrame().setDrawing(false);
                    }
                    if (project.hasStickers()) {
                        for (StickerItem each : project.getStickers()) {
                            each.setSelected(false);
                        }
                    }
                    sticker.setSelected(true);
                }
            }
        }
    }

    /**
     * Applies a drag of the selected sticker's pressed anchor: rotate turns the sticker around its
     * stored centre, resize hands off to resizeImage, and other anchors do nothing while dragging.
     */
    public void dragImageHandle(int x, int y) {
        touchPoint = new PathPoint(x, y);
        if (project.getSelectedSticker().getRotation() != 0) {
            touchPoint = project.getSelectedSticker().rotatePoint(rotationMatrix, touchX, touchY);
        }
        if (pressedButton.getName().equalsIgnoreCase("btnRotate")) {
            // Angle of the finger around (getHeight(), getWidth()), measured clockwise from
            // straight up as Canvas.rotate expects. A point directly to the right gives atan2(d,
            // 0) = 90°, and one directly above gives 0°.
            double ax = Math.atan2(touchX - project.getSelectedSticker().getHeight(), project.getSelectedSticker().getWidth() - touchY);
            double a = Math.toDegrees(ax);
            // The first move only records the offset, so the sticker keeps its current angle. With
            // a rotation of 30 and a finger angle of 100, the offset is 70; a later angle of 160
            // gives 90.
            if (rotationAngle == 0) {
                rotationAngle = a - project.getSelectedSticker().getRotation();
                return;
            } else {
                double da = a - rotationAngle;
                // snap to 0 and to multiples of 90 degrees
                if (da > 0 && da < 5) {
                    da = 0;
                } else if (da < 0 && da > -5) {
                    da = 0;
                } else if (da > 87 && da < 92) {
                    da = 90;
                } else if (da < -87 && da > -92) {
                    da = -90;
                } else if (da < -177 && da > -182) {
                    da = -180;
                } else if (da > 178 && da < 182) {
                    da = 180;
                }
                drawGrid = true;
                project.getSelectedSticker().setRotation((int) da);

                invalidate();
            }
        } else if (pressedButton.getName().equalsIgnoreCase("btnResize")) {
            resizeImage(project.getSelectedSticker(), touchX, touchY);
        }
    }

    /**
     * Applies the release action of the pressed sticker anchor. Delete notifies the host and
     * removes the sticker; add appends a sticker with the same drawable and selects it; rotate
     * resets the angle when isRecentlyTapped() is true.
     */
    public void releaseImageHandle() {
        if (pressedButton.getName().equalsIgnoreCase("btnDelete")) {

            StickerItem selectedSticker = project.getSelectedSticker();
            ((Host) context).notifyProjectItems(project.getSelectedSticker().getIndex());
            if (selectedSticker != null) {
                project.getStickers().remove(selectedSticker);
            }

            // -1 leaves no sticker selected.
            project.setSelectedSticker(-1);
        } else if (pressedButton.getName().equalsIgnoreCase("btnAdd")) {
            int index = project.getSelectedSticker().getIndex();
            // getIndex() is the drawable id that initImages decodes; an index of 0 adds nothing.
            if (index != 0) {
                project.getStickers().add(new StickerItem(index));
                project.setSelectedSticker(project.getStickers().size() - 1);
                // initImages sets up only stickers without a source bitmap, so existing stickers
                // keep their size and position.
                initImages();
            }
        } else if (pressedButton.getName().equalsIgnoreCase("btnRotate")) {
            if (pressedButton.isRecentlyTapped()) {
                project.getSelectedSticker().setRotation(0);
            }
        }
    }

    /**
     * Applies a drag of the selected text's pressed anchor, turning finger distance into size,
     * width, spacing or rotation changes. Growth is allowed only while the text still fits the
     * view and its box is wider than the widest word plus 2 paddings; a refused change sets
     * errorFlash instead. Anchors whose moveIfFar() returns false only follow the finger without a
     * relayout.
     */
    public void dragTextHandle(int x, int y) {
        touchPoint = new PathPoint(x, y);
        if (project.getSelectedText().getRotation() != 0) {
            touchPoint = project.getSelectedText().rotatePoint(rotationMatrix, touchX, touchY);
        }
        if (pressedButton.getName().equalsIgnoreCase("btnTextSize")) {
            // Dragging below the box bottom grows the text; dragging above it shrinks it.
            if (project.getSelectedText().getRight() < touchPoint.getDrawY()) {
                if (project.getSelectedText().measureWidth(padding) < viewWidth && (project.getSelectedText().getTop() - project.getSelectedText().getBottom()) > (maxTextWidth + padding * 2)) {
                    project.getSelectedText().setRight(touchPoint.getDrawY());
                    if (pressedButton.moveIfFar(touchPoint.getDrawX(), touchPoint.getDrawY())) {
                        handleAction(21);
                    } else {
                        updateTextButtons(project.getSelectedText());
                    }
                } else {
                    errorFlash = true;
                    invalidate();
                }
            } else {
                // Shrinking stops once measureWidth(padding) is down to 4 paddings.
                if (project.getSelectedText().measureWidth(padding) > padding * 4) {
                    project.getSelectedText().setRight(touchPoint.getDrawY());
                    if (pressedButton.moveIfFar(touchPoint.getDrawX(), touchPoint.getDrawY())) {
                        handleAction(22);
                    } else {
                        updateTextButtons(project.getSelectedText());
                    }
                } else {
                    errorFlash = true;
                    invalidate();
                }
            }
        } else if (pressedButton.getName().equalsIgnoreCase("btnRotate")) {
            // Same angle convention as the sticker rotation, but about the text pivot and using
            // the possibly rotated touch point.
            double ax = Math.atan2(touchPoint.getX() - project.getSelectedText().getPivotX(), project.getSelectedText().getPivotY() - touchPoint.getY());
            double a = Math.toDegrees(ax);
            // As for stickers, the first move records the offset between finger angle and current
            // rotation.
            if (rotationAngle == 0) {
                rotationAngle = a - project.getSelectedText().getRotation();
                return;
            } else {
                double da = a - rotationAngle;
                // snap to 0 and to multiples of 90 degrees
                if (da > 0 && da < 5) {
                    da = 0;
                } else if (da < 0 && da > -5) {
                    da = 0;
                } else if (da > 87 && da < 92) {
                    da = 90;
                } else if (da < -87 && da > -92) {
                    da = -90;
                } else if (da < -177 && da > -182) {
                    da = -180;
                } else if (da > 178 && da < 182) {
                    da = 180;
                }
                drawGrid = true;
                project.getSelectedText().setRotation((int) da);
            }
        } else if (pressedButton.getName().equalsIgnoreCase("btnWidth")) {
            // Dragging past the right edge widens the box; the new edge becomes the wrap limit for
            // case 51.
            if (project.getSelectedText().getTop() < touchPoint.getDrawX()) {
                project.getSelectedText().setTop(touchPoint.getDrawX());
                handleAction(51);
            } else {
                // Narrowing requires the box to fit the view vertically and to stay wider than the
                // widest word plus 2 paddings.
                if (project.getSelectedText().getRight() - project.getSelectedText().getLeft() + padding * 2 < viewWidth && (project.getSelectedText().getTop() - project.getSelectedText().getBottom()) > (maxTextWidth + padding * 2) && (project.getSelectedText().getTop() - project.getSelectedText().getBottom()) > padding * 2) {
                    project.getSelectedText().setTop(touchPoint.getDrawX());
                    handleAction(52);
                } else {
                    errorFlash = true;
                    invalidate();
                }
            }
        } else if (pressedButton.getName().equalsIgnoreCase("btnAlign")) {
            // The align anchor reacts only on release, in cycleAlignment.
            return;
        } else if (pressedButton.getName().equalsIgnoreCase("btnLineSpacing")) {
            if (project.getSelectedText().getRight() < touchPoint.getDrawY()) {
                if (project.getSelectedText().getRight() - project.getSelectedText().getLeft() + padding * 2 < viewWidth && (project.getSelectedText().getTop() - project.getSelectedText().getBottom()) > (maxTextWidth + padding * 2) && (project.getSelectedText().getTop() - project.getSelectedText().getBottom()) > padding * 2) {
                    project.getSelectedText().setRight(touchPoint.getDrawY());
                    if (pressedButton.moveIfFar(touchPoint.getDrawX(), touchPoint.getDrawY())) {
                        handleAction(31);
                    } else {
                        updateTextButtons(project.getSelectedText());
                    }
                } else {
                    errorFlash = true;
                    invalidate();
                }
                // Returns early because handleAction or the error branch has already asked for a
                // redraw.
                return;
            } else {
                // Line spacing can shrink only while getScaledFontSize() is above 0.
                if (project.getSelectedText().getScaledFontSize() > 0) {
                    project.getSelectedText().setRight(touchPoint.getDrawY());
                    if (pressedButton.moveIfFar(touchPoint.getDrawX(), touchPoint.getDrawY())) {
                        handleAction(32);
                    } else {
                        updateTextButtons(project.getSelectedText());
                    }
                    return;
                } else {
                    // The refusal falls through to the invalidate at the end, which draws the
                    // error tint.
                    errorFlash = true;
                }
            }
        } else {
            return;
        }
        invalidate();
    }

    /**
     * Applies the release action of the pressed text anchor. Align steps the style's mode 0 → 1 →
     * 2 → 0 (centre, right, left) and re-lays out through actions 10, 11 and 9; from mode 2 the
     * counter reaches 3 and wraps to centre. Edit opens the host's text screen, and rotate resets
     * the angle when isRecentlyTapped() is true.
     */
    public void cycleAlignment() {
        if (pressedButton.getName().equalsIgnoreCase("btnAlign")) {
            int counter = project.getTextStyle().getStrokeWidth();
            counter += 1;
            if (counter > 2) {
                counter = 0;
            }
            switch (counter) {
                case 0:
                    project.getTextStyle().setStrokeWidth(0);
                    applyAction(project, 10);
                    break;
                case 1:
                    project.getTextStyle().setStrokeWidth(1);
                    applyAction(project, 11);
                    break;
                case 2:
                    project.getTextStyle().setStrokeWidth(2);
                    applyAction(project, 9);
                    break;
            }
        } else if (pressedButton.getName().equalsIgnoreCase("btnEditText")) {
            ((Host) context).showAddText();
        } else if (pressedButton.getName().equalsIgnoreCase("btnRotate")) {
            if (pressedButton.isRecentlyTapped()) {
                project.getSelectedText().setRotation(0);
            }
        }
    }

    /**
     * Public entry point for actions: the given state replaces the current project before the
     * action runs. A null state is ignored with no redraw.
     */
    public void applyAction(EditorState state, int action) {
        if (!(state == null)) {
            this.project = state;
            handleAction(action);
        }
    }

    /**
     * When the project has text and none is selected, the last text becomes selected. It then
     * clears sticker selection and frame drawing so that only text stays editable; with no text it
     * does nothing.
     */
    public void ensureSelection() {
        if (project != null && project.hasText()) {
            if (project.getSelectedText() == null) {
                project.getTexts().get(project.getTexts().size() - 1).setSelected(true);
                project.setSelectedText(project.getTexts().size() - 1);
            }
            if (project.hasStickers()) {
                for (StickerItem sticker : project.getStickers()) {
                    sticker.setSelected(false);
                    invalidate();
                }
                project.setSelectedSticker(-1);
            }
            if (project.getFrame() != null) {
                project.getFrame().setDrawing(false);
            }
            invalidate();
        }
    }

    /**
     * Clears only the selected flags and frame drawing; the project's selected text and sticker
     * indices are left as they are.
     */
    public void deselectAll() {
        if (project.hasText()) {
            for (TextItem t : project.getTexts()) {
                if (t.isSelected()) {
                    t.setSelected(false);
                }
            }
        }
        if (project.getFrame() != null && project.getFrame().isDrawing()) {
            project.getFrame().setDrawing(false);
        }

        if (project.hasStickers()) {
            for (StickerItem sticker : project.getStickers()) {
                if (sticker.isSelected()) {
                    sticker.setSelected(false);
                }
            }
        }

    }

    /**
     * Paints in a fixed stacking order: grid, stickers, texts, overlay, frame box with controls,
     * frame path, banners, then the selected sticker's and selected text's boxes and anchors on
     * top. An exception anywhere stops the frame and shows its message as a toast.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        UiUtils.log("onDraw");
        try {
            if (this.canvas == null) {
                this.canvas = canvas;
            }
            if (drawGrid) {
                int midY, midX;
                midY = viewWidth / 2;
                gridPaint.setStrokeWidth(3);
                canvas.drawLine(0, midY, viewWidth, midY, gridPaint);
                gridPaint.setStrokeWidth(0);
                // Lines are drawn outward from the centre every gridStep; the do-while also draws
                // one line beyond each edge. With viewWidth 1000 and a step of 90, upward lines
                // fall at 410, 320 and so on down to −40.
                do {
                    midY -= gridStep;
                    canvas.drawLine(0, midY, viewWidth, midY, gridPaint);
                } while (midY > 0);
                midY = viewWidth / 2;
                do {
                    midY += gridStep;
                    canvas.drawLine(0, midY, viewWidth, midY, gridPaint);
                } while (midY < viewWidth);

                midX = viewWidth / 2;
                gridPaint.setStrokeWidth(3);
                canvas.drawLine(midX, 0, midX, viewWidth, gridPaint);
                gridPaint.setStrokeWidth(0);
                do {
                    midX -= gridStep;
                    canvas.drawLine(midX, 0, midX, viewWidth, gridPaint);
                } while (midX > 0);
                midX = viewWidth / 2;
                do {
                    midX += gridStep;
                    canvas.drawLine(midX, 0, midX, viewWidth, gridPaint);
                } while (midX < viewWidth);
            }
            if (project.getStickers() != null) {
                for (StickerItem sticker : project.getStickers()) {
                    if (sticker.getRotation() != 0) {
                        canvas.save();
                        // Rotation is around the bitmap centre, matching the pivot resizeImage
                        // uses to undo it.
                        canvas.rotate(sticker.getRotation(), sticker.getCenterX() + scaleInt(sticker.getCenterX()) + sticker.getBitmap().getWidth() / 2, sticker.getCenterY() + scaleInt(sticker.getCenterY()) + sticker.getBitmap().getHeight() / 2);
                        canvas.drawBitmap(sticker.getBitmap(), sticker.getCenterX() + scaleInt(sticker.getCenterX()), sticker.getCenterY() + scaleInt(sticker.getCenterY()), bitmapPaint);
                        canvas.restore();
                    } else {
                        canvas.drawBitmap(sticker.getBitmap(), sticker.getCenterX() + scaleInt(sticker.getCenterX()), sticker.getCenterY() + scaleInt(sticker.getCenterY()), bitmapPaint);
                    }
                }
            }
            if (project != null) {
                if ((project.getTextStyle() != null) && (project.hasText())) {
                    for (TextItem projectText : project.getTexts()) {
                        if (projectText.getRotation() != 0) {
                            canvas.save();
                            canvas.rotate(projectText.getRotation(), projectText.getPivotX() + scaleInt(projectText.getPivotX()), projectText.getPivotY() + scaleInt(projectText.getPivotY()));
                        }
                        for (TextLine l : projectText.getLines()) {
                            // Positions include the scale extra, so at baseWidth the text is drawn
                            // at proportionally larger coordinates.
                            canvas.drawText(l.getText(dirty), l.getWidth() + scaleInt(l.getWidth()), l.getHeight() + scaleInt(l.getHeight()), (l.isSelected() ? projectText.getStrokePaint() : projectText.getTextPaint()));
                            if (selectedLine != null) {
                                if (selectedLine == l) {
                                    // The highlight spans from half a space before the line to its
                                    // end, and from about one font height above the baseline to
                                    // the descent below it.
                                    canvas.drawRect(selectedLine.getWidth() - spaceWidth / 2, selectedLine.getHeight() - (projectText.getTextPaint().getFontMetricsInt().bottom - projectText.getTextPaint().getFontMetricsInt().top) + projectText.getStrokePaint().descent() - spaceWidth / 2, selectedLine.getWidth() + selectedLine.getY() - spaceWidth / 2, selectedLine.getHeight() + projectText.getStrokePaint().descent(), bannerPaint);
                                }
                            }
                        }
                        if (projectText.getRotation() != 0) {
                            canvas.restore();
                        }
                    }
                }
                if (project.getFilter() != null) {
                    // The overlay is drawn at the view origin after stickers and text, so it
                    // covers them.
                    canvas.drawBitmap(project.getFilter().getDisplayBitmap(), 0, 0, bitmapPaint);
                }
                if (project.getFrame() != null && project.getFrame().isDrawing()) {
                    // The frame box is filled, then outlined; getHeight(), getOffsetY(),
                    // getOffsetX() and getWidth() serve as its left, top, right and bottom.
                    canvas.drawRect(project.getFrame().getHeight(), project.getFrame().getOffsetY(), project.getFrame().getOffsetX(), project.getFrame().getWidth(), selectionPaint);
                    canvas.drawRect(project.getFrame().getHeight(), project.getFrame().getOffsetY(), project.getFrame().getOffsetX(), project.getFrame().getWidth(), imageBorderPaint);
                    for (TouchTarget t : project.getFrame().getControls()) {
                        canvas.drawCircle(t.getX(), t.getY(), padding, t.isTouched() ? imageButtonPressedPaint : imageButtonPaint);
                        canvas.drawBitmap(iconBitmaps.get(t.getSize()), t.getX() - iconBitmaps.get(t.getSize()).getWidth() / 2, t.getY() - iconBitmaps.get(t.getSize()).getHeight() / 2, bitmapPaint);
                    }
                }
                if (project.getFrame() != null && project.getFrame().getPoints() != null) {
                    if (project.getFrame().getPath() != null && !project.getFrame().getPath().isEmpty()) {
                        if (scale == 0) {
                            canvas.drawPath(project.getFrame().getPath(), gradientPaint);
                        } else {
                            // At baseWidth, the path is scaled by the frame rather than drawn at
                            // screen coordinates.
                            canvas.drawPath(project.getFrame().getScaledPath(scale), gradientPaint);
                        }
                    }
                }

                // The right banner sits in the bottom-right corner while proType is null or the
                // watermark flag is on.
                if (proType == null || AppConfig.showWatermark) {
                    if (rightBanner != null) {
                        canvas.drawBitmap(rightBanner, viewWidth - rightBanner.getWidth(), viewWidth - rightBanner.getHeight(), bitmapPaint);
                    }
                }

                // The left banner sits in the bottom-left corner, only while proType is null and
                // the style is bold.
                if (proType == null && project != null && project.getTextStyle() != null) {
                    if (project.getTextStyle().isBold()) {
                        if (leftBanner != null) {
                            canvas.drawBitmap(leftBanner, 0, viewWidth - leftBanner.getHeight(), bitmapPaint);
                        }
                    }
                }

                if (project.getStickers() != null) {
                    for (StickerItem sticker : project.getStickers()) {
                        if (sticker.isSelected()) {
                            if (sticker.getRotation() != 0) {
                                canvas.save();


                                // Selection boxes and anchors use unscaled coordinates, unlike the
                                // sticker bitmaps above.
                                canvas.rotate(sticker.getRotation(), sticker.getCenterX() + scaleInt(sticker.getCenterX()) + sticker.getBitmap().getWidth() / 2, sticker.getCenterY() + scaleInt(sticker.getCenterY()) + sticker.getBitmap().getHeight() / 2);
                                canvas.drawRect(sticker.getLeft(), sticker.getTop(), sticker.getRight(), sticker.getBottom(), imageBorderPaint);
                                for (TouchTarget t : sticker.getAnchors()) {
                                    canvas.drawCircle(t.getX(), t.getY(), padding, t.isTouched() ? imageButtonPressedPaint : imageButtonPaint);
                                    if (t.getName().equalsIgnoreCase("btnRotate")) {
                                        // A rotated sticker's rotate anchor shows the cancel icon.
                                        canvas.drawBitmap(iconBitmaps.get(R.drawable.ic_edit_rotate_cancel), t.getX() - iconBitmaps.get(R.drawable.ic_edit_rotate_cancel).getWidth() / 2, t.getY() - iconBitmaps.get(R.drawable.ic_edit_rotate_cancel).getHeight() / 2, bitmapPaint);
                                    } else {
                                        canvas.drawBitmap(iconBitmaps.get(t.getSize()), t.getX() - iconBitmaps.get(t.getSize()).getWidth() / 2, t.getY() - iconBitmaps.get(t.getSize()).getHeight() / 2, bitmapPaint);
                                    }
                                }
                                canvas.restore();
                            } else {
                                canvas.drawRect(sticker.getLeft(), sticker.getTop(), sticker.getRight(), sticker.getBottom(), imageBorderPaint);
                                for (TouchTarget t : sticker.getAnchors()) {
                                    canvas.drawCircle(t.getX(), t.getY(), padding, t.isTouched() ? imageButtonPressedPaint : imageButtonPaint);
                                    canvas.drawBitmap(iconBitmaps.get(t.getSize()), t.getX() - iconBitmaps.get(t.getSize()).getWidth() / 2, t.getY() - iconBitmaps.get(t.getSize()).getHeight() / 2, bitmapPaint);
                                }
                            }
                        }
                    }
                }
                if (project.hasText()) {
                    for (TextItem projectText : project.getTexts()) {
                        if (projectText.isSelected()) {
                            if (projectText.getRotation() != 0) {
                                canvas.save();
                                canvas.rotate(projectText.getRotation(), projectText.getPivotX() + scaleInt(projectText.getPivotX()), projectText.getPivotY() + scaleInt(projectText.getPivotY()));
                            }
                            // The box is drawn as left getBottom(), top getLeft(), right getTop(),
                            // bottom getRight().
                            canvas.drawRect(projectText.getBottom(), projectText.getLeft(), projectText.getTop(), projectText.getRight(), textBorderPaint);
                            if (showSelection) {
                                canvas.drawRect(projectText.getBottom(), projectText.getLeft(), projectText.getTop(), projectText.getRight(), selectionPaint);
                            }
                            if (errorFlash) {
                                errorFlash = false;
                                canvas.drawRect(projectText.getBottom(), projectText.getLeft(), projectText.getTop(), projectText.getRight(), errorPaint);
                            }

                            if (projectText.getAnchors() != null) {
                                for (TouchTarget t : projectText.getAnchors()) {
                                    canvas.drawCircle(t.getX(), t.getY(), padding, t.isTouched() ? textButtonPressedPaint : textButtonPaint);
                                    if (project.getTextStyle() != null) {
                                        if (t.getName().equalsIgnoreCase("btnAlign")) {

                                            // The align anchor's icon shows the current mode: 0
                                            // centre, 1 right, 2 left.
                                            switch (project.getTextStyle().getStrokeWidth()) {
                                                case 0:
                                                    canvas.drawBitmap(iconBitmaps.get(R.drawable.ic_edit_align_center), t.getX() - iconBitmaps.get(R.drawable.ic_edit_align_center).getWidth() / 2, t.getY() - iconBitmaps.get(R.drawable.ic_edit_align_center).getHeight() / 2, bitmapPaint);
                                                    break;
                                                case 1:
                                                    canvas.drawBitmap(iconBitmaps.get(R.drawable.ic_edit_align_right), t.getX() - iconBitmaps.get(R.drawable.ic_edit_align_right).getWidth() / 2, t.getY() - iconBitmaps.get(R.drawable.ic_edit_align_right).getHeight() / 2, bitmapPaint);
                                                    break;
                                                case 2:
                                                    canvas.drawBitmap(iconBitmaps.get(R.drawable.ic_edit_align_left), t.getX() - iconBitmaps.get(R.drawable.ic_edit_align_left).getWidth() / 2, t.getY() - iconBitmaps.get(R.drawable.ic_edit_align_left).getHeight() / 2, bitmapPaint);
                                                    break;
                                            }

                                        } else if (t.getName().equalsIgnoreCase("btnRotate") && projectText.getRotation() != 0) {
                                            // The rotate anchor shows the cancel icon only while
                                            // the text is rotated.
                                            canvas.drawBitmap(iconBitmaps.get(R.drawable.ic_edit_rotate_cancel), t.getX() - iconBitmaps.get(R.drawable.ic_edit_rotate_cancel).getWidth() / 2, t.getY() - iconBitmaps.get(R.drawable.ic_edit_rotate_cancel).getHeight() / 2, bitmapPaint);
                                        } else {
                                            canvas.drawBitmap(iconBitmaps.get(t.getSize()), t.getX() - iconBitmaps.get(t.getSize()).getWidth() / 2, t.getY() - iconBitmaps.get(t.getSize()).getHeight() / 2, bitmapPaint);
                                        }
                                    }

                                }
                            }
                            if (projectText.getRotation() != 0) {
                                canvas.restore();
                            }
                        }
                    }
                }

            }

        } catch (Exception ex) {
            UiUtils.makeToast(context, UiUtils.exceptionMessage(ex)).show();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // the view is always square
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        try {
            // A width of exactly baseWidth marks a rendering pass at full size; any other width is
            // an on-screen layout.
            if (MeasureSpec.getSize(widthMeasureSpec) == AppConfig.baseWidth) {
                // This runs before viewWidth is reassigned below, so viewWidth still holds the
                // previously measured width. The 100.2 here cancels against SCALE_DIVISOR, so scaleInt(v)
                // equals v * (baseWidth - oldWidth) / oldWidth, and v + scaleInt(v) maps an
                // on-screen value to baseWidth. With an old width of 720 and a baseWidth of 1080,
                // scale is 50.1 and 100 becomes 100 + 50 = 150.
                scale = 100.2f * (AppConfig.baseWidth - viewWidth) / viewWidth;
                if (project.hasText()) {
                    for (TextItem projectText : project.getTexts()) {
                        applyTextStyle(true, projectText);
                    }
                }
                refreshPreview();
                scaleImages();
                invalidate();
            } else {
                // On screen, scale is 0, all items are deselected and each sticker's cached bitmap
                // is cleared.
                scale = 0.0f;
                project.deselectAll();
                if (project.getStickers() != null) {
                    for (StickerItem sticker : project.getStickers()) {
                        sticker.clearCachedBitmap();
                    }
                }
            }
            viewWidth = MeasureSpec.getSize(widthMeasureSpec);

            // The usable canvas is the view minus two paddings on each side; with viewWidth 1000
            // and padding 34, it is 864 square.
            project.setCanvasHeight(viewWidth - padding * 4);
            project.setCanvasWidth(project.getCanvasHeight());
            if (project.getTextStyle() != null) {
                // Texts that case 1 could not place while the width was 0 are placed now.
                resetTextSize(viewWidth);
            }
            loadBanners();
            if (project.getFilter() != null) {
                loadOverlay();
            }
            if (project.getStickers() != null) {
                initImages();
            }
            handleAction(0);
        } catch (Exception e) {
            // Any failure, including one before the project is set, is only logged;
            // super.onMeasure has already set the size.
            UiUtils.log("onMeasure " + UiUtils.exceptionMessage(e));
        }
    }

    /**
     * Routes touch gestures to frame drawing, selection, anchor drags and moves. Every event is
     * reported as handled, so the view keeps receiving the rest of the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                break;
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getX();
                lastY = (int) event.getY();
                // Each gesture records its own rotation offset on its first move.
                rotationAngle = 0;

                // While the frame is being drawn, a touch deselects all texts and stickers and is
                // checked against the frame controls. OK ends drawing mode and delete removes the
                // frame; both save. If the frame is still being drawn afterwards, the touch starts
                // a new path point.
                if (project.getFrame() != null && project.getFrame().isDrawing()) {
                    if (project.hasStickers()) {
                        for (StickerItem sticker : project.getStickers()) {
                            sticker.setSelected(false);
                        }
                    }

                    project.setSelectedSticker(-1);

                    if (project.hasText()) {
                        for (TextItem projectText : project.getTexts()) {
                            projectText.setSelected(false);
                        }
                    }

                    project.setSelectedText(-1);
                    for (TouchTarget t : project.getFrame().getControls()) {
                        t.updateTouchState(lastX, lastY, padding);
                        if (t.isTouched()) {
                            if (t.getName().equalsIgnoreCase("btnDelete")) {
                                project.getFrame().setDrawing(false);
                                project.setFrame(null);
                            } else if (t.getName().equalsIgnoreCase("btnOk")) {
                                project.getFrame().setDrawing(false);
                            } else {
                                continue;
                            }
                            FontPreferences.saveProject(context, project);
                        }
                    }
                    if (project.getFrame() != null && project.getFrame().isDrawing()) {
                        project.getFrame().addPoint(new PathPoint(lastX, lastY, true));
                    }
                } else if (project.getFrame() != null) {
                    // A frame that is present but not being drawn switches to drawing mode on
                    // touch-down, and its next move starts a new stroke.
                    project.getFrame().setDrawing(true);
                    project.getFrame().setNewStroke(true);
                }
                // The current sticker's anchors are checked first. Only when no anchor is chosen
                // (getSelectedAnchor() < 0) does selectStickerAt pick a sticker, after which the
                // anchors are checked again if the same sticker is still selected.
                if (project.hasStickers() && !project.isDrawingFrame()) {
                    selectedIndex = project.getSelectedStickerIndex();
                    if (project.getSelectedSticker() != null) {
                        if (project.hitStickers(lastX, lastY, padding)) {
                            invalidate();
                        }
                    }
                    if (project.getSelectedSticker() == null || project.getSelectedSticker().getSelectedAnchor() < 0) {
                        project.selectStickerAt(lastX, lastY, padding);
                        if (project.isStickerSelected(selectedIndex)) {
                            if (project.hitStickers(lastX, lastY, padding)) {
                                invalidate();
                            }
                        }
                    }

                    // A sticker selection wins over text, so the text is deselected.
                    if (project.hasStickerIndex() && project.hasSelectedText()) {
                        project.getSelectedText().setSelected(false);
                        project.setSelectedText(-1);
                    }
                }
                // Text is checked only when no sticker index is set and the frame is not being
                // drawn.
                if (project.hasText() && !project.hasStickerIndex() && !project.isDrawingFrame()) {
                    previousIndex = project.getSelectedTextIndex();
                    if (project.getSelectedText() != null) {
                        if (project.hitTexts(lastX, lastY, padding)) {
                            showSelection = true;
                            invalidate();
                        }
                    }
                    if (project.getSelectedText() == null || project.getSelectedText().getSelectedLine() < 0) {
                        project.selectTextAt(lastX, lastY, padding);
                        // The selection moved to another text, so the host refreshes its panel.
                        if (!project.isTextSelected(previousIndex)) {
                            ((Host) context).refreshFragment();
                        } else {
                            if (project.hitTexts(lastX, lastY, padding)) {
                                showSelection = true;
                                invalidate();
                            } else {
                                // The same text was tapped away from its anchors, so the line
                                // under the finger is remembered and the text is re-laid out.
                                selectedLine = project.findTextLineAt(lastX, lastY);
                                if (selectedLine != null) {
                                    handleAction(15);
                                }
                            }
                        }
                    }


                    // A selected text clears the sticker selection.
                    if (project.hasSelectedText()) {
                        project.setSelectedSticker(-1);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (project.getFrame() != null && project.isDrawingFrame()) {
                    // The first move of a stroke adds a point flagged as a stroke start.
                    if (project.getFrame().isNewStroke()) {
                        project.getFrame().setNewStroke(false);
                        project.getFrame().addPoint(new PathPoint((int) event.getX(), (int) event.getY(), true));
                    } else {
                        if (project.getFrame().getPoints() == null || project.getFrame().getPoints().size() <= 1) {
                            project.getFrame().addPoint(new PathPoint((int) event.getX(), (int) event.getY(), false));
                        } else {
                            // only add a point once the finger moved far enough from the last one
                            double dist = Math.sqrt(Math.pow((event.getX() - project.getFrame().getPoints().get(project.getFrame().getPoints().size() - 1).getX()), 2) + Math.pow((event.getY() - project.getFrame().getPoints().get(project.getFrame().getPoints().size() - 1).getY()), 2));
                            // Points closer than 20 px to the previous one are skipped: a move
                            // from (100, 100) to (112, 112) is about 17 px and adds nothing.
                            if (dist > 20) {
                                project.getFrame().addPoint(new PathPoint((int) event.getX(), (int) event.getY(), false));
                            }
                        }
                    }
                    invalidate();
                } else {
                    touchX = (int) event.getX();
                    touchY = (int) event.getY();

                    // A held text anchor turns the move into a handle drag; otherwise the selected
                    // text moves with the finger.
                    if (project.hasSelectedText() && project.hasTextIndex()) {
                        pressedButton = project.getSelectedTextLine();
                        dragTextHandle(touchX, touchY);
                    } else {
                        int xShift = touchX - lastX;
                        int yShift = touchY - lastY;
                        if (project.hasSelectedText()) {
                            if (selectedLine == null) {
                                drawGrid = true;
                                moveText(xShift, yShift, project.getSelectedText());
                            } else if ((Math.abs(xShift) > 3) || (Math.abs(yShift) > 3)) {
                                drawGrid = true;

                                if (selectedLine != null) {
                                    for (TextLine l : project.getSelectedText().getLines()) {
                                        if (selectedLine == l) {
                                            if (l.isSelected()) {
                                                l.setSelected(false);
                                            } else {
                                                l.setSelected(true);
                                            }
                                            // Clearing the line here makes the toggle happen once
                                            // per gesture; later moves take the plain move branch.
                                            selectedLine = null;
                                            handleAction(15);
                                        }
                                    }
                                    selectedLine = null;
                                    handleAction(15);
                                }
                                moveText(xShift, yShift, project.getSelectedText());
                            }
                        }
                    }
                    if (project.hasStickerIndex() && project.hasSelectedSticker()) {
                        pressedButton = project.getSelectedStickerAnchor();
                        dragImageHandle(touchX, touchY);
                    } else if (project.hasStickerIndex()) {
                        int xShift = touchX - lastX;
                        int yShift = touchY - lastY;
                        drawGrid = true;
                        moveImage(project.getSelectedSticker(), xShift, yShift);
                    }
                    // The previous position advances only on this branch; frame drawing leaves it
                    // unchanged.
                    lastX = touchX;
                    lastY = touchY;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (project.getFrame() != null && project.getFrame().isDrawing()) {
                    project.getFrame().setNewStroke(false);
                }
                // The anchor's release action runs through cycleAlignment, then the anchor is
                // marked untouched and the text's anchor index is cleared.
                if (project.hasSelectedText() && project.hasTextIndex()) {
                    ((Host) context).refreshFragment();
                    pressedButton = project.getSelectedTextLine();
                    cycleAlignment();
                    project.getSelectedText().getAnchors().get(project.getSelectedText().getSelectedLine()).setTouched(false);
                    project.getSelectedText().setSelectedLine(-1);
                }
                if (project.hasStickerIndex() && project.hasSelectedSticker()) {
                    pressedButton = project.getSelectedStickerAnchor();
                    // The anchor index is cleared before releaseImageHandle runs, which reads
                    // pressedButton rather than the index.
                    project.getSelectedSticker().getAnchors().get(project.getSelectedSticker().getSelectedAnchor()).setTouched(false);
                    project.getSelectedSticker().setSelectedAnchor(-1);
                    releaseImageHandle();
                }

                if (drawGrid) {
                    drawGrid = false;
                }
                if (showSelection) {
                    showSelection = false;
                }
                // The project is saved on every release, whether or not anything changed.
                FontPreferences.saveProject(context, project);
                selectedLine = null;
                invalidate();
                break;
        }
        return true;
    }

    /**
     * Any non-null value hides the left banner, and hides the right banner unless
     * AppConfig.showWatermark is set.
     */
    public void setPro(String pro) {
        this.proType = pro;
    }

    /**
     * Starts a new freehand frame in drawing mode, with an empty point list and a box one padding
     * inside the view. With viewWidth 1000 and padding 34 the box spans 34..966 on both axes, with
     * OK at the top-right (966, 34) and delete at the top-left (34, 34).
     */
    public void createControlLayer() {
        // Any existing frame is replaced, so its points are lost.
        project.setFrame(new PathTemplate());
        project.getFrame().setDrawing(true);
        project.getFrame().setPoints(new ArrayList<>());
        project.getFrame().setHeight(padding);
        project.getFrame().setOffsetX(viewWidth - padding);
        project.getFrame().setOffsetY(padding);
        project.getFrame().setWidth(viewWidth - padding);

        project.getFrame().setControls(new ArrayList<>());
        project.getFrame().getControls().add(new TouchTarget("btnOk", R.drawable.ic_edit_ok));
        project.getFrame().getControls().add(new TouchTarget("btnDelete", R.drawable.ic_edit_delete));
        // The two controls are positioned at the box corners, then the new frame is saved at once.
        updateButtons();
        FontPreferences.saveProject(context, project);
    }
}
