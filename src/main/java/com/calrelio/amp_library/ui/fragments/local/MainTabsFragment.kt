/*
 * Builds its view once and keeps it in rootView, so coming back to this fragment reuses the same
 * pager, tabs and child fragments instead of inflating again. Two SoundCloud pages are added to a
 * PagerAdapter on the child fragment manager, and the themed tab strip is bound to the pager. On
 * each resume, the stored title is pushed to MainActivity.
 */
package com.calrelio.amp_library.ui.fragments.local

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.ViewPager

import com.calrelio.amp_library.R
import com.calrelio.amp_library.constants.CONSTANTS
import com.calrelio.amp_library.ui.activities.MainActivity
import com.calrelio.amp_library.ui.adapters.app.PagerAdapter
import com.calrelio.amp_library.ui.fragments.app.BaseFragment
import com.calrelio.amp_library.ui.fragments.soundcloud.GenreSCCategroyFragment
import com.calrelio.amp_library.ui.fragments.soundcloud.MoodsSCFragment
import com.calrelio.amp_library.ui.views.SlidingTabLayout
import com.calrelio.amp_library.utils.handlers.ThemeUtils

/**
 * MainActivity's home page: the SoundCloud moods and genres as tabs, under the activity's own
 * toolbar, which shows this page's title.
 */
class MainTabsFragment : BaseFragment() {

    /**
     * Outlives onDestroyView; onCreateView inflates only while this is null.
     */
    private var rootView: View? = null

    override fun screenName(): String = TAG

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_genre_tabs_container, container, false)
            // The layout's own bar placeholders are hidden because the activity supplies the
            // status bar and toolbar.
            rootView!!.findViewById<View>(R.id.dummyStatusBar)!!.visibility = View.GONE
            rootView!!.findViewById<View>(R.id.dummyToolbar)!!.visibility = View.GONE
            val adapter = PagerAdapter(childFragmentManager)
            adapter.addFragment(MoodsSCFragment.newInstance(getString(R.string.moods_title)))
            adapter.addFragment(GenreSCCategroyFragment.newInstance(getString(R.string.genres_title), CONSTANTS.PLAYER_TYPE.SOUNDCLOUD, CONSTANTS.Type.LIST))
            val pager = rootView!!.findViewById<ViewPager>(R.id.pager)!!
            pager.adapter = adapter
            // With two pages the limit is 1, so both pages stay created and switching tabs
            // rebuilds neither.
            pager.offscreenPageLimit = adapter.count - 1
            val tabs = rootView!!.findViewById<SlidingTabLayout>(R.id.tabs)!!
            ThemeUtils.themeTabLayout(activity, tabs)
            tabs.setViewPager(pager)
        }
        return rootView
    }

    /** The tabs keep their views, which this kept pager must give up before they are added again. */
    override fun onDestroyView() {
        super.onDestroyView()
        // Relies on rootView being set, which onCreateView does before any view exists.
        rootView!!.findViewById<ViewPager>(R.id.pager)!!.removeAllViews()
    }

    override fun onResume() {
        super.onResume()
        (activity as? MainActivity)?.onSectionAttached(arguments!!.getString(ARG_PAGE_TITLE) ?: "")
    }

    companion object {
        const val TAG = "MainTabsFragment"
        const val ARG_PAGE_TITLE = "page_title"

        /**
         * The title is kept in the arguments, and onResume reads it back on each resume.
         */
        fun newInstance(pageTitle: String): MainTabsFragment {
            val fragment = MainTabsFragment()
            val args = Bundle()
            args.putString(ARG_PAGE_TITLE, pageTitle)
            fragment.arguments = args
            return fragment
        }
    }
}
