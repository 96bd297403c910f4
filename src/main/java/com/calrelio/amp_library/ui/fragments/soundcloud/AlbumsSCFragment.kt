/*
 * Shows a paged grid of one artist's SoundCloud albums or playlists and opens the tapped one
 * through the host MainActivity. newInstance packs the artist, screen type and title into
 * arguments; the first onCreateView reads them in intialization, wires the views and a preferences
 * listener, then callServiceForScreen picks the album or playlist request. Both requests deliver
 * on the main thread to onSuccessProcess or onFailureProcess, which append to playlistList and
 * pass it to AlbumSCAdapter through setAdapters. playlistList is shared state: it is the adapter's
 * data and its size is the offset of the next request.
 */
package com.calrelio.amp_library.ui.fragments.soundcloud

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager

import com.calrelio.amp_library.R
import com.calrelio.amp_library.constants.CONSTANTS
import com.calrelio.amp_library.constants.SCConstants
import com.calrelio.amp_library.http.HttpClient
import com.calrelio.amp_library.model.Singers.SingersInfo
import com.calrelio.amp_library.model.soundcloud.GetPlaylistsByArtist.GetPlaylistsByArtist
import com.calrelio.amp_library.model.soundcloud.GetPlaylistsByArtist.GetSCAlbumsCollectionResponse
import com.calrelio.amp_library.paper.models.playlists.PlaylistObject
import com.calrelio.amp_library.ui.activities.MainActivity
import com.calrelio.amp_library.ui.adapters.soundcloud.AlbumSCAdapter
import com.calrelio.amp_library.ui.fragments.app.BaseFragment
import com.calrelio.amp_library.ui.recyclerview.GridDividerDecoration
import com.calrelio.amp_library.utils.AnalyticsManagerIns
import com.calrelio.amp_library.utils.handlers.AppUtils
import com.calrelio.amp_library.utils.handlers.ColorUtil
import com.calrelio.amp_library.utils.handlers.ThemeUtils
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import com.wang.avi.AVLoadingIndicatorView

import io.paperdb.Paper

import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Implements AlbumSCAdapter.ItemListener so the adapter built in setAdapters reports taps to
 * onItemClick.
 */
class AlbumsSCFragment : BaseFragment(), AlbumSCAdapter.ItemListener {
    override fun screenName(): String = TAG

    /**
     * Kept after onDestroyView, so onCreateView returns the same inflated view and initialization
     * and loading run once per fragment instance.
     */
    internal var view: View? = null
    private var listview: FastScrollRecyclerView? = null

    lateinit var emptyText: TextView

    private var emptyView: View? = null
    lateinit var progressBar: AVLoadingIndicatorView
    internal var progressView: View? = null
    private var albumSCAdapter: AlbumSCAdapter? = null
    private var mPrefs: SharedPreferences? = null
    var mSharedPreferenceChangeListener: SharedPreferences.OnSharedPreferenceChangeListener? = null

    private var artistList: MutableList<SingersInfo>? = null

    /**
     * Read from arguments; chooses the request in callServiceForScreen and the analytics label in
     * onItemClick.
     */
    private var type = CONSTANTS.Type.ALBUM

    /**
     * The adapter receives this list itself, so adding pages and calling notifyDataSetChanged is
     * enough to show them. Its size is sent as the offset: if a 50-item page keeps 47 playlists
     * that have tracks, the next offset is "47".
     */
    private var playlistList: MutableList<GetPlaylistsByArtist>? = null
    /**
     * Set once a page returns fewer than LIMIT items.
     */
    var lastItemReached: Boolean = false

    var artist: SingersInfo? = null

    interface AlbumsClickListener {

        fun onItemClicked(artist: SingersInfo)

    }

    companion object {

        var TAG = "AlbumsSCFragment"

        /**
         * The keys "artist", "type" and ARG_PAGE_TITLE must match the ones intialization reads
         * back.
         */
        fun newInstance(
            singersInfo: SingersInfo,
            screenName: String,
            type: Int
        ): AlbumsSCFragment {

            val fragment = AlbumsSCFragment()
            val args = Bundle()
            args.putParcelable("artist", singersInfo)
            args.putInt("type", type)
            args.putString(ARG_PAGE_TITLE, screenName)
            fragment.arguments = args
            return fragment
        }

        var ARG_PAGE_TITLE = "page_title"
    }

    private fun addEvents() {
        themeUIComponents()
    }

    private fun intialization(view: View) {
        // Arguments must be present; later code also dereferences artist with !!, so a null artist
        // fails at request or click time.
        artist = arguments!!.getParcelable("artist")
        type = arguments?.getInt("type")!!

        // Runs only on the first onCreateView, so pages accumulate for the life of the instance.
        playlistList = ArrayList()

        progressView = view.findViewById<View>(R.id.progress_view)
        progressBar = progressView!!.findViewById<View>(R.id.avi) as AVLoadingIndicatorView

        listview = view.findViewById<View>(R.id.recycler_view) as FastScrollRecyclerView
        emptyView = view.findViewById<View>(R.id.empty_layout)
        emptyText = emptyView!!.findViewById<View>(R.id.emptyText) as TextView
        emptyText.setText(R.string.no_info_found)
        val mLayoutManager =
            GridLayoutManager(activity, CONSTANTS.numberOfItemsPerRowInGenrePlaylist)
        listview!!.layoutManager = mLayoutManager
        listview!!.isNestedScrollingEnabled = false
        listview!!.addItemDecoration(
            GridDividerDecoration(
                null,
                CONSTANTS.spacingInItemsGenrePlaylist, true
            )
        )

        mPrefs = PreferenceManager.getDefaultSharedPreferences(activity)
        // Colour keys re-theme the list; the "artists" key refreshes it through setAdapters.
        mSharedPreferenceChangeListener =
            SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, key ->
                when (key) {
                    "pref_theme_highlight_color", "pref_theme_accent_color", "pref_theme_white_accent" -> themeUIComponents()

                    "artists" ->
                        //Refresh list when artists preference changed
                        setAdapters()

                }
            }
        // Unregistered in onDestroyView and onDestroy, and registered again when onCreateView
        // reuses the kept view.
        mPrefs!!.registerOnSharedPreferenceChangeListener(mSharedPreferenceChangeListener)
    }

    var artistClickListener: MainActivity? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be MainActivity; any other activity throws ClassCastException here.
        artistClickListener = context as MainActivity
    }

    override fun onDetach() {
        super.onDetach()
    }

    /**
     * stopAnim runs only while attached; showEmptyLayout applies its own isAdded check.
     */
    private fun onFailureProcess() {
        if (isAdded)
            stopAnim()
        showEmptyLayout(CONSTANTS.EMPTY_STATES.NO_RESULTS)
    }

    private fun onSuccessProcess(response: GetSCAlbumsCollectionResponse?) {
        // A response can arrive after the fragment was detached, when resources and views can no
        // longer be used.
        if (!isAdded)
            return
        stopAnim()
        if (response != null) {

            listview!!.recycledViewPool.clear()
            for (i in response.collection.indices) {
                // Playlists with no tracks are dropped, so they neither appear nor count toward
                // the offset.
                if (response.collection[i].tracks.size > 0) {
                    playlistList!!.add(response.collection[i])
                    // Use the first track artwork when the playlist has none
                    if (response.collection[i].artwork_url == null)
                        for (j in response.collection[i].tracks.indices) {
                            if (response.collection[i].tracks[j].artwork_url != null) {
                                response.collection[i].artwork_url =
                                        response.collection[i].tracks[j].artwork_url
                                break
                            }
                        }
                }
            }

            // Checks the whole accumulated list, so a later empty page does not replace items
            // already shown with the empty state.
            if (playlistList!!.size == 0) {
                showEmptyLayout(CONSTANTS.EMPTY_STATES.NO_RESULTS)
            } else {
                setAdapters()
            }
            // A short page means the artist has no more items; for example 30 returned with LIMIT
            // 50 sets the flag.
            if (response.collection.size < LIMIT) {
                lastItemReached = true
            }
        }
    }

    /**
     * Page size sent as the request limit and compared with each response's item count.
     */
    private val LIMIT = 50

    /**
     * The first call creates the adapter over playlistList and hides the empty state; later calls
     * only notify it, because it holds the same list. The artistList branch reloads from Paper,
     * and with nothing to show the no-results state appears.
     */
    private fun setAdapters() {

        if (albumSCAdapter == null) {

            albumSCAdapter =
                    AlbumSCAdapter(context!!, playlistList, this)
            listview!!.itemAnimator = DefaultItemAnimator()
            listview!!.adapter = albumSCAdapter

            hideEmptyLayout()


        } else if (playlistList != null && playlistList?.size!! > 0) {
            albumSCAdapter!!.notifyDataSetChanged()

        } else if (artistList != null && artistList?.size!! > 0) {

            // Refilled from Paper's "artists" entry, with an empty list as the default when
            // nothing is stored.
            artistList?.clear()

            artistList?.addAll(
                Paper.book()
                    .read<MutableList<SingersInfo>>("artists", ArrayList<SingersInfo>())
            )

            albumSCAdapter!!.notifyDataSetChanged()
            hideEmptyLayout()
        } else {

            showEmptyLayout(CONSTANTS.EMPTY_STATES.NO_RESULTS)
        }
    }

    private fun themeUIComponents() {

        if (view != null) {
            // Theme types 1 and 4 use the dark background, 2 and 5 black, and every other value
            // light.
            when (ThemeUtils.getThemeType(activity)) {
                1, 4 ->
                    view!!.setBackgroundColor(
                        resources.getColor(
                            R.color.bg_dark
                        )
                    )

                2, 5 ->
                    view!!.setBackgroundColor(
                        resources.getColor(
                            R.color.bg_black
                        )
                    )

                else ->
                    view!!.setBackgroundColor(
                        resources.getColor(
                            R.color.bg_light
                        )
                    )
            }

        }

        // The fast-scroll thumb and popup use the accent colour, and the popup text colour is
        // chosen to suit that accent.
        ThemeUtils.themeRecyclerView(listview)
        listview!!.setThumbColor(ColorUtil.getAccentColor())
        listview!!.setPopupBgColor(ColorUtil.getAccentColor())
        listview!!.setPopupTextColor(
            ColorUtil.getAccentColorSensitiveTextColor(
                context
            )
        )

    }


    /**
     * Offline, shows the no-internet state without a request. Online, the first call sends offset
     * "0" and limit "50"; results are observed on the main thread because the handlers touch
     * views.
     */
    fun callService() {
        if (AppUtils.isOnline(false)) {
            startAnim()
            HttpClient.getInstance()
                .getAlbumsByArtist(
                    artist!!.singerId.toString(),
                    playlistList?.size.toString(),
                    LIMIT.toString()
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<GetSCAlbumsCollectionResponse> {
                    // Nothing to do here; each response is handled in onNext and failures in
                    // onError.
                    override fun onCompleted() {

                    }

                    override fun onError(e: Throwable?) {
                        onFailureProcess()
                    }

                    override fun onNext(response: GetSCAlbumsCollectionResponse?) {
                        onSuccessProcess(response)
                    }
                })
        } else if (isAdded) {
            stopAnim()
            showEmptyLayout(CONSTANTS.EMPTY_STATES.NO_INTERNET)
        }
    }

    /**
     * A type other than ALBUM or PLAYLIST sends no request and leaves the list empty.
     */
    fun callServiceForScreen() {
        if (type == CONSTANTS.Type.ALBUM) {
            callService()
        } else if (type == CONSTANTS.Type.PLAYLIST) {
            callServicePlaylists()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    @SuppressLint("NewApi")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Only the first creation inflates, initializes, themes and starts loading.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_genre_online_category, container, false)
            intialization(view!!)
            addEvents()
            callServiceForScreen()

        } else {
            // onDestroyView unregistered the listener; the kept view registers it again.
            mPrefs!!.registerOnSharedPreferenceChangeListener(mSharedPreferenceChangeListener)
        }
        return view
    }

    override fun onDestroy() {
        // The listener is unregistered here and also in onDestroyView, so it is released whichever
        // callback comes first. mPrefs is null when no view was ever created.
        mPrefs?.unregisterOnSharedPreferenceChangeListener(mSharedPreferenceChangeListener)
        super.onDestroy()
    }

    /**
     * The view itself is kept in the field for reuse; only the preference listener is released
     * here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mPrefs!!.unregisterOnSharedPreferenceChangeListener(mSharedPreferenceChangeListener)
    }

    /**
     * The parameter hides the field of the same name. NO_INTERNET swaps the icon and text;
     * NO_RESULTS formats the artist name into the text and leaves the icon as it was; any other
     * value only makes the layout visible.
     */
    fun showEmptyLayout(type: Int) {
        if (!isAdded)
            return

        if (type == CONSTANTS.EMPTY_STATES.NO_INTERNET) {

            emptyView!!.findViewById<ImageView>(R.id.icon).setImageDrawable(
                AppCompatResources.getDrawable(
                    context!!, R.drawable.no_internet_illustration
                )
            )
            emptyText.text = resources.getString(R.string.connection_unavailable)

        } else if (type == CONSTANTS.EMPTY_STATES.NO_RESULTS) {
            emptyText.text = resources.getString(R.string.no_result_found, artist?.singerName)
        }

        emptyView!!.visibility = View.VISIBLE

    }

    fun hideEmptyLayout() {
        emptyView!!.visibility = View.GONE
    }

    /**
     * Tints the indicator with the current accent colour each time, so it follows theme changes.
     */
    internal fun startAnim() {
        progressBar.smoothToShow()
        progressBar.setIndicatorColor(ColorUtil.getAccentColor())
        progressBar.visibility = View.VISIBLE
        progressView!!.visibility = View.VISIBLE
    }

    internal fun stopAnim() {
        progressBar.smoothToHide()
        progressBar.visibility = View.GONE
        progressView!!.visibility = View.GONE
    }

    /**
     * Builds a PlaylistObject from the item's title, id and tracks and gives it the artist's
     * colour; both artist.color and the item id must be non-null. The host always receives type
     * ALBUM, while the analytics label depends on this screen's type.
     */
    override fun onItemClick(playlistsByArtist: GetPlaylistsByArtist, position: Int) {
        val playlist =
            PlaylistObject(playlistsByArtist.title, playlistsByArtist.id!!, false, false, false, playlistsByArtist.tracks, "")
        playlist.color = artist!!.color!!
        artistClickListener!!.onItemClicked(0, playlist, true, CONSTANTS.Type.ALBUM)

        if (type == CONSTANTS.Type.ALBUM) {
            AnalyticsManagerIns.logButtonClick("ArtistsAlbumsView", SCConstants.EVENT_SOUNDCLOUD_SONG)
        } else if (type == CONSTANTS.Type.PLAYLIST)
            AnalyticsManagerIns.logButtonClick("ArtistsPlaylistsView", SCConstants.EVENT_SOUNDCLOUD_SONG)

    }

    /**
     * Same flow as callService but against the playlists endpoint; it shares the handlers, list,
     * offset and LIMIT, so only one of the two should run per screen type.
     */
    fun callServicePlaylists() {
        if (AppUtils.isOnline(false)) {
            startAnim()
            HttpClient.getInstance()
                .getPlaylistsByArtist(
                    artist!!.singerId.toString(),
                    playlistList?.size.toString(),
                    LIMIT.toString()
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<GetSCAlbumsCollectionResponse> {
                    override fun onCompleted() {

                    }

                    override fun onError(e: Throwable?) {
                        onFailureProcess()
                    }

                    override fun onNext(response: GetSCAlbumsCollectionResponse?) {
                        onSuccessProcess(response)
                    }
                })
        } else {
            if (isAdded) {
                stopAnim()
                showEmptyLayout(CONSTANTS.EMPTY_STATES.NO_INTERNET)
            }
        }
    }

}
