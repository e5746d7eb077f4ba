/*
 * Tests Options, a map from Glide Option keys to values. It checks defaults when a key is unset,
 * chained set calls, which options feed the disk cache key, and equality of copies. QUALITY is a
 * disk option with default 90, and LABEL is a memory-only option with no default.
 */
package options;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.bumptech.glide.load.Option;

import org.junit.Test;

import java.security.MessageDigest;

public class OptionsTest {
    private static final Option<Integer> QUALITY = Option.disk("quality", 90,
            (key, value, digest) -> {
                digest.update(key);
                digest.update(value.byteValue());
            });
    /**
     * A memory option has no updater, so setting it leaves the disk cache key unchanged.
     */
    private static final Option<String> LABEL = Option.memory("label");

    private static byte[] digest(Options options) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        options.updateDiskCacheKey(digest);
        return digest.digest();
    }

    @Test
    public void getSetDefaultsAndDigest() throws Exception {
        Options options = new Options();
        assertEquals(Integer.valueOf(90), options.get(QUALITY));
        assertNull(options.get(LABEL));
        // The digest with nothing stored, kept to show that setting a disk option changes it.
        byte[] empty = digest(options);

        assertSame(options, options.set(QUALITY, 90).set(LABEL, "x"));
        assertEquals("x", options.get(LABEL));

        // Only the set disk option feeds the digest, even when set to its default.
        MessageDigest expected = MessageDigest.getInstance("SHA-256");
        // Repeats what QUALITY's updater writes: the UTF-8 key bytes, then 90 as one byte.
        expected.update("quality".getBytes("UTF-8"));
        expected.update((byte) 90);
        byte[] set = digest(options);
        assertArrayEquals(expected.digest(), set);
        assertFalse(java.util.Arrays.equals(empty, set));

        Options copy = new Options();
        copy.putAll(options);
        assertEquals(options, copy);
        assertEquals(options.hashCode(), copy.hashCode());
        // Changing the copy must leave the original's value at 90.
        copy.set(QUALITY, 50);
        assertFalse(options.equals(copy));
        assertEquals(Integer.valueOf(90), options.get(QUALITY));
    }
}
