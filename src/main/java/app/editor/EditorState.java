/*
 * Holds the editor's canvas size, frame, filter layers, sticker and text lists and text style, and
 * turns touch coordinates into selections. Selection is kept twice: in each item's selected flag
 * and in the selectedSticker and selectedText indices. selectStickerAt and selectTextAt keep the
 * flags and indices in step, while deselectAll changes only the flags. Each touch test first maps
 * the point into an item's unrotated space through that item's rotatePoint and one shared Matrix,
 * then compares it with bounds or anchors. The hit and anchor methods work on the current
 * selection, so a select call normally comes first.
 */
package app.editor;

import android.graphics.Matrix;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class EditorState {
  /**
   * Scratch flag for the selection methods: it is reset and then set while scanning for any
   * flagged item, and it has package access.
   */
  boolean anySelected;
  @Expose
  private int canvasWidth;
  @Expose
  private int canvasHeight;
  @Expose
  private PathTemplate frame;
  @Expose
  private ImageLayers filter;
  @Expose
  private ArrayList<StickerItem> stickers;
  @Expose
  private ArrayList<TextItem> texts;
  @Expose
  private TextStyle textStyle;
  /**
   * Index of the selected sticker, -1 if none.
   */
  @Expose
  private int selectedSticker = -1;
  /**
   * Index of the selected text, -1 if none.
   */
  @Expose
  private int selectedText = -1;
  /**
   * Scratch flag meaning the current selection index is still under the touch; both
   * selectStickerAt and selectTextAt use it.
   */
  boolean hasActiveSticker;
  /**
   * One Matrix is shared by all touch mapping; each rotatePoint call resets it first, so no
   * rotation carries over between calls.
   */
  private final Matrix matrix = new Matrix();
  /**
   * Last mapped touch point, overwritten by every hit and select method.
   */
  private PathPoint touchPoint;

  /**
   * Clears only the selected flags of texts and stickers; the selected indices are left as they
   * are.
   */
  public void deselectAll() {
    if (texts != null) {
      for (TextItem t : texts) {
        t.setSelected(false);
      }
    }
    if (stickers != null) {
      for (StickerItem s : stickers) {
        s.setSelected(false);
      }
    }
  }

  public void setSelectedSticker(int selectedSticker) {
    // Sets only the index; item flags are not touched and no range check is made.
    this.selectedSticker = selectedSticker;
  }

  /**
   * Matches by reference, not equals; a null item or one not in the list leaves every text
   * unflagged and selectedText at -1.
   */
  public void selectText(TextItem textItem) {
    // An empty or null list returns early and leaves selectedText unchanged.
    if (texts == null || texts.size() <= 0) {
      return;
    }
    selectedText = -1;
    for (int i = 0; (i < texts.size()); i++) {
      if ((textItem == null) || (texts.get(i) != textItem)) {
        texts.get(i).setSelected(false);
      } else {
        texts.get(i).setSelected(true);
        selectedText = i;
      }
    }
  }

  public void setSelectedText(int selectedText) {
    this.selectedText = selectedText;
  }

  public void setFrame(PathTemplate frame) {
    this.frame = frame;
  }

  public void setFilter(ImageLayers filter) {
    this.filter = filter;
  }

  public void setStickers(ArrayList<StickerItem> stickers) {
    this.stickers = stickers;
  }

  public void setCanvasWidth(int canvasWidth) {
    this.canvasWidth = canvasWidth;
  }

  public void setCanvasHeight(int canvasHeight) {
    this.canvasHeight = canvasHeight;
  }

  public void setTexts(ArrayList<TextItem> texts) {
    this.texts = texts;
  }

  public void setTextStyle(TextStyle selectedStyle) {
    this.textStyle = selectedStyle;
  }

  public boolean isStickerSelected(int currentTouchStickerIndex) {
    // The >= 0 test means -1 never counts as selected, even when no sticker is selected and -1 is
    // passed.
    return selectedSticker == currentTouchStickerIndex && selectedSticker >= 0;
  }

  public boolean isTextSelected(int textIndex) {
    return selectedText == textIndex && selectedText >= 0;
  }

  /**
   * Expects a selected sticker; maps the touch into its rotated space, then lets each anchor
   * update its touch state within touchDrawSize.
   */
  public boolean hitStickers(int x, int y, int touchDrawSize) {
    touchPoint = new PathPoint(x, y);
    if (getSelectedSticker().getRotation() != 0) {
      touchPoint = getSelectedSticker().rotatePoint(matrix, x, y);
    }
    for (int i = 0; (i < getSelectedSticker().getAnchors().size()); i++) {
      getSelectedSticker().getAnchors().get(i).updateTouchState(touchPoint.getDrawX(), touchPoint.getDrawY(), touchDrawSize);
      // The first touched anchor wins and ends the scan, so later anchors are not updated; with no
      // hit, selectedAnchor keeps its old value.
      if (getSelectedSticker().getAnchors().get(i).isTouched()) {
        getSelectedSticker().setSelectedAnchor(i);
        return true;
      }
    }
    return false;
  }

  /**
   * Same flow as hitStickers, but for the selected text; the touched anchor's index is stored as
   * the selected line.
   */
  public boolean hitTexts(int x, int y, int touchDrawSize) {
    touchPoint = new PathPoint(x, y);
    if (getSelectedText().getRotation() != 0) {
      touchPoint = getSelectedText().rotatePoint(matrix, x, y);
    }
    for (int i = 0; (i < getSelectedText().getAnchors().size()); i++) {
      getSelectedText().getAnchors().get(i).updateTouchState(touchPoint.getDrawX(), touchPoint.getDrawY(), touchDrawSize);
      if (getSelectedText().getAnchors().get(i).isTouched()) {
        getSelectedText().setSelectedLine(i);
        return true;
      }
    }
    return false;
  }

  /**
   * Expects a selected text; the first line whose box holds the mapped touch has its flag toggled
   * and is returned, so a second tap on it clears the flag.
   */
  public TextLine findTextLineAt(int x, int y) {
    touchPoint = new PathPoint(x, y);
    if (getSelectedText().getRotation() != 0) {
      touchPoint = getSelectedText().rotatePoint(matrix, x, y);
    }
    for (TextLine line : getSelectedText().getLines()) {
      if ((touchPoint.getDrawX() > line.getWidth()) && (touchPoint.getDrawX() < line.getWidth() + line.getY()))     {
        // The vertical band runs from line height minus the font's bottom-to-top span up to line
        // height; with height 200, top -40 and bottom 10 the span is 50, so y must be in 150..200.
        if ((touchPoint.getDrawY() <= line.getHeight()) && (touchPoint.getDrawY() >= line.getHeight() - (getSelectedText().getTextPaint().getFontMetricsInt().bottom - getSelectedText().getTextPaint().getFontMetricsInt().top))) {
          line.toggleSelected();
          return line;
        }
      }
    }
    return null;
  }

  /**
   * Each sticker's bounds are widened by touchDrawSize on every side and tested in that sticker's
   * unrotated space. A touch inside the current selection keeps it, even when other stickers are
   * also hit. Otherwise the highest-index touched sticker wins. Every sticker's anchor is reset to
   * -1.
   */
  public boolean selectStickerAt(int touchDownX, int touchDownY, int touchDrawSize) {
    if (stickers == null || stickers.size() <= 0) {
      return false;
    }
    for (StickerItem stickerItem : stickers) {
      // The point is re-mapped for each sticker because each one rotates about its own pivot.
      touchPoint = new PathPoint(touchDownX, touchDownY);
      if (stickerItem.getRotation() != 0) {
        touchPoint = stickerItem.rotatePoint(matrix, touchDownX, touchDownY);
      }
      if ((touchPoint.getDrawX() > stickerItem.getLeft() - touchDrawSize)
        && (touchPoint.getDrawX() < stickerItem.getRight() + touchDrawSize)
        && (touchPoint.getDrawY() > stickerItem.getTop() - touchDrawSize)
        && (touchPoint.getDrawY() < stickerItem.getBottom() + touchDrawSize)) {
        stickerItem.setSelected(true);
      } else {
        stickerItem.setSelected(false);
      }
      // Every tap clears each sticker's anchor, so a handle picked earlier doesn't stay active.
      stickerItem.setSelectedAnchor(-1);
    }

      anySelected = false;
      for (StickerItem stickerItem : stickers) {
        if (stickerItem.isSelected()) {
          anySelected = true;
          break;
        }
      }
      // No sticker under the touch clears the selection index.
      if (!anySelected) {
        selectedSticker = -1;
        return false;
      }
      else {
        hasActiveSticker = false;
        // Checks whether the sticker already selected is among those hit this time.
        if (selectedSticker >= 0) {
          for (int i = (stickers.size() - 1); i >= 0; i--) {
            if (stickers.get(i).isSelected() && i == selectedSticker) {
              //the current selection is still under the touch
              hasActiveSticker = true;
            }
          }
        }

        // Example: with stickers 0..2, selectedSticker 0 and a touch over 0 and 2, sticker 0 is
        // kept and 2 is unflagged.
        if (hasActiveSticker) {
          for (int i = (stickers.size() - 1); i >= 0; i--) {
            if (i == selectedSticker) {
              //keep only the current selection
              stickers.get(i).setSelected(true);
              selectedSticker = i;
            } else {
              stickers.get(i).setSelected(false);
            }
          }
        } else {
          // Example: with selectedSticker 1 and a touch over 0 and 2, the downward scan picks 2
          // and unflags 0.
          selectedSticker = -1;
          for (int i = (stickers.size() - 1); i >= 0; i--) {
            if (stickers.get(i).isSelected() && selectedSticker < 0) {
              //pick the topmost touched sticker
              selectedSticker = i;
            } else {
              stickers.get(i).setSelected(false);
            }
          }
        }
      }
    return selectedSticker >= 0;
  }

  /**
   * Applies the same keep-current-else-topmost rules as selectStickerAt, clears each text's
   * selected line to -1 and reuses anySelected and hasActiveSticker.
   */
  public boolean selectTextAt(int touchDownX, int touchDownY, int touchDrawSize) {
    if (texts == null || texts.size() <= 0) {
      return false;
    }
    for (TextItem textItem : texts) {
      touchPoint = new PathPoint(touchDownX, touchDownY);
      if (textItem.getRotation() != 0) {
        touchPoint = textItem.rotatePoint(matrix, touchDownX, touchDownY);
      }
      // The bounds test compares the mapped point with this item's bounds, each widened by
      // touchDrawSize.
      if ((touchPoint.getDrawX() > textItem.getBottom() - touchDrawSize)
        && (touchPoint.getDrawX() < textItem.getTop() + touchDrawSize)
        && (touchPoint.getDrawY() > textItem.getLeft() - touchDrawSize)
        && (touchPoint.getDrawY() < textItem.getRight() + touchDrawSize))
      {
        textItem.setSelected(true);
      } else {
        textItem.setSelected(false);
      }
      textItem.setSelectedLine(-1);
    }

      anySelected = false;
      // This scan has no early exit; the result is the same as breaking on the first flagged text.
      for (TextItem textItem : texts) {
        if (textItem.isSelected()) {
          anySelected = true;
        }
      }
      if (!anySelected) {
        selectedText = -1;
        return false;
      }
      else {
        hasActiveSticker = false;
        if (selectedText >= 0) {
          for (int i = (texts.size() - 1); i >= 0; i--) {
            if (texts.get(i).isSelected() && i == selectedText) {
              //the current selection is still under the touch
              hasActiveSticker = true;
            }
          }
        }

        if (hasActiveSticker) {
          for (int i = (texts.size() - 1); i >= 0; i--) {
            if (i == selectedText) {
              //keep only the current selection
              texts.get(i).setSelected(true);
              selectedText = i;
            }
            else {
              texts.get(i).setSelected(false);
            }
          }
        } else {
          selectedText = -1;
          for (int i = (texts.size() - 1); i >= 0; i--) {
            if (texts.get(i).isSelected() && selectedText < 0) {
              //pick the topmost touched text
              selectedText = i;
            } else {
              texts.get(i).setSelected(false);
            }
          }
        }
      }
    return selectedText >= 0;
  }

  //region Getter Methods

  //Lấy sticker đã được chọn
  public StickerItem getSelectedSticker() {
    //Check a valid sticker is selected. If not return null
    if (stickers != null && stickers.size() > 0) {
      // Only a negative index is treated as no selection; any other value is used as the list
      // position as is.
      return selectedSticker >= 0 ? stickers.get(selectedSticker) : null;
    }
    return null;
  }

  public TextItem getSelectedText() {
    if (texts == null || texts.size() <= 0) {
      return null;
    }
    // An out-of-range index is reset to -1 as a side effect of this getter.
    if (selectedText >= 0 && selectedText < texts.size()) {
      return this.texts.get(this.selectedText);
    } else {
      selectedText = -1;
    }
    return null;
  }

  /**
   * Uses the selected flags, not the selectedText index, and returns the first flagged item's
   * text; nothing flagged gives an empty string.
   */
  public String getSelectedTextContent() {
    if (texts == null || texts.size() <= 0) {
      return "";
    }
    for (TextItem t : texts) {
      if (t.isSelected()) {
        return t.getText();
      }
    }
    return "";
  }

  /**
   * Each text is followed by a newline, the last one included: texts "a" and "b" give "a\nb\n".
   */
  public String getAllTextContent() {
    String allText = "";

    if (texts == null || texts.size() <= 0) {
      return allText;
    }

    for (int i = 0; i < texts.size(); i++) {
      allText += texts.get(i).getText() + "\n";
    }

    return allText;
  }

  public PathTemplate getFrame() {
    return frame;
  }

  public ImageLayers getFilter() {
    return filter;
  }

  public TouchTarget getSelectedStickerAnchor() {
    // Expects a selected sticker; an anchor index of -1 gives null.
    if (getSelectedSticker().getSelectedAnchor() >= 0) {
      return getSelectedSticker().getAnchors().get(getSelectedSticker().getSelectedAnchor());
    }
    return null;
  }

  public ArrayList<StickerItem> getStickers() {
    return stickers;
  }


  public int getSelectedStickerIndex(){
    return selectedSticker;
  }

  public int getSelectedTextIndex() {return selectedText;}

  public int getCanvasHeight() {
    return canvasHeight;
  }

  public TouchTarget getSelectedTextLine() {
    // Expects a selected text; its selected line is used as an index into the anchors list.
    if (getSelectedText().getSelectedLine() >= 0) {
      return getSelectedText().getAnchors().get(getSelectedText().getSelectedLine());
    }
    return null;
  }

  public ArrayList<TextItem> getTexts() {
    return texts;
  }
   //endregion

  public TextStyle getTextStyle() {
    return textStyle;
  }

  //region Check Methods

  public boolean hasStickers() {
    if (stickers != null && stickers.size() > 0) {
      return true;
    }
    return false;
  }


  /**
   * Only the first text item is checked; the result is true only when its text is non-null and
   * non-empty.
   */
  public boolean hasText() {
    if (texts != null && texts.size() > 0 && texts.get(0) != null && texts.get(0).getText() != null && !texts.get(0).getText().equalsIgnoreCase("")) {
      return texts.get(0).getText().length() > 0;
    }
    return false;
  }

  public boolean isDrawingFrame() {
    // A null frame counts as not drawing.
    return frame != null && frame.isDrawing();
  }

  public boolean hasStickerIndex(){
    return selectedSticker >= 0;
  }

  public boolean hasTextIndex(){
    return selectedText >= 0;
  }

  public boolean hasSelectedSticker() {
    // Expects a selected sticker; true once hitStickers has stored a touched anchor.
    if (getSelectedSticker().getSelectedAnchor() >= 0) {
      return true;
    }
    return false;
  }

  public boolean hasSelectedText() {
    // Unlike hasSelectedSticker, a missing selection returns false here.
    if (getSelectedText() != null && getSelectedText().getSelectedLine() >= 0) {
      return true;
    }
    return false;
  }
  //endregion

}
