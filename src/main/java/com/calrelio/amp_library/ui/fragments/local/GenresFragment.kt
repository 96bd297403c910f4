package com.calrelio.amp_library.ui.fragments.local

import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calrelio.amp_library.R
import com.calrelio.amp_library.model.Genre
import com.calrelio.amp_library.ui.adapters.local.GenreLocalAdapter
import com.calrelio.amp_library.ui.fragments.app.BaseFragment
import com.calrelio.amp_library.ui.modelviews.local.GenreLocalView

/**
 * The genres of the device's media store; a tap hands the genre to the host's
 * GenreClickListener.
 */
class GenresFragment : BaseFragment(), GenreLocalAdapter.GenreListener {

    interface GenreClickListener {
        fun onItemClicked(genre: Genre)
    }

    override fun screenName(): String = TAG

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val recyclerView = inflater.inflate(R.layout.fragment_recycler_non_effect, container, false) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(context)
        val genres = ArrayList<GenreLocalView>()
        context!!.contentResolver.query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Audio.Genres._ID, MediaStore.Audio.Genres.NAME), null, null, MediaStore.Audio.Genres.NAME)
            ?.use { while (it.moveToNext()) genres.add(GenreLocalView(Genre(it.getLong(0), it.getString(1)))) }
        val adapter = GenreLocalAdapter()
        adapter.setItems(genres)
        adapter.setListener(this)
        recyclerView.adapter = adapter
        return recyclerView
    }

    override fun onItemClick(v: View, position: Int, genre: Genre) {
        (activity as? GenreClickListener)?.onItemClicked(genre)
    }

    companion object {
        const val TAG = "GenresFragment"
    }
}
