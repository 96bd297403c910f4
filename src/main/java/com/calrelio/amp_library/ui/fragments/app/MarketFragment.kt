/*
 * Shows a two-column grid of store items read from the Paper entry "store_items" and passes a
 * tapped item to MainActivity.purchaseUpgrade. onCreateView builds the view only once:
 * intilization wires the grid, the status-bar spacer and a preference listener; addEvents sets the
 * action bar alpha; populateData reports the page title; setAdapters loads the items and shows or
 * hides the empty layout. The preference listener is registered during view setup and removed only
 * in onDestroy, so it lasts as long as the fragment, not its view. The page title comes from the
 * arguments that newInstance sets.
 */
package com.calrelio.amp_library.ui.fragments.app

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager

import com.calrelio.amp_library.R
import com.calrelio.amp_library.constants.CONSTANTS
import com.calrelio.amp_library.model.StoreItem
import com.calrelio.amp_library.ui.activities.MainActivity
import com.calrelio.amp_library.ui.adapters.app.MarketItemAdapter
import com.calrelio.amp_library.ui.recyclerview.GridDividerDecoration
import com.calrelio.amp_library.utils.handlers.ActionBarUtil
import com.calrelio.amp_library.utils.handlers.AppUtils
import com.calrelio.amp_library.utils.handlers.ColorUtil
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView

import io.paperdb.Paper

class MarketFragment : BaseFragment(), MarketItemAdapter.StoreItemListener {
    override fun screenName(): String {
        return TAG
    }

    /**
     * Assigned only when the stored list has items, which is why setAdapters tests isInitialized
     * instead of reading it directly.
     */
    internal lateinit var marketItemAdapter: MarketItemAdapter
    private lateinit var listview: FastScrollRecyclerView

    /**
     * Kept after onDestroyView so later onCreateView calls return the same view without running
     * setup again.
     */
    internal var view: View? = null
    private lateinit var mPrefs: SharedPreferences
    private lateinit var mSharedPreferenceChangeListener: SharedPreferences.OnSharedPreferenceChangeListener
    private var mDummyStatusBar: FrameLayout? = null
    private lateinit var emptyView: View
    private lateinit var emptyText: TextView

    private var storeList: List<StoreItem>? = null
    private var pageTitle: String? = null


    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }


    override fun onDetach() {
        super.onDetach()
    }

    @SuppressLint("NewApi")
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The view is inflated only once and reused across view recreation
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_store, container, false)
            intilization(view!!)
            addEvents()
            populateData()
            setAdapters()
        }
        return view
    }

    private fun addEvents() {
        themeUIComponents()

    }

    private fun intilization(view: View) {
        // Throws if the fragment was created without arguments, so instances should come from
        // newInstance.
        pageTitle = arguments!!.getString(ARG_PAGE_TITLE)

        listview = view.findViewById(R.id.recycler_view)
        emptyView = view.findViewById(R.id.empty_layout)
        emptyText = emptyView.findViewById(R.id.empty_text)
        emptyText.setText(R.string.no_info_found)

        val manager = GridLayoutManager(activity, 2)
        listview.setLayoutManager(manager)
        listview.addItemDecoration(
                GridDividerDecoration(null, CONSTANTS.spacingInItemsGenrePlaylist, true)
        )

        mPrefs = PreferenceManager.getDefaultSharedPreferences(activity)
        // Lets up to 50 recycled cells of view type 0 be pooled.
        listview.getRecycledViewPool().setMaxRecycledViews(0, 50)
        mDummyStatusBar = view.findViewById(R.id.dummyStatusBar)
        // Only the highlight color, accent color and white-accent keys re-apply the theme; any
        // other key, or a null key, compares false and is ignored.
        mSharedPreferenceChangeListener =
                SharedPreferences.OnSharedPreferenceChangeListener { prefs, key ->
                    if (key?.equals("pref_theme_highlight_color") == true || key?.equals(
                                    "pref_theme_accent_color"
                            ) == true || key?.equals("pref_theme_white_accent") == true
                    )
                        themeUIComponents()
                }
        setUpToolbar()
        // Registered once per inflated view and unregistered in onDestroy.
        mPrefs.registerOnSharedPreferenceChangeListener(mSharedPreferenceChangeListener)
    }


    private fun populateData() {
        setScreenName()
    }

    private fun setAdapters() {
        if (!::marketItemAdapter.isInitialized) {
            // The empty ArrayList is the default when the key is absent, so a missing entry and an
            // empty one both lead to the empty layout.
            storeList = Paper.book().read("store_items", ArrayList<StoreItem>())
            if (storeList != null && storeList!!.size > 0) {
                // The adapter gets this fragment as its StoreItemListener, so taps arrive in
                // onItemClick.
                marketItemAdapter = MarketItemAdapter(activity!!, storeList!!, this)
                listview.setItemAnimator(DefaultItemAnimator())
                listview.setAdapter(marketItemAdapter)
                emptyView.visibility = View.GONE
            } else {
                emptyView.visibility = View.VISIBLE
            }
        } else {
            emptyView.visibility = View.VISIBLE
        }
    }

    private fun setScreenName() {

        // pageTitle was read from arguments in intilization and is expected to be non-null here;
        // the call is skipped when the host is not MainActivity.
        if (context is MainActivity) {
            (context as MainActivity).onSectionAttached(pageTitle!!)
        }
    }


    private fun setUpToolbar() {
        // On KitKat and later the spacer is shown with the dark primary color and is sized to the
        // status bar height.
        if (AppUtils.hasKitKat()) {
            mDummyStatusBar!!.visibility = View.VISIBLE
            mDummyStatusBar!!.setBackgroundColor(ColorUtil.getPrimaryColorDark(activity))
            val mLayoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ActionBarUtil.getStatusBarHeight(activity).toInt()
            )
            mDummyStatusBar!!.layoutParams = mLayoutParams
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detach the retained view so it can be attached again on the next onCreateView
        if (view != null) {
            // The retained view has to leave its old parent first, since a view can have only one
            // parent.
            val parent = view!!.parent as ViewGroup
            parent.removeView(view)
        }
    }

    private fun themeUIComponents() {
        // The host must be MainActivity; the cast throws for any other activity.
        var mainActivity = activity as MainActivity
        mainActivity.setActionBarAlpha(1f, true)
    }

    override fun onDestroy() {
        mPrefs.unregisterOnSharedPreferenceChangeListener(mSharedPreferenceChangeListener)
        super.onDestroy()
    }

    override fun onItemClick(storeItem: StoreItem) {
        var mainActivity = activity as MainActivity
        // The fragment does not handle the purchase itself; the item is handed to the activity
        // together with that activity as its context.
        mainActivity.purchaseUpgrade(activity!!, storeItem)
    }

    override fun onResume() {
        super.onResume()
        // populateData runs only on the first inflation, so the title is reported here again each
        // time the fragment resumes.
        setScreenName()
    }


    companion object {
        /**
         * Returned by screenName as this screen's name.
         */
        val TAG = "Store Fragment"
        private const val ARG_PAGE_TITLE = "page_title"

        /**
         * Returns a new instance of [MarketFragment] with the given screen name as its page title.
         */
        fun newInstance(screenName: String): MarketFragment {
            // Stores the title under ARG_PAGE_TITLE, the key that intilization reads it back from.
            val fragment = MarketFragment()
            val args = Bundle()
            args.putString(ARG_PAGE_TITLE, screenName)
            fragment.setArguments(args)
            return fragment
        }
    }

}
