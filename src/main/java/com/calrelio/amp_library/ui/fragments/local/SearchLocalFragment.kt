/*
 * searchWithText is the single entry point. It stores the text and, once a context exists, runs
 * three media-store LIKE queries: song titles through Song.query, and album and artist names
 * through the generic query helper. It then builds one adapter list from the headed sections.
 * onCreateView calls it with the stored text or the argument, so text given before attach is not
 * lost. A click is routed by item type: albums and artists open a DetailViewFragment inside
 * SearchActivity, and anything else plays the songs.
 */
package com.calrelio.amp_library.ui.fragments.local

import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calrelio.amp_library.R
import com.calrelio.amp_library.model.AdaptableItem
import com.calrelio.amp_library.model.Album
import com.calrelio.amp_library.model.AlbumArtist
import com.calrelio.amp_library.model.Song
import com.calrelio.amp_library.ui.activities.SearchActivity
import com.calrelio.amp_library.ui.adapters.local.SearchLocalAdapter
import com.calrelio.amp_library.ui.fragments.app.BaseFragment
import com.calrelio.amp_library.ui.modelviews.app.EmptyView
import com.calrelio.amp_library.ui.modelviews.local.AlbumLocalView
import com.calrelio.amp_library.ui.modelviews.local.AlbumsArtistsView
import com.calrelio.amp_library.ui.modelviews.local.SearchLocalHeaderView
import com.calrelio.amp_library.ui.modelviews.local.SongLocalView
import com.calrelio.amp_library.utils.handlers.MusicUtil

/**
 * The songs, albums and artists of the device's media store whose names contain the searched
 * text, each kind under its heading. A song plays the found songs from it; an album or an artist
 * opens its songs.
 */
class SearchLocalFragment : BaseFragment(), SearchLocalAdapter.SearchListener {

    /**
     * Created with the fragment, not the view, so searchWithText can replace its items at any time
     * after the view exists.
     */
    private val adapter = SearchLocalAdapter()
    /**
     * The songs of the last search; a song click is resolved against this list, so it must match
     * the songs the adapter shows.
     */
    private var songs: List<Song> = emptyList()
    private var filterString: String? = null

    override fun screenName(): String = TAG

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val recyclerView = inflater.inflate(R.layout.fragment_recycler_non_effect, container, false) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter.setListener(this)
        recyclerView.adapter = adapter
        // Text stored by an earlier searchWithText call wins over the argument given at creation.
        searchWithText(filterString ?: arguments!!.getString("filterString"))
        return recyclerView
    }

    /**
     * Before the fragment is attached the text is kept and searched when its view is made. A
     * blank text finds nothing.
     */
    fun searchWithText(text: String?) {
        filterString = text
        // Without a context nothing is queried, and the text waits in filterString for
        // onCreateView.
        val context = context ?: return
        val items = ArrayList<AdaptableItem<*, *>>()
        if (!text.isNullOrBlank()) {
            // The trimmed text wrapped in % wildcards, shared by all three queries: " love "
            // becomes "%love%", which matches any name containing "love".
            val args = arrayOf("%" + text.trim() + "%")
            songs = Song.query(context, MediaStore.Audio.Media.TITLE + " LIKE ?", args)
            // Columns come back in projection order (0 is _ID, 1 the album name, 2 the artist),
            // and the lambda reads them by index.
            val albums = query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, MediaStore.Audio.Albums.ALBUM, MediaStore.Audio.Albums.ARTIST, args) {
                AlbumLocalView(Album(it.getLong(0), it.getString(1) ?: "", it.getString(2)))
            }
            // Here column 2 is the track count, read as an int.
            val artists = query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, MediaStore.Audio.Artists.ARTIST, MediaStore.Audio.Artists.NUMBER_OF_TRACKS, args) {
                AlbumsArtistsView(AlbumArtist(it.getLong(0), it.getString(1) ?: "", it.getInt(2)))
            }
            addSection(items, R.string.tracks_title, songs.map { SongLocalView(it) })
            addSection(items, R.string.albums_title, albums)
            addSection(items, R.string.artists_title, artists)
        }
        // At most one message row: a blank text shows the search prompt, and text with no hits in
        // all three sections shows the not-found message.
        if (items.isEmpty()) items.add(EmptyView(if (text.isNullOrBlank()) R.string.empty_search else R.string.no_info_found))
        adapter.setItems(items)
    }

    /**
     * An empty section is dropped along with its heading, so a search with only album hits shows
     * just the albums heading and its rows.
     */
    private fun addSection(items: MutableList<AdaptableItem<*, *>>, title: Int, section: List<AdaptableItem<*, *>>) {
        if (section.isNotEmpty()) {
            items.add(SearchLocalHeaderView(getString(title)))
            items.addAll(section)
        }
    }

    /**
     * The rows (_id, name, third column) of an albums or artists table whose name passes the
     * LIKE pattern, by name.
     */
    private fun <T> query(uri: Uri, name: String, third: String, args: Array<String>, read: (Cursor) -> T): List<T> {
        val rows = ArrayList<T>()
        // Rows are sorted by the name column; use closes the cursor even if read throws, and a
        // null cursor leaves the list empty.
        context!!.contentResolver.query(uri, arrayOf(MediaStore.Audio.Media._ID, name, third), "$name LIKE ?", args, name)
            ?.use { while (it.moveToNext()) rows.add(read(it)) }
        return rows
    }

    override fun onItemClick(v: View, position: Int, item: Any) {
        // Album and artist items open their songs, and the new page is handed to
        // SearchActivity.swapFragments.
        val fragment = when (item) {
            is Album -> DetailViewFragment.newInstance(item)
            is AlbumArtist -> DetailViewFragment.newInstance(item)
            else -> {
                // Any other item is taken as a song and matched against songs to find the start
                // index.
                MusicUtil.playAll(context, songs, songs.indexOf(item))
                // Like the other search tabs, playing closes the search.
                (activity as? SearchActivity)?.finish()
                return
            }
        }
        (activity as? SearchActivity)?.swapFragments(fragment, true)
    }

    override fun onOverflowClick(v: View, position: Int, item: Any) {}

    companion object {
        const val TAG = "SearchLocalFragment"

        fun newInstance(pageTitle: String, filterString: String?): SearchLocalFragment {
            val fragment = SearchLocalFragment()
            val args = Bundle()
            args.putString("filterString", filterString)
            fragment.arguments = args
            return fragment
        }
    }
}
