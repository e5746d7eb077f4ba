package util;

/**
 * App-wide settings read by the editor: the step sizes of the text controls (text size in sp,
 * row step, skew) and the scale applied to the stored font size.
 */
public class AppConfig {
    public static float spacingStep = 1f;
    public static float minSpacing = 8f;
    public static float fontSizeStep = 2f;
    public static int skewStep = 1;
    public static float fontScale = 1f;
}
