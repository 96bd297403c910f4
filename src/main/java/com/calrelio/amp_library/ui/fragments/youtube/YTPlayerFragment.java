/*
 * Hosts an embedded YouTube player. The layout is inflated once and the view is cached. On that
 * first inflation, the player child fragment is looked up by id so that callers can reach it
 * through getPlayerFragment.
 */
package com.calrelio.amp_library.ui.fragments.youtube;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.calrelio.amp_library.R;
import com.calrelio.amp_library.ui.fragments.app.BaseFragment;

public class YTPlayerFragment extends BaseFragment {
    public static final String TAG = "";
    public View view;
    public YouTubePlayerSupportFragment playerFrag;

    /**
     * Finds the player among this fragment's child fragments by its layout id. The result is null
     * if no fragment with that id is present.
     */
    private void initilization(View v) {
        playerFrag = (YouTubePlayerSupportFragment) getChildFragmentManager().findFragmentById(R.id.youtube_player);
    }

    public static YTPlayerFragment newInstance() {
        YTPlayerFragment fragment = new YTPlayerFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Null until onCreateView has run and performed the lookup.
     */
    public YouTubePlayerSupportFragment getPlayerFragment() {
        return playerFrag;
    }

    @Override
    public String screenName() {
        return TAG;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in a field. Later view creations return the same instance, so
        // inflation and the player lookup happen only once per fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_youtube_player, container, false);
            initilization(view);
        }
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
