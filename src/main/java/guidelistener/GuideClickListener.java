package guidelistener;

import android.view.View;

/**
 * Told when a GuidePrompt has been dismissed; the view is the prompt's target.
 */
public interface GuideClickListener {
    void onGuideClick(View view);
}
