// Stands in for the device's media store (MediaStore.Audio media, albums, artists and genres) for authority "media".
package com.calrelio.stubs.media

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri

/**
 * Audio rows live in an in-memory SQLite table; an insert on any audio uri registers one row
 * (title, artist, album, genre, _data) and gets its album_id and artist_id from the
 * first row of the same album or artist. Albums, artists and genres are views grouped over the
 * rows.
 */
class MediaStoreProvider : ContentProvider() {

    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, artist TEXT, album TEXT, genre TEXT, _data TEXT, artist_id INTEGER, album_id INTEGER, is_music INTEGER DEFAULT 1)")
        db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album, artist FROM audio GROUP BY album_id")
        db.execSQL("CREATE VIEW genres AS SELECT MIN(_id) AS _id, genre AS name FROM audio WHERE genre IS NOT NULL GROUP BY genre")
        db.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist, COUNT(*) AS number_of_tracks FROM audio GROUP BY artist_id")
        return true
    }

    // content://media/external/audio/{media|albums|artists|genres}
    private fun table(uri: Uri) = when (val name = uri.pathSegments.getOrNull(2)) {
        "albums", "artists", "genres" -> name
        else -> "audio"
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor =
        db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder)

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val id = db.insert("audio", null, values)
        db.execSQL("UPDATE audio SET album_id = (SELECT MIN(_id) FROM audio a WHERE a.album = audio.album), artist_id = (SELECT MIN(_id) FROM audio a WHERE a.artist = audio.artist) WHERE _id = ?", arrayOf(id))
        return ContentUris.withAppendedId(uri, id)
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = db.delete("audio", selection, selectionArgs)

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = db.update("audio", values, selection, selectionArgs)

    override fun getType(uri: Uri): String? = null
}
