/*
 * Shows a Genre in the shared two-line row with only its name; the second line is bound to null,
 * so that text view stays empty.
 */
package com.calrelio.amp_library.ui.modelviews.local

import android.view.View
import android.view.ViewGroup

import com.calrelio.amp_library.model.Genre

/**
 * A genre row: its name.
 */
class GenreLocalView(val genre: Genre) : MultiItemView<Genre>() {

    override fun getViewType(): Int = 21

    override fun lineOne(): String? = genre.name

    override fun lineTwo(view: View): String? = null

    override fun createViewHolder(parent: ViewGroup): ViewHolder = ViewHolder(inflate(parent))

    class ViewHolder(itemView: View) : MultiItemView.ViewHolder(itemView)
}
