/*
 * Inflates once into view and keeps it, so the request runs only on the first onCreateView.
 * callServiceRelated checks the connection, shows the progress indicator and fetches the artists
 * related to the singerId argument on an IO thread, with delivery on the main thread. The response
 * is mapped to SingersInfo and copied into the list the adapter holds, then the adapter is
 * notified. The empty view appears when offline, on an error, or when no artists come back.
 */
package com.calrelio.amp_library.ui.fragments.soundcloud

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.calrelio.amp_library.R
import com.calrelio.amp_library.constants.CONSTANTS
import com.calrelio.amp_library.http.HttpClient
import com.calrelio.amp_library.model.Singers.SingersInfo
import com.calrelio.amp_library.model.soundcloud.GetRelatedArtistsCollectionResponse
import com.calrelio.amp_library.ui.activities.MainActivity
import com.calrelio.amp_library.ui.adapters.soundcloud.ArtistsSCAdapter
import com.calrelio.amp_library.ui.fragments.app.BaseFragment
import com.calrelio.amp_library.ui.recyclerview.GridDividerDecoration
import com.calrelio.amp_library.utils.handlers.AppUtils
import com.calrelio.amp_library.utils.handlers.ColorUtil
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import com.wang.avi.AVLoadingIndicatorView

import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * A grid of the artists related to an artist. A tap opens the artist.
 */
class ArtistsSCFragment : BaseFragment(), ArtistsSCAdapter.ItemListener {

    /**
     * Kept across view destruction; once it is non-null, the grid and the request are already set
     * up.
     */
    internal var view: View? = null
    private var emptyView: View? = null
    private lateinit var progressBar: AVLoadingIndicatorView
    /**
     * This same list object is handed to ArtistsSCAdapter, and showArtists changes it in place so
     * the adapter sees each update.
     */
    private val artists = ArrayList<SingersInfo>()
    private var artistsSCAdapter: ArtistsSCAdapter? = null

    override fun screenName(): String = TAG

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_genre_online_category, container, false)
            emptyView = view!!.findViewById(R.id.empty_layout)
            // This is the default empty text; the offline path overwrites it before showing the
            // view.
            emptyView!!.findViewById<TextView>(R.id.empty_text)!!.setText(R.string.no_info_found)
            progressBar = view!!.findViewById<AVLoadingIndicatorView>(R.id.avi)!!
            val listview = view!!.findViewById<FastScrollRecyclerView>(R.id.recycler_view)!!
            listview.layoutManager = GridLayoutManager(activity, CONSTANTS.numberOfItemsPerRowInGenrePlaylist)
            listview.addItemDecoration(GridDividerDecoration(null, CONSTANTS.spacingInItemsGenrePlaylist, true))
            // activity!! and arguments!! require the fragment to be attached and made through
            // newInstance; the stored type is passed through to the adapter.
            artistsSCAdapter = ArtistsSCAdapter(activity!!, artists, this, 0, arguments!!.getInt("type"))
            listview.adapter = artistsSCAdapter
            callServiceRelated()
        }
        return view
    }

    private fun callServiceRelated() {
        // When offline, it returns before the progress indicator is shown, so only the message
        // appears.
        if (!AppUtils.isOnline(false)) {
            emptyView!!.findViewById<TextView>(R.id.empty_text)!!.setText(R.string.connection_unavailable)
            emptyView!!.visibility = View.VISIBLE
            return
        }
        progressBar.setIndicatorColor(ColorUtil.getAccentColor())
        setProgress(true)
        // singerId must be in the arguments, which newInstance always puts there.
        HttpClient.getInstance().getRelatedArtist(arguments!!.getString("singerId")!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<GetRelatedArtistsCollectionResponse> {
                override fun onCompleted() {}

                override fun onError(e: Throwable?) {
                    // Results can arrive after the fragment is detached, so isAdded guards the
                    // view work; on an error, showArtists with an empty list clears the grid and
                    // shows the empty view.
                    if (isAdded) {
                        setProgress(false)
                        showArtists(emptyList())
                    }
                }

                override fun onNext(response: GetRelatedArtistsCollectionResponse) {
                    if (!isAdded) return
                    setProgress(false)
                    // Filled in full, so the adapter has no details to fetch for them.
                    showArtists(response.collection.map {
                        // A missing or empty full_name falls back to username: full_name "" with
                        // username "dj_x" gives "dj_x". A missing avatar becomes empty, and a
                        // missing follower count becomes 0.
                        SingersInfo(it.id.toString(), it.full_name?.takeIf { name -> name.isNotEmpty() } ?: it.username,
                            it.avatar_url ?: "", it.permalink_url, null, it.followers_count ?: 0)
                    })
                }
            })
    }

    private fun setProgress(show: Boolean) {
        if (show) progressBar.smoothToShow() else progressBar.smoothToHide()
        // The overlay that holds the indicator is hidden together with it.
        view!!.findViewById<View>(R.id.progress_view)!!.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun showArtists(list: List<SingersInfo>) {
        artists.clear()
        artists.addAll(list)
        artistsSCAdapter!!.notifyDataSetChanged()
        // The empty view follows the list after every update, including an error.
        emptyView!!.visibility = if (artists.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * The artist is opened through MainActivity; under any other host the tap does nothing.
     */
    override fun onItemClick(v: View, artist: SingersInfo) {
        (activity as? MainActivity)?.onItemClicked(artist, true)
    }

    companion object {
        const val TAG = "ArtistsSCFragment"

        /**
         * The singerId and type stored here are read in onCreateView and callServiceRelated.
         */
        fun newInstance(singerId: String, type: Int, pageTitle: String): ArtistsSCFragment {
            val fragment = ArtistsSCFragment()
            val args = Bundle()
            args.putString("singerId", singerId)
            args.putInt("type", type)
            args.putString("page_title", pageTitle)
            fragment.arguments = args
            return fragment
        }
    }
}
