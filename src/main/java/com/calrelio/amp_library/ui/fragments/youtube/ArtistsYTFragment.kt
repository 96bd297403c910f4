/*
 * Shows a grid of YouTube artist entries read from the Paper store under the key
 * "youtube_artists", and refreshes it when that shared preference key changes or when the theme
 * preferences change. onCreate creates the backing list and the adapter. onCreateView inflates and
 * sets up the layout a single time, then schedules the first load. setAdapters refills the shared
 * list in place, and when the stored list is empty it calls
 * MusicApplication.fetchYouTubeArtistsData and shows the empty layout. Item clicks are passed on
 * to the hosting context, which must implement ArtistYoutubeClickListener.
 */
package com.calrelio.amp_library.ui.fragments.youtube

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.os.AsyncTask
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calrelio.amp_library.MusicApplication
import com.calrelio.amp_library.R
import com.calrelio.amp_library.constants.CONSTANTS
import com.calrelio.amp_library.model.aws.nosql.local.YoutubeArtistsData
import com.calrelio.amp_library.ui.activities.MainActivity
import com.calrelio.amp_library.ui.adapters.youtube.ArtistsYoutubeAdapter
import com.calrelio.amp_library.ui.fragments.app.BaseFragment
import com.calrelio.amp_library.ui.recyclerview.GridDividerDecoration
import com.calrelio.amp_library.utils.handlers.AppUtils
import com.calrelio.amp_library.utils.handlers.ColorUtil
import com.calrelio.amp_library.utils.handlers.ThemeUtils
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView

import io.paperdb.Paper

class ArtistsYTFragment : BaseFragment(), ArtistsYoutubeAdapter.ItemListener {

    private var emptyView: View? = null
    var emptyText: TextView? = null

    /**
     * Holds the inflated root view so that later onCreateView calls return it instead of inflating
     * again.
     */
    internal var view: View? = null
    private var listview: FastScrollRecyclerView? = null

    private var artistsOnlineAdapter: ArtistsYoutubeAdapter? = null

    private var mPrefs: SharedPreferences? = null

    /**
     * This same list instance is handed to the adapter in onCreate, so setAdapters clears and
     * refills it rather than assigning a new list; a new list would leave the adapter showing the
     * old one.
     */
    private var artistList: MutableList<YoutubeArtistsData>? = null
    private var artistClickListener: ArtistYoutubeClickListener? = null
    /**
     * Kept in a field because SharedPreferences holds registered listeners only weakly, and the
     * same instance is needed to unregister.
     */
    private var mSharedPreferenceChangeListener: SharedPreferences.OnSharedPreferenceChangeListener? = null

    private fun addEvents() {
        themeUIComponents()
    }

    private fun intilization(view: View) {
        listview = view.findViewById<View>(R.id.recycler_view) as FastScrollRecyclerView
        // The column count comes from CONSTANTS.numberOfItemsPerRowInGenrePlaylist.
        val gridLayoutManager = GridLayoutManager(activity, CONSTANTS.numberOfItemsPerRowInGenrePlaylist)
        listview!!.setLayoutManager(gridLayoutManager)
        listview!!.setAdapter(artistsOnlineAdapter)
        // Lets the pool keep up to 50 scrapped views of view type 0.
        listview!!.recycledViewPool.setMaxRecycledViews(0, 50)
        listview!!.addItemDecoration(GridDividerDecoration(null, CONSTANTS.spacingInItemsGenrePlaylist, true))
        mPrefs = PreferenceManager.getDefaultSharedPreferences(activity)
        listview!!.setNestedScrollingEnabled(false)
        // Any of the three theme keys re-runs themeUIComponents, and "youtube_artists" reloads the
        // list; all other keys are ignored.
        mSharedPreferenceChangeListener = SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, key ->
            when (key) {
                "pref_theme_highlight_color", "pref_theme_accent_color", "pref_theme_white_accent" -> themeUIComponents()
                "youtube_artists" -> setAdapters()
            }
        }
        mPrefs!!.registerOnSharedPreferenceChangeListener(mSharedPreferenceChangeListener)

        emptyView = view.findViewById<View>(R.id.empty_layout)
        emptyText = emptyView?.findViewById<View>(R.id.empty_text) as TextView
        emptyText?.setText(R.string.no_info_found)
    }

    fun setAdapters() {
        // The adapter is null only before onCreate has run; in that case nothing is loaded and
        // only the empty layout is shown.
        if (artistsOnlineAdapter != null) {
            artistList?.clear()
            // When nothing is stored under the key, Paper returns the given empty ArrayList, so
            // the list ends up empty rather than null.
            artistList?.addAll(Paper.book().read("youtube_artists", ArrayList<YoutubeArtistsData>()))
            if (artistList != null && artistList!!.size > 0) {
                listview?.setItemAnimator(DefaultItemAnimator())
                // The notify is posted to the UI thread, so the redraw is queued rather than run
                // inline.
                activity?.runOnUiThread(Runnable { artistsOnlineAdapter?.notifyDataSetChanged() })
                hideEmptyLayout()
            } else {
                artistsOnlineAdapter?.notifyDataSetChanged()
                // A fetch is started only while the fragment is attached; a later change to the
                // "youtube_artists" preference reloads the list through the listener.
                if (activity != null)
                    MusicApplication.fetchYouTubeArtistsData(activity!!)
                showEmptyLayout()
            }

        } else {
            showEmptyLayout()
        }
    }

    private fun themeUIComponents() {

        if (view != null) {
            // Theme types 1 and 4 give the dark background, 2 and 5 give black, and every other
            // value gives light.
            when (ThemeUtils.getThemeType(activity)) {
                1, 4 -> view!!.setBackgroundColor(resources.getColor(R.color.bg_dark))
                2, 5 -> view!!.setBackgroundColor(resources.getColor(R.color.bg_black))
                else -> view!!.setBackgroundColor(resources.getColor(R.color.bg_light))
            }


        }
        (activity as MainActivity).setActionBarAlpha(1f, true);
        ThemeUtils.themeRecyclerView(listview)
        listview!!.setThumbColor(ColorUtil.getAccentColor())
        listview!!.setPopupBgColor(ColorUtil.getAccentColor())
        listview!!.setPopupTextColor(ColorUtil.getAccentColorSensitiveTextColor(context))

        // Theming is applied again on every scroll-state change, so items bound while scrolling
        // pick up the current theme.
        listview!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                                           override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                                               ThemeUtils.themeRecyclerView(recyclerView)
                                               super.onScrollStateChanged(recyclerView, newState)
                                           }
                                       }
        )

    }


    fun hideEmptyLayout() {
        emptyView?.visibility = View.GONE
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement ArtistYoutubeClickListener, otherwise the cast throws
        // ClassCastException during attach.
        artistClickListener = context as ArtistYoutubeClickListener
    }

    interface ArtistYoutubeClickListener {
        fun onItemClicked(artist: YoutubeArtistsData)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        artistList = ArrayList()
        // context!! requires the fragment to be attached; the fragment itself is passed as the
        // adapter's item listener.
        artistsOnlineAdapter = ArtistsYoutubeAdapter(context!!, artistList!!, this)
    }


    @SuppressLint("NewApi")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // The view is inflated and set up only once and cached in `view`; later calls return the
        // same instance, so setup and the first load run a single time. The listener, dropped in
        // onDestroyView, is registered again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_genre_online_category, container, false)
            intilization(view!!)
            addEvents()
            // The background task only posts setAdapters back to the UI thread, so the Paper read
            // and the adapter update run on the main thread.
            AppUtils.execute(object : AsyncTask<Any, Any, Any>() {

                override fun doInBackground(vararg objects: Any): Any? {
                    activity?.runOnUiThread(Runnable {
                        setAdapters()
                    })
                    return null
                }
            })
        } else
            mPrefs!!.registerOnSharedPreferenceChangeListener(mSharedPreferenceChangeListener)
        return view
    }



    override fun onDestroy() {
        // Unregisters again here because a fragment can be destroyed without going through
        // onDestroyView once more.
        mPrefs!!.unregisterOnSharedPreferenceChangeListener(mSharedPreferenceChangeListener)
        super.onDestroy()
    }



    override fun onDestroyView() {
        if (view != null) {
            // Detaches the cached view from its old parent so that onCreateView can return it and
            // let it be added to a new container.
            val viewParent = view!!.parent as ViewGroup?
            viewParent?.removeView(view)
        }
        mPrefs!!.unregisterOnSharedPreferenceChangeListener(mSharedPreferenceChangeListener)
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
    }


    override fun onItemClick(artist: YoutubeArtistsData) {
        // Requires onAttach to have stored the host listener; before that the !! throws.
        artistClickListener!!.onItemClicked(artist)
    }

    override fun screenName(): String {
        return TAG
    }

    fun showEmptyLayout() {
        // Shows the empty layout only when the list has no items, so a call made after data has
        // loaded leaves it hidden.
        if (artistList == null || artistList!!.size <= 0)
            emptyView?.visibility = View.VISIBLE
    }


    companion object {

        var TAG = "ArtistListingYoutubeFragment"
        var ARG_PAGE_TITLE = "page_title"

        /**
         * Stores the screen name under ARG_PAGE_TITLE in the fragment arguments.
         */
        fun newInstance(screenName: String): ArtistsYTFragment {
            val fragment = ArtistsYTFragment()
            val args = Bundle()
            args.putString(ARG_PAGE_TITLE, screenName)
            fragment.arguments = args
            return fragment
        }
    }
}
