package ads;

/**
 * Notified when an ad is shown, dismissed or fails to show.
 */
public interface AdLifecycleCallback {
    void onShown();
    void onDismissed();
    void onShowFailed();
}
