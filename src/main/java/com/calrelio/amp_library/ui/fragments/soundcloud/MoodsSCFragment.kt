/*
 * Shows the stored list of SoundCloud mood types in a fast-scroll RecyclerView, with an empty
 * layout and retry button when the list is empty and a loading indicator while a refetch runs. The
 * root view is inflated once and cached: intilization binds views and registers a
 * shared-preference listener, addEvents themes the list and wires retry, and setAdapters is then
 * queued on the UI thread to read "mood_types" from Paper. Later updates come through that
 * listener: a "mood_types" change reloads the list in place, and accent or theme keys re-theme the
 * views. Item clicks are logged and handed to the host activity through MoodsClickListener.
 */
package com.calrelio.amp_library.ui.fragments.soundcloud

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.os.AsyncTask
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.calrelio.amp_library.MusicApplication
import com.calrelio.amp_library.R
import com.calrelio.amp_library.constants.SCConstants
import com.calrelio.amp_library.model.Moods.MoodTypes
import com.calrelio.amp_library.model.Moods.MoodsData
import com.calrelio.amp_library.ui.activities.MainActivity
import com.calrelio.amp_library.ui.adapters.soundcloud.MoodTypesSCAdapter
import com.calrelio.amp_library.ui.fragments.app.BaseFragment
import com.calrelio.amp_library.ui.fragments.local.MainTabsFragment
import com.calrelio.amp_library.utils.AnalyticsManagerIns
import com.calrelio.amp_library.utils.WrapContentLinearLayoutManager
import com.calrelio.amp_library.utils.handlers.AppUtils
import com.calrelio.amp_library.utils.handlers.ColorUtil
import com.calrelio.amp_library.utils.handlers.ThemeUtils
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import com.wang.avi.AVLoadingIndicatorView
import io.paperdb.Paper

class MoodsSCFragment : BaseFragment(), MoodTypesSCAdapter.ItemListener {
    companion object {

        const val ARG_PAGE_TITLE = "page_title"

        fun newInstance(screenName: String): MoodsSCFragment {
            val fragment = MoodsSCFragment()

            val args = Bundle()
            args.putString(ARG_PAGE_TITLE, screenName)
            fragment.arguments = args

            return fragment
        }

        /** tag name used in this class  */
        var TAG = ""
    }
    private var moodsClickListener: MoodsClickListener? = null
    internal lateinit var emptyText: TextView
    var emptyView: View? = null
    /**
     * Caches the inflated root so onCreateView only inflates and wires the views the first time
     * and returns the same view afterwards.
     */
    internal var view: View? = null
    lateinit var progressBar: AVLoadingIndicatorView

    var progress_view: View? = null

    var listview: FastScrollRecyclerView? = null

    var moodTypesSCAdapter: MoodTypesSCAdapter? = null

    var mPrefs: SharedPreferences? = null
    var mSharedPreferenceChangeListener: SharedPreferences.OnSharedPreferenceChangeListener? = null

    /**
     * The same list instance is passed to the adapter, so refreshes clear and refill it in place
     * and then notify the adapter.
     */
    private var moodTypes: ArrayList<MoodTypes>? = null

    private fun addEvents() {
        themeUIComponents()
        emptyView?.let {
            val retry = it.findViewById<Button>(R.id.retrybtn)
            // Retry only shows the progress indicator and forces a fetch. The list itself changes
            // only through setAdapters, which the preference listener calls on a "mood_types"
            // change.
            retry?.setOnClickListener {
                startAnim()
                MusicApplication.fetchSoundCloudDataMoods(activity, true)
            }
        }
    }

    /**
     * Hide the empty Layout
     */
    private fun hideEmptyLayout() {
        emptyView!!.visibility = View.GONE
    }

    /**
     * Initialize the variables
     * @param v Provide the View
     */
    private fun intilization(v: View) {
        listview = v.findViewById(R.id.recycler_view)

        emptyView = v.findViewById(R.id.empty_layout)
        emptyText = this.emptyView!!.findViewById(R.id.emptyMessage)
        val retry = emptyView?.findViewById<Button>(R.id.retrybtn)
        retry?.visibility = View.VISIBLE
        progress_view = v.findViewById(R.id.progress_view)
        progressBar = progress_view!!.findViewById(R.id.avi)
        emptyText.setText(R.string.no_info_found)
        val linearLayoutManager = WrapContentLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        listview!!.layoutManager = linearLayoutManager
        listview!!.isNestedScrollingEnabled = false
        mPrefs = PreferenceManager.getDefaultSharedPreferences(activity)
        mSharedPreferenceChangeListener = SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, key ->
            if (key == "pref_theme_highlight_color" ||
                    key == "pref_theme_accent_color" ||
                    key == "pref_theme_white_accent") {
                themeUIComponents()
            } else if (key == "mood_types") {

                /** Call the Method For Change of mood in Recyclerview  */
                setAdapters()
            }
        }
        // Registered only here, so onDestroy's mPrefs!! depends on onCreateView having run at
        // least once.
        mPrefs!!.registerOnSharedPreferenceChangeListener(mSharedPreferenceChangeListener)
    }

    private fun populateData() {
        setScreenName()
    }

    /**
     * Set Adapters For MoodsType Adapater
     */
    private fun setAdapters() {
        // An adapter is built only when the stored list is non-empty. If the first read is empty,
        // the adapter stays null and a later "mood_types" change comes back through this branch to
        // build it.
        if (moodTypesSCAdapter == null) {
            moodTypes = Paper.book().read("mood_types", ArrayList<MoodTypes>())

            if (moodTypes != null && moodTypes!!.size > 0) {
                if (context != null) {
                    moodTypesSCAdapter = MoodTypesSCAdapter(context!!, moodTypes, this)
                }
                listview!!.itemAnimator = DefaultItemAnimator()
                listview!!.adapter = moodTypesSCAdapter
                hideEmptyLayout()
                showListView()

            } else {
                showEmptyLayout()
            }
        } else {

            // With an adapter in place, a non-empty cached list is refilled from Paper in place.
            // An empty one triggers a forced fetch and keeps the empty layout up.
            if (moodTypes != null && moodTypes!!.size > 0) {
                moodTypes!!.clear()
                moodTypes!!.addAll(Paper.book().read("mood_types", ArrayList<MoodTypes>()))
                moodTypesSCAdapter!!.notifyDataSetChanged()
                hideEmptyLayout()
                showListView()
            } else {
                MusicApplication.fetchSoundCloudDataMoods(activity!!, true)

                showEmptyLayout()
            }
        }
    }

    private fun setScreenName() {
        if (context is MainActivity) {
            // The section title is only pushed to the activity when this fragment is not nested
            // inside MainTabsFragment.
            if (parentFragment == null || parentFragment !is MainTabsFragment) {
                val mainActivity = context as MainActivity
                mainActivity.onSectionAttached(getString(R.string.online))
            }
        }
    }

    /**
     * Show the empty Layout
     */
    private fun showEmptyLayout() {
        // The empty layout appears only when there are no mood types. The progress view is hidden
        // in every case, so a failed retry still stops the spinner.
        if (moodTypes == null || moodTypes!!.size <= 0) {
            emptyView!!.visibility = View.VISIBLE
        }
        progress_view?.visibility = View.GONE
    }

    private fun themeUIComponents() {
        if (view != null) {

            // Theme types 1 and 4 use the dark background, 2 and 5 the black one, and every other
            // value the light one.
            when (ThemeUtils.getThemeType(activity)) {
                1, 4 -> view!!.setBackgroundColor(resources.getColor(R.color.bg_dark))

                2, 5 -> view!!.setBackgroundColor(resources.getColor(R.color.bg_black))

                else ->
                    view!!.setBackgroundColor(resources.getColor(R.color.bg_light))

            }
        }

        (activity as MainActivity).setActionBarAlpha(1f, true)

        ThemeUtils.themeRecyclerView(listview)

        // listview must already be set by intilization, so this must not run before it.
        listview!!.setThumbColor(ColorUtil.getAccentColor())
        listview!!.setPopupBgColor(ColorUtil.getAccentColor())
        listview!!.setPopupTextColor(ColorUtil.getAccentColorSensitiveTextColor(context))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement MoodsClickListener; otherwise this cast throws
        // ClassCastException when the fragment attaches.
        moodsClickListener = context as MoodsClickListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)
    }

    @SuppressLint("NewApi")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        if (view == null) {

            view = inflater.inflate(R.layout.fragment_genre_online_category, container, false)

            intilization(view!!)
            addEvents()
            populateData()

            // The background task only posts setAdapters back to the UI thread, so the list is
            // filled after onCreateView returns. If the activity is gone by then, nothing is
            // posted.
            AppUtils.execute(object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg voids: Void): Void? {
                    activity?.runOnUiThread { setAdapters() }
                    return null
                }
            })
        }

        return view
    }

    override fun onDestroy() {

        // Unregistering here pairs with the registration in intilization, so the listener stops
        // calling setAdapters after the fragment is destroyed.
        mPrefs!!.unregisterOnSharedPreferenceChangeListener(mSharedPreferenceChangeListener)
        super.onDestroy()

    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onItemClick(moodsData: MoodsData) {
        AnalyticsManagerIns.logButtonClick("Mood Playlist Views", SCConstants.EVENT_SOUNDCLOUD_SONG)

        // Relies on onAttach having set the listener; the click is logged before it is forwarded.
        moodsClickListener!!.onItemClicked(moodsData)
    }

    override fun onResume() {
        super.onResume()
        setScreenName()
        // A visible empty layout means no data was shown, so each resume asks again for a forced
        // fetch.
        if (emptyView?.visibility == View.VISIBLE)
            MusicApplication.fetchSoundCloudDataMoods(activity, true)
    }

    override fun screenName(): String {
        // Returns the shared companion TAG, not the title stored by newInstance.
        return MoodsSCFragment.TAG
    }

    /**
     * Change the View  ie RecyclerView Visible
     */
    fun showListView() {
        listview!!.visibility = View.VISIBLE
        stopAnim()
    }

    /**
     * Start Animation
     */
    internal fun startAnim() {
        // Showing progress also hides the empty layout, so the retry button is not visible while a
        // fetch is underway.
        progressBar.smoothToShow()
        progressBar.setIndicatorColor(ColorUtil.getAccentColor())
        progressBar.visibility = View.VISIBLE
        progress_view!!.visibility = View.VISIBLE
        hideEmptyLayout()

    }

    /**
     * Stop Animation
     */
    internal fun stopAnim() {
        // Called from showListView, so the indicator is hidden whenever the list becomes visible.
        progressBar.smoothToHide()
        progressBar.visibility = View.GONE
        progress_view!!.visibility = View.GONE

    }

    /**
     * MoodsClickListener
     */
    interface MoodsClickListener {
        fun onItemClicked(moodsData: MoodsData)
    }
}
