package emoji.widget;

import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

/**
 * Runs emoji processing on text that goes into the TextView, once EmojiCompat has loaded its
 * metadata. Before that the text passes unchanged.
 */
final class EmojiInputFilter implements InputFilter {

    private final TextView textView;

    EmojiInputFilter(TextView textView) {
        this.textView = textView;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
            int dstart, int dend) {
        if (textView.isInEditMode() || source == null
                || EmojiCompat.get().getLoadState() != EmojiCompat.LOAD_STATE_SUCCEEDED) {
            return source;
        }
        CharSequence text = start == 0 && end == source.length()
                ? source : source.subSequence(start, end);
        return EmojiCompat.get().process(text, 0, text.length());
    }

    /**
     * Puts the selection back after processing; a negative bound is left out.
     */
    static void updateSelection(Spannable spannable, int start, int end) {
        if (start >= 0 && end >= 0) {
            Selection.setSelection(spannable, start, end);
        } else if (start >= 0) {
            Selection.setSelection(spannable, start);
        } else if (end >= 0) {
            Selection.setSelection(spannable, end);
        }
    }
}
