package com.calrelio.amp_library.model

import android.content.Context
import android.provider.MediaStore

/**
 * A song of the device's media store; path is the file the player opens.
 */
class Song(val id: Long, val title: String, val artistName: String?, val path: String) {

    companion object {

        /**
         * The music rows of the media store that pass the selection, ordered by title.
         */
        fun query(context: Context, selection: String, args: Array<String>): List<Song> {
            val songs = ArrayList<Song>()
            context.contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA),
                MediaStore.Audio.Media.IS_MUSIC + " != 0 AND " + selection, args, MediaStore.Audio.Media.TITLE
            )?.use {
                while (it.moveToNext()) {
                    songs.add(Song(it.getLong(0), it.getString(1) ?: "", it.getString(2), it.getString(3) ?: ""))
                }
            }
            return songs
        }
    }
}
