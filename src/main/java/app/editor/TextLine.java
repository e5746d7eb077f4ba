/*
 * Stores one word of a TextItem with its paragraph index, a position and size filled in later, and
 * a selection flag that EditorState.findTextLineAt toggles.
 */
package app.editor;

import com.google.gson.annotations.Expose;

import java.util.Locale;

public class TextLine {
  @Expose
  private String text;
  /**
   * Paragraph number from TextItem.setText, so words of one paragraph share it.
   */
  @Expose
  private int index;
  @Expose
  private int x;
  @Expose
  private int y;
  @Expose
  private int height;
  @Expose
  private int width;
  @Expose
  private boolean selected;

  public TextLine(String text, int index) {
    this.text = text;
    this.index = index;
  }

  public int getIndex() {
    return index;
  }

  public int getX() {
    return x;
  }

  public int getY() {
    return y;
  }

  /**
   * Upper-cases with the device's default locale; text must be non-null.
   */
  public String getText(boolean capitalize) {
    if (capitalize) {
      return text.toUpperCase(Locale.getDefault());
    } else {
      return text;
    }
  }

  /**
   * Adds one trailing space so words can be joined one after another.
   */
  public String getTextWithTrailingSpace(boolean capitalize) {
    if (capitalize) {
      return text.toUpperCase(Locale.getDefault()) + " ";
    } else {
      return text + " ";
    }
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public boolean isSelected() {
    return selected;
  }

  public void toggleSelected() {
    selected = !selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public void setX(int x) {
    this.x = x;
  }

  public void setY(int y) {
    this.y = y;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public void setHeight(int height) {
    this.height = height;
  }
}
