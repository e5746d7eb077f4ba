/*
 * Builds a full-screen overlay from a GuidePromptBuilder. show() adds it to the activity's decor
 * view, and dismiss() removes it and calls the listener with the target view. On each layout pass,
 * onLayout finds where the target sits relative to the overlay, widens that by half the margin
 * into targetRect, and puts the message box under it, or above it when there is no room. onDraw
 * then dims the four bands around targetRect and frames it. Only TargetRegion.anywhere makes a
 * click dismiss the prompt; otherwise the owner has to call dismiss().
 */
package guide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import guideconfig.Gravity;
import guideconfig.TargetRegion;
import guidelistener.GuideClickListener;

/**
 * A first-run guide step: a view laid over the whole screen that dims everything but its target
 * view, frames the target, and shows a title and a message beside it. A touch in its TargetRegion
 * dismisses it, and then its listener is told, with the target view.
 */
public class GuidePrompt extends FrameLayout {
    private final View targetView;
    private final Gravity gravity;
    private final GuideClickListener guideClickListener;
    private final LinearLayout messageBox;
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect targetRect = new Rect();
    /**
     * 16 dp in pixels; with density 2 it is 32, giving an 8 px frame stroke and a 16 px widening
     * of the target on each side.
     */
    private final int margin;

    private GuidePrompt(GuidePromptBuilder builder) {
        super(builder.context);
        targetView = builder.targetView;
        gravity = builder.gravity;
        guideClickListener = builder.guideClickListener;
        // A FrameLayout skips onDraw by default; without this the dimming and the frame would not
        // be painted.
        setWillNotDraw(false);
        margin = (int) (16 * getResources().getDisplayMetrics().density);
        dimPaint.setColor(0xB3000000);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(margin / 4f);
        framePaint.setColor(Color.WHITE);

        messageBox = new LinearLayout(builder.context);
        messageBox.setOrientation(LinearLayout.VERTICAL);
        messageBox.setBackgroundColor(Color.WHITE);
        messageBox.setPadding(margin, margin / 2, margin, margin / 2);
        // addText skips a null text, so the box may hold the title, the message, both or neither.
        addText(builder.title, 18, Typeface.BOLD);
        addText(builder.contentText, 14, Typeface.NORMAL);
        addView(messageBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        if (builder.targetRegion == TargetRegion.anywhere) {
            setOnClickListener(v -> dismiss());
        }
    }

    private void addText(String text, int sizeSp, int style) {
        if (text == null) {
            return;
        }
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextSize(sizeSp);
        textView.setTypeface(null, style);
        textView.setTextColor(Color.BLACK);
        messageBox.addView(textView);
    }

    /**
     * Lays the prompt over the activity's window.
     */
    public void show() {
        if (getParent() == null) {
            // The builder's context must be an Activity, or this cast throws.
            ViewGroup decor = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
            decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Takes the prompt off the screen and tells the listener; a prompt not showing does nothing.
     */
    public void dismiss() {
        // Only the first dismiss after a show removes the view and tells the listener.
        if (getParent() == null) {
            return;
        }
        ((ViewGroup) getParent()).removeView(this);
        if (guideClickListener != null) {
            guideClickListener.onGuideClick(targetView);
        }
    }

    /**
     * Places the highlight and the message again, after the target has moved.
     */
    public void updateLocation() {
        requestLayout();
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int[] own = new int[2];
        int[] target = new int[2];
        // Both positions are in window coordinates, so their difference is the target's place
        // inside the overlay, wherever the overlay sits.
        getLocationInWindow(own);
        targetView.getLocationInWindow(target);
        int x = target[0] - own[0];
        int y = target[1] - own[1];
        targetRect.set(x, y, x + targetView.getWidth(), y + targetView.getHeight());
        // A negative inset grows the rect: a 100x40 target at (50, 200) with a 32 px margin
        // becomes (34, 184) to (166, 256).
        targetRect.inset(-margin / 2, -margin / 2);

        int width = messageBox.getMeasuredWidth();
        int height = messageBox.getMeasuredHeight();
        // Centre gravity centres the box on the target; any other value, including none, lines up
        // their left edges.
        int boxLeft = gravity == Gravity.center ? targetRect.centerX() - width / 2 : targetRect.left;
        // Keeps the box inside the overlay; a box wider than the overlay is pinned to the left
        // edge.
        boxLeft = Math.max(0, Math.min(boxLeft, getWidth() - width));
        int boxTop = targetRect.bottom + margin;
        // When the box does not fit below, it goes above; if neither fits, it is pinned at the top
        // and may cover the target.
        if (boxTop + height > getHeight()) {
            boxTop = Math.max(0, targetRect.top - margin - height);
        }
        messageBox.layout(boxLeft, boxTop, boxLeft + width, boxTop + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        // The four bands leave targetRect clear, and they do not overlap, so their order does not
        // matter.
        canvas.drawRect(0, 0, width, targetRect.top, dimPaint);
        canvas.drawRect(0, targetRect.bottom, width, getHeight(), dimPaint);
        canvas.drawRect(0, targetRect.top, targetRect.left, targetRect.bottom, dimPaint);
        canvas.drawRect(targetRect.right, targetRect.top, width, targetRect.bottom, dimPaint);
        canvas.drawRect(targetRect, framePaint);
    }

    /**
     * Collects a prompt's texts, target and listener; each build() makes a new prompt from what it
     * holds then, so one builder can be moved on to the next target and built again.
     */
    public static class GuidePromptBuilder {
        private final Context context;
        private String title;
        private String contentText;
        private Gravity gravity;
        private TargetRegion targetRegion;
        private View targetView;
        private GuideClickListener guideClickListener;

        public GuidePromptBuilder(Context context) {
            this.context = context;
        }

        public GuidePromptBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public GuidePromptBuilder setContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }

        public GuidePromptBuilder setGravity(Gravity gravity) {
            this.gravity = gravity;
            return this;
        }

        public GuidePromptBuilder setTargetRegion(TargetRegion targetRegion) {
            this.targetRegion = targetRegion;
            return this;
        }

        public GuidePromptBuilder setTargetView(View targetView) {
            this.targetView = targetView;
            return this;
        }

        public GuidePromptBuilder setGuideClickListener(GuideClickListener guideClickListener) {
            this.guideClickListener = guideClickListener;
            return this;
        }

        /**
         * The target view must be set before the prompt is laid out, because onLayout reads its
         * position.
         */
        public GuidePrompt build() {
            return new GuidePrompt(this);
        }
    }
}
