/*
 * A preset of font, size, line spacing, colours, alphas, shadow and theme values used to build or
 * restyle a TextItem. Fill and stroke colours are kept as strings that TextItem parses, while the
 * other colours are ints. The parcel holds a subset: backgroundColor, boxColor and outlineAlpha
 * are not written and read back as 0.
 */
package app.editor;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class TextStyle implements Parcelable {
  @Expose
  private float fontSize;
  @Expose
  private int lineSpacing;
  @Expose
  private int strokeWidth;
  @Expose
  private String fillColor;
  @Expose
  private String strokeColor;
  @Expose
  private int backgroundColor;
  @Expose
  private int boxColor;
  @Expose
  private float shadowRadius;
  @Expose
  private int shadowColor;
  @Expose
  private int fillAlpha;
  @Expose
  private int outlineAlpha;
  @Expose
  private String previewText;
  @Expose
  private boolean bold;
  @Expose
  private String themeName;
  @Expose
  private String fontName;
  @Expose
  private String fontPath;

  /**
   * Reads in the exact order writeToParcel writes.
   */
  protected TextStyle(Parcel in) {
    this.fontName = in.readString();
    this.fontPath = in.readString();
    this.fontSize = in.readFloat();
    this.lineSpacing = in.readInt();
    this.previewText = in.readString();
    this.strokeWidth = in.readInt();
    this.fillColor = in.readString();
    this.strokeColor = in.readString();
    this.bold = (in.readByte() != 0);
    this.themeName = in.readString();
    this.fillAlpha = in.readInt();
    this.shadowRadius = in.readFloat();
    this.shadowColor = in.readInt();
  }

  /**
   * shadowSpread is stored in shadowRadius, the field that getShadowSpread and getShadowRadius
   * both return.
   */
  public TextStyle(String previewText, String fontName, String fontPath, float fontSize, int lineSpacing, int strokeWidth, String fillColor, String strokeColor, boolean isBold, String themeName, int fillAlpha, int shadowSpread, int shadowColor, boolean hasShiny, int outlineAlpha, int backgroundColor, int boxColor) {
    this.fontName = fontName;
    this.fontPath = fontPath;
    this.fontSize = fontSize;
    this.lineSpacing = lineSpacing;
    this.previewText = previewText;
    this.strokeWidth = strokeWidth;
    this.fillColor = fillColor;
    this.strokeColor = strokeColor;
    this.backgroundColor = backgroundColor;
    this.boxColor = boxColor;
    this.bold = isBold;
    this.themeName = themeName;
    this.fillAlpha = fillAlpha;
    this.shadowRadius = shadowSpread;
    this.shadowColor = shadowColor;
    this.outlineAlpha = outlineAlpha;
  }

  /**
   * Holds a single preset; "#00000000" is #AARRGGBB with zero alpha, that is, fully transparent.
   */
  public static ArrayList<TextStyle> defaultStyles() {
    ArrayList<TextStyle> list = new ArrayList<TextStyle>();
    list.add(new TextStyle("None", "Aclonica.ttf", "Aclonica.ttf", 0.0F, 17, 2, "#000000",
      "#000000", false, "theme_blank", 0, 24, 24, false, 1, Color.parseColor("#00000000"), Color.parseColor("#00000000")));
    return list;
  }

  /**
   * Returns the same field as getShadowRadius.
   */
  public float getShadowSpread() {
    return shadowRadius;
  }

  public String getFontName() {
    return fontName;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public String getFontPath() {
    return fontPath;
  }

  public float getShadowRadius() {
    return shadowRadius;
  }

  public int getShadowColor() {
    return shadowColor;
  }

  public float getFontSize() {
    return fontSize;
  }

  public int getStrokeWidth() {
    return strokeWidth;
  }

  public String getFillColor() {
    return fillColor;
  }

  public String getStrokeColor() {
    return strokeColor;
  }

  public int getFillAlpha() {
    return fillAlpha;
  }

  public int getOutlineAlpha() {
    return outlineAlpha;
  }

  public int getBoxColor() {
    return boxColor;
  }

  public int getBackgroundColor() {
    return backgroundColor;
  }

  public boolean isBold() {
    return bold;
  }

  public void setStrokeWidth(int strokeWidth) {
    this.strokeWidth = strokeWidth;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The write order must match the Parcel constructor's read order.
    dest.writeString(fontName);
    dest.writeString(fontPath);
    dest.writeFloat(fontSize);
    dest.writeInt(lineSpacing);
    dest.writeString(previewText);
    dest.writeInt(strokeWidth);
    dest.writeString(fillColor);
    dest.writeString(strokeColor);
    dest.writeByte(bold ? (byte) 1 : (byte) 0);
    dest.writeString(themeName);
    dest.writeInt(fillAlpha);
    dest.writeFloat(shadowRadius);
    dest.writeInt(shadowColor);
  }

  public static final Creator<TextStyle> CREATOR = new Creator<TextStyle>() {
    @Override
    public TextStyle createFromParcel(Parcel in) {
      return new TextStyle(in);
    }

    @Override
    public TextStyle[] newArray(int size) {
      return new TextStyle[size];
    }
  };
}
