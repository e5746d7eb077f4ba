/*
 * Exercises EmojiTextWatcher and EmojiTextHelper against an EmojiCompat whose metadata repo is
 * built in memory and lists one emoji, U+1F600. Each test installs its own EmojiCompat through
 * reset, and resetEmojiCompat clears the global instance afterwards so a later test never sees a
 * loaded or pending one. The first test keeps the loader callback so it can decide when metadata
 * arrives. The second loads metadata at once, inside the loader itself.
 */
package emoji.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.EmojiSpan;
import androidx.emoji2.text.MetadataRepo;
import androidx.emoji2.text.flatbuffer.FlatBufferBuilder;
import androidx.emoji2.text.flatbuffer.MetadataItem;
import androidx.emoji2.text.flatbuffer.MetadataList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.nio.ByteBuffer;

@RunWith(RobolectricTestRunner.class)
public class EmojiTextTest {
    /**
     * U+1F600 as a UTF-16 surrogate pair: the one codepoint the metadata lists, so each occurrence
     * should become one EmojiSpan.
     */
    private static final String GRIN = "\uD83D\uDE00";

    /**
     * Set by the first test's loader when EmojiCompat asks it to load, and null until then.
     */
    private EmojiCompat.MetadataRepoLoaderCallback loaderCallback;

    /** A font file holding only the emoji metadata table, which lists U+1F600. */
    private static MetadataRepo metadata() throws Exception {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        int codepoints = MetadataItem.createCodepointsVector(builder, new int[] {0x1F600});
        int item = MetadataItem.createMetadataItem(builder, 1, true, (short) 1, (short) 1,
                (short) 10, (short) 10, codepoints);
        int list = MetadataList.createListVector(builder, new int[] {item});
        MetadataList.finishMetadataListBuffer(builder,
                MetadataList.createMetadataList(builder, 1, list, 0));
        byte[] table = builder.sizedByteArray();

        // 56 bytes precede the table: a 12-byte offset table, a 16-byte record for the meta table,
        // and a 28-byte meta header with one data map (12 + 16 + 28 = 56).
        ByteBuffer font = ByteBuffer.allocate(56 + table.length);
        // sfnt version 1.0 and a count of one table; the six zero bytes fill searchRange,
        // entrySelector and rangeShift.
        font.putInt(0x00010000).putShort((short) 1).put(new byte[6]);
        // The meta table record: checksum 0, table at file offset 28, and a length covering the
        // 28-byte meta header plus the metadata.
        font.put("meta".getBytes("US-ASCII")).putInt(0).putInt(28).putInt(28 + table.length);
        // Meta header: version 1, flags 0, a reserved word, and one data map.
        font.putInt(1).putInt(0).putInt(0).putInt(1);
        // The Emji map's offset of 28 counts from the meta table's start, so it points just past
        // the 28-byte header, at file offset 56.
        font.put("Emji".getBytes("US-ASCII")).putInt(28).putInt(table.length);
        // rewind returns the position to 0 so MetadataRepo.create reads from the font header.
        font.put(table).rewind();
        return MetadataRepo.create(Typeface.DEFAULT, font);
    }

    private static int emojiSpans(CharSequence text) {
        // Counts EmojiSpans over the whole text; the cast requires the text to be Spanned.
        return ((Spanned) text).getSpans(0, text.length(), EmojiSpan.class).length;
    }

    @After
    public void resetEmojiCompat() {
        // Casting null selects the reset overload that takes an instance, leaving no EmojiCompat
        // for the next test.
        EmojiCompat.reset((EmojiCompat) null);
    }

    @Test
    public void processesEmojiWhileTextIsTyped() throws Exception {
        // Metadata still loading: typed text waits and is processed whole once it has loaded.
        EmojiCompat.reset(new EmojiCompat.Config(callback -> loaderCallback = callback) { }
                .setReplaceAll(true));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText editText = new EditText(activity);
        activity.setContentView(editText);
        editText.addTextChangedListener(new EmojiTextWatcher(editText, false));

        editText.append("hi " + GRIN);
        // Typed before the metadata has loaded, so no span is made yet.
        assertEquals(0, emojiSpans(editText.getText()));
        loaderCallback.onLoaded(metadata());
        // The idle lets any work posted to the main looper after loading run before spans are
        // counted.
        ShadowLooper.idleMainLooper();
        assertEquals(1, emojiSpans(editText.getText()));

        editText.append(" and " + GRIN);
        // Once loaded, typing is processed at once: the second grin adds a span without an idle.
        assertEquals(2, emojiSpans(editText.getText()));
        editText.getText().delete(0, 3);
        // Deleting "hi " removes text before both emojis; both spans move with their text and
        // survive.
        assertEquals(2, emojiSpans(editText.getText()));
    }

    @Test
    public void textHelperAddsAndRemovesItsFilterAndTransformation() throws Exception {
        TextView textView = new TextView(Robolectric.buildActivity(Activity.class).setup().get());
        EmojiTextHelper helper = new EmojiTextHelper(textView, false);
        // Kept so later checks can compare the filter array by identity.
        InputFilter[] none = textView.getFilters();
        // Not configured yet: the view is left alone.
        assertSame(none, helper.processFilters(none));

        EmojiCompat.reset(new EmojiCompat.Config(callback -> {
            try {
                // The loader reports success synchronously, and any exception building the
                // metadata is passed to onFailed.
                callback.onLoaded(metadata());
            } catch (Exception e) {
                callback.onFailed(e);
            }
        }) { }.setReplaceAll(true));
        // Enabling after EmojiCompat exists installs the emoji filter and the transformation
        // method.
        helper.setEnabled(true);
        InputFilter[] withEmoji = textView.getFilters();
        assertEquals(none.length + 1, withEmoji.length);
        // Passing an array that already holds the emoji filter returns that same array, so no
        // second copy is added.
        assertSame(withEmoji, helper.processFilters(withEmoji));
        assertTrue(textView.getTransformationMethod() instanceof EmojiTransformationMethod);
        textView.setText("a " + GRIN);
        assertEquals(1, emojiSpans(textView.getText()));

        PasswordTransformationMethod password = PasswordTransformationMethod.getInstance();
        // A password transformation comes back as is rather than wrapped.
        assertSame(password, helper.wrapTransformationMethod(password));

        helper.setEnabled(false);
        assertFalse(helper.isEnabled());
        // Disabling restores the original filters entry for entry and leaves the view with no
        // transformation method.
        assertArrayEquals(none, textView.getFilters());
        assertNull(textView.getTransformationMethod());
    }
}
