/*
 * Checks that the application's start refetches the details of every stored artist, even one whose
 * name, picture and follower count are already filled in.
 */
package com.calrelio.amp_library

import com.calrelio.amp_library.model.Singers.SingersInfo
import io.paperdb.Paper
import org.junit.Test

class MusicApplicationTest : AppTestCase() {

    @Test
    fun startRefreshesEveryStoredArtistEvenWithDetails() {
        startFetchesDone()
        Paper.book().write("artists", arrayListOf(SingersInfo("1004", "Old name", "pic", "url", "", 1)))
        app.onCreate()
        waitFor { Paper.book().read<List<SingersInfo>>("artists")!![0].singerName == "Lumi Park" }
    }
}
