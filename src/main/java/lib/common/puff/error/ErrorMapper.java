/*
 * Maps a failure cause to an error code: a storage service error keeps its HTTP status code, the
 * listed I/O failures get fixed negative codes, and anything else gets -1.
 */
package lib.common.puff.error;

import com.amazonaws.AmazonServiceException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Turns the cause of a failed upload into the error code of its Puff.Response.
 */
public final class ErrorMapper {
    private ErrorMapper() {
    }

    public static int getErrorCode(Throwable cause) {
        if (cause instanceof AmazonServiceException) {
            return ((AmazonServiceException) cause).getStatusCode();
        }
        // These three types extend IOException, so they are tested before the general IOException
        // case; otherwise all would map to -5.
        if (cause instanceof FileNotFoundException) {
            return -2;
        }
        if (cause instanceof UnknownHostException) {
            return -3;
        }
        if (cause instanceof SocketTimeoutException) {
            return -4;
        }
        if (cause instanceof IOException) {
            return -5;
        }
        return -1;
    }
}
