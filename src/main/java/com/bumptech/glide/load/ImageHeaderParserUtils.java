/*
 * Asks an ordered list of image header parsers for an image's orientation or type, reading from a
 * file descriptor, an InputStream or a ByteBuffer. Each public method wraps its source in a reader
 * callback that runs one parser and then returns the source to its start, so every parser sees the
 * same leading bytes. The two private loops stop at the first parser that gives a known answer.
 * For streams, a mark is set once up front so each later reset can replay the header.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.bumptech.glide.util.ByteBufferUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;


public final class ImageHeaderParserUtils {

    /**
     * Lets the shared loop ignore the source kind; every implementation must leave its source
     * rewound before returning, whether the parser succeeded or threw.
     */
    private interface OrientationReader {
        int getOrientationAndRewind(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    private interface TypeReader {
        ImageHeaderParser.ImageType getTypeAndRewind(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    /**
     * For each parser this opens a fresh buffered stream on the descriptor, so parsers never share
     * a partly consumed stream.
     */
    public static int getOrientation(List<ImageHeaderParser> list, final ParcelFileDescriptorRewinder rewinder, final ArrayPool arrayPool) throws IOException {
        return getOrientationInternal(list, new OrientationReader() {
            @Override
            public int getOrientationAndRewind(ImageHeaderParser parser) throws IOException {
                RecyclableBufferedInputStream bufferedStream = null;
                int orientation;
                try {
                    // rewindAndGet is called before opening so reading starts at offset zero even
                    // if an earlier parser moved the shared descriptor position.
                    bufferedStream = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), arrayPool);
                    orientation = parser.getOrientation(bufferedStream, arrayPool);
                } catch (Throwable error) {
                    if (bufferedStream != null) {
                        bufferedStream.release();
                    }
                    rewinder.rewindAndGet();
                    throw error;
                }
                // Releasing hands the buffer back to arrayPool; the second rewind leaves the
                // descriptor at its start for the next parser or for the caller.
                bufferedStream.release();
                rewinder.rewindAndGet();
                return orientation;
            }
        });
    }

    public static int getOrientation(List<ImageHeaderParser> list, InputStream stream, final ArrayPool arrayPool) throws IOException {
        // A null stream yields the unknown value without consulting any parser.
        if (stream == null) {
            return ImageHeaderParser.UNKNOWN_ORIENTATION;
        }
        // Wrapping happens only when mark is unsupported; the wrapper buffers with arrays from
        // arrayPool so that reset can replay bytes already read.
        if (!stream.markSupported()) {
            stream = new RecyclableBufferedInputStream(stream, arrayPool);
        }
        // Allow up to 5 MB to be read before the stream is reset for the next parser.
        stream.mark(5242880);
        // A final copy is needed for capture by the anonymous class, because stream may have been
        // reassigned above.
        final InputStream markedStream = stream;
        return getOrientationInternal(list, new OrientationReader() {
            @Override
            public int getOrientationAndRewind(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getOrientation(markedStream, arrayPool);
                } finally {
                    // Reset in finally returns to the mark even when the parser throws; it relies
                    // on the parser reading no further than the mark limit set above.
                    markedStream.reset();
                }
            }
        });
    }

    /**
     * After each parser the buffer is rewound through ByteBufferUtil, so the next parser starts at
     * position zero.
     */
    public static int getOrientation(List<ImageHeaderParser> list, final ByteBuffer buffer, final ArrayPool arrayPool) throws IOException {
        if (buffer == null) {
            return ImageHeaderParser.UNKNOWN_ORIENTATION;
        }
        return getOrientationInternal(list, new OrientationReader() {
            @Override
            public int getOrientationAndRewind(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getOrientation(buffer, arrayPool);
                } finally {
                    ByteBufferUtil.rewind(buffer);
                }
            }
        });
    }

    // Returns the first result that is not -1, or -1 if no parser gives one.
    private static int getOrientationInternal(List<ImageHeaderParser> list, OrientationReader callback) throws IOException {
        // Example: with parsers A then B, if A returns -1 and B returns 6, the result is 6, and
        // A's reads are undone by the callback's rewind before B runs. An exception from any
        // parser propagates at once and later parsers are not tried.
        int size = list.size();
        for (int i = 0; i < size; i++) {
            int result = callback.getOrientationAndRewind(list.get(i));
            if (result != ImageHeaderParser.UNKNOWN_ORIENTATION) {
                return result;
            }
        }
        return ImageHeaderParser.UNKNOWN_ORIENTATION;
    }

    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> list, final ParcelFileDescriptorRewinder rewinder, final ArrayPool arrayPool)
            throws IOException {
        return getTypeInternal(list, new TypeReader() {
            @Override
            public ImageHeaderParser.ImageType getTypeAndRewind(ImageHeaderParser parser) throws IOException {
                RecyclableBufferedInputStream bufferedStream = null;
                ImageHeaderParser.ImageType type;
                try {
                    // Same open, rewind and release sequence as the orientation reader; here
                    // arrayPool is used only for the stream buffer, since getType takes no pool.
                    bufferedStream = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), arrayPool);
                    type = parser.getType(bufferedStream);
                } catch (Throwable error) {
                    if (bufferedStream != null) {
                        bufferedStream.release();
                    }
                    rewinder.rewindAndGet();
                    throw error;
                }
                bufferedStream.release();
                rewinder.rewindAndGet();
                return type;
            }
        });
    }

    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> list, InputStream stream, ArrayPool arrayPool)
            throws IOException {
        if (stream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        // Like the orientation variant, a stream without mark support is wrapped so that the reset
        // after each parser can work.
        if (!stream.markSupported()) {
            stream = new RecyclableBufferedInputStream(stream, arrayPool);
        }
        // Allow up to 5 MB to be read before the stream is reset for the next parser.
        stream.mark(5242880);
        final InputStream markedStream = stream;
        return getTypeInternal(list, new TypeReader() {
            @Override
            public ImageHeaderParser.ImageType getTypeAndRewind(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getType(markedStream);
                } finally {
                    markedStream.reset();
                }
            }
        });
    }

    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> list, final ByteBuffer buffer) throws IOException {
        if (buffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        return getTypeInternal(list, new TypeReader() {
            @Override
            public ImageHeaderParser.ImageType getTypeAndRewind(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getType(buffer);
                } finally {
                    ByteBufferUtil.rewind(buffer);
                }
            }
        });
    }

    // Returns the first type that is not UNKNOWN, or UNKNOWN if no parser recognises the data.
    private static ImageHeaderParser.ImageType getTypeInternal(List<ImageHeaderParser> list, TypeReader callback) throws IOException {
        // Example: if the first parser returns UNKNOWN and the second returns a concrete type,
        // that type is returned; an empty list returns UNKNOWN without reading the source.
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser.ImageType type = callback.getTypeAndRewind(list.get(i));
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }
}
