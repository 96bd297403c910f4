/*
 * Hosts the app's navigation and YouTube playback. The drawer picks a section, and showSection
 * clears the back stack and swaps that section's page into the container. The listener callbacks
 * the pages invoke then push detail pages on top through swapFragments. On the first request,
 * playYoutube builds the player and controls fragments under fixed tags; later requests hand new
 * lists to the existing controls, and onCreate looks the tags up again so a recreated activity
 * reuses them. Search and the full-screen player report back through onActivityResult by request
 * code, while pushes are fetched on an IO thread and opened on the main thread.
 */
package com.calrelio.amp_library.ui.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.calrelio.amp_library.R
import com.calrelio.amp_library.constants.CONSTANTS
import com.calrelio.amp_library.http.HttpClient
import com.calrelio.amp_library.model.MGenre
import com.calrelio.amp_library.model.Moods.MoodsData
import com.calrelio.amp_library.model.Singers.SingersInfo
import com.calrelio.amp_library.model.StoreItem
import com.calrelio.amp_library.model.aws.nosql.local.YoutubeArtistsData
import com.calrelio.amp_library.model.youtube.GetTracksResponse.YoutubeSongStatsItem
import com.calrelio.amp_library.paper.models.playlists.PlaylistObject
import com.calrelio.amp_library.ui.fragments.app.MarketFragment
import com.calrelio.amp_library.ui.fragments.app.OtherAppsFragment
import com.calrelio.amp_library.ui.fragments.local.MainTabsFragment
import com.calrelio.amp_library.ui.fragments.soundcloud.ArtistsTabsSCFragment
import com.calrelio.amp_library.ui.fragments.soundcloud.FavMoodsSCFragment
import com.calrelio.amp_library.ui.fragments.soundcloud.GenreSCCategroyFragment
import com.calrelio.amp_library.ui.fragments.soundcloud.MoodsSCFragment
import com.calrelio.amp_library.ui.fragments.soundcloud.SongsSCFragment
import com.calrelio.amp_library.ui.fragments.youtube.ArtistsYTFragment
import com.calrelio.amp_library.ui.fragments.youtube.SearchYTFragment
import com.calrelio.amp_library.ui.fragments.youtube.YTPlayerControlsFragment
import com.calrelio.amp_library.ui.fragments.youtube.YTPlayerFragment
import com.calrelio.amp_library.ui.fragments.youtube.YTTabsFragment
import com.calrelio.amp_library.utils.handlers.ColorUtil
import com.calrelio.amp_library.utils.handlers.DialogUtility
import com.calrelio.amp_library.utils.handlers.MusicUtil
import com.calrelio.amp_library.utils.handlers.ThemeUtils
import com.calrelio.stubs.billing.BillingStandIn
import com.google.android.material.navigation.NavigationView

import io.paperdb.Paper
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action0
import rx.schedulers.Schedulers

/**
 * The hub: a toolbar, the sections in a navigation drawer, the page container, the YouTube player
 * panel and a now-playing bar. Every screen it hosts reports to it and opens the next one through it.
 */
class MainActivity : BaseCastingActivity(), MoodsSCFragment.MoodsClickListener,
        GenreSCCategroyFragment.GenreOnlineClickListener, ArtistsYTFragment.ArtistYoutubeClickListener,
        SearchYTFragment.YoutubeTrackListener {

    private lateinit var drawerLayout: DrawerLayout
    private lateinit var navigation: NavigationView
    private lateinit var toolbar: Toolbar
    /**
     * The page container; setActionBarAlpha sets its top padding to place pages under or behind
     * the toolbar.
     */
    private lateinit var container: View
    /**
     * Holds the YouTube player and its controls; playYoutube and the video-player action show it,
     * while swapFragments and back hide it.
     */
    private lateinit var playerPanel: View
    private lateinit var nowPlaying: TextView
    /**
     * Null until the first playYoutube, or found again by tag in onCreate; whether it is set also
     * decides whether the video-player action appears in the menu.
     */
    private var controlsFragment: YTPlayerControlsFragment? = null

    /** The YouTube player the controls borrow; null until a video is played. */
    var yTPlayerFragment: YTPlayerFragment? = null
        private set

    /** True from the search action until SearchActivity returns. */
    var isSearchInProcess = false
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme has to be applied before super.onCreate and setContentView, or the views would
        // be inflated with the manifest theme.
        ThemeUtils.setTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        drawerLayout = findViewById<View>(R.id.drawer_layout) as DrawerLayout
        // The toggle puts the drawer icon on the toolbar and opens the drawer from it; syncState
        // makes the icon match the drawer's current open or closed state.
        val toggle = ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.open_navigation, R.string.close_navigation)
        drawerLayout.addDrawerListener(toggle)
        toggle.syncState()
        navigation = findViewById<View>(R.id.navigation) as NavigationView
        navigation.setNavigationItemSelectedListener { onNavigationItemSelected(it) }
        container = findViewById<View>(R.id.container)!!
        playerPanel = findViewById<View>(R.id.player_panel)!!
        nowPlaying = findViewById<View>(R.id.now_playing) as TextView
        // After recreation the fragment manager restores the player fragments itself, so they are
        // looked up by their tags instead of being built again.
        yTPlayerFragment = supportFragmentManager.findFragmentByTag(PLAYER_FRAGMENT) as YTPlayerFragment?
        controlsFragment = supportFragmentManager.findFragmentByTag(CONTROLS_FRAGMENT) as YTPlayerControlsFragment?
        if (savedInstanceState == null) {
            // Only on a fresh start: after recreation the restored fragments already show the
            // page, and the launch push was handled the first time.
            showSection(defaultSection())
            handlePush(intent)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A push tapped while the activity is already running arrives here instead of through
        // onCreate.
        handlePush(intent)
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the now-playing bar on every return, since playback may have changed while the
        // activity was in the background.
        updateTrackInfo()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        // The video-player action is offered once the controls exist; playYoutube calls
        // invalidateOptionsMenu after creating them so this check runs again.
        menu.findItem(R.id.action_video_player).isVisible = controlsFragment != null
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_search -> {
                // Set before launching and cleared in onActivityResult for any result, cancelled
                // ones included.
                isSearchInProcess = true
                startActivityForResult(Intent(this, SearchActivity::class.java), SEARCH_REQUEST)
            }
            // Reopens a panel that back or a page swap hid; playback itself is left alone.
            R.id.action_video_player -> playerPanel.visibility = View.VISIBLE
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * SearchActivity returns the YouTube list to play ("youtubeSongs", "pos"); the full-screen
     * player returns where it stopped ("duration").
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == SEARCH_REQUEST) {
            isSearchInProcess = false
            // Read before the result check because data is null when the search is cancelled; a
            // missing list means nothing is played.
            val songs = data?.getParcelableArrayListExtra<YoutubeSongStatsItem>("youtubeSongs")
            if (resultCode == Activity.RESULT_OK && songs != null) {
                // pos falls back to 0, the first song, when the extra is absent.
                playYoutubeSongs(songs, data.getIntExtra("pos", 0), CONSTANTS.Type.SEARCH)
            }
        } else if (requestCode == YOUTUBE_FULL_SCREEN && resultCode == Activity.RESULT_OK && data != null) {
            // Resumes at the returned position; if no controls exist yet, the result is dropped.
            controlsFragment?.resumePlayer(data.getIntExtra("duration", 0))
        }
    }

    override fun onBackPressed() {
        when {
            // Back closes the drawer first, then hides the player panel, and only after both pops
            // a page or leaves.
            drawerLayout.isDrawerOpen(GravityCompat.START) -> drawerLayout.closeDrawers()
            playerPanel.visibility == View.VISIBLE -> playerPanel.visibility = View.GONE
            else -> super.onBackPressed()
        }
    }

    private fun onNavigationItemSelected(item: MenuItem): Boolean {
        drawerLayout.closeDrawers()
        when (item.itemId) {
            // This entry opens a dialog rather than a page; the label it stores is what
            // defaultSection reads on the next fresh start.
            R.id.nav_default_page -> DialogUtility.showChooseCountryDialog(this)
            else -> showSection(item.itemId)
        }
        return true
    }

    /** The page picked in the default-page dialog (a label of R.array.pref_default_page_entries_drawer). */
    private fun defaultSection(): Int {
        // The comparison ignores case and runs against the localized titles, so a missing value
        // (null) or an unmatched label falls through to the online section.
        val page: String? = Paper.book().read("user_country")
        return when {
            getString(R.string.genres_title).equals(page, true) -> R.id.nav_genres
            getString(R.string.video_nav_title).equals(page, true) -> R.id.nav_videos
            else -> R.id.nav_online
        }
    }

    /** Shows the section of a navigation entry as the bottom page. */
    private fun showSection(itemId: Int) {
        // The entry's title serves as both the page argument and the toolbar title; the !!
        // requires itemId to be an entry of the drawer menu.
        val title = navigation.menu.findItem(itemId)!!.title.toString()
        val fragment = when (itemId) {
            R.id.nav_genres -> GenreSCCategroyFragment.newInstance(title, CONSTANTS.PLAYER_TYPE.SOUNDCLOUD, CONSTANTS.Type.FAV_LIST)
            R.id.nav_fav_moods -> FavMoodsSCFragment.newInstance(CONSTANTS.Type.FAV_LIST, title)
            R.id.nav_videos -> YTTabsFragment.newInstance()
            R.id.nav_store -> MarketFragment.newInstance(title)
            R.id.nav_more_apps -> OtherAppsFragment.newInstance()
            else -> MainTabsFragment.newInstance(title)
        }
        // Pops every detail page that swapFragments pushed, so each section starts on an empty
        // back stack; the section page itself is added without a back-stack entry.
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        onSectionAttached(title)
        // Restores a fully opaque toolbar with the page below it, undoing any fade that the
        // previous page left.
        setActionBarAlpha(1f, true)
        // Keeps the drawer's checked entry in step with the section, including the default section
        // chosen at start.
        setLeftMenuItem(fragment)
        swapFragments(fragment, false, fragment.javaClass.simpleName)
    }

    fun swapFragments(fragment: Fragment, addToBackStack: Boolean, tag: String) {
        // Every page change hides the player panel; playback keeps going, and the video-player
        // action brings the panel back.
        playerPanel.visibility = View.GONE
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)
        transaction.replace(R.id.container, fragment, tag)
        if (addToBackStack) {
            transaction.addToBackStack(tag)
        }
        // Allowing state loss lets pages that open after a fetch still swap in after
        // onSaveInstanceState; such a change can be lost if the activity is then recreated.
        transaction.commitAllowingStateLoss()
    }

    fun onSectionAttached(title: String) {
        supportActionBar?.title = title
    }

    /** Checks the navigation entry of the section [fragment] belongs to. */
    fun setLeftMenuItem(fragment: Fragment) {
        navigation.setCheckedItem(when (fragment) {
            is GenreSCCategroyFragment -> R.id.nav_genres
            is FavMoodsSCFragment -> R.id.nav_fav_moods
            is YTTabsFragment -> R.id.nav_videos
            is MarketFragment -> R.id.nav_store
            is OtherAppsFragment -> R.id.nav_more_apps
            else -> R.id.nav_online
        })
    }

    /**
     * Fades the toolbar background to [alpha]. With [belowToolbar] the page starts under the
     * toolbar; without it the page draws its own bar behind it.
     */
    fun setActionBarAlpha(alpha: Float, belowToolbar: Boolean) {
        toolbar.setBackgroundColor(ColorUtil.adjustAlpha(ColorUtil.getPrimaryColor(), alpha))
        // With belowToolbar, the top padding equals the toolbar's layout height, so content starts
        // under the toolbar; with false it is 0, and the page runs up behind the toolbar.
        container.setPadding(0, if (belowToolbar) toolbar.layoutParams.height else 0, 0, 0)
    }

    fun showToolbar() {
        supportActionBar?.show()
    }

    /** Shows the current song and artist in the now-playing bar, hidden while there is none. */
    fun updateTrackInfo() {
        val song = MusicUtil.getSongName()
        // The text below is set even while the bar is hidden, and it only shows once a song name
        // exists.
        nowPlaying.visibility = if (song == null) View.GONE else View.VISIBLE
        nowPlaying.text = song + " | " + MusicUtil.getAlbumArtistName()
    }

    fun playYoutubeSongs(songs: List<YoutubeSongStatsItem>, pos: Int, type: Int) {
        // A list that comes from outside the player starts afresh, so sameList is false.
        playYoutube(songs, pos, false, type)
    }

    /** A row of a YouTube list; rows of the player's own queue keep the queue. */
    override fun onItemClick(position: Int, songsListPlaylis: List<YoutubeSongStatsItem>, queued: Boolean, startMillis: Int, TYPE: Int, removeItem: Boolean) {
        // For example, a row of the player's own queue (queued true, TYPE QUEUE) keeps the queue,
        // while a queued row reported with any other TYPE replaces it.
        playYoutube(songsListPlaylis, position, queued && TYPE == CONSTANTS.Type.QUEUE, TYPE)
    }

    /**
     * Plays [songs] from [pos] in the player panel. The first video builds the player and its
     * controls, which start at [pos] once the player is ready.
     */
    private fun playYoutube(songs: List<YoutubeSongStatsItem>, pos: Int, sameList: Boolean, type: Int) {
        // Copied to a local so the else branch can use it without a null check.
        val controls = controlsFragment
        if (controls == null) {
            // The controls borrow the player through getYTPlayerFragment() when their view is made.
            yTPlayerFragment = YTPlayerFragment.newInstance()
            // The new controls get their own copy of the list and the start position.
            controlsFragment = YTPlayerControlsFragment.newInstance(ArrayList(songs), pos, false)
            supportFragmentManager.beginTransaction()
                    .replace(R.id.yt_player_container, yTPlayerFragment!!, PLAYER_FRAGMENT)
                    .replace(R.id.yt_controls_container, controlsFragment!!, CONTROLS_FRAGMENT)
                    .commitNowAllowingStateLoss()
            // Runs onCreateOptionsMenu again so the video-player action appears now that
            // controlsFragment is set.
            invalidateOptionsMenu()
        } else {
            // Later requests reuse the existing controls with a copy of the new list, starting at
            // pos from 0 ms.
            controls.onItemClick(pos, ArrayList(songs), sameList, 0, type, true)
        }
        // The panel is shown in both branches, whether the player is new or reused.
        playerPanel.visibility = View.VISIBLE
    }

    override fun onItemClicked(artist: YoutubeArtistsData) {
        // Detail pages are pushed with a back-stack entry, so back returns to the list they came
        // from.
        swapFragments(SearchYTFragment.newInstance(artist.singerName, artist, false, false), true, SearchYTFragment.TAG)
    }

    /** A YouTube genre: its videos. */
    override fun onItemClicked(genre: MGenre) {
        swapFragments(SearchYTFragment.newInstanceG(genre.name, genre, false, false), true, SearchYTFragment.TAG)
    }

    /** A SoundCloud genre: its chart. */
    override fun onItemClicked(genre: MGenre?, transitionView: View, type: String?) {
        // A null genre is ignored.
        genre ?: return
        swapFragments(SongsSCFragment.newInstance(genre, genre.name, CONSTANTS.Type.CHART), true, SongsSCFragment.TAG)
    }

    /** A mood playlist. */
    override fun onItemClicked(moodsData: MoodsData) {
        swapFragments(SongsSCFragment.newInstance(moodsData, moodsData.playlistName, CONSTANTS.Type.MOOD), true, SongsSCFragment.TAG)
    }

    /** An album or playlist: its songs. */
    fun onItemClicked(position: Int, playlist: PlaylistObject, addToBackStack: Boolean, type: Int) {
        // A playlist without a name gets an empty title.
        swapFragments(SongsSCFragment.newInstance(playlist, playlist.name ?: "", type), addToBackStack, SongsSCFragment.TAG)
    }

    /** A SoundCloud artist: the tabs of its tracks, albums, playlists and related artists. */
    fun onItemClicked(artist: SingersInfo, addToBackStack: Boolean) {
        swapFragments(ArtistsTabsSCFragment.newInstance(artist), addToBackStack, ArtistsTabsSCFragment.TAG)
    }

    /** Buys [storeItem]; the billing stand-in answers unpaid unless a test has set it paid. */
    fun purchaseUpgrade(activity: Activity, storeItem: StoreItem) {
        // The boolean result picks the toast: purchased or failed.
        val paid = BillingStandIn.purchase(activity, storeItem.productId)
        Toast.makeText(activity, if (paid) R.string.upgrade_purchased else R.string.iab_purchase_failed, Toast.LENGTH_SHORT).show()
    }

    /** Opens the playlist or artist, or plays the song, that a tapped push names. */
    private fun handlePush(intent: Intent) {
        // An intent without a push type, such as a plain launch, matches no branch and does
        // nothing.
        when (intent.getStringExtra(CONSTANTS.PUSH_TYPE_KEY)) {
            // A push without an id skips the fetch.
            CONSTANTS.NOTIFICATION_TYPES.PLAYLIST_DETAIL_SC -> intent.getStringExtra(CONSTANTS.PUSH_PLAYLIST_ID)?.let { id ->
                load(HttpClient.getInstance().getPlaylistById(id)) {
                    // The push's id is converted to an Int for the playlist object; the playlist
                    // opens on top of the current page with a back-stack entry.
                    onItemClicked(0, PlaylistObject(it.title, id.toInt(), false, false, false, it.tracks, ""), true, CONSTANTS.Type.PLAYLIST)
                }
            }
            CONSTANTS.NOTIFICATION_TYPES.ARTISIT_DETAIL_SC -> intent.getStringExtra(CONSTANTS.PUSH_ARTIST_ID)?.let { id ->
                load(HttpClient.getInstance().getArtistById(id)) {
                    // Uses the full name, falling back to the username when the full name is null
                    // or empty.
                    val artist = SingersInfo(id, if (it.full_name.isNullOrEmpty()) it.username else it.full_name, it.avatar_url, it.permalink_url, "")
                    artist.followers = it.followers_count
                    onItemClicked(artist, true)
                }
            }
            CONSTANTS.NOTIFICATION_TYPES.PLAY_SONG_ID -> intent.getStringExtra(CONSTANTS.PUSH_SONG_ID)?.let { id ->
                load(HttpClient.getInstance().getSongsById(id)) {
                    // The fetched song plays as a one-song list from position 0; a playback
                    // failure shows the failure toast.
                    MusicUtil.playAllOnline(this, listOf(it), 0, Action0 { failed() }, false)
                    updateTrackInfo()
                }
            }
        }
    }

    private fun <T> load(request: Observable<T>, onLoaded: (T) -> Unit) {
        // Runs the request on the IO scheduler and delivers the result on the main thread, where
        // pages and toasts may be touched; any error shows the failure toast instead.
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onLoaded(it) }, { failed() })
    }

    private fun failed() {
        Toast.makeText(this, R.string.iab_purchase_failed, Toast.LENGTH_SHORT).show()
    }

    override fun screenName(): String {
        return TAG
    }

    companion object {
        const val TAG = "MainActivity"
        /**
         * The tags under which the player and controls are added and then found again after
         * recreation.
         */
        private const val PLAYER_FRAGMENT = "PLAYER_FRAGMENT"
        private const val CONTROLS_FRAGMENT = "CONTROLS_FRAGMENT"
        /**
         * Distinct from YOUTUBE_FULL_SCREEN (1001), so onActivityResult can tell the two results
         * apart.
         */
        private const val SEARCH_REQUEST = 1002

        /** The request code of the full-screen YouTube player. */
        val YOUTUBE_FULL_SCREEN = 1001
    }
}
