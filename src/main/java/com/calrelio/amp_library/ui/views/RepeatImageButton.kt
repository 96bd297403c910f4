package com.calrelio.amp_library.ui.views

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageButton

/**
 * A transport button (next/previous) of the player screen.
 */
class RepeatImageButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageButton(context, attrs)
