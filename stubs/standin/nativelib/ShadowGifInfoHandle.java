package standin.nativelib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;

import pl.droidsonroids.gif.GifError;
import pl.droidsonroids.gif.GifIOException;

/**
 * Stand-in for the gif library's native part (libpl_droidsonroids_gif.so; the AAR's Android builds
 * can't load on the JVM that hosts the app): a Robolectric shadow of GifInfoHandle, registered in
 * robolectric.properties. It loads no library and holds no decoder. Opening a descriptor, where
 * the library hands the data to its native part, reads the data's signature and answers "not a
 * GIF" (GifError 103) for anything else, so GifImageView falls back to a plain image as on a
 * phone; a GIF answers that this stand-in decodes no frames. The app shows only plain images
 * through the library (the home's PIP icon).
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static long openFileDescriptor(FileDescriptor fd, long offset, boolean closeOriginal) throws GifIOException {
        ByteBuffer signature = ByteBuffer.allocate(6);
        try {
            FileChannel channel = new FileInputStream(fd).getChannel();
            channel.read(signature, offset);
            if (closeOriginal) channel.close();
        } catch (IOException e) {
            throw error(GifError.OPEN_FAILED, e.getMessage());
        }
        String read = new String(signature.array(), 0, signature.position(), StandardCharsets.US_ASCII);
        if (read.equals("GIF87a") || read.equals("GIF89a")) {
            throw error(GifError.UNKNOWN, "this stand-in decodes no GIF frames");
        }
        throw error(GifError.NOT_GIF_FILE, null);
    }

    private static GifIOException error(GifError reason, String message) {
        try {
            Constructor<GifIOException> create = GifIOException.class.getDeclaredConstructor(int.class, String.class);
            create.setAccessible(true);
            return create.newInstance(reason.getErrorCode(), message);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
