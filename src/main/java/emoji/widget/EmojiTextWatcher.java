package emoji.widget;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Runs emoji processing on text as it is typed into the EditText. Deletions and non-spannable text
 * are not processed.
 */
final class EmojiTextWatcher implements TextWatcher {

    private final boolean attachedEditTextMode;
    private final EditText editText;
    private EmojiCompat.InitCallback emojiSpanWatcher;
    private boolean enabled;

    private int maxCount = Integer.MAX_VALUE;
    private int minCount = 0;

    EmojiTextWatcher(EditText editText, boolean fromDialog) {
        super();
        this.editText = editText;
        attachedEditTextMode = fromDialog;
        enabled = true;
    }

    /**
     * Created lazily and then reused, so setEnabled can hand back the same callback instance that
     * was registered earlier.
     */
    private EmojiCompat.InitCallback getSpanWatcher() {
        if (emojiSpanWatcher == null) {
            emojiSpanWatcher = new WeakEditTextSpanWatcher(editText);
        }
        return emojiSpanWatcher;
    }

    /**
     * Does nothing unless the strategy value is 1 and the view is attached to a window. The
     * selection is saved before the call and reapplied afterwards so the cursor stays in place.
     */
    static void processEmojiOnAttach(
            EditText editText, int emojiReplaceStrategy) {
        if (emojiReplaceStrategy != 1 || editText == null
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
     * In dialog mode, processing goes ahead even when EmojiCompat reports that it is not
     * configured.
     */
    private boolean shouldSkipProcessing() {
        return !enabled || (
                !attachedEditTextMode && !EmojiCompat.isConfigured());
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

    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            if (emojiSpanWatcher != null) {
                EmojiCompat.get().unregisterInitCallback(emojiSpanWatcher);
            }
            this.enabled = enabled;
            if (enabled) {
                processEmojiOnAttach(editText,
                        EmojiCompat.get().getLoadState());
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before,
            int count) {
        // Skips layout-editor previews, deletions (before > count) and text that cannot carry
        // spans.
        if (editText.isInEditMode() || shouldSkipProcessing() || before > count
                || !(charSequence instanceof Spannable)) {
            return;
        }

        final int emojiReplaceStrategy =
                EmojiCompat.get().getLoadState();

        switch (emojiReplaceStrategy) {
            case 1:
                final Spannable spannable = (Spannable) charSequence;
                EmojiCompat.get().process(spannable, start,
                        start + count, maxCount, minCount);
                break;
            case 0:
            case 3:
                EmojiCompat.get().registerInitCallback(getSpanWatcher());
                break;
        }
    }

    /**
     * Holds the EditText weakly so a pending callback does not keep a discarded view alive.
     */
    private static class WeakEditTextSpanWatcher
            extends EmojiCompat.InitCallback {

        private final Reference<EditText> editTextRef;

        WeakEditTextSpanWatcher(EditText editText) {
            super();
            editTextRef = new WeakReference<>(editText);
        }

        @Override
        public void onInitialized() {
            super.onInitialized();
            processEmojiOnAttach(editTextRef.get(), 1);
        }
    }
}
