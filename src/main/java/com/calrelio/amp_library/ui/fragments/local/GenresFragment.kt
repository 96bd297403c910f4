package com.calrelio.amp_library.ui.fragments.local

import androidx.fragment.app.Fragment

import com.calrelio.amp_library.model.Genre

/**
 * Holds the listener a genre tap is handed to; no screen shows this fragment.
 */
class GenresFragment : Fragment() {

    interface GenreClickListener {
        fun onItemClicked(genre: Genre)
    }
}
