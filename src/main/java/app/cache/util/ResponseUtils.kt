/*
 * Closes a response and ignores any exception it throws; reads or writes a whole text as UTF-8.
 */
package app.cache.util

import okhttp3.Response
import java.io.File
import java.io.InputStream

object ResponseUtils {
    fun close(response: Response) {
        try {
            response.close()
        } catch (ignored: Exception) {
        }
    }

    fun read(input: InputStream): String = input.use { String(it.readBytes(), Charsets.UTF_8) }

    fun write(file: File, text: String) {
        file.writeText(text, Charsets.UTF_8)
    }
}
