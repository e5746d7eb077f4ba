/*
 * Watches an EditText and runs EmojiCompat over each newly inserted stretch of text. Processing
 * happens in onTextChanged when the metadata has loaded. While it is still loading, an init
 * callback is registered that processes the whole text once loading finishes. The callback holds
 * the EditText only weakly. setEnabled toggles this, drops any pending callback and, on enabling,
 * processes the whole text right away when possible.
 */
package emoji.widget;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

final class EmojiTextWatcher implements TextWatcher {

    /**
     * Fixed at construction; when true, processing does not wait on EmojiCompat.isConfigured.
     */
    private final boolean expectInitializedEmojiCompat;
    private final EditText editText;
    /**
     * Created at most once and reused, so repeated registrations pass the same object.
     */
    private EmojiCompat.InitCallback initCallback;
    private boolean enabled;

    /**
     * Passed to process as the emoji limit; MAX_VALUE sets no limit in practice.
     */
    private int maxEmojiCount = Integer.MAX_VALUE;
    private int emojiReplaceStrategy = EmojiCompat.REPLACE_STRATEGY_DEFAULT;

    EmojiTextWatcher(EditText editText, boolean expectInitializedEmojiCompat) {
        super();
        this.editText = editText;
        this.expectInitializedEmojiCompat = expectInitializedEmojiCompat;
        enabled = true;
    }

    /**
     * Lazily creates the single callback for this watcher.
     */
    private EmojiCompat.InitCallback getInitCallback() {
        if (initCallback == null) {
            initCallback = new WeakEditTextInitCallback(editText);
        }
        return initCallback;
    }

    /**
     * Does nothing unless the metadata has loaded and the view is attached to a window. The
     * selection is saved before the call and reapplied afterwards so the cursor stays in place.
     */
    static void processEmojiOnAttach(
            EditText editText, int loadState) {
        if (loadState != EmojiCompat.LOAD_STATE_SUCCEEDED || editText == null
                || !editText.isAttachedToWindow()) {
            return;
        }
        final Editable editable = editText.getEditableText();
        final int selectionStart = Selection.getSelectionStart(editable);
        final int selectionEnd = Selection.getSelectionEnd(editable);
        EmojiCompat.get().process(editable);
        EmojiInputFilter.updateSelection(editable, selectionStart, selectionEnd);
    }

    /**
     * When EmojiCompat is expected to be initialized, processing goes ahead even when it reports
     * that it is not configured.
     */
    private boolean shouldSkipProcessing() {
        return !enabled || (
                !expectInitializedEmojiCompat && !EmojiCompat.isConfigured());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Does nothing when the state does not change. Any pending callback is unregistered before the
     * flag changes.
     */
    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            if (initCallback != null) {
                EmojiCompat.get().unregisterInitCallback(initCallback);
            }
            this.enabled = enabled;
            // On enabling, the whole text is processed at once if loading has succeeded and the
            // view is attached.
            if (enabled) {
                processEmojiOnAttach(editText,
                        EmojiCompat.get().getLoadState());
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before,
            int count) {
        // Skips layout-editor previews, disabled or unconfigured states, and edits that shrink the
        // text, where before exceeds count. It also skips text that cannot carry spans.
        if (editText.isInEditMode() || shouldSkipProcessing() || before > count
                || !(charSequence instanceof Spannable)) {
            return;
        }

        final int loadState =
                EmojiCompat.get().getLoadState();

        switch (loadState) {
            case EmojiCompat.LOAD_STATE_SUCCEEDED:
                final Spannable spannable = (Spannable) charSequence;
                // Only the inserted range is processed; for example typing 2 characters at offset
                // 5 covers offsets 5 to 7.
                EmojiCompat.get().process(spannable, start,
                        start + count, maxEmojiCount, emojiReplaceStrategy);
                break;
            // Loading has not finished, so the whole text is processed later from the init
            // callback; a failed load state matches no case and does nothing.
            case EmojiCompat.LOAD_STATE_LOADING:
            case EmojiCompat.LOAD_STATE_DEFAULT:
                EmojiCompat.get().registerInitCallback(getInitCallback());
                break;
        }
    }

    /**
     * Holds the EditText through a weak reference, so a registered callback does not keep the view
     * alive.
     */
    private static class WeakEditTextInitCallback
            extends EmojiCompat.InitCallback {

        private final Reference<EditText> editTextRef;

        WeakEditTextInitCallback(EditText editText) {
            super();
            editTextRef = new WeakReference<>(editText);
        }

        @Override
        public void onInitialized() {
            super.onInitialized();
            // If the view has been collected, get returns null and processEmojiOnAttach returns
            // early.
            processEmojiOnAttach(editTextRef.get(), EmojiCompat.LOAD_STATE_SUCCEEDED);
        }
    }
}
