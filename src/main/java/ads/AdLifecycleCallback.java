package ads;

/**
 * Notified when an ad is resumed, paused or destroyed.
 */
public interface AdLifecycleCallback {
    void onAdResumed();
    void onAdPaused();
    void onAdDestroyed();
}
