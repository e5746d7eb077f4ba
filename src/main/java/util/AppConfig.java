package util;

/**
 * App-wide settings read by the editor: the step sizes of the text controls (text size in sp,
 * row step, skew) and the scale applied to the stored font size; and the one setting that points
 * the app's fixed server URLs at another host.
 */
public class AppConfig {
    public static float spacingStep = 1f;
    public static float minSpacing = 8f;
    public static float fontSizeStep = 2f;
    public static int skewStep = 1;
    public static float fontScale = 1f;
    /** Width in pixels of a saved picture; the editor canvas is measured at it for export. */
    public static int baseWidth = 1080;
    /** Whether the watermark is drawn even in pro mode. */
    public static boolean showWatermark = true;
    /** Paid version flag; closed. */
    public static boolean isPremium = false;

    /**
     * The given URL, or, when the "server.url" setting (a system property such as
     * "http://127.0.0.1:8080") is set, the same path on that server.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("server.url");
        if (server == null || server.isEmpty()) {
            return url;
        }
        return server + url.replaceFirst("^[a-z]+://[^/]+", "");
    }
}
