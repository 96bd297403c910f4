/*
 * Made only through the newInstance overloads. Each stores a page title, a MediaStore column and a
 * value to match in the arguments. onCreateView queries the songs where that column equals the
 * value, then lists a header followed by one row per song. A click comes back through
 * SearchListener; the tapped song's place in songs picks the first track to play, and a hosting
 * SearchActivity is closed.
 */
package com.calrelio.amp_library.ui.fragments.local

import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calrelio.amp_library.R
import com.calrelio.amp_library.model.Album
import com.calrelio.amp_library.model.AlbumArtist
import com.calrelio.amp_library.model.Genre
import com.calrelio.amp_library.model.Song
import com.calrelio.amp_library.ui.activities.SearchActivity
import com.calrelio.amp_library.ui.adapters.local.SearchLocalAdapter
import com.calrelio.amp_library.ui.fragments.app.BaseFragment
import com.calrelio.amp_library.ui.modelviews.local.SearchLocalHeaderView
import com.calrelio.amp_library.ui.modelviews.local.SongLocalView
import com.calrelio.amp_library.utils.handlers.MusicUtil
import com.calrelio.amp_library.utils.handlers.ThemeUtils

/**
 * The songs of the media store of one genre, album or artist, under its name. A song plays them
 * from it.
 */
class DetailViewFragment : BaseFragment(), SearchLocalAdapter.SearchListener {

    /**
     * Filled once in onCreateView and kept so a click can find the tapped song's index.
     */
    private var songs: List<Song> = emptyList()

    override fun screenName(): String = TAG

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val recyclerView = inflater.inflate(R.layout.fragment_recycler_non_effect, container, false) as RecyclerView
        // Opaque, as it is shown over the search pages.
        recyclerView.setBackgroundColor(resources.getColor(if (ThemeUtils.isDarkTheme(context)) R.color.bg_dark else R.color.bg_light))
        recyclerView.layoutManager = LinearLayoutManager(context)
        val args = arguments!!
        // The column name comes only from create, so it is always one of the three MediaStore
        // constants; only the value is a bound parameter. For example, an album with id 42 queries
        // "album_id = ?" with "42".
        songs = Song.query(context!!, "${args.getString("column")} = ?", arrayOf(args.getString("value")!!))
        val adapter = SearchLocalAdapter()
        // The header takes row 0, so adapter positions run one ahead of song indices; onItemClick
        // therefore looks up the item rather than using the position.
        adapter.setItems(listOf(SearchLocalHeaderView(args.getString("page_title")!!)) + songs.map { SongLocalView(it) })
        adapter.setListener(this)
        recyclerView.adapter = adapter
        return recyclerView
    }

    override fun onItemClick(v: View, position: Int, item: Any) {
        // The tapped item is matched by equality against songs to get the start index.
        MusicUtil.playAll(context, songs, songs.indexOf(item))
        (activity as? SearchActivity)?.finish()
    }

    override fun onOverflowClick(v: View, position: Int, item: Any) {}

    companion object {
        const val TAG = "DetailViewFragment"

        /**
         * A null title is stored as empty; the column and value later form the WHERE clause built
         * in onCreateView.
         */
        private fun create(title: String?, column: String, value: String): DetailViewFragment {
            val fragment = DetailViewFragment()
            val args = Bundle()
            args.putString("page_title", title ?: "")
            args.putString("column", column)
            args.putString("value", value)
            fragment.arguments = args
            return fragment
        }

        /**
         * The genre name is both the title and the value matched, and a null name is matched as
         * empty.
         */
        fun newInstance(genre: Genre) = create(genre.name, MediaStore.Audio.Media.GENRE, genre.name ?: "")

        fun newInstance(album: Album) = create(album.name, MediaStore.Audio.Media.ALBUM_ID, album.id.toString())

        fun newInstance(albumArtist: AlbumArtist) = create(albumArtist.name, MediaStore.Audio.Media.ARTIST_ID, albumArtist.id.toString())
    }
}
