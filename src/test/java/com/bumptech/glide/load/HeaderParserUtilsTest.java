/*
 * Checks the header parser utilities over streams, buffers and file descriptor rewinders, using a
 * JPEG and a PNG read from the test resources. The first test runs the stock parser alone; the
 * second puts a parser in front that consumes bytes and gives up, to show each later parser still
 * reads from the start. Streams are made non-markable so the utilities must supply their own
 * rewinding.
 */
package com.bumptech.glide.load;

import static org.junit.Assert.assertEquals;

import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HeaderParserUtilsTest {
    /**
     * One shared array pool serves every call that takes a pool argument.
     */
    private final ArrayPool pool = new LruArrayPool();
    private final List<ImageHeaderParser> glide =
            Collections.singletonList(new DefaultImageHeaderParser());

    private static byte[] bytes(String name) throws IOException {
        // The name is resolved against this class's package on the classpath.
        try (InputStream in = HeaderParserUtilsTest.class.getResourceAsStream(name)) {
            return in.readAllBytes();
        }
    }

    private static ParcelFileDescriptorRewinder rewinder(File file) throws IOException {
        // Each call opens a fresh read-only descriptor, so the orientation and type checks on the
        // same file do not share a read position.
        return new ParcelFileDescriptorRewinder(
                ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
    }

    /** A stream that cannot mark, as a file or network stream. */
    private static InputStream unmarkable(byte[] data) {
        return new FilterInputStream(new ByteArrayInputStream(data)) {
            @Override
            public boolean markSupported() {
                return false;
            }
        };
    }

    @Test
    public void readsOrientationAndTypeFromJpegAndPng() throws IOException {
        byte[] jpeg = bytes("rotated90.jpg");
        byte[] png = bytes("plain.png");

        assertEquals(6, ImageHeaderParserUtils.getOrientation(glide, unmarkable(jpeg), pool));
        assertEquals(6, ImageHeaderParserUtils.getOrientation(glide, ByteBuffer.wrap(jpeg), pool));
        // The PNG carries no orientation, so the result is -1.
        assertEquals(-1, ImageHeaderParserUtils.getOrientation(glide, unmarkable(png), pool));
        assertEquals(ImageHeaderParser.ImageType.JPEG, ImageHeaderParserUtils.getType(glide, unmarkable(jpeg), pool));
        // The buffer form of getType takes no array pool.
        assertEquals(ImageHeaderParser.ImageType.PNG, ImageHeaderParserUtils.getType(glide, ByteBuffer.wrap(png)));

        File file = File.createTempFile("rotated", ".jpg");
        Files.write(file.toPath(), jpeg);
        // The same bytes written to a temp file give the same answers through a descriptor
        // rewinder.
        assertEquals(6, ImageHeaderParserUtils.getOrientation(glide, rewinder(file), pool));
        assertEquals(ImageHeaderParser.ImageType.JPEG, ImageHeaderParserUtils.getType(glide, rewinder(file), pool));
    }

    @Test
    public void laterParsersReadFromTheStartAfterAnUnknownAnswer() throws IOException {
        // A parser that reads a few bytes and does not know the format.
        ImageHeaderParser unknown = new ImageHeaderParser() {
            private int skip(InputStream in) throws IOException {
                // Reads and discards four bytes, moving the stream past the start of the header.
                in.read(new byte[4]);
                return UNKNOWN_ORIENTATION;
            }

            @Override
            public ImageType getType(InputStream in) throws IOException {
                skip(in);
                return ImageType.UNKNOWN;
            }

            @Override
            public ImageType getType(ByteBuffer buffer) {
                // Advances the buffer's position by four bytes before giving up.
                buffer.getInt();
                return ImageType.UNKNOWN;
            }

            @Override
            public int getOrientation(InputStream in, ArrayPool pool) throws IOException {
                return skip(in);
            }

            @Override
            public int getOrientation(ByteBuffer buffer, ArrayPool pool) {
                buffer.getInt();
                return UNKNOWN_ORIENTATION;
            }
        };
        List<ImageHeaderParser> parsers = Arrays.asList(unknown, new DefaultImageHeaderParser());
        byte[] jpeg = bytes("rotated90.jpg");

        // The stock parser still finds orientation 6 after the first parser consumed four bytes,
        // so the utilities rewind the input between parsers.
        assertEquals(6, ImageHeaderParserUtils.getOrientation(parsers, unmarkable(jpeg), pool));
        assertEquals(6, ImageHeaderParserUtils.getOrientation(parsers, ByteBuffer.wrap(jpeg), pool));
        assertEquals(ImageHeaderParser.ImageType.JPEG, ImageHeaderParserUtils.getType(parsers, unmarkable(jpeg), pool));
        assertEquals(ImageHeaderParser.ImageType.JPEG, ImageHeaderParserUtils.getType(parsers, ByteBuffer.wrap(jpeg)));
        // With only the giving-up parser in the list, no answer is found and -1 comes back.
        assertEquals(-1, ImageHeaderParserUtils.getOrientation(Collections.singletonList(unknown), unmarkable(jpeg), pool));
        // A null stream or buffer gives the unknown answers instead of an exception.
        assertEquals(-1, ImageHeaderParserUtils.getOrientation(parsers, (InputStream) null, pool));
        assertEquals(ImageHeaderParser.ImageType.UNKNOWN, ImageHeaderParserUtils.getType(parsers, null));
    }
}
