/*
 * Shows music genres in a fast-scrolling grid, either all genres from SCData or the favourite
 * genres saved in Paper storage, and hands a tapped genre to the host activity. onCreateView
 * inflates the root view once and keeps it; intilization reads the arguments, sets up the grid and
 * creates mGenres. Filling the grid goes through setAdapters, which refills mGenres and builds an
 * adapter over that same list. The full list is filled once after inflation, while the favourites
 * list is filled again in every onResume. A preference listener and a broadcast receiver refill
 * the shared list or re-theme the view.
 */
package com.calrelio.amp_library.ui.fragments.soundcloud

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.os.AsyncTask
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager

import com.google.android.material.appbar.AppBarLayout
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.calrelio.amp_library.R
import com.calrelio.amp_library.constants.CONSTANTS
import com.calrelio.amp_library.constants.SCConstants
import com.calrelio.amp_library.data.SCData
import com.calrelio.amp_library.firebase.RemoteConfig.RemoteConfigIds
import com.calrelio.amp_library.model.MGenre
import com.calrelio.amp_library.ui.activities.MainActivity
import com.calrelio.amp_library.ui.adapters.app.GenreCategoryAdapter
import com.calrelio.amp_library.ui.fragments.app.BaseFragment
import com.calrelio.amp_library.ui.recyclerview.GridDividerDecoration
import com.calrelio.amp_library.utils.AnalyticsManagerIns
import com.calrelio.amp_library.utils.handlers.ActionBarUtil
import com.calrelio.amp_library.utils.handlers.AppUtils
import com.calrelio.amp_library.utils.handlers.ColorUtil
import com.calrelio.amp_library.utils.handlers.ThemeUtils
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView

import io.paperdb.Paper

import java.util.ArrayList

class GenreSCCategroyFragment : BaseFragment(), GenreCategoryAdapter.ItemListener {

    /**
     * Clears and refills the one mGenres instance rather than replacing it, so an adapter built
     * over that list sees the new items after notifyDataSetChanged; if nothing is stored under the
     * favourites key, the list stays empty.
     */
    fun addData() {
        mGenres!!.clear()
        if (listType == CONSTANTS.Type.FAV_LIST) {
            val favouriteGenres =
                Paper.book().read<List<Any>>(SCData.FAVOURTE_GENRE_ONLINE_CATEGROY)
            if (favouriteGenres != null) mGenres!!.addAll(favouriteGenres)
        } else {
            mGenres!!.addAll(SCData.GetGenresList())
        }

    }


    private fun addEvents() {
        themeUIComponents()
    }

    private fun intilization(view: View) {

        // Arguments must have been set, as newInstance does; getInt gives 0 for a missing key.
        type = arguments!!.getInt("type")
        listType = arguments!!.getInt("listType")
        screenTitle = arguments!!.getString(ARG_PAGE_TITLE)
        // listview must be assigned before setUpRecycleView, which dereferences it with !!.
        listview = view.findViewById<View>(R.id.recycler_view) as FastScrollRecyclerView

        setUpRecycleView()
        mGenres = ArrayList()

        dummyToolbarView = view.findViewById(R.id.dummyToolbarCont)
        emptyView = view.findViewById<View>(R.id.empty_layout)
        dummyToolbar = view.findViewById(R.id.dummyToolbar)
        dummyStatusBar = view.findViewById(R.id.dummyStatusBar)
        // The remote value is parsed with toInt, which throws NumberFormatException if it is not a
        // plain integer.
        spaceBwAds =
                FirebaseRemoteConfig.getInstance().getString(RemoteConfigIds.GRID_BANNERS_AFTER)
                    .toInt()

        // Only the favourites list shows its own toolbar and sets the section title.
        if (listType == CONSTANTS.Type.FAV_LIST) {
            dummyToolbarView.visibility = View.VISIBLE
            themeToolbar()
            setScreenName()
        }
    }

    private fun populateData() {
        setScreenName()
    }

    /**
     * Any non-empty load builds a fresh adapter. For example, a favourites list with nothing saved
     * leaves mGenres empty, so showEmptyLayout(FAV_LIST) shows the no-favourites illustration.
     */
    fun setAdapters() {
        addData()

        if (mGenres.isNullOrEmpty()) {
            // An attached adapter holds mGenres, which addData has just emptied.
            genreCategoryAdapter?.notifyDataSetChanged()
            showEmptyLayout(listType)
        } else {
            emptyView.visibility = View.GONE
            // With no activity, no new adapter is built, and the previous adapter, possibly null,
            // is attached.
            getActivity()?.let {
                // The extra key is passed only for YouTube and is null for every other type.
                genreCategoryAdapter =
                        GenreCategoryAdapter(
                            it,
                            mGenres!!, this,
                            if (type == CONSTANTS.PLAYER_TYPE.YOUTUBE) "favorites_genre_youtube" else null
                        )
            }
            listview!!.setItemAnimator(DefaultItemAnimator())
            listview!!.setAdapter(genreCategoryAdapter)
        }
    }

    /**
     * The host is cast to MainActivity, so this fails in any other activity when the favourites
     * list has a title.
     */
    private fun setScreenName() {
        if (listType == CONSTANTS.Type.FAV_LIST)
            if (screenTitle != null) {
                (context as MainActivity).onSectionAttached(screenTitle!!)
            }


    }

    /**
     * Builds a grid with CONSTANTS.numberOfItemsPerRowInGenrePlaylist columns and fixed spacing;
     * nested scrolling is turned off.
     */
    private fun setUpRecycleView() {
        val mLayoutManager = GridLayoutManager(
            getActivity(),
            CONSTANTS.numberOfItemsPerRowInGenrePlaylist
        )
        listview!!.setLayoutManager(mLayoutManager)
        listview!!.setNestedScrollingEnabled(false)
        listview!!.addItemDecoration(
            GridDividerDecoration(
                null,
                CONSTANTS.spacingInItemsGenrePlaylist, true
            )
        )

        // The fragment's root view is not attached yet while this runs from onCreateView
        (getView()?.findViewById<View>(R.id.listView) as FastScrollRecyclerView?)?.setHasFixedSize(true)
    }

    private fun themeToolbar() {
        if (AppUtils.hasKitKat()) {
            // The fake status bar is sized to the real status bar height so the dummy toolbar sits
            // below it; before KitKat it is hidden instead.
            val statusBarHeight = ActionBarUtil.getStatusBarHeight(activity!!).toInt()
            val params = AppBarLayout.LayoutParams(
                AppBarLayout.LayoutParams.MATCH_PARENT,
                statusBarHeight
            )
            dummyStatusBar!!.layoutParams = params
        } else {
            dummyStatusBar!!.visibility = View.GONE
        }

        dummyToolbar!!.setBackgroundColor(ColorUtil.getPrimaryColor())
        setColorStatusBar(
            dummyStatusBar, 1.0f,
            ColorUtil.getPrimaryColorDark(getActivity()), true
        )
    }

    /**
     * Theme types 1 and 4 get the dark background, 2 and 5 black, and any other value light; the
     * scroller thumb and popup follow the accent colour.
     */
    private fun themeUIComponents() {
        if (view != null) {
            val themeType = ThemeUtils.getThemeType(activity)
            if (themeType == 1 || themeType == 4) {
                (view)!!.setBackgroundColor(resources.getColor(R.color.bg_dark))

            } else if (themeType == 2 || themeType == 5) {
                (view)!!.setBackgroundColor(resources.getColor(R.color.bg_black))
            } else {
                (view)!!.setBackgroundColor(resources.getColor(R.color.bg_light))
            }

        }

        (activity as MainActivity).setActionBarAlpha(1f, true)
        ThemeUtils.themeRecyclerView(listview)
        listview!!.setThumbColor(ColorUtil.getAccentColor())
        listview!!.setPopupBgColor(ColorUtil.getAccentColor())
        listview!!.setPopupTextColor(
            ColorUtil.getAccentColorSensitiveTextColor(context)
        )

    }


    private var mPrefs: SharedPreferences? = null
    private var mSharedPreferenceChangeListener: SharedPreferences.OnSharedPreferenceChangeListener? = null
    var genreCategoryAdapter: GenreCategoryAdapter? = null
    private var mGenres: MutableList<Any>? = null
    private var listview: FastScrollRecyclerView? = null
    /**
     * The inflated root view is kept here so that later onCreateView calls return it instead of
     * inflating again.
     */
    internal var view: View? = null
    private var spaceBwAds: Int = 0
    private var type: Int = 0
    private var listType: Int = 0
    private var typeCategory: String? = null

    private var screenTitle: String? = ""


    /**
     * The receiver is registered in onResume and unregistered in onDestroy.
     */
    private val receiver = GenreSCCategroyReceiver(this)


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement GenreOnlineClickListener, or this cast throws.
        genreListenNowClickListener = activity as GenreOnlineClickListener?

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mPrefs = PreferenceManager.getDefaultSharedPreferences(activity)
        // Accent and highlight colour keys re-theme the view. The player-change key, matched
        // ignoring case, reloads data only once an adapter exists.
        mSharedPreferenceChangeListener =
                SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, key ->
                    if (key == "pref_theme_highlight_color" || key == "pref_theme_accent_color" || key == "pref_theme_white_accent") {
                        themeUIComponents()
                    } else if (key.equals("io.musistream.freemusic.playyoutubechanged", true)) {
                        if (this.genreCategoryAdapter != null) {
                            addData()
                            this.genreCategoryAdapter!!.notifyDataSetChanged()
                        }
                    }
                }
        // Registered here and unregistered in onDestroy, so the listener stays active for the
        // whole fragment lifetime, not just while the view exists.
        mPrefs!!.registerOnSharedPreferenceChangeListener(mSharedPreferenceChangeListener)
    }

    @SuppressLint("NewApi")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        if (view == null) {
            // Inflation and set-up happen only on the first call.
            view = inflater.inflate(
                R.layout.fragment_genre_online_category,
                container, false
            )
            intilization(view!!)
            addEvents()
            populateData()

            // Favourites are loaded in onResume instead, so they are refreshed every time the
            // fragment resumes.
            if (listType != CONSTANTS.Type.FAV_LIST) {
                AppUtils.execute(object : AsyncTask<Any, Any, Any>() {

                    // The background step only posts setAdapters back to the UI thread, so data
                    // loading and adapter creation still run on the main thread; if the activity
                    // is gone by then, nothing is loaded.
                    override fun doInBackground(vararg objects: Any): Any? {
                        activity?.runOnUiThread {
                            setAdapters()
                        }
                        return null
                    }

                })
            }
        }
        return view
    }


    override fun onDestroy() {
        // Matches the registration made in onCreate.
        mPrefs!!.unregisterOnSharedPreferenceChangeListener(mSharedPreferenceChangeListener)
        unregisterReceiver(receiver)
        super.onDestroy()
    }

    override fun onDestroyView() {
        // The cached view leaves its old container, so the next onCreateView can hand it back.
        (view?.parent as ViewGroup?)?.removeView(view)
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
    }


    override fun screenName(): String {
        return GenreSCCategroyFragment.TAG
    }

    lateinit var dummyToolbarView: View
    private lateinit var emptyView: View
    private var dummyToolbar: Toolbar? = null
    private var dummyStatusBar: FrameLayout? = null


    override fun onItemClick(v: View, genere: MGenre, position: Int) {
        // SoundCloud clicks pass the tapped view for a transition and are logged to analytics;
        // YouTube clicks pass only the genre, and clicks for any other type are ignored.
        if (type == CONSTANTS.PLAYER_TYPE.SOUNDCLOUD) {
            genreListenNowClickListener!!.onItemClicked(genere, v, typeCategory)
            AnalyticsManagerIns.logButtonClick(
                "Genre Views",
                SCConstants.EVENT_SOUNDCLOUD_SONG
            )
        } else if (type == CONSTANTS.PLAYER_TYPE.YOUTUBE) {
            genreListenNowClickListener!!.onItemClicked(genere)
        }
    }

    override fun onPause() {
        super.onPause()

    }

    override fun onResume() {
        super.onResume()
        // Favourites are reloaded on every resume, which picks up genres added or removed
        // elsewhere.
        setScreenName()
        if (listType == CONSTANTS.Type.FAV_LIST) {
            setAdapters()
        }
        registerReciverIfRequired(receiver)

    }

    /**
     * The argument is compared with empty-state codes: no-internet and favourites each set their
     * own image and text, while any other value shows emptyView with its current contents.
     */
    fun showEmptyLayout(type: Int) {
        if (type == CONSTANTS.EMPTY_STATES.NO_INTERNET) {
            val icon = emptyView.findViewById<View>(R.id.icon) as ImageView
            icon.setImageDrawable(
                AppCompatResources.getDrawable(
                    context!!,
                    R.drawable.no_internet_illustration
                )
            )
            val emptyText = emptyView.findViewById<View>(R.id.empty_text) as TextView
            emptyText.text = resources.getString(R.string.connection_unavailable)
        } else if (type == CONSTANTS.Type.FAV_LIST) {
            val icon = emptyView.findViewById<View>(R.id.icon) as ImageView
            icon.setImageDrawable(
                AppCompatResources.getDrawable(
                    context!!,
                    R.drawable.no_fav_genre_illustration
                )
            )
            // The subheading is shown only for the favourites state.
            val emptyTextSub =
                emptyView.findViewById<View>(R.id.empty_text_subheading) as TextView
            emptyTextSub.visibility = View.VISIBLE
            val emptyText = emptyView.findViewById<View>(R.id.empty_text) as TextView
            emptyText.text = resources.getString(R.string.no_fav_genre)
            val emptyTextSubhead =
                emptyView.findViewById<View>(R.id.empty_text_subheading) as TextView
            emptyTextSubhead.text = resources.getString(R.string.no_fav_genre_subheading)
        }
        emptyView.visibility = View.VISIBLE
    }

    private var genreListenNowClickListener: GenreOnlineClickListener? = null

    /**
     * The host activity implements this; the overload with a transition view serves SoundCloud,
     * and the one taking only the genre serves YouTube.
     */
    interface GenreOnlineClickListener {
        fun onItemClicked(genre: MGenre)

        fun onItemClicked(genre: MGenre?, transitionView: View, type: String?)
    }


    companion object {

        var TAG = "GenreSCCategoryFragment"
        var ARG_PAGE_TITLE = "page_title"


        /**
         * The arguments stored here are read back in intilization under the same keys.
         */
        fun newInstance(screenName: String, type: Int, listType: Int): GenreSCCategroyFragment {
            val fragment =
                GenreSCCategroyFragment()
            val args = Bundle()
            args.putString(ARG_PAGE_TITLE, screenName)
            args.putInt("type", type)
            args.putInt("listType", listType)

            fragment.arguments = args
            return fragment
        }
    }


}
