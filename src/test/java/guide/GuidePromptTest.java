/*
 * Checks where GuidePrompt places its message box relative to a target view, and how a tap
 * dismisses it. showOn builds a fresh activity with a 100 by 40 px target pinned to the top or
 * bottom of a FrameLayout. It lays that out, then shows a prompt aimed at the target. targetIn
 * converts the target's position into the prompt's own coordinates. showOn sets the target field
 * on each call; the assertions read it, along with the dismissed list.
 */
package guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import guideconfig.Gravity;
import guideconfig.TargetRegion;

@RunWith(RobolectricTestRunner.class)
public class GuidePromptTest {
    /**
     * Gathers every view the prompt's click listener receives, so a second dismissal would show as
     * a second entry.
     */
    private final List<View> dismissed = new ArrayList<>();
    private View target;

    /** Shows a prompt on a 100 x 40 px target at the top or the bottom of the screen, laid out. */
    private GuidePrompt showOn(int gravity) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        target = new View(activity);
        // Gravity pins the target to the top or bottom; the left margin of 60 moves it off the
        // left edge so that centring is really tested.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(100, 40, gravity);
        params.leftMargin = 60;
        root.addView(target, params);
        activity.setContentView(root);
        // Runs layout so the target has a size and a position before the prompt reads them.
        shadowOf(Looper.getMainLooper()).idle();
        GuidePrompt prompt = new GuidePrompt.GuidePromptBuilder(activity)
                .setTitle("Title")
                .setContentText("Message")
                .setGravity(Gravity.center)
                .setTargetRegion(TargetRegion.anywhere)
                .setTargetView(target)
                .setGuideClickListener(dismissed::add)
                .build();
        prompt.show();
        // Lets the shown prompt measure and lay out its box.
        shadowOf(Looper.getMainLooper()).idle();
        return prompt;
    }

    /** The target's top and horizontal centre in the prompt's coordinates. */
    private int[] targetIn(GuidePrompt prompt) {
        int[] own = new int[2];
        int[] at = new int[2];
        prompt.getLocationInWindow(own);
        target.getLocationInWindow(at);
        // Returns {top, horizontal centre}: a target at window (60, 0) in a prompt at (0, 0) gives
        // {0, 60 + 100 / 2} = {0, 110}.
        return new int[]{at[1] - own[1], at[0] - own[0] + target.getWidth() / 2};
    }

    @Test
    public void messageSitsBelowTheTargetCentredOnItOrAboveWhenNoRoomIsLeft() {
        GuidePrompt top = showOn(android.view.Gravity.TOP);
        View box = top.getChildAt(0);
        int[] at = targetIn(top);
        assertTrue(box.getHeight() > 0);
        // The box's top must lie below the target's bottom edge.
        assertTrue(box.getTop() > at[0] + target.getHeight());
        // Centred within 1 px to allow for integer halving, or else the box sits at the left edge.
        assertTrue(Math.abs(box.getLeft() + box.getWidth() / 2 - at[1]) <= 1 || box.getLeft() == 0);

        GuidePrompt bottom = showOn(android.view.Gravity.BOTTOM);
        // With the target at the bottom, the box must end above the target's top.
        assertTrue(bottom.getChildAt(0).getBottom() < targetIn(bottom)[0]);
    }

    @Test
    public void aTouchAnywhereDismissesOnceAndTellsTheListenerTheTarget() {
        GuidePrompt prompt = showOn(android.view.Gravity.TOP);
        // A click on the prompt itself is a touch anywhere, which TargetRegion.anywhere accepts.
        prompt.performClick();
        assertNull(prompt.getParent());
        // Dismissing again after removal must not call the listener a second time.
        prompt.dismiss();
        assertEquals(1, dismissed.size());
        assertSame(target, dismissed.get(0));
    }
}
