/*
 * Pager adapter over a list of fragments that callers fill with addFragment and empty with clear;
 * each change calls notifyDataSetChanged so the attached pager refreshes its page count.
 */
package com.calrelio.amp_library.ui.adapters.app

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class PagerAdapter
(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {

    private val mFragments = ArrayList<Fragment>()

    fun addFragment(data: Fragment) {
        mFragments.add(data)
        notifyDataSetChanged()
    }

    fun clear() {
        mFragments.clear()
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return mFragments.size
    }

    override fun getItem(position: Int): Fragment {
        return mFragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        val fragment = getItem(position)
        // Each fragment must carry an arguments bundle before it is added, or this throws; the
        // title is the string stored under ARG_PAGE_TITLE, or null if that key is absent.
        return fragment.arguments!!.getString(ARG_PAGE_TITLE)
    }

    companion object {
        @JvmField
        var ARG_PAGE_TITLE = "page_title"
    }
}
