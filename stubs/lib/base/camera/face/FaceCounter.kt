// Stand-in for the native AI engine's face detection (the vendor's .so models can't be had here).
// It counts faces in the simplest way an image you make can control: a face is a patch of strong
// red (red at least 180, green and blue at most 80), and separate patches (not touching, looked at
// on a grid of about 100 cells across the shorter side) are separate faces. Patches smaller than 4
// grid cells are noise and don't count. So a picture with one red disc has one face, two red discs
// two faces, and a picture with no red none.
package lib.base.camera.face

import android.graphics.Bitmap
import android.graphics.Rect
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFace
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceResult
import java.util.ArrayDeque

object FaceCounter {
    private const val MIN_CELLS = 4

    fun detect(bitmap: Bitmap?): MTFaceResult {
        if (bitmap == null || bitmap.isRecycled) return MTFaceResult(arrayOf())
        val step = maxOf(1, minOf(bitmap.width, bitmap.height) / 100)
        val cols = bitmap.width / step
        val rows = bitmap.height / step
        val red = BooleanArray(cols * rows)
        val line = IntArray(bitmap.width)
        for (r in 0 until rows) {
            bitmap.getPixels(line, 0, bitmap.width, 0, r * step, bitmap.width, 1)
            for (c in 0 until cols) {
                val p = line[c * step]
                red[r * cols + c] = (p shr 16 and 0xff) >= 180 && (p shr 8 and 0xff) <= 80 && (p and 0xff) <= 80
            }
        }
        val faces = ArrayList<MTFace>()
        val seen = BooleanArray(red.size)
        val queue = ArrayDeque<Int>()
        for (start in red.indices) {
            if (!red[start] || seen[start]) continue
            var cells = 0
            var left = cols; var top = rows; var right = 0; var bottom = 0
            seen[start] = true
            queue.add(start)
            while (queue.isNotEmpty()) {
                val i = queue.poll()
                val c = i % cols
                val r = i / cols
                cells++
                left = minOf(left, c); right = maxOf(right, c); top = minOf(top, r); bottom = maxOf(bottom, r)
                for (n in intArrayOf(if (c > 0) i - 1 else -1, if (c < cols - 1) i + 1 else -1, i - cols, i + cols)) {
                    if (n >= 0 && n < red.size && red[n] && !seen[n]) {
                        seen[n] = true
                        queue.add(n)
                    }
                }
            }
            if (cells >= MIN_CELLS) {
                faces.add(MTFace(Rect(left * step, top * step, (right + 1) * step, (bottom + 1) * step)))
            }
        }
        return MTFaceResult(faces.toTypedArray())
    }
}
