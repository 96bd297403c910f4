package com.calrelio.amp_library.ui.views

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatSeekBar

/**
 * The player's seek bar; callers give it a fine range (0..1000) so the thumb moves smoothly.
 */
class SmoothSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatSeekBar(context, attrs)
