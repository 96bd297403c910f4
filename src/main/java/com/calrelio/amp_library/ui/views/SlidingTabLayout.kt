package com.calrelio.amp_library.ui.views

import android.content.Context
import android.util.AttributeSet

import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

/**
 * A strip of tabs, one per page of a ViewPager, titled with the pages' titles.
 */
class SlidingTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TabLayout(context, attrs) {

    fun setViewPager(viewPager: ViewPager?) {
        setupWithViewPager(viewPager)
    }
}
