package com.calrelio.amp_library

import com.calrelio.amp_library.firebase.RemoteConfig.RemoteConfigIds
import com.calrelio.amp_library.model.Moods.MoodTypes
import com.calrelio.amp_library.model.Singers.SingersInfo
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import io.paperdb.Paper
import org.junit.Assert.assertEquals
import org.junit.Test

class MusicApplicationTest : AppTestCase() {

    @Test
    fun startSetsDefaultsAndFetchesTheSoundCloudData() {
        // A start refreshes every stored artist, even one with details.
        Paper.book().write("artists", arrayListOf(SingersInfo("1004", "Old name", "pic", "url", "", 1)))
        app.onCreate()
        waitFor {
            Paper.book().read<List<MoodTypes>>("mood_types")?.size == 4 && Paper.book().read<String>("sc_top_chart_country") == "US" &&
                    Paper.book().read<List<SingersInfo>>("artists")!![0].singerName == "Lumi Park"
        }
        // Lists parse these to place ad slots.
        assertEquals("0", FirebaseRemoteConfig.getInstance().getString(RemoteConfigIds.FIRST_NATIVE_BANNERS_AFTER))
    }
}
