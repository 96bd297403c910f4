/*
 * Array-backed spinner adapter that applies one typeface, loaded once from TypefaceManager at
 * construction, to both the closed spinner view and each drop-down row.
 */
package com.calrelio.amp_library.ui.adapters.app

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.calrelio.amp_library.utils.TypefaceManager
import java.util.Arrays

/**
 * A field id of 0 makes ArrayAdapter treat the whole inflated layout as the TextView, which the
 * casts below rely on; the Arrays.asList list has a fixed size, so adding or removing items
 * throws.
 */
class RobotoSpinnerAdapter<T>(context: Context, textViewResourceId: Int, objects: Array<T>) : ArrayAdapter<T>(context, textViewResourceId, 0, Arrays.asList(*objects)) {

    private val mTypeface: Typeface

    init {
        this.mTypeface = TypefaceManager.getInstance().getTypeface("Lato-Regular.ttf")
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return (super.getView(position, convertView, parent) as TextView).apply {
            typeface = mTypeface
        }
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): TextView {
        return (super.getDropDownView(position, convertView, parent) as TextView).apply {
            typeface = mTypeface
        }
    }
}
