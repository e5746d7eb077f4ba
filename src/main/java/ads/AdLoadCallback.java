/*
 * Callback for the outcome of an ad load, success or failure.
 */
package ads;

public interface AdLoadCallback {
    void onLoaded();
    void onLoadFailed();
}
