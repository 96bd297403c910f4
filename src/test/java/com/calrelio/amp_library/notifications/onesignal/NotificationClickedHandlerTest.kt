/*
 * Drives NotificationClickedHandler through OneSignal.open with push payloads and checks the
 * activity each tap starts. An external-URL push yields a VIEW intent for its link. Other pushes
 * start MainActivity with the push type as an extra, and MainActivity then opens a playlist or
 * artist page or plays a song. Pages are reached either by launching a fresh activity with the
 * started intent or by handing that intent to a running activity through newIntent.
 */
package com.calrelio.amp_library.notifications.onesignal

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calrelio.amp_library.AppTestCase
import com.calrelio.amp_library.R
import com.calrelio.amp_library.constants.CONSTANTS
import com.calrelio.amp_library.model.Singers.SingersInfo
import com.calrelio.amp_library.playback.MusicService
import com.calrelio.amp_library.ui.activities.MainActivity
import com.calrelio.amp_library.ui.fragments.soundcloud.ArtistsTabsSCFragment
import com.calrelio.amp_library.ui.fragments.soundcloud.SongsSCFragment
import com.onesignal.OneSignal
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class NotificationClickedHandlerTest : AppTestCase() {

    /** Taps a push carrying [data]; answers the activity it starts. */
    private fun open(data: JSONObject?): Intent? {
        OneSignal.open(data)
        // Takes the newest started-activity intent off Robolectric's queue, so each call sees only
        // its own tap; the result is null when nothing was started.
        return shadowOf(app).nextStartedActivity
    }

    /**
     * Without a key, the value goes under the filler key x. Android's JSONObject.put with a null
     * value removes the key, so push(type) carries only the type.
     */
    private fun push(type: String, key: String? = null, value: String? = null) = JSONObject().put("type", type).put(key ?: "x", value)

    @Test
    fun urlPushOpensTheLinkAndOthersOpenTheApp() {
        val link = open(push(CONSTANTS.PUSH_EXTERNAL_URL, "url", "https://example.com/news"))!!
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertEquals("https://example.com/news", link.dataString)
        // Without its URL the push opens the app with the type alone; without a type it is dropped.
        val noUrl = open(push(CONSTANTS.PUSH_EXTERNAL_URL))!!
        assertEquals(MainActivity::class.java.name, noUrl.component!!.className)
        assertEquals(CONSTANTS.PUSH_EXTERNAL_URL, noUrl.getStringExtra(CONSTANTS.PUSH_TYPE_KEY))
        assertNull(open(JSONObject().put("url", "https://example.com/news")))
        // A null payload still opens the app, with an empty string as the type extra.
        assertEquals("", open(null)!!.getStringExtra(CONSTANTS.PUSH_TYPE_KEY))
    }

    @Test
    fun playlistAndArtistPushesOpenTheirPages() {
        val main = launch<MainActivity>(open(push(CONSTANTS.NOTIFICATION_TYPES.PLAYLIST_DETAIL_SC, CONSTANTS.PUSH_PLAYLIST_ID, "3002"))!!)
        waitFor { (main.page as? SongsSCFragment)?.isResumed == true }
        val songs = main.page.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // The playlist with id 3002 has five tracks in the catalog; the action bar title is
        // checked once they have loaded.
        waitFor { songs.adapter!!.itemCount == 5 }
        assertEquals("Sunday Morning", main.supportActionBar!!.title)

        // The app already open gets the next push as a new intent.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.newIntent(open(push(CONSTANTS.NOTIFICATION_TYPES.ARTISIT_DETAIL_SC, CONSTANTS.PUSH_ARTIST_ID, "1003")))
        waitFor { controller.get().page is ArtistsTabsSCFragment }
        // The artist page receives its SingersInfo as the "artists" argument, fetched with the
        // follower count filled in.
        val artist = controller.get().page.requireArguments().getParcelable<SingersInfo>("artists")!!
        assertEquals("Kofi Mensah" to 27900, artist.singerName to artist.followers)

        // Id 3999 is absent from the catalog: the test expects a toast with that string and
        // expects the artist page to stay.
        controller.newIntent(open(push(CONSTANTS.NOTIFICATION_TYPES.PLAYLIST_DETAIL_SC, CONSTANTS.PUSH_PLAYLIST_ID, "3999")))
        waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.iab_purchase_failed) }
        assertTrue(controller.get().page is ArtistsTabsSCFragment)
    }

    @Test
    fun songPushPlaysTheSong() {
        val main = launch<MainActivity>(open(push(CONSTANTS.NOTIFICATION_TYPES.PLAY_SONG_ID, CONSTANTS.PUSH_SONG_ID, "2001"))!!)
        val nowPlaying = main.findViewById<TextView>(R.id.now_playing)
        waitFor { nowPlaying.text.toString() == "Northern Glow | Aurora Lane" }
        // Playing the song also starts MusicService with ACTION_OPEN.
        assertEquals(MusicService.ACTION_OPEN, shadowOf(main).nextStartedService.action)
    }
}
