/*
 * Runs emoji processing after an optional wrapped transformation, which may be null, and forwards
 * focus changes to it.
 */
package emoji.widget;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import androidx.emoji2.text.EmojiCompat;

/**
 * Wraps the view's own transformation method and runs emoji processing on what it gives, once
 * EmojiCompat has loaded its metadata.
 */
class EmojiTransformationMethod implements TransformationMethod {

    private final TransformationMethod originalMethod;

    EmojiTransformationMethod(TransformationMethod originalMethod) {
        this.originalMethod = originalMethod;
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        // In the layout editor the source is shown untouched, without even the wrapped method.
        if (view.isInEditMode()) {
            return source;
        }
        CharSequence text = originalMethod != null
                ? originalMethod.getTransformation(source, view) : source;
        // If the wrapped method gives null, or the metadata is not loaded yet, its output is
        // returned unprocessed.
        if (text != null
                && EmojiCompat.get().getLoadState() == EmojiCompat.LOAD_STATE_SUCCEEDED) {
            return EmojiCompat.get().process(text);
        }
        return text;
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused,
            int direction, Rect previouslyFocusedRect) {
        if (originalMethod != null) {
            originalMethod.onFocusChanged(view, sourceText, focused, direction,
                    previouslyFocusedRect);
        }
    }

    /**
     * Lets callers get back the method this one wraps.
     */
    TransformationMethod getOriginalMethod() {
        return originalMethod;
    }
}
