/*
 * Holds one text block: raw text, the word list built from it, style values, bounds, rotation
 * pivot, anchors and selection state. setText splits the text into TextLine words tagged with
 * their paragraph number. Style values come from a TextStyle at construction or through
 * applyStyle, and font size, spacing and skew change in AppConfig steps. The paints are built
 * lazily and have no @Expose, while rotatePoint maps touches about the pivot for EditorState's hit
 * tests.
 */
package app.editor;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextPaint;

import com.google.gson.annotations.Expose;

import util.AppConfig;

import java.util.ArrayList;

public class TextItem {


  /**
   * Functional - Tạo hiệu ứng Chữ
   */

  private Paint strokePaint;
  private Paint textPaint;


  public int getPaddingTop() {
    return paddingTop;
  }

  /**
   * Built on first use and reused afterwards; setFlags replaces the whole flag set, and
   * ANTI_ALIAS_FLAG is in that set.
   */
  public Paint getTextPaint() {
    if (textPaint == null) {
      textPaint = new TextPaint();
      textPaint.setStyle(Paint.Style.FILL);
      textPaint.setAntiAlias(true);
      textPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG | Paint.DEV_KERN_TEXT_FLAG);
    }

    return textPaint;
  }

  public ArrayList<TextLine> getLines() {
    return lines;
  }

  public int getShadowDx() {
    return shadowDx;
  }

  public int getShadowDy() {
    return shadowDy;
  }

  public int getShadowRadius() {
    return shadowRadius;
  }

  /**
   * No upper bound is checked; each call adds one AppConfig step.
   */
  public void growSpacing() {
    this.spacing += AppConfig.spacingStep;
  }

  public void growFontSize() {
    this.fontSize += AppConfig.fontSizeStep;
  }

  public void skewStep(){ this.skew += AppConfig.skewStep;}

  public boolean isSelected() {
    return selected;
  }

  public void setRotation(int rotation) {
    this.rotation = rotation;
  }

  public void setOriginX(int originX) {
    this.originX = originX;
  }

  public void setAnchors(ArrayList<TouchTarget> touchTargets) {
    this.anchors = touchTargets;
  }

  public void setFillColor(int fillColor) {
    this.fillColor = fillColor;
  }

  public void setStrokeColor(int strokeColor) {
    this.strokeColor = strokeColor;
  }

  /**
   * Cosmetic Features
   */
  @Expose
  private int fillColor;
  @Expose
  private int strokeColor;
  @Expose
  private int bgColor;
  /**
   * Typos features
   */
  @Expose
  private String fontName;
  @Expose
  private String fontPath;
  @Expose
  private float fontSize;
  @Expose
  private int alpha;
  /**
   * Text Content
   */
  @Expose
  private String text;
  @Expose
  private ArrayList<TextLine> lines;
  @Expose
  private int pivotX;
  @Expose
  private int pivotY;
  @Expose
  private int paddingTop;
  //Alignment
  @Expose
  private int top;
  @Expose
  private int bottom;
  @Expose
  private int left;
  @Expose
  private int right;
  @Expose
  private ArrayList<TouchTarget> anchors;
  @Expose
  private int rotation;
  @Expose
  private boolean selected;
  /**
   * -1 means none; selectTextAt resets it on each tap, and EditorState uses it as an index into
   * anchors.
   */
  @Expose
  private int selectedLine = -1;
  @Expose
  private int originX;
  @Expose
  private float spacing;
  @Expose
  private int skew;
  @Expose
  private int shadowDx;
  @Expose
  private int shadowDy;
  @Expose
  private int shadowRadius;
  @Expose
  private int strokeWidth;
  @Expose
  private int letterSpacing;
  @Expose
  private int gravity;

  /**
   * Makes the same field assignments as applyStyle, so a new item and a restyled one end with
   * equal style values.
   */
  public TextItem(TextStyle style){
    // Color.parseColor throws IllegalArgumentException if the style's colour string can't be
    // parsed.
    this.fillColor = Color.parseColor(style.getFillColor());
    this.strokeColor = Color.parseColor(style.getStrokeColor());
    this.strokeWidth = style.getBackgroundColor();
    this.letterSpacing = style.getBoxColor();
    this.spacing = style.getShadowRadius();
    this.bgColor = style.getShadowColor();
    this.fontName = style.getFontName();
    this.fontPath = style.getFontPath();
    this.fontSize = style.getFontSize();

    this.alpha = style.getStrokeWidth();
    this.skew = style.getFillAlpha();
    this.gravity = style.getOutlineAlpha();
    this.selectedLine = -1;
  }

  public void setFontName(String fontName) {
    this.fontName = fontName;
  }

  public void setFontPath(String fontPath) {
    this.fontPath = fontPath;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public void setSelectedLine(int selectedLine) {
    this.selectedLine = selectedLine;
  }

  public void setPivotX(int pivotX) {
    this.pivotX = pivotX;
  }

  public void setPivotY(int pivotY) {
    this.pivotY = pivotY;
  }

  public void setStrokeWidth(int strokeWidth) {
    this.strokeWidth = strokeWidth;
  }

  public void setLetterSpacing(int letterSpacing) {
    this.letterSpacing = letterSpacing;
  }

  /**
   * Example: "Hi there\nyou" gives lines Hi(0), there(0), you(1). Splitting on a single whitespace
   * character makes "a  b" yield "a", "", "b". The text field keeps the untrimmed input, and null
   * clears lines.
   */
  public void setText(String text) {
    if (text != null) {
      this.lines = new ArrayList<>();
      String[] textBlocks = text.trim().split("\\n");
      for (int i = 0; i < textBlocks.length; i++) {
        String[] words = textBlocks[i].trim().split("\\s");
        for (int wordIndex = 0; wordIndex < words.length; wordIndex++) {
          lines.add(new TextLine(words[wordIndex], i));
        }
      }
    } else {
      this.lines = null;
    }
    this.text = text;
  }

  public void setRight(int right) {
    this.right = right;
  }

  public void setBottom(int bottom) {
    this.bottom = bottom;
  }

  public void applyStyle(TextStyle style) {
    this.fillColor = Color.parseColor(style.getFillColor());
    this.strokeColor = Color.parseColor(style.getStrokeColor());
    this.strokeWidth = style.getBackgroundColor();
    this.letterSpacing = style.getBoxColor();
    this.spacing = style.getShadowRadius();
    this.bgColor = style.getShadowColor();
    this.fontName = style.getFontName();
    this.fontPath = style.getFontPath();
    this.fontSize = style.getFontSize();

    this.alpha = style.getStrokeWidth();
    this.skew = style.getFillAlpha();
    this.gravity = style.getOutlineAlpha();
    // Restyling also drops any selected line.
    this.selectedLine = -1;
  }

  public void setTop(int top) {
    this.top = top;
  }

  /**
   * Checks the floor before subtracting, so spacing can end up to one step below minSpacing.
   */
  public void decrementSpacing(){
    if(spacing > AppConfig.minSpacing){
      spacing = spacing - AppConfig.spacingStep;
    }
  }

  public void setLeft(int left) {
    this.left = left;
  }

  /**
   * Subtracts only while spacing is above one step; with a step of 2, spacing 3 becomes 1 and then
   * stays.
   */
  public void clampSpacing(){
    if(spacing > AppConfig.spacingStep){
      spacing = spacing - AppConfig.spacingStep;
    }
  }

  public void setPaddingTop(int paddingTop) {
    this.paddingTop = paddingTop;
  }

  /**
   * No lower bound is checked here.
   */
  public void decrementFontSize() {
    this.fontSize -= AppConfig.fontSizeStep;
  }

  public void setShadowDx(int shadowDx) {
    this.shadowDx = shadowDx;
  }

  public void skewTowardZero(){
    // Zero counts as non-positive and moves up; with a step of 5, skew goes 10, 5, 0, 5.
    this.skew = this.skew > 0 ? this.skew - AppConfig.skewStep : this.skew + AppConfig.skewStep;
  }

  public void setShadowDy(int shadowDy) {
    this.shadowDy = shadowDy;
  }

  public int getRotation() {
    return rotation;
  }

  public void setShadowRadius(int shadowRadius) {
    this.shadowRadius = shadowRadius;
  }

  public ArrayList<TouchTarget> getAnchors() {
    return anchors;
  }

  public PathPoint rotatePoint(Matrix matrix, int x, int y) {
    matrix.reset();
    // Unlike StickerItem, this pivots on the stored pivot fields, not on a bitmap centre.
    matrix.setRotate(rotation * -1, this.pivotX, this.pivotY);
    float[] mappedPoints = new float[2];
    mappedPoints[0] = x;
    mappedPoints[1] = y;
    matrix.mapPoints(mappedPoints);
    return new PathPoint(x, y, (int) mappedPoints[0], (int) mappedPoints[1]);
  }

  public int getFillColor() {
    return fillColor;
  }

  public int getStrokeColor() {
    return strokeColor;
  }

  public String getFontName() {
    return fontName;
  }

  public String getFontPath() {
    return fontPath;
  }

  public float getSpacing() {
    return spacing;
  }

  /**
   * The stored size stays unscaled; scaling happens only when read.
   */
  public float getScaledFontSize() {
    return fontSize * AppConfig.fontScale;
  }

  public int getSelectedLine() {
    return selectedLine;
  }

  public Paint getStrokePaint() {
    if (strokePaint == null) {
      // Built lazily like the text paint, with the same FILL style and flags.
      strokePaint = new TextPaint();
      strokePaint.setStyle(Paint.Style.FILL);
      strokePaint.setAntiAlias(true);
      strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG | Paint.DEV_KERN_TEXT_FLAG);
    }
    return strokePaint;
  }

  public int measureWidth(int padding) {
    // Example: left 10, right 110 and padding 8 give 116.
    return right - left + padding * 2;
  }

  public int getPivotX() {
    return pivotX;
  }

  public int getPivotY() {
    return pivotY;
  }

  public int getStrokeWidth() {
    return strokeWidth;
  }

  public int getLetterSpacing() {
    return letterSpacing;
  }

  public String getText() {
    return text;
  }

  public int getRight() {
    return right;
  }

  public int getBottom() {
    return bottom;
  }

  public int getTop() {
    return top;
  }

  public int getLeft() {
    return left;
  }

  public String getShortText() {
    // A null text, or one shorter than ten characters (substring throws), returns the fixed
    // fallback string.
    if (text == null) {
      return "cellcraft";
    }
    try {
      return text.substring(0, 10);
    } catch (Exception e) {
      return "cellcraft";
    }
  }
}
