/*
 * Shows the locally stored "moreapps" list as a grid in a fast-scroll RecyclerView. onCreateView
 * builds and configures the view only on its first call, keeps it in a field, and then calls
 * setAdapter to read the list from Paper storage. Later calls return the same view unchanged.
 */
package com.calrelio.amp_library.ui.fragments.app

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager

import com.calrelio.amp_library.R
import com.calrelio.amp_library.constants.CONSTANTS
import com.calrelio.amp_library.model.aws.nosql.local.MoreApps
import com.calrelio.amp_library.ui.adapters.app.OtherAppsAdapter
import com.calrelio.amp_library.ui.recyclerview.GridDividerDecoration
import com.calrelio.amp_library.utils.handlers.ColorUtil
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView

import io.paperdb.Paper

class OtherAppsFragment : Fragment() {

    var recyclerView: FastScrollRecyclerView? = null

    var otherAppsAdapter: OtherAppsAdapter? = null

    private fun setAdapter() {
        // Paper returns the supplied empty ArrayList when nothing is stored under this key, so a
        // missing or empty list leaves the grid with no adapter.
        val otherAppsData = Paper.book().read("moreapps", ArrayList<MoreApps>())
        if (otherAppsData.size > 0) {
            // The fragment must be attached here, because activity!! throws when activity is null.
            otherAppsAdapter = OtherAppsAdapter(activity!!, otherAppsData)
            recyclerView!!.isNestedScrollingEnabled = false
            recyclerView!!.adapter = otherAppsAdapter
        }
    }

    companion object {

        fun newInstance(): Fragment {
            return OtherAppsFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Because the view is cached, the list is read only once: data saved after the first call
        // is not shown.
        if (recyclerView == null) {
            recyclerView = inflater.inflate(R.layout.fragment_recycler_non_effect, container, false) as FastScrollRecyclerView
            val gridLayoutManager = GridLayoutManager(activity, CONSTANTS.numberOfItemsMoreApps)
            recyclerView!!.layoutManager = gridLayoutManager
            recyclerView!!.setThumbColor(ColorUtil.getAccentColor())
            recyclerView!!.isNestedScrollingEnabled = false
            recyclerView!!.addItemDecoration(GridDividerDecoration(null, CONSTANTS.spacingInItemsGenrePlaylist, true))
            setAdapter()
        }
        return recyclerView
    }

}
