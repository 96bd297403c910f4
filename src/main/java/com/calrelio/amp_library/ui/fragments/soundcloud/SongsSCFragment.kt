/*
 * Inflates once, then loadSongs picks a request by the type argument. Every request goes through
 * load, which allows one in flight, checks the connection, runs on IO and hands the result to a
 * callback for that type on the main thread. Each callback ends in addSongs, which keeps songs and
 * the adapter's items in step and toggles the empty view. Paging state lives in next_page_href:
 * for an artist it is the next URL, and for a mood it is a comma list of ids cut from moodIds by
 * nextMoodPage. callServiceArtist and callServiceMood are the public calls that fetch further
 * pages.
 */
package com.calrelio.amp_library.ui.fragments.soundcloud

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calrelio.amp_library.R
import com.calrelio.amp_library.constants.CONSTANTS
import com.calrelio.amp_library.constants.SCConstants
import com.calrelio.amp_library.data.SCData
import com.calrelio.amp_library.http.HttpClient
import com.calrelio.amp_library.model.MGenre
import com.calrelio.amp_library.model.Moods.MoodsData
import com.calrelio.amp_library.model.Singers.SingersInfo
import com.calrelio.amp_library.model.soundcloud.getSoundCloudTracksResponse.SongOnline
import com.calrelio.amp_library.paper.models.playlists.PlaylistObject
import com.calrelio.amp_library.ui.activities.MainActivity
import com.calrelio.amp_library.ui.adapters.soundcloud.SongsSCAdAdapter
import com.calrelio.amp_library.ui.fragments.app.BaseFragment
import com.calrelio.amp_library.utils.WrapContentLinearLayoutManager
import com.calrelio.amp_library.utils.handlers.AppUtils
import com.calrelio.amp_library.utils.handlers.ColorUtil
import com.calrelio.amp_library.utils.handlers.MenuUtil
import com.calrelio.amp_library.utils.handlers.MusicUtil
import com.calrelio.amp_library.utils.handlers.ThemeUtils
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import com.wang.avi.AVLoadingIndicatorView

import io.paperdb.Paper

import rx.Observable
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action0
import rx.schedulers.Schedulers

/**
 * The songs of an artist (Type.ARTIST, paged by next_href) or its popular ones
 * (Type.POPULAR_TRACKS), of a mood playlist (Type.MOOD, the tracks the playlist lists without
 * their data are paged in by id), of an album or playlist (Type.ALBUM/PLAYLIST) and of a genre's
 * chart (Type.CHART). A tap plays the list from that song.
 */
class SongsSCFragment : BaseFragment(), SongsSCAdAdapter.SongOnlineListener {

    /**
     * Kept across view destruction, so the songs and paging state survive and loadSongs runs only
     * once.
     */
    internal var view: View? = null
    private var listview: FastScrollRecyclerView? = null
    private var emptyView: View? = null
    private lateinit var progressBar: AVLoadingIndicatorView
    private var progressView: View? = null
    private var adapter: SongsSCAdAdapter? = null

    /**
     * Stays ARTIST until onCreateView reads the argument.
     */
    private var type = CONSTANTS.Type.ARTIST
    /**
     * Everything shown, in order; onItemClick plays this list by adapter position, so addSongs
     * appends exactly what it gives the adapter.
     */
    private val songs = ArrayList<SongOnline>()
    private var artist: SingersInfo? = null
    /**
     * Set directly by the playlist newInstance; only the fallback branch of loadSongs reads it.
     */
    private var playlistSongs: List<SongOnline> = emptyList()

    /**
     * Ids of the mood playlist's tracks that came without their data, loaded a page at a time.
     */
    private val moodIds = ArrayList<String>()

    /**
     * What the next page is read from: the next_href of an artist's tracks, or the ids of the
     * next mood tracks; null or blank when there is no more.
     */
    var next_page_href: String? = null

    /**
     * True while a request is pending; onNext and onError both clear it before the isAdded check,
     * so a result that arrives after detach still frees the next request.
     */
    private var loading = false

    override fun screenName(): String = TAG

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_genre_online_category, container, false)
            type = arguments!!.getInt("type")
            artist = arguments!!.getParcelable("artist")
            listview = view!!.findViewById(R.id.recycler_view)
            emptyView = view!!.findViewById(R.id.empty_layout)
            progressView = view!!.findViewById(R.id.progress_view)
            progressBar = progressView!!.findViewById<AVLoadingIndicatorView>(R.id.avi)!!
            listview!!.layoutManager = WrapContentLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            // The adapter starts empty, and addSongs appends to it.
            adapter = SongsSCAdAdapter(this, false, context!!, emptyList(), this, type, false, 0, false)
            listview!!.adapter = adapter
            themeUIComponents()
            loadSongs()
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        // Inside the artist's tabs the parent fragment owns the title.
        if (parentFragment == null && activity is MainActivity) {
            (activity as MainActivity).onSectionAttached(arguments!!.getString(ARG_PAGE_TITLE) ?: "")
            (activity as MainActivity).setActionBarAlpha(1f, true)
        }
    }

    private fun themeUIComponents() {
        view!!.setBackgroundColor(resources.getColor(when (ThemeUtils.getThemeType(activity)) {
            1, 4 -> R.color.bg_dark
            2, 5 -> R.color.bg_black
            else -> R.color.bg_light
        }))
        ThemeUtils.themeRecyclerView(listview)
        listview!!.setThumbColor(ColorUtil.getAccentColor())
        listview!!.setPopupBgColor(ColorUtil.getAccentColor())
    }

    private fun loadSongs() {
        // Only the mood and chart branches use the id; when it is absent it becomes empty.
        val id = arguments!!.getString("id") ?: ""
        when (type) {
            // artist!! requires the artist factory for ARTIST and POPULAR_TRACKS.
            CONSTANTS.Type.ARTIST -> load(HttpClient.getInstance().getSongsByArtist(artist!!.singerId)) {
                next_page_href = it.next_href
                addSongs(it.collection)
            }
            CONSTANTS.Type.POPULAR_TRACKS -> load(HttpClient.getInstance().getPopularSongsByArtist(artist!!.singerId)) { addSongs(it.collection) }
            CONSTANTS.Type.MOOD -> load(HttpClient.getInstance().getPlaylistById(id)) { playlist ->
                playlist.tracks.filter { it.title == null }.mapNotNullTo(moodIds) { it.id?.toString() }
                nextMoodPage()
                addSongs(playlist.tracks.filter { it.title != null })
                // If the playlist held only stubs, the first stub page is fetched at once. This
                // nested load is allowed because onNext cleared loading before calling this
                // callback.
                if (songs.isEmpty()) callServiceMood()
            }
            CONSTANTS.Type.CHART -> {
                // A stored code such as XY becomes "soundcloud:regions:XY"; with none stored, the
                // region filter is sent empty.
                val region = Paper.book().read("sc_top_chart_country", "")!!
                load(HttpClient.getInstance().getSongsByChartN(SCData.GENRE_TOP, id, if (region.isEmpty()) "" else "soundcloud:regions:$region")) { chart ->
                    addSongs(chart.collection.map { it.track })
                }
            }
            // Albums and playlists come with their songs.
            else -> addSongs(playlistSongs)
        }
    }

    /**
     * The next page of the artist's tracks, from the offset of next_href.
     */
    fun callServiceArtist() {
        // Only the offset parameter of next_href is used: a URL ending in "?offset=60" yields
        // "60". No href, or one without an offset, ends paging here.
        val offset = Uri.parse(next_page_href ?: return).getQueryParameter("offset") ?: return
        load(HttpClient.getInstance().getSongsByArtistNextPage(artist!!.singerId, offset)) {
            next_page_href = it.next_href
            addSongs(it.collection)
        }
    }

    /**
     * The next mood tracks, by the ids held in next_page_href.
     */
    fun callServiceMood() {
        // A comma list of track ids made by nextMoodPage; blank means no stubs are left.
        val ids = next_page_href
        if (ids.isNullOrBlank()) return
        load(HttpClient.getInstance().getSongsByTrackIds(ids)) {
            // The next page is cut before the songs are added, so next_page_href already names the
            // page after this one.
            nextMoodPage()
            addSongs(it)
        }
    }

    private fun nextMoodPage() {
        // With 7 ids and a limit of 3, the calls leave 4, then 1, then none; the joined string
        // then becomes empty, which callServiceMood treats as the end. removeAll drops every equal
        // id, so a repeated id is fetched only once.
        val page = moodIds.take(SCConstants.SOUNCLOUD_ROWS_LIMIT_FOR_MOODS)
        moodIds.removeAll(page)
        next_page_href = page.joinToString(",")
    }

    /**
     * Songs without a duration cannot be played and are left out.
     */
    private fun addSongs(list: List<SongOnline>) {
        // songs and the adapter receive the same filtered list, so adapter positions keep matching
        // indices in songs.
        val playable = list.filter { it.duration != null }
        songs.addAll(playable)
        adapter!!.addItems(playable)
        adapter!!.notifyDataSetChanged()
        // The check is on all songs so far, not this page, so an empty later page does not hide
        // songs already shown.
        if (songs.isEmpty()) showEmptyLayout(CONSTANTS.EMPTY_STATES.NO_RESULTS) else emptyView!!.visibility = View.GONE
    }

    /**
     * One request at a time: the adapter asks for the next page on every bind of the last row.
     */
    private fun <T> load(request: Observable<T>, onLoaded: (T) -> Unit) {
        // A call made while a request is pending is dropped, not queued.
        if (loading) return
        if (!AppUtils.isOnline(false)) {
            // When offline with songs already shown, nothing changes on screen.
            if (songs.isEmpty()) showEmptyLayout(CONSTANTS.EMPTY_STATES.NO_INTERNET)
            return
        }
        loading = true
        startAnim()
        request.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<T> {
                override fun onCompleted() {}

                override fun onError(e: Throwable?) {
                    loading = false
                    // The views are touched only while the fragment is attached.
                    if (isAdded) {
                        stopAnim()
                        if (songs.isEmpty()) showEmptyLayout(CONSTANTS.EMPTY_STATES.NO_RESULTS)
                    }
                }

                override fun onNext(response: T) {
                    loading = false
                    if (isAdded) {
                        stopAnim()
                        onLoaded(response)
                    }
                }
            })
    }

    private fun showEmptyLayout(state: Int) {
        val emptyText = emptyView!!.findViewById<TextView>(R.id.empty_text)!!
        if (state == CONSTANTS.EMPTY_STATES.NO_INTERNET) {
            // Only NO_INTERNET swaps the icon; other states set just the text.
            emptyView!!.findViewById<ImageView>(R.id.icon)!!.setImageDrawable(AppCompatResources.getDrawable(context!!, R.drawable.no_internet_illustration))
            emptyText.setText(R.string.connection_unavailable)
        } else {
            emptyText.setText(R.string.no_info_found)
        }
        emptyView!!.visibility = View.VISIBLE
    }

    private fun startAnim() {
        progressBar.smoothToShow()
        progressBar.setIndicatorColor(ColorUtil.getAccentColor())
        progressView!!.visibility = View.VISIBLE
    }

    private fun stopAnim() {
        progressBar.smoothToHide()
        progressView!!.visibility = View.GONE
    }

    override fun onItemClick(screenType: Int, v: View, position: Int) {
        // The position indexes songs directly, so it relies on the adapter rows matching songs one
        // to one.
        MusicUtil.playAllOnline(activity, songs, position, Action0 {
            Toast.makeText(context, R.string.iab_purchase_failed, Toast.LENGTH_SHORT).show()
        }, false)
        (activity as? MainActivity)?.updateTrackInfo()
    }

    override fun onOverflowClick(v: View, position: Int, song: SongOnline?) {
        val popupMenu = PopupMenu(activity!!, v)
        // An artist's own songs need no way to their artist.
        MenuUtil.addSongMenuOptionsOnline(activity, popupMenu, true, artist == null)
        // The handler acts only on GO_TO_ARTIST, building a SingersInfo from the song's user, and
        // returns false in every case.
        MenuUtil.addClickHandlerOnline(activity, popupMenu, song, PopupMenu.OnMenuItemClickListener { item: MenuItem ->
            if (item.itemId == MenuUtil.GO_TO_ARTIST && song != null) {
                (activity as? MainActivity)?.onItemClicked(SingersInfo(song.user.id.toString(), song.user.username, song.user.avatar_url, "", ""), true)
            }
            false
        })
        popupMenu.show()
    }

    override fun onLongClick(v: View, position: Int, song: SongOnline) {}

    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {}

    companion object {
        const val TAG = "SongsSCFragment"
        const val ARG_PAGE_TITLE = "page_title"

        /**
         * The page title and type are always stored; fill adds the key that the chosen source
         * needs.
         */
        private fun create(pageTitle: String, type: Int, fill: Bundle.() -> Unit): SongsSCFragment {
            val fragment = SongsSCFragment()
            val args = Bundle()
            args.putString(ARG_PAGE_TITLE, pageTitle)
            args.putInt("type", type)
            args.fill()
            fragment.arguments = args
            return fragment
        }

        /** An artist's tracks (Type.ARTIST) or popular tracks (Type.POPULAR_TRACKS). */
        fun newInstance(artist: SingersInfo, pageTitle: String, type: Int) = create(pageTitle, type) { putParcelable("artist", artist) }

        /** A mood playlist's songs. */
        fun newInstance(moodsData: MoodsData, pageTitle: String, type: Int) = create(pageTitle, type) { putString("id", moodsData.playlistId) }

        /** A genre's chart. */
        fun newInstance(genre: MGenre, pageTitle: String, type: Int) = create(pageTitle, type) { putString("id", genre.id) }

        /** The songs an album or playlist holds. */
        fun newInstance(playlist: PlaylistObject, pageTitle: String, type: Int) = create(pageTitle, type) {}.also { it.playlistSongs = playlist.songOnlines }
    }
}
