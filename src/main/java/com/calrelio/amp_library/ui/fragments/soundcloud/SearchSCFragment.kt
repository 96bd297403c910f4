/*
 * Searches SoundCloud tracks for a query string and, when there is no query, shows a grid of
 * popular searches instead. onCreateView builds the adapter over songsList once and then binds
 * views through initilization, and populateScreen fills the screen. In queued mode it fills from
 * the online queue; otherwise it shows popular searches. searchWithText resets songsList and
 * either returns to popular searches or pages through results via refreshAdapterItems,
 * processServiceCalling and callService, whose Rx responses arrive on the main thread and are
 * appended to songsList. The results list, the empty layout and the popular-searches container are
 * switched between by setAdapter, showEmptyScreen and showTopSearches. Chip searches and scroll
 * deltas are forwarded to listeners taken from the parent fragment.
 */
package com.calrelio.amp_library.ui.fragments.soundcloud

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.PopupMenu
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.calrelio.amp_library.R
import com.calrelio.amp_library.constants.CONSTANTS
import com.calrelio.amp_library.constants.SCConstants
import com.calrelio.amp_library.format.PrefixHighlighter
import com.calrelio.amp_library.http.HttpClient
import com.calrelio.amp_library.model.Singers.SingersInfo
import com.calrelio.amp_library.model.soundcloud.GetSCTracksCollectionResponse
import com.calrelio.amp_library.model.soundcloud.getSoundCloudTracksResponse.SongOnline
import com.calrelio.amp_library.ui.activities.MainActivity
import com.calrelio.amp_library.ui.activities.SearchActivity
import com.calrelio.amp_library.ui.adapters.soundcloud.PopularSearchesAdapter
import com.calrelio.amp_library.ui.adapters.soundcloud.SongsOnlineAdapter
import com.calrelio.amp_library.ui.fragments.app.BaseFragment
import com.calrelio.amp_library.ui.recyclerview.SimpleDividerItemDecoration
import com.calrelio.amp_library.utils.AnalyticsManagerIns
import com.calrelio.amp_library.utils.WrapContentLinearLayoutManager
import com.calrelio.amp_library.utils.handlers.AppUtils
import com.calrelio.amp_library.utils.handlers.ColorUtil
import com.calrelio.amp_library.utils.handlers.MenuUtil
import com.calrelio.amp_library.utils.handlers.MusicUtil
import com.calrelio.amp_library.utils.handlers.ThemeUtils
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import com.wang.avi.AVLoadingIndicatorView

import okhttp3.ResponseBody

import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action0
import rx.schedulers.Schedulers

/**
 * Acts as its own listener for both adapters, so row taps, overflow taps and popular-search chip
 * taps all come back into this class.
 */
class SearchSCFragment : BaseFragment(), SongsOnlineAdapter.SongOnlineListener, PopularSearchesAdapter.topSearchClickListener {

    /**
     * Stays null until initilization runs, which is why startAnim and stopAnim check it before
     * use.
     */
    internal var progressBar: AVLoadingIndicatorView? = null
    private var progressView: View? = null
    private var lineTwo: TextView? = null
    private var header: View? = null

    /**
     * Both listeners come from the parent fragment in onCreate and stay null when the parent does
     * not implement the interface, so every use goes through a null-safe call.
     */
    private var mOnItemClickListener: OnItemClickListener? = null
    private var mUIComponentsListener: UIComponentsListener? = null

    /**
     * The same list instance is passed to SongsOnlineAdapter, so it is edited in place and
     * followed by notifyDataSetChanged. Its size is also the paging offset for the next request.
     */
    private val songsList = ArrayList<SongOnline>()
    private var mRecyclerView: FastScrollRecyclerView? = null
    /**
     * Cached so onCreateView inflates and initialises only once; later calls return the same view,
     * which keeps the list, adapter and scroll listeners already attached.
     */
    private var rootView: View? = null
    private var songsOnlineAdapter: SongsOnlineAdapter? = null
    private var prefixHighlighter: PrefixHighlighter? = null
    /**
     * Passed to playAllOnline when a row is tapped; a chip tap sets it back to false.
     */
    var customSearch: Boolean = false

    private var emptyTV: TextView? = null
    private var emptyLayout: View? = null
    var topSearchesAdapter: PopularSearchesAdapter? = null

    /**
     * Read from the "queued" argument. When true the fragment shows the online queue and never
     * searches, because callService and refreshAdapterItems return early.
     */
    private var queued: Boolean = false
    private var sharedPreferenceChangeListener: SharedPreferences.OnSharedPreferenceChangeListener? = null
    private var prefs: SharedPreferences? = null

    var popularSearchesContainer: NestedScrollView? = null
    /**
     * Current query, used for the request, for the highlight prefix and in the no-results message.
     */
    private var filterString = ""
    /**
     * Popular search terms, at most 50. A null or empty value means nothing is cached, so
     * fetchPopularSearches asks the server again.
     */
    private var topSearchesList: List<String>? = null
    /**
     * Assigned in initilization; addEvents and populateFlexBox must not run before it.
     */
    lateinit var popularSearchesRv: RecyclerView

    /**
     * Both lists pass their vertical scroll delta to the parent's UIComponentsListener; nothing
     * happens when the parent does not provide one.
     */
    private fun addEvents() {
        popularSearchesRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                mUIComponentsListener?.processScrollForKeyboardBtn(dy)
            }
        })
        mRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                mUIComponentsListener?.processScrollForKeyboardBtn(dy)
            }
        })
    }

    /**
     * Views must be found here before themeUIComponents and setUpRecycleView, which dereference
     * mRecyclerView with !!. setUpRecycleView also needs songsOnlineAdapter, which onCreateView
     * creates first.
     */
    private fun initilization(view: View) {
        header = view.findViewById(R.id.header)
        header!!.visibility = View.GONE
        lineTwo = view.findViewById<View>(R.id.line2) as TextView
        progressView = view.findViewById<View>(R.id.progress_view)
        progressBar = progressView!!.findViewById<View>(R.id.avi) as AVLoadingIndicatorView

        popularSearchesRv = view.findViewById<View>(R.id.popular_searches_rv) as RecyclerView
        popularSearchesContainer = view.findViewById<View>(R.id.popular_searches_container) as NestedScrollView
        emptyLayout = view.findViewById<View>(R.id.empty_layout)
        emptyTV = emptyLayout!!.findViewById<View>(R.id.default_text) as TextView
        // The query starts from the value held in MusicUtil.
        filterString = MusicUtil.filterStringOnline
        mRecyclerView = view.findViewById<View>(R.id.recyclerView) as FastScrollRecyclerView

        themeUIComponents()
        setUpRecycleView()
    }

    /**
     * Not queued: shows popular searches, and any exception from starting that request is
     * swallowed, leaving the screen as it is. Queued: merges the online queue into songsList,
     * skipping entries it already contains by equals, then shows the list at the queue position.
     */
    private fun populateScreen() {
        if (!queued) {
            try {
                fetchPopularSearches()
            } catch (ex: Exception) {
                //do nothing
            }

        } else {
            for (online in MusicUtil.queueOnline) {
                if (!songsList.contains(online)) {
                    songsList.add(online)
                }
            }
            setAdapter()
            scrollToCurrentItem()
            MusicUtil.addToQueueOnline(activity, MusicUtil.queueOnline, false)
        }
    }

    /**
     * Besides refreshing rows, this switches to the results panel: hideEmptyScreen makes the list
     * visible and the popular-searches grid is hidden.
     */
    private fun setAdapter() {
        songsOnlineAdapter!!.notifyDataSetChanged()
        stopAnim()
        hideEmptyScreen()
        hideTopSearches()
    }

    /**
     * setHasFixedSize(true) tells RecyclerView that adapter changes do not alter the list's own
     * size, so it can skip re-measuring itself.
     */
    private fun setUpRecycleView() {
        mRecyclerView!!.layoutManager = WrapContentLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        val mDividerItemDecoration = SimpleDividerItemDecoration(activity)
        mRecyclerView!!.addItemDecoration(mDividerItemDecoration)
        mRecyclerView!!.setHasFixedSize(true)
        mRecyclerView!!.adapter = songsOnlineAdapter
    }

    /**
     * With no terms the default empty state is shown instead. Otherwise the chip grid becomes the
     * only visible panel.
     */
    private fun showTopSearches() {
        if (topSearchesList == null || topSearchesList?.isEmpty() == true)
            showEmptyScreen(CONSTANTS.EMPTY_STATES.DEFAULT)
        else {
            popularSearchesContainer?.visibility = View.VISIBLE
            hideRecycleView()
            hideEmptyScreen()
        }
    }

    /**
     * Runs at setup and again from the preference listener when a theme colour key changes. It
     * returns early when the fragment has no activity, since the text colour needs one.
     */
    private fun themeUIComponents() {
        if (activity == null) {
            return
        }
        ThemeUtils.themeRecyclerView(mRecyclerView)
        mRecyclerView!!.setThumbColor(ColorUtil.accentColor)
        mRecyclerView!!.setPopupBgColor(ColorUtil.accentColor)
        mRecyclerView!!.setPopupTextColor(ColorUtil.getAccentColorSensitiveTextColor(activity))
        header?.setBackgroundColor(ColorUtil.primaryColor)
    }

    /**
     * An offset of "0" means a first page that replaces the current results. When offline, the
     * no-internet state is shown and no request is made. When online, the spinner starts, the
     * other panels are hidden, a click event is logged, and the request runs on the IO scheduler
     * with results delivered on the main thread.
     */
    fun callService(offset: String) {
        if (queued) {
            return
        } else {
            if (AppUtils.isOnline(false)) {
                startAnim()
                hideEmptyScreen()
                hideTopSearches()
                AnalyticsManagerIns.logButtonClick("Searches", SCConstants.EVENT_SOUNDCLOUD_SONG)
                HttpClient.instance.getSoundCloudTracksByQuery(filterString, offset)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer <GetSCTracksCollectionResponse> {
                        override fun onError(e: Throwable?) {
                            // The response can arrive after the fragment is detached; without the
                            // isAdded check, getString and context!! in showEmptyScreen would
                            // throw. onCompleted does not follow an error, so the spinner stops here.
                            if (isAdded){
                                stopAnim()
                                showEmptyScreen(CONSTANTS.EMPTY_STATES.NO_RESULTS)
                            }
                        }

                        // Responses that arrive after the fragment is detached, and null bodies,
                        // are ignored.
                        override fun onNext(data: GetSCTracksCollectionResponse?) {

                            if (isAdded()) {
                                if (data != null) {
                                    // A first page replaces the list; clearing the recycled view
                                    // pool too keeps no views from the previous result set.
                                    if (offset.equals("0", ignoreCase = true)) {
                                        songsList.clear()
                                        mRecyclerView!!.recycledViewPool.clear()
                                    }
                                    // The highlight prefix is the upper-cased query, e.g. "rain"
                                    // becomes the characters "RAIN".
                                    val upperQuery = filterString.toUpperCase()

                                    songsOnlineAdapter!!.setPrefix(upperQuery.toCharArray())

                                    // An empty page shows the no-results state only when no
                                    // earlier page is in songsList.
                                    if (data.collection.size > 0) {
                                        songsList.addAll(data.collection)
                                        setAdapter()
                                    }else if (songsList.isEmpty()){
                                        showEmptyScreen(CONSTANTS.EMPTY_STATES.NO_RESULTS)
                                    }

                                }
                            }

                        }

                        // On a successful stream the spinner stops here, after onNext has already
                        // shown the rows.
                        override fun onCompleted() {
                            if (isAdded){
                                stopAnim()
                            }
                        }
                    })
            } else {
                if (isAdded) {
                    stopAnim()
                    showEmptyScreen(CONSTANTS.EMPTY_STATES.NO_INTERNET)
                }
            }
        }
    }

    /**
     * A cached list is shown again without any network call. Otherwise page "1" is requested while
     * online, and the no-internet state is shown while offline.
     */
    fun fetchPopularSearches() {

        if (topSearchesList == null || topSearchesList?.isEmpty() == true){
            if (AppUtils.isOnline(false)) {
                startAnim()
                HttpClient.instance.getPopularSearches("1")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<ResponseBody>{
                        override fun onError(e: Throwable?) {
                            if (isAdded){
                                stopAnim()
                                showEmptyScreen(CONSTANTS.EMPTY_STATES.DEFAULT)
                            }
                        }

                        override fun onNext(response: ResponseBody?) {
                            if (isAdded) {
                                if (response != null) {
                                    // Each line of the body becomes one search term.
                                    topSearchesList = response.string().lines()
                                    // Keeps only the first entries, e.g. 80 lines become 50.
                                    if (topSearchesList != null && topSearchesList!!.size > 50)
                                        topSearchesList = topSearchesList!!.subList(0, 50)
                                    populateFlexBox()
                                }
                            }

                        }

                        override fun onCompleted() {
                            if (isAdded){
                                stopAnim()
                            }
                        }
                    })
            } else {
                if (isAdded) {
                    stopAnim()
                    showEmptyScreen(CONSTANTS.EMPTY_STATES.NO_INTERNET)
                }
            }
        }else {
            populateFlexBox()
        }
    }

    /**
     * Also makes the results list visible, so calling it is how the results panel is shown.
     */
    fun hideEmptyScreen() {
        mRecyclerView?.visibility = View.VISIBLE
        emptyLayout?.visibility = View.GONE
    }

    fun hideRecycleView() {
        mRecyclerView?.visibility = View.GONE
    }

    fun hideTopSearches() {
        popularSearchesContainer?.visibility = View.GONE
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    /**
     * If the first cast succeeds and the second throws, only mOnItemClickListener ends up set.
     */
    fun onAttachToParentFragment(fragment: Fragment?) {
        try {
            mOnItemClickListener = fragment as OnItemClickListener
            mUIComponentsListener = fragment as UIComponentsListener
        } catch (e: RuntimeException) {
            // No parent fragment, or one that doesn't implement the interface.
        }

    }

    /**
     * The listener re-themes only for the three colour keys below and ignores any other preference
     * change.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onAttachToParentFragment(parentFragment)

        sharedPreferenceChangeListener = SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, s ->
            if (s == "pref_theme_highlight_color"
                || s == "pref_theme_accent_color"
                || s == "pref_theme_white_accent") {
                themeUIComponents()
            }
        }

        // Registered on the default preferences of the host activity.
        prefs = PreferenceManager.getDefaultSharedPreferences(activity)

        prefs!!.registerOnSharedPreferenceChangeListener(sharedPreferenceChangeListener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            if (arguments != null) {
                // Must be read before the adapter is built, because the adapter receives it.
                queued = arguments!!.getBoolean("queued", false)
            }

            prefixHighlighter = PrefixHighlighter(activity)
            // create adapter
            songsOnlineAdapter = SongsOnlineAdapter(queued, activity!!, this, songsList, prefixHighlighter, this)

            rootView = inflater.inflate(R.layout.fragment_search_online, container, false)

            //find ids
            initilization(rootView!!)

            addEvents()

            // Runs last, once every view and the adapter are in place.
            populateScreen()
        }
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        // SharedPreferences holds registered listeners weakly, so clearing this field drops the
        // only strong reference and lets the listener be collected.
        sharedPreferenceChangeListener = null
    }

    /**
     * A popular-search chip tap turns into a search request sent to the parent fragment.
     */
    override fun onItemClick(text: String) {
        customSearch = false
        mOnItemClickListener?.onSearchRequest(text)
        // In SearchActivity the chip's text is submitted as the search of every tab.
        (activity as? SearchActivity)?.searchView?.setQuery(text, true)

    }

    override fun onShuffleClick() {}

    /**
     * Builds the online song menu for the tapped row. The extra listener reacts only to the
     * go-to-artist item and only when hosted by MainActivity.
     */
    override fun onOverflowClick(v: View, position: Int, song: SongOnline?) {
        val popupMenu = PopupMenu(activity!!, v)
        MenuUtil.addSongMenuOptionsOnline(activity, popupMenu, true, true)
        MenuUtil.addClickHandlerOnline(activity, popupMenu, song,
            object : PopupMenu.OnMenuItemClickListener {
                override fun onMenuItemClick(item: MenuItem): Boolean {
                    // The "go to artist" item opens the singer page for the song's user, built only from user
                    // id, name and avatar, with empty strings for the other two fields.
                    if (item.itemId == MenuUtil.GO_TO_ARTIST) {
                        if (activity is MainActivity) {
                            (activity as MainActivity).onItemClicked(
                                SingersInfo(
                                    song!!.user.id.toString(),
                                    song.user.username,
                                    song.user.avatar_url,
                                    "",
                                    ""
                                ), true)
                        }
                    }
                    // Reports the click as not handled here.
                    return false
                }
            })
        popupMenu.show()
    }

    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {}


    /**
     * Saves the query, then plays the whole result list starting at the tapped position; the
     * callback shows the purchase-failed toast. Afterwards the keyboard is hidden and either
     * MainActivity refreshes its track info or SearchActivity closes.
     */
    override fun onItemClick(v: View, position: Int) {
        MusicUtil.setOnlineSearchedText(filterString)
        MusicUtil.playAllOnline(
            activity, songsList, position,
            object : Action0 {
                override fun call() {
                    Toast.makeText(context, context!!.getString(R.string.iab_purchase_failed),
                        Toast.LENGTH_SHORT).show()
                }
            }, customSearch)

        AppUtils.hideKeyboard(activity)
        if (activity is MainActivity) {
            (activity as MainActivity).updateTrackInfo()
        }

        /*Handle search activity*/
        if (activity is SearchActivity) {
            activity!!.finish()
        }
        /*Handle eof search activity*/
    }

    override fun onLongClick(v: View, position: Int) {
    }
    /**
     * Returns TAG as the name reported for this screen.
     */
    override fun screenName(): String {
        return TAG
    }

    /**
     * Shows the song name alone, or "Song | Artist" when an artist is known, e.g. "Intro | Band".
     * When there is no song name the text is left unchanged.
     */
    internal fun updateTrackInfo() {
        lineTwo?.apply {
            val songName = MusicUtil.getSongName()
            val artistName = MusicUtil.getAlbumArtistName()

            if (songName != null) {
                text = MusicUtil.getSongName()
                if (artistName != null) {
                    text = String.format("%s | %s", songName, artistName)
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * The adapter is created once, and only for a non-empty list. The flexbox lays chips out in
     * rows from the start edge and wraps them to new lines. showTopSearches runs every time, so an
     * empty list still leads to the default empty state.
     */
    fun populateFlexBox() {
        if (topSearchesList != null && !topSearchesList?.isEmpty()!! && topSearchesAdapter == null) {
            val flexboxLayoutManager = FlexboxLayoutManager(activity)
            flexboxLayoutManager.flexDirection = FlexDirection.ROW
            flexboxLayoutManager.justifyContent = JustifyContent.FLEX_START
            popularSearchesRv.layoutManager = flexboxLayoutManager
            topSearchesAdapter = PopularSearchesAdapter(topSearchesList!!, this)
            popularSearchesRv.adapter = topSearchesAdapter
        }
        showTopSearches()
    }

    fun processServiceCalling(){
        var offSetString = ""
        if (songsList.size == 0) {

            offSetString = 0.toString()
        } else {
            // An empty list starts at offset "0", which makes onNext clear the old results.
            // Otherwise the offset is the number of songs loaded: with 20 songs, the next request
            // asks from "20".
            offSetString = songsList.size.toString()
        }
        callService(offSetString)
    }

    /**
     * Queued mode never pages, so a call there does nothing.
     */
    fun refreshAdapterItems(){
        if (!queued) {
            processServiceCalling()
        }
    }

    fun scrollToCurrentItem() {
        // Uses the queue position as an index into songsList, which matches it after the queue has
        // been merged in populateScreen.
        mRecyclerView!!.scrollToPosition(MusicUtil.queuePosition)
    }

    companion object {

        @JvmField
        var ARG_PAGE_TITLE = "page_title"

        @JvmField
        var TAG = "Search Soundcloud Fragment"

        const val SCORE_THRESHOLD = 0.7

        /**
         * Packs the arguments into a Bundle; onCreateView reads "queued" from it.
         */
        fun newInstance(pageTitle: String, filterString: String, queued: Boolean): SearchSCFragment {
            val fragment = SearchSCFragment()
            val args = Bundle()
            args.putString(ARG_PAGE_TITLE, pageTitle)
            args.putString("filterString", filterString)
            args.putBoolean("queued", queued)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Does nothing when detached. DEFAULT and NO_INTERNET set both icon and text, while NO_RESULTS
     * changes only the text, with the query inserted into it. Any other value keeps the current
     * text. The empty layout is then the only visible panel.
     */
    fun showEmptyScreen(textType: Int) {
        if (isAdded){
            if (textType == CONSTANTS.EMPTY_STATES.DEFAULT) {
                emptyTV?.text = getString(R.string.search_song)
                emptyLayout!!.findViewById<ImageView>(R.id.icon).setImageDrawable(
                        AppCompatResources.getDrawable(context!!, R.drawable.search_song_illustration))
            } else if (textType == CONSTANTS.EMPTY_STATES.NO_RESULTS) {
                emptyTV?.text = getString(R.string.no_result_found, filterString)
            } else if (textType == CONSTANTS.EMPTY_STATES.NO_INTERNET) {
                emptyLayout!!.findViewById<ImageView>(R.id.icon).setImageDrawable(
                        AppCompatResources.getDrawable(context!!, R.drawable.no_internet_illustration))
                emptyTV?.text = getString(R.string.connection_unavailable)
            }
            emptyLayout?.visibility = View.VISIBLE
            hideRecycleView()
            hideTopSearches()
        }

    }

    /**
     * Reapplies the accent colour each time, so a theme change shows on the next load.
     */
    internal fun startAnim() {
        if (progressBar == null) {
            return
        }
        progressBar?.apply {
            smoothToShow()
            setIndicatorColor(ColorUtil.accentColor)
            visibility = View.VISIBLE
        }
    }

    /**
     * Does nothing before initilization has found the spinner.
     */
    internal fun stopAnim() {
        if (progressBar == null) {
            return
        }
        progressBar?.apply {
            smoothToHide()
            visibility = View.GONE
        }
    }

    /**
     * Clearing songsList first makes the next request use offset "0". An empty query returns to
     * popular searches instead of requesting tracks.
     */
    fun searchWithText(searchText: String) {
        //modify filter text
        filterString = searchText
        //clear adapter and call API
        songsList.clear()
        if (songsOnlineAdapter != null) {
            songsOnlineAdapter?.notifyDataSetChanged()
        }
        if (filterString.equals("", ignoreCase = true)) {
            fetchPopularSearches()
            return
        }
        refreshAdapterItems()

    }

    /**
     * Implemented by the parent fragment to run a search for a tapped popular term.
     */
    interface OnItemClickListener {
        fun onSearchRequest(text: String)
    }

    /**
     * Implemented by the parent fragment to react to scrolling in either list.
     */
    interface UIComponentsListener {
        fun processScrollForKeyboardBtn(dy: Int)
    }
}
