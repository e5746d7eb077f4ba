/*
 * Holds one sticker's index, placement, size, rotation, bounds, bitmaps, anchor touch targets and
 * selection flag. EditorState reads the bounds and rotatePoint to hit-test it, and uses anchors
 * and selectedAnchor to track which handle is touched. The parcel carries only index, centre,
 * rotation and the selected flag, while the @Expose fields hold geometry and anchors for Gson. The
 * bitmaps are in neither.
 */
package app.editor;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class StickerItem implements Parcelable {

  @Expose
  private int index;
  @Expose
  private int centerX;
  @Expose
  private int centerY;
  @Expose
  private int rotation;

  /**
   * Lowest-priority image for getBitmap, used only when no cached bitmap or thumbnail is set.
   */
  private Bitmap sourceBitmap;

  @Expose
  private int width;
  @Expose
  private int height;
  @Expose
  private int scaledWidth;
  @Expose
  private int scaledHeight;
  @Expose
  private int top;
  @Expose
  private int left;
  @Expose
  private int bottom;
  @Expose
  private int right;

  /**
   * -1 means no anchor; selectStickerAt resets it on every tap and hitStickers sets it.
   */
  @Expose
  private int selectedAnchor = -1;
  private Bitmap thumbnail;
  private Bitmap cachedBitmap;
  @Expose
  private ArrayList<TouchTarget> anchors;

  private boolean selected;

  public StickerItem(int index) {
    this.index = index;
  }

  /**
   * Reads in the exact order writeToParcel writes; all other fields keep their defaults, so
   * selectedAnchor is -1 and the bitmaps are null.
   */
  protected StickerItem(Parcel in) {
    this.index = in.readInt();
    this.centerX = in.readInt();
    this.centerY = in.readInt();
    this.rotation = in.readInt();
    this.selected = in.readByte() != 0;
  }

  public static final Creator<StickerItem> CREATOR = new Creator<StickerItem>() {
    @Override
    public StickerItem createFromParcel(Parcel in) {
      return new StickerItem(in);
    }

    @Override
    public StickerItem[] newArray(int size) {
      return new StickerItem[size];
    }
  };

  public void setHeight(int height) {
    this.height = height;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public void setLeft(int left) {
    this.left = left;
  }

  public void setSelectedAnchor(int selectedAnchor) {
    this.selectedAnchor = selectedAnchor;
  }

  public void setCachedBitmap(Bitmap cachedBitmap) {
    this.cachedBitmap = cachedBitmap;
  }

  public void setScaledWidth(int scaledWidth) {
    this.scaledWidth = scaledWidth;
  }

  public void setScaledHeight(int scaledHeight) {
    this.scaledHeight = scaledHeight;
  }

  public void setRight(int right) {
    this.right = right;
  }

  public void setThumbnail(Bitmap thumbnail) {
    this.thumbnail = thumbnail;
  }

  public void setTop(int top) {
    this.top = top;
  }

  public void setCenterX(int x) {
    this.centerX = x;
  }

  public void setCenterY(int y) {
    this.centerY = y;
  }


  // Maps a touch point into the sticker's unrotated space, rotating around the bitmap centre.
  public PathPoint rotatePoint(Matrix matrix, int x, int y) {
    matrix.reset();
    // Rotates by the negated angle to undo the sticker's rotation, pivoting on centreX and centreY
    // plus half the current bitmap's size. Example: centreX 100 and bitmap width 60 give a pivot x
    // of 130. Needs getBitmap to be non-null.
    matrix.setRotate(getRotation() * -1, getCenterX() + getBitmap().getWidth() / 2, getCenterY() + getBitmap().getHeight() / 2);
    float[] mappedPoints = {x, y};
    matrix.mapPoints(mappedPoints);
    // Keeps the raw touch along with the mapped coordinates; the int casts truncate, so 12.9
    // becomes 12.
    return new PathPoint(x, y, (int) mappedPoints[0], (int) mappedPoints[1]);
  }

  public int getRotation() {
    return rotation;
  }

  public Bitmap getSourceBitmap() {
    return sourceBitmap;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Prefers the cached bitmap, then the thumbnail, then the source, and returns null if none is
   * set.
   */
  public Bitmap getBitmap() {
    if (cachedBitmap != null) {
      return cachedBitmap;
    }
    if (this.thumbnail != null) {
      return this.thumbnail;
    }
    if (this.sourceBitmap != null) {
      return this.sourceBitmap;
    }
    return null;
  }

  public int getBottom() {
    return bottom;
  }

  public ArrayList<TouchTarget> getAnchors() {
    return anchors;
  }

  public int getHeight() {
    return height;
  }

  public int getWidth() {
    return width;
  }

  public int getLeft() {
    return left;
  }

  public int getSelectedAnchor() {
    return selectedAnchor;
  }

  public int getIndex() {
    return index;
  }

  public int getScaledWidth() {
    return scaledWidth;
  }

  public int getScaledHeight() {
    return scaledHeight;
  }

  public int getRight() {
    return right;
  }

  public Bitmap getThumbnail() {
    return thumbnail;
  }

  public int getTop() {
    return top;
  }

  public int getCenterX() {
    return centerX;
  }

  public int getCenterY() {
    return centerY;
  }

  public boolean isSelected() {
    return selected;
  }

  public void clearCachedBitmap() {
    // After clearing, getBitmap falls back to the thumbnail or the source bitmap.
    if(cachedBitmap != null){
      cachedBitmap = null;
    }
  }

  public void setRotation(int rotation) {
    this.rotation = rotation;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The write order must match the Parcel constructor's read order.
    dest.writeInt(index);
    dest.writeInt(centerX);
    dest.writeInt(centerY);
    dest.writeInt(rotation);
    dest.writeByte((byte) (selected ? 1 : 0));
  }

  public void setSourceBitmap(Bitmap sourceBitmap) {
    this.sourceBitmap = sourceBitmap;
  }

  public void setBottom(int bottom) {
    this.bottom = bottom;
  }

  public void setAnchors(ArrayList<TouchTarget> touchTargets)
  {
    this.anchors = touchTargets;
  }
}
