package com.calrelio.amp_library.glide.utils

import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import com.calrelio.amp_library.MusicApplication
import com.calrelio.amp_library.R

/**
 * Art shown while an image loads or when it fails.
 */
object GlideUtils {

    @JvmStatic
    @DrawableRes
    fun getMediumPlaceHolderResId(): Int = R.drawable.placeholder_medium

    /**
     * The placeholder as a Drawable: the medium one when [large], else the small one.
     */
    @JvmStatic
    fun getPlaceHolderDrawable(name: String, large: Boolean): Drawable =
        AppCompatResources.getDrawable(MusicApplication.instance, if (large) getMediumPlaceHolderResId() else R.drawable.placeholder_small)!!
}
