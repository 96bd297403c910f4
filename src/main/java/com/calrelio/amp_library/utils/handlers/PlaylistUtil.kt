package com.calrelio.amp_library.utils.handlers

import android.view.View
import android.widget.ImageView
import com.calrelio.amp_library.R
import com.calrelio.amp_library.model.soundcloud.getSoundCloudTracksResponse.SongOnline
import com.calrelio.amp_library.model.youtube.GetTracksResponse.YoutubeSongStatsItem
import com.calrelio.amp_library.paper.models.playlists.PlaylistObject
import com.calrelio.amp_library.paper.models.playlists.Playlists
import io.paperdb.Paper

/**
 * Playlists kept with Paper: the YouTube ones under "playlists_youtube" (favourites have id
 * 999996), the SoundCloud ones under "playlists_online" (recently played has id 99998). Also
 * the favourite buttons of the stored lists of favourite moods, artists and genres.
 */
object PlaylistUtil {

    const val FAVORITES_YOUTUBE_ID = 999996
    const val RECENTLY_PLAYED_ONLINE_ID = 99998
    private const val PLAYLISTS_YOUTUBE = "playlists_youtube"
    private const val PLAYLISTS_ONLINE = "playlists_online"

    /**
     * The YouTube playlists; the favourites playlist is always among them.
     */
    @JvmStatic
    fun getPlaylistsYoutube(): Playlists {
        val playlists = Paper.book().read(PLAYLISTS_YOUTUBE, Playlists())!!
        if (playlists.playlistObjects.none { it.id == FAVORITES_YOUTUBE_ID }) {
            playlists.playlistObjects.add(0, PlaylistObject("Favourites", FAVORITES_YOUTUBE_ID, false, true, true, ArrayList(), null))
        }
        return playlists
    }

    @JvmStatic
    fun getPlaylistsOnline(): Playlists = Paper.book().read(PLAYLISTS_ONLINE, Playlists())!!

    /**
     * Stores a new online playlist named [name], under an id not in use, holding [song].
     */
    @JvmStatic
    fun createPlaylistOnline(name: String, song: SongOnline) {
        val playlists = getPlaylistsOnline()
        playlists.playlistObjects.add(PlaylistObject(name, newId(playlists), true, false, false, arrayListOf(song), null))
        Paper.book().write(PLAYLISTS_ONLINE, playlists)
    }

    /**
     * Stores a new YouTube playlist named [name], under an id not in use, holding [song].
     */
    @JvmStatic
    fun createPlaylistYoutube(name: String, song: YoutubeSongStatsItem) {
        val playlists = getPlaylistsYoutube()
        playlists.playlistObjects.add(PlaylistObject(name, newId(playlists), true, false, true, ArrayList(), null, arrayListOf(song)))
        Paper.book().write(PLAYLISTS_YOUTUBE, playlists)
    }

    private fun newId(playlists: Playlists) = (playlists.playlistObjects.maxOfOrNull { it.id } ?: 0) + 1

    private fun editYoutube(playlistId: Int, edit: (MutableList<YoutubeSongStatsItem>) -> Unit) {
        val playlists = getPlaylistsYoutube()
        edit((playlists.playlistObjects.firstOrNull { it.id == playlistId } ?: return).youtubeSongs)
        Paper.book().write(PLAYLISTS_YOUTUBE, playlists)
    }

    private fun editOnline(playlists: Playlists, playlist: PlaylistObject, edit: (MutableList<SongOnline>) -> Unit) {
        playlist.songOnlines = playlist.songOnlines.toMutableList().also(edit)
        Paper.book().write(PLAYLISTS_ONLINE, playlists)
    }

    /**
     * Puts song first in that online playlist (made if missing) and keeps at most maxSize songs.
     */
    @JvmStatic
    fun addToPlaylistOnline(playlistId: Int, song: SongOnline?, maxSize: Int) {
        song ?: return
        val playlists = getPlaylistsOnline()
        val playlist = playlists.playlistObjects.firstOrNull { it.id == playlistId }
                ?: PlaylistObject("Recently played", playlistId, false, true, false, ArrayList(), null).also { playlists.playlistObjects.add(it) }
        editOnline(playlists, playlist) { songs ->
            songs.removeAll { it.id == song.id }
            songs.add(0, song)
            while (songs.size > maxSize) songs.removeAt(songs.size - 1)
        }
    }

    /**
     * Appends to a stored online playlist the songs it does not hold yet.
     */
    @JvmStatic
    fun addToPlaylistOnline(playlistId: Int, songs: List<SongOnline>) {
        val playlists = getPlaylistsOnline()
        val playlist = playlists.playlistObjects.firstOrNull { it.id == playlistId } ?: return
        editOnline(playlists, playlist) { list -> list.addAll(songs.filter { song -> list.none { it.id == song.id } }) }
    }

    /**
     * Appends to a YouTube playlist the videos it does not hold yet.
     */
    @JvmStatic
    fun addToPlaylistYoutube(playlistId: Int, songs: List<YoutubeSongStatsItem>) {
        editYoutube(playlistId) { list -> list.addAll(songs.filter { song -> list.none { it.id == song.id } }) }
    }

    @JvmStatic
    fun removeFromPlaylistYoutube(playlistId: Int, song: YoutubeSongStatsItem?) {
        song ?: return
        editYoutube(playlistId) { list -> list.removeAll { it.id == song.id } }
    }

    @JvmStatic
    fun isFavoriteSongYoutube(song: YoutubeSongStatsItem?): Boolean =
            song != null && getPlaylistsYoutube().playlistObjects.first { it.id == FAVORITES_YOUTUBE_ID }.youtubeSongs.any { it.id == song.id }

    /**
     * Adds the video to the favourites, or removes it when it is there already.
     * @return whether it is a favourite now
     */
    @JvmStatic
    fun toggleFavoriteYoutube(song: YoutubeSongStatsItem?): Boolean {
        song ?: return false
        val favorite = !isFavoriteSongYoutube(song)
        if (favorite) addToPlaylistYoutube(FAVORITES_YOUTUBE_ID, listOf(song)) else removeFromPlaylistYoutube(FAVORITES_YOUTUBE_ID, song)
        return favorite
    }

    /**
     * Shows on [button] whether [item] is among the favourites stored under [key] (a list, items
     * told apart by [id]), and makes a tap add it there or take it out.
     */
    fun <T> bindFavoriteButton(button: ImageView, key: String, item: T, id: (T) -> Any?) {
        var marked = Paper.book().read(key, ArrayList<T>())!!.any { id(it) == id(item) }
        fun show() = button.setImageResource(if (marked) R.drawable.ic_heart_filled_ else R.drawable.ic_heart)
        show()
        button.visibility = View.VISIBLE
        button.setOnClickListener {
            // The tap does what the heart shows, also where another page changed the favourites since.
            marked = !marked
            val favorites = Paper.book().read(key, ArrayList<T>())!!
            favorites.removeAll { id(it) == id(item) }
            if (marked) favorites.add(item)
            Paper.book().write(key, favorites)
            show()
        }
    }
}
