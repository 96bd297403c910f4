package com.calrelio.amp_library

import android.app.Application
import android.content.ContentValues
import android.content.pm.Signature
import android.provider.MediaStore
import com.calrelio.stubs.api.ApiServer
import com.calrelio.stubs.media.MediaStoreProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URL

/**
 * Starts the stand-ins of stubs/ inside the Robolectric sandbox, as the device and the servers
 * would be there: the API server (SCConstants' URLs and HttpClient.URL_YOUTUBE point at it), the
 * certificate the app is signed with (HttpClient sends its SHA1 to YouTube) and a media store with
 * a few songs on disk. The AWS tables are read from stubs/aws-tables (system property aws.tables.dir).
 */
object StandIns {

    /** Title, artist, album and genre of the songs on the device. */
    val songs = listOf(
            arrayOf("Harbour Lights", "Nora Vale", "Open Water", "Pop"),
            arrayOf("Night Drive", "Delta Groove", "Low Roads", "Electronic"),
            arrayOf("Harvest Moon", "Nora Vale", "Open Water", "Pop"),
            arrayOf("Copper Sky", "Kofi Mensah", "Red Earth", "Jazz"))

    fun start(app: Application) {
        retrofitOnAndroid()
        val base = ApiServer.start()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature("0102030405"))
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media")
        // Each song file is a few seconds of silent audio, as the server streams it.
        val audio = URL(base + "media/2001/0.mp3").readBytes()
        for ((i, song) in songs.withIndex()) {
            val file = File(app.filesDir, "song$i.mp3").apply { writeBytes(audio) }
            app.contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
                put(MediaStore.Audio.Media.TITLE, song[0])
                put(MediaStore.Audio.Media.ARTIST, song[1])
                put(MediaStore.Audio.Media.ALBUM, song[2])
                put("genre", song[3])
                put(MediaStore.Audio.Media.DATA, file.path)
            })
        }
    }

    /**
     * Retrofit hands Call.enqueue results to the main thread only on Android, which it tells by
     * java.vm.name: the property reads "Dalvik" while Retrofit alone starts, after the libraries
     * that read it too (Objenesis for Paper, OkHttp) have.
     */
    private fun retrofitOnAndroid() {
        Class.forName("org.objenesis.strategy.PlatformDescription")
        Class.forName("okhttp3.internal.platform.Platform")
        val vm = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        Class.forName("retrofit2.Platform")
        System.setProperty("java.vm.name", vm)
    }
}
