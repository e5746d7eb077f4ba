/*
 * Adds emoji support to a TextView by adding or removing an emoji input filter and by wrapping or
 * unwrapping its transformation method. The public class only forwards to one helper chosen at
 * construction. The enabled helper acts on the view directly. The disabled one checks
 * EmojiCompat.isConfigured on every call and defers to an inner enabled helper only once that is
 * true. Filters and transformation both follow one enabled flag, so changing it through setEnabled
 * updates both on the view.
 */
package emoji.widget;

import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.SparseArray;
import android.widget.TextView;

import androidx.core.util.Preconditions;
import androidx.emoji2.text.EmojiCompat;

public final class EmojiTextHelper {

    /**
     * Fixed at construction; every public method forwards to it.
     */
    private final TextHelper helper;

    /**
     * With the flag false, the helper checks for EmojiCompat on every call instead of assuming it
     * is ready.
     */
    public EmojiTextHelper(TextView textView, boolean expectInitializedEmojiCompat) {
        Preconditions.checkNotNull(textView, "textView cannot be null");
        if (!expectInitializedEmojiCompat) {
            helper = new DisabledTextHelper(textView);
        } else {
            helper = new EnabledTextHelper(textView);
        }
    }

    public InputFilter[] processFilters(InputFilter[] filters) {
        return helper.processFilters(filters);
    }

    public boolean isEnabled() {
        return helper.isEnabled();
    }

    public void updateTransformation(boolean expectInitializedEmojiCompat) {
        helper.updateTransformation(expectInitializedEmojiCompat);
    }

    public void setEnabled(boolean enabled) {
        helper.setEnabled(enabled);
    }

    public TransformationMethod wrapTransformationMethod(
            final TransformationMethod original) {
        return helper.wrapTransformationMethod(original);
    }

    /**
     * Base methods throw a NullPointerException through throw null, so each subclass has to
     * override every method.
     */
    static class TextHelper {
        InputFilter[] processFilters(InputFilter[] filters) { throw null; }

        public boolean isEnabled() { throw null; }

        void updateTransformation(boolean expectInitializedEmojiCompat) { throw null; }

        void setEnabled(boolean enabled) { throw null; }

        TransformationMethod wrapTransformationMethod(TransformationMethod original) { throw null; }
    }

    /**
     * Works on the TextView right away, with no check that EmojiCompat is configured.
     */
    private static class EnabledTextHelper extends TextHelper {

        private final TextView textView;
        /**
         * One filter per helper; its identity is how addEmojiFilter detects that it is already
         * present.
         */
        private final EmojiInputFilter emojiInputFilter;
        /**
         * Starts true; processFilters and wrapTransformationMethod read it to choose between
         * adding and removing.
         */
        private boolean enabled;

        EnabledTextHelper(TextView textView) {
            this.textView = textView;
            enabled = true;
            emojiInputFilter = new EmojiInputFilter(textView);
        }

        /**
         * Returns the same array when this helper's filter is already in it, so repeated calls add
         * no duplicates. Otherwise it returns a copy with the filter appended last; for example
         * [A, B] becomes [A, B, emoji].
         */
        private InputFilter[] addEmojiFilter(InputFilter[] filters) {
            final int len = filters.length;
            for (int i = 0; i < len; i++) {
                if (filters[i] == emojiInputFilter) {
                    return filters;
                }
            }
            final InputFilter[] newFilters = new InputFilter[filters.length + 1];
            System.arraycopy(
                    filters,
                    0,
                    newFilters,
                    0,
                    len
            );
            newFilters[len] = emojiInputFilter;
            return newFilters;
        }

        /**
         * Keys are array positions, so removeEmojiFilters can skip those indices while copying.
         */
        private SparseArray<InputFilter> collectEmojiFilters(
                InputFilter[] filters) {
            final SparseArray<InputFilter> inputFilters = new SparseArray<>(1);
            for (int i = 0; i < filters.length; i++) {
                if (filters[i] instanceof EmojiInputFilter) {
                    inputFilters.put(i, filters[i]);
                }
            }
            return inputFilters;
        }

        /**
         * Removes every EmojiInputFilter by type, not just this helper's. For example [A, E, B]
         * gives the map {1: E}, a new array of length 2, and [A, B]. With none found, the input
         * array is returned unchanged.
         */
        private InputFilter[] removeEmojiFilters(InputFilter[] filters) {
            final SparseArray<InputFilter> inputFilters = collectEmojiFilters(filters);
            if (inputFilters.size() == 0) {
                return filters;
            }
            final int len = filters.length;
            final InputFilter[] newFilters = new InputFilter[filters.length
                    - inputFilters.size()];
            // newFilterIndex only moves forward on kept entries, so the survivors stay packed and
            // in order.
            for (int i = 0, newFilterIndex = 0; i < len; i++) {
                if (inputFilters.indexOfKey(i) < 0) {
                    newFilters[newFilterIndex++] = filters[i];
                }
            }
            return newFilters;
        }

        /**
         * Takes off one EmojiTransformationMethod layer; any other method is returned as is.
         */
        private TransformationMethod unwrapTransformationMethod(
                TransformationMethod original) {
            if (original instanceof EmojiTransformationMethod) {
                return ((EmojiTransformationMethod) original).getOriginalMethod();
            } else {
                return original;
            }
        }


        /**
         * Runs the view's current filters through processFilters and sets the result back, so the
         * filters follow the enabled flag.
         */
        private void updateFilters() {
            final InputFilter[] filters = textView.getFilters();
            textView.setFilters(processFilters(filters));
        }

        /**
         * Never wraps twice, and leaves a PasswordTransformationMethod unwrapped so password text
         * is not run through emoji processing.
         */
        private TransformationMethod wrapTransformation(
                TransformationMethod original) {
            if (original instanceof EmojiTransformationMethod) {
                return original;
            } else if (original instanceof PasswordTransformationMethod) {
                return original;
            } else {
                return new EmojiTransformationMethod(original);
            }
        }

        @Override
        InputFilter[] processFilters(InputFilter[] filters) {
            if (!enabled) {
                return (removeEmojiFilters(filters));
            } else
                return (addEmojiFilter(filters));
        }

        @Override
        public boolean isEnabled() {
            return enabled;
        }

        /**
         * Does nothing when the flag is false.
         */
        @Override
        void updateTransformation(boolean expectInitializedEmojiCompat) {
            if (expectInitializedEmojiCompat) {
                updateTransformationMethod();
            }
        }

        /**
         * Stores the flag first, since the transformation and filter updates that follow both read
         * it.
         */
        @Override
        void setEnabled(boolean enabled) {
            this.enabled = enabled;
            updateTransformationMethod();
            updateFilters();
        }

        @Override
        TransformationMethod wrapTransformationMethod(
                TransformationMethod original) {
            if (enabled) {
                return wrapTransformation(original);
            } else {
                return unwrapTransformationMethod(original);
            }
        }

        /**
         * Only records the flag and leaves the view alone; the disabled helper uses this while
         * EmojiCompat is not configured.
         */
        void setEnabledFlag(boolean enabled) {
            this.enabled = enabled;
        }

        /**
         * Reads the view's current method, wraps or unwraps it by the flag, and sets the result
         * back.
         */
        void updateTransformationMethod() {
            TransformationMethod transformationMethod =
                    wrapTransformationMethod(textView.getTransformationMethod());
            textView.setTransformationMethod(transformationMethod);
        }
    }

    /**
     * Used when EmojiCompat is not expected to be ready. Every call first checks whether it is
     * configured, so the same helper starts acting once configuration happens later.
     */
    private static class DisabledTextHelper extends TextHelper {

        private final EnabledTextHelper enabledHelper;

        DisabledTextHelper(TextView textView) {
            enabledHelper = new EnabledTextHelper(textView);
        }

        /**
         * Read on each call rather than cached, so a later configuration is picked up.
         */
        private boolean isEmojiUnsupported() {
            return !EmojiCompat.isConfigured();
        }

        /**
         * While unconfigured the filters pass through unchanged.
         */
        @Override
        InputFilter[] processFilters(InputFilter[] filters) {
            if (isEmojiUnsupported()) {
                return filters;
            } else {
                return enabledHelper.processFilters(filters);
            }
        }

        @Override
        public boolean isEnabled() {
            return enabledHelper.isEnabled();
        }

        /**
         * The flag is passed through unchanged, so it still decides whether the inner helper acts.
         */
        @Override
        void updateTransformation(boolean expectInitializedEmojiCompat) {
            if (isEmojiUnsupported()) {
                return;
            }
            enabledHelper.updateTransformation(expectInitializedEmojiCompat);
        }

        /**
         * While unconfigured only the flag is kept, so later calls use it once EmojiCompat is
         * configured, without touching the view now.
         */
        @Override
        void setEnabled(boolean enabled) {
            if (isEmojiUnsupported()) {
                enabledHelper.setEnabledFlag(enabled);
            } else {
                enabledHelper.setEnabled(enabled);
            }
        }

        /**
         * While unconfigured the original method is returned unwrapped.
         */
        @Override
        TransformationMethod wrapTransformationMethod(
                TransformationMethod original) {
            if (isEmojiUnsupported()) {
                return original;
            } else {
                return enabledHelper.wrapTransformationMethod(original);
            }
        }
    }
}
