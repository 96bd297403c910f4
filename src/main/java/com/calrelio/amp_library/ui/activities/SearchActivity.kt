/*
 * Runs a tabbed search screen that sends one query to SoundCloud, YouTube and local search
 * fragments. onCreate reads the starting query from the launching intent, lowercases and trims it,
 * and gives it to each fragment as it is built. Only services whose MusicApplication flag is set
 * get a fragment, and the local fragment is always added last. PagerAdapter keeps the fragments in
 * the order they were added, and both the tabs and setupTabIcons depend on that order. Later
 * queries arrive from the toolbar SearchView listener or from onNewIntent, and a genre click puts
 * a detail fragment into main_container.
 */
package com.calrelio.amp_library.ui.activities

import android.annotation.SuppressLint
import android.app.SearchManager
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.MenuItemCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.google.android.material.tabs.TabLayout
import com.readystatesoftware.systembartint.SystemBarTintManager
import com.calrelio.amp_library.MusicApplication
import com.calrelio.amp_library.R
import com.calrelio.amp_library.model.Genre
import com.calrelio.amp_library.ui.adapters.youtube.PlaylistYTDialogAdapter
import com.calrelio.amp_library.ui.fragments.local.DetailViewFragment
import com.calrelio.amp_library.ui.fragments.local.GenresFragment
import com.calrelio.amp_library.ui.fragments.local.SearchLocalFragment
import com.calrelio.amp_library.ui.fragments.soundcloud.SearchSCFragment
import com.calrelio.amp_library.ui.fragments.youtube.SearchYTFragment
import com.calrelio.amp_library.ui.modelviews.app.EmptyView
import com.calrelio.amp_library.utils.SettingsManager
import com.calrelio.amp_library.utils.handlers.ActionBarUtil
import com.calrelio.amp_library.utils.handlers.AppUtils
import com.calrelio.amp_library.utils.handlers.ColorUtil
import com.calrelio.amp_library.utils.handlers.ResourcesUtil
import com.calrelio.amp_library.utils.handlers.ThemeUtils

class SearchActivity : BaseActivity(), GenresFragment.GenreClickListener, PlaylistYTDialogAdapter.PlaylistYoutubeItemListener {

    private var emptyView: EmptyView? = null

    /**
     * Set in onCreate only while still null, so an instance that already exists is kept.
     */
    var requestManager: RequestManager? = null

    var slidingTabLayout: TabLayout? = null
    lateinit var pager: ViewPager
    var adapter: PagerAdapter? = null

    /**
     * Each online fragment stays null when its service is disabled, and the query listener checks
     * for null before searching it.
     */
    var searchYTFragment: SearchYTFragment? = null
    var searchLocalFragment: SearchLocalFragment? = null
    var searchSCFragment: SearchSCFragment? = null

    lateinit var searchView: SearchView
    private var mDummyStatusBar: FrameLayout? = null
    private var mTintManager: SystemBarTintManager? = null
    /**
     * Holds the starting query after lowercasing and trimming, or "" when the intent had none, so
     * it is never null once onCreate has set it.
     */
    private var filterString: String? = null


    /**
     * Sets the tab icons; tabs are ordered SoundCloud, YouTube, local, and only enabled services get a tab
     */
    private fun setupTabIcons() {
        val sounCloudTab: Drawable
        val localTab: Drawable

        // The dark theme gets white icons and the light theme gets black ones; the YouTube icon is
        // the same in both.
        if (ThemeUtils.isDarkTheme(this)) {
            sounCloudTab = AppCompatResources.getDrawable(this, R.drawable.ic_soundcloud_white)!!
            localTab = AppCompatResources.getDrawable(this, R.drawable.ic_library_white)!!
        } else {
            sounCloudTab = AppCompatResources.getDrawable(this, R.drawable.ic_soundcloud_black)!!
            localTab = AppCompatResources.getDrawable(this, R.drawable.ic_library_black)!!
        }

        // Example: with SoundCloud off and YouTube on, pos stays 0, YouTube takes tab 0, pos
        // becomes 1 and the local icon goes on tab 1.
        var pos = 0
        if (MusicApplication.isSoundCloudEnable) {
            slidingTabLayout!!.getTabAt(pos)!!.setIcon(sounCloudTab)
            pos = 1
        }
        if (MusicApplication.isYouTubeEnable) {
            slidingTabLayout!!.getTabAt(pos)!!.setIcon(AppCompatResources.getDrawable(this, R.drawable.ic_youtube))
            pos++
        }
        slidingTabLayout!!.getTabAt(pos)!!.setIcon(localTab)
    }

    @SuppressLint("InlinedApi")
    override fun onCreate(savedInstanceState: Bundle?) {

        emptyView = EmptyView(R.string.empty_search)
        emptyView!!.setHeight(ResourcesUtil.toPixels(96f))
        // Runs before super.onCreate and setContentView so the chosen theme and window flags apply
        // when the views are inflated.
        ThemeUtils.setTheme(this)
        // Only on KitKat before Lollipop is the status bar made translucent and tinted; on other
        // versions mTintManager stays null and is passed to themeStatusBar as null.
        if (!AppUtils.hasLollipop() && AppUtils.hasKitKat()) {
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            mTintManager = SystemBarTintManager(this)
        }

        if (!AppUtils.hasKitKat()) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }

        if (SettingsManager.getInstance().canTintNavBar()) {
            window.navigationBarColor = ColorUtil.getPrimaryColorDark(this)
        }

        super.onCreate(savedInstanceState)

        var query = intent.getStringExtra(SearchManager.QUERY)
        // Example: "  Rock " becomes "rock"; trim drops leading and trailing characters at or
        // below a space, and a null or empty extra becomes "".
        query = if (!TextUtils.isEmpty(query)) query.toLowerCase().trim { it <= ' ' } else ""
        filterString = query

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        setContentView(R.layout.activity_search_new)
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        toolbar.setBackgroundColor(ColorUtil.getPrimaryColor())


        mDummyStatusBar = findViewById<View>(R.id.dummyStatusBar) as FrameLayout

        setSupportActionBar(toolbar)

        // On the same KitKat-only path, this view is given the status bar's height and dark color
        // to fill the space under the translucent bar.
        if (!AppUtils.hasLollipop() && AppUtils.hasKitKat()) {
            mDummyStatusBar!!.visibility = View.VISIBLE
            mDummyStatusBar!!.setBackgroundColor(ColorUtil.getPrimaryColorDark(this))

            val statusBarHeight = ActionBarUtil.getStatusBarHeight(this).toInt()
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight)
            mDummyStatusBar!!.layoutParams = params
        }

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = null

        ThemeUtils.themeStatusBar(this, mTintManager)
        adapter = PagerAdapter(supportFragmentManager)
        // The order of these adds sets the tab positions that setupTabIcons assumes: SoundCloud
        // first, then YouTube, then local.
        if (MusicApplication.isSoundCloudEnable) {
            searchSCFragment = SearchSCFragment.newInstance(getString(R.string.online), filterString!!, false)
            adapter!!.addFragment(searchSCFragment)
        }

        if (MusicApplication.isYouTubeEnable) {
            // YouTube gets the literal title "Youtube", while the other fragments take their
            // titles from string resources.
            searchYTFragment = SearchYTFragment.newInstance("Youtube", filterString, false)
            adapter!!.addFragment(searchYTFragment)
        }

        searchLocalFragment = SearchLocalFragment.newInstance(getString(R.string.local), filterString)
        adapter!!.addFragment(searchLocalFragment)

        pager = findViewById<View>(R.id.pager) as ViewPager
        pager.adapter = adapter
        // A limit of count minus one keeps every page alive; for example, three tabs give a limit
        // of 2. With only the local tab the value is 0, which ViewPager raises to its default of
        // 1.
        pager.offscreenPageLimit = adapter!!.count - 1
        pager.currentItem = 0

        slidingTabLayout = findViewById<View>(R.id.tabs) as TabLayout
        ThemeUtils.themeTabLayout(this, slidingTabLayout)
        // setupWithViewPager builds the tabs from the adapter, so it must come before
        // setupTabIcons, whose getTabAt calls would otherwise return null and fail at the !!.
        slidingTabLayout!!.setupWithViewPager(pager)

        if (requestManager == null) {
            requestManager = Glide.with(this)
        }
        setupTabIcons()

    }

    /**
     * Home closes the activity and reports the item as handled; every other item goes to the
     * superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            else -> return super.onOptionsItemSelected(item)


        }
        return true

    }

   /**
    * Only ACTION_SEARCH intents are handled here, and the query goes only to the local fragment,
    * without the lowercasing done in onCreate.
    */
   override fun onNewIntent(intent: Intent) {
        if (Intent.ACTION_SEARCH == intent.action) {
            val query = intent.getStringExtra(SearchManager.QUERY)
            searchLocalFragment!!.searchWithText(query)

        }
    }

    /**
     * searchView is a lateinit that is first assigned here, and onPrepareOptionsMenu reads it,
     * which works because the framework creates the menu before it prepares it.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_search_activity, menu)
        val searchItem = menu.findItem(R.id.action_search)

        searchView = searchItem.actionView as SearchView

        // Clears the local results and expands the search field as soon as the menu appears.
        searchLocalFragment!!.searchWithText("")
        searchView.isIconified = false
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // On submit, every fragment that exists gets the query, and the local fragment is
            // searched in both branches. Returning false leaves the SearchView's default submit
            // handling in place.
            override fun onQueryTextSubmit(query: String): Boolean {
                if (searchSCFragment != null) {
                    searchSCFragment!!.searchWithText(query)
                    searchLocalFragment!!.searchWithText(query)
                } else {
                    searchLocalFragment!!.searchWithText(query)
                }

                if (searchYTFragment != null) {
                    searchYTFragment!!.searchWithText(query)
                }
                return false
            }

            // Each keystroke searches only local content. SoundCloud is told only when the text
            // becomes empty, and YouTube only on submit.
            override fun onQueryTextChange(newText: String): Boolean {
                if (newText.isEmpty()) {
                    searchSCFragment?.searchWithText(newText)
                }

                searchLocalFragment!!.searchWithText(newText)
                return false
            }
        })

        return super.onCreateOptionsMenu(menu)
    }

    override fun onPause() {
        super.onPause()

    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Resets the search and close icons to the theme's white or black versions each time the menu
     * is prepared.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val searchBtn = (MenuItemCompat.getActionView(menu.findItem(R.id.action_search)) as SearchView)
                .findViewById<View>(R.id.search_button) as ImageView
        val closeButton = searchView.findViewById<View>(R.id.search_close_btn) as ImageView

        if (ThemeUtils.isDarkTheme(this)) {
            searchBtn.setImageResource(R.drawable.ic_search_icon_white)
            closeButton.setImageResource(R.drawable.ic_clear)

        } else {
            searchBtn.setImageResource(R.drawable.ic_search_icon_black)
            closeButton.setImageResource(R.drawable.ic_clear_black)

        }

        super.onPrepareOptionsMenu(menu)

        return true
    }

    /**
     * Replaces whatever is in main_container. commitAllowingStateLoss does not throw after state
     * has been saved, but such a change can be lost when the activity is restored.
     */
    fun swapFragments(fragment: Fragment, addToBackStack: Boolean) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)
        transaction.replace(R.id.main_container, fragment)
        if (addToBackStack) {
            transaction.addToBackStack(null)
        }
        transaction.commitAllowingStateLoss()
    }

    /**
     * Adds the detail view to the back stack so that Back returns to the search tabs.
     */
    override fun onItemClicked(genre: Genre) {
        val detailViewFragment = DetailViewFragment.newInstance(genre)
        swapFragments(detailViewFragment, true)
    }

    override fun screenName(): String {
        return TAG
    }

    /**
     * Page order is the order in which fragments were added. addFragment fails on null because of
     * the !!, and each change calls notifyDataSetChanged so the pager recounts its pages.
     */
    inner class PagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        val mFragments = ArrayList<Fragment>()

        fun addFragment(data: Fragment?) {
            mFragments.add(data!!)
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

        /**
         * Every position returns null, so the tabs show only the icons set by setupTabIcons.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            return when (position) {
                0 -> null
                1 -> null
                else -> null
            }
        }

    }

    companion object {

        /**
         * This is the value that screenName returns.
         */
        @JvmField
        var TAG = "SearchActivity"


    }


}
