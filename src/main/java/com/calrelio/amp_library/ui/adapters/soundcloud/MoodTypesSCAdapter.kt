/*
 * Shows a vertical list of mood types. Each row has a header with the type's name and a nested
 * grid of MoodsData items. For each row, the items are read from Paper storage under the type's
 * playlist key and shuffled, then handed to a new MoodsDataSCAdapter. That nested adapter reports
 * taps back to this adapter through MoodsDataSCAdapter.ItemListener, and this adapter passes only
 * the tapped MoodsData on to MoodsSCFragment. A row with no stored items is hidden.
 */
package com.calrelio.amp_library.ui.adapters.soundcloud

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calrelio.amp_library.R
import com.calrelio.amp_library.model.Moods.MoodTypes
import com.calrelio.amp_library.model.Moods.MoodsData
import com.calrelio.amp_library.ui.fragments.soundcloud.MoodsSCFragment
import com.calrelio.amp_library.utils.handlers.ThemeUtils

import io.paperdb.Paper

import java.util.ArrayList
import java.util.Collections

class MoodTypesSCAdapter(internal var context: Context, var moodTypes: List<MoodTypes>?, private val listener: MoodsSCFragment) : RecyclerView.Adapter<MoodTypesSCAdapter.MyViewHolder>(), MoodsDataSCAdapter.ItemListener {


    private var dark = false;

    private val themeType = ThemeUtils.getThemeType(context);

    /**
     * Drops the view and position from the nested grid's callback and passes only the data up to
     * the fragment.
     */
    override fun onItemClick(v: View, moodsData: MoodsData, position: Int) {
        listener.onItemClick(moodsData)
    }

    private fun setAdapter(moodType: MoodTypes, holder: MyViewHolder, pos: Int) {
        // If the key is absent, the read returns the given empty list. The read and shuffle run on
        // every bind, so the order changes each time a row scrolls back into view.
        val moodDataList = Paper.book().read<MutableList<MoodsData>>(moodType.getPlaylistKey(), ArrayList<MoodsData>())
        Collections.shuffle(moodDataList)
        // Hides the whole row instead of showing a header over an empty grid.
        if (moodDataList.size > 0) {
            holder.container.visibility = View.VISIBLE
            val adapter = MoodsDataSCAdapter(context, moodDataList, this)
            holder.listView.adapter = adapter
        } else {
            holder.container.visibility = View.GONE
        }

    }

    override fun getItemCount(): Int {
        // A null moodTypes gives zero rows, so onBindViewHolder is not called while it is null.
        return moodTypes?.size ?: 0
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val moodType = moodTypes!![position]
        holder.header_text.setText(moodType.getName())

        // Three rows that scroll sideways and fill column by column. For example, seven items give
        // columns of 3, 3 and 1. A new layout manager is created on every bind.
        val gridLayoutManager = GridLayoutManager(context, 3, GridLayoutManager.HORIZONTAL, false)
        holder.listView.setLayoutManager(gridLayoutManager);
        setAdapter(moodType, holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.listen_now_row, parent, false)
        return MyViewHolder(view)
    }


    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val suggested_header_view: View
        var header_text: TextView
        val listView: RecyclerView
        val container: LinearLayout

        init {
            dark = ThemeUtils.isDarkTheme(context)
            // The header text view is found inside the header view, not directly under the row's
            // root.
            suggested_header_view = itemView.findViewById(R.id.suggested_header_view)
            header_text = suggested_header_view.findViewById<View>(R.id.text1) as TextView
            listView = itemView.findViewById(R.id.listview) as RecyclerView
            container = itemView.findViewById(R.id.container) as LinearLayout

        }

    }

    /**
     * A callback that carries only the tapped mood data.
     */
    interface ItemListener {
        fun onItemClick(moodsData: MoodsData)
    }
}
