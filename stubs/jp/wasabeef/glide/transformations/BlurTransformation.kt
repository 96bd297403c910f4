// Stand-in for glide-transformations' BlurTransformation (Glide 3): scales the image down by the sampling and box-blurs it.
package jp.wasabeef.glide.transformations

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

/**
 * Blurs with two box-blur passes, one along rows and one along columns, unlike the library, which
 * uses a RenderScript blur or a stack blur, so the results look different.
 */
class BlurTransformation(context: Context, private val radius: Int, private val sampling: Int) :
    BitmapTransformation(context) {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val w = maxOf(1, toTransform.width / sampling)
        val h = maxOf(1, toTransform.height / sampling)
        val pixels = IntArray(w * h)
        Bitmap.createScaledBitmap(toTransform, w, h, true).getPixels(pixels, 0, w, 0, 0, w, h)
        val turned = IntArray(w * h)
        blurRows(pixels, turned, w, h)
        blurRows(turned, pixels, h, w)
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888)
    }

    /** Averages each pixel of the w x h rows of [src] with its [radius] neighbours, writing [dst] turned (h x w). */
    private fun blurRows(src: IntArray, dst: IntArray, w: Int, h: Int) {
        val div = 2 * radius + 1
        val sum = IntArray(4)
        for (y in 0 until h) {
            val row = y * w
            sum.fill(0)
            for (i in -radius..radius) add(sum, src[row + i.coerceIn(0, w - 1)], 1)
            for (x in 0 until w) {
                dst[x * h + y] = (sum[0] / div shl 24) or (sum[1] / div shl 16) or (sum[2] / div shl 8) or (sum[3] / div)
                add(sum, src[row + minOf(x + radius + 1, w - 1)], 1)
                add(sum, src[row + maxOf(x - radius, 0)], -1)
            }
        }
    }

    private fun add(sum: IntArray, color: Int, sign: Int) {
        sum[0] += sign * (color ushr 24)
        sum[1] += sign * (color shr 16 and 0xff)
        sum[2] += sign * (color shr 8 and 0xff)
        sum[3] += sign * (color and 0xff)
    }

    override fun getId() = "BlurTransformation(radius=$radius, sampling=$sampling)"
}
