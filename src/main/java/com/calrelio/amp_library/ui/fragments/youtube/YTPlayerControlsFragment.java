/*
 * A retained fragment that drives a YouTube player with its own on-screen controls. It takes a
 * song list, a start index and a fullscreen flag from its arguments and finds the player fragment,
 * either in its own layout or owned by the hosting activity. Once the player initializes, it
 * builds a YTPlayerUtils over the player and list, which then picks the track for every play
 * request. Taps on buttons, queue items and the seek bar all go through playVideo or the player
 * directly. The player's listeners report back by redrawing the play/pause button, running a 10 ms
 * loop that moves the seek bar and clock, and advancing when a video ends. Whenever a code path
 * finds mPlayer null, it drops the player fragment and starts initialization again, with pos
 * holding the track to play once the player is ready.
 */
package com.calrelio.amp_library.ui.fragments.youtube;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.PopupMenu;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.jakewharton.rxbinding.widget.RxSeekBar;
import com.jakewharton.rxbinding.widget.SeekBarChangeEvent;
import com.jakewharton.rxbinding.widget.SeekBarProgressChangeEvent;
import com.jakewharton.rxbinding.widget.SeekBarStartChangeEvent;
import com.jakewharton.rxbinding.widget.SeekBarStopChangeEvent;
import jp.wasabeef.glide.transformations.BlurTransformation;
import com.calrelio.amp_library.R;
import com.calrelio.amp_library.constants.CONSTANTS;
import com.calrelio.amp_library.firebase.FirebaseServices;
import com.calrelio.amp_library.glide.utils.GlideUtils;
import com.calrelio.amp_library.model.youtube.GetTracksResponse.YoutubeSongStatsItem;
import com.calrelio.amp_library.ui.activities.MainActivity;
import com.calrelio.amp_library.ui.activities.VideoYTActivity;
import com.calrelio.amp_library.ui.activities.YoutubeFullScreenActivity;
import com.calrelio.amp_library.ui.adapters.app.PagerAdapter;
import com.calrelio.amp_library.ui.fragments.app.BaseFragment;
import com.calrelio.amp_library.ui.views.PlayPauseButtonView;
import com.calrelio.amp_library.ui.views.RepeatImageButton;
import com.calrelio.amp_library.ui.views.SlidingTabLayout;
import com.calrelio.amp_library.ui.views.SmoothSeekBar;
import com.calrelio.amp_library.utils.AnalyticsManagerIns;
import com.calrelio.amp_library.utils.handlers.ColorUtil;
import com.calrelio.amp_library.utils.handlers.DrawableUtil;
import com.calrelio.amp_library.utils.handlers.MenuUtil;
import com.calrelio.amp_library.utils.handlers.MusicUtil;
import com.calrelio.amp_library.utils.handlers.PlaylistUtil;
import com.calrelio.amp_library.utils.handlers.StringUtils;
import com.calrelio.amp_library.utils.handlers.ThemeUtils;
import com.calrelio.amp_library.utils.handlers.YTPlayerUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Implements the track listener so a SearchYTFragment, such as the queue tab this fragment hosts,
 * can hand back a tapped item together with the list it came from.
 */
public class YTPlayerControlsFragment extends BaseFragment implements SearchYTFragment.YoutubeTrackListener {


    /**
     * Inflates and wires the views only on the first call. Because onCreate retains the instance,
     * later calls return the same rootView with its player, listeners and fields intact.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_youtube_controls, container, false);
            // intialization reads getArguments(), so the fragment must be built through
            // newInstance or given the same argument keys.
            intialization();
        }


        return rootView;
    }

    /**
     * Despite its name, copies the incoming list into the field only when the sizes differ. A list
     * of the same length holding other items is not copied.
     */
    private void checkIsSongItemsNull(List<YoutubeSongStatsItem> songsItems) {
        if (songsItems.size() != this.songsItems.size()) {
            this.songsItems.clear();
            this.songsItems.addAll(songsItems);
        }
    }

    /**
     * Builds the YTPlayerUtils early when a tap arrives before the player's success callback has
     * run. It wraps mPlayer, which may still be null at that point.
     */
    private void checkIsYouTubeUtilsNull(List<YoutubeSongStatsItem> songsItems) {
        if (isYouTubeUtilsNull()) {
            YTPlayerUtils = new YTPlayerUtils(mPlayer);
            YTPlayerUtils.setSongsItems(songsItems);
            YTPlayerUtils.makeShuffleList();
        }
    }

    /**
     * Takes one of two paths. A related-video result is put at the front of the queue, the shuffle
     * list and the song list, then played at index 0. For any other origin, a new list, or one
     * whose size changed, replaces the queue and gets a fresh shuffle order; a tap on the kept
     * list is instead mapped to that item's index in it. For example, tapping item 3 of a new
     * 10-song list sets the list, reshuffles and plays index 3.
     */
    @Override
    public void onItemClick(int pos, List<YoutubeSongStatsItem> youtubeSongsItem, boolean isSameList, int startMillis, int origin, boolean fromUser) {

        checkIsSongItemsNull(youtubeSongsItem);
        checkIsYouTubeUtilsNull(youtubeSongsItem);
        if (origin == CONSTANTS.Type.Companion.getRELATEDVIDEOSEARCH()) {
            // The three insertions happen only while the queue fragment exists, but index 0 is
            // played either way.
            if (queueYTFragment != null) {
                queueYTFragment.updateAdapter(youtubeSongsItem.get(pos), 0);
                YTPlayerUtils.getShuffleList().add(0, youtubeSongsItem.get(pos));
                YTPlayerUtils.getSongsItems().add(0, youtubeSongsItem.get(pos));
            }
            playVideo(0, fromUser, startMillis);
            return;
        }
        // The size test also catches a list flagged as the same one that has since grown or
        // shrunk.
        if (!isSameList || YTPlayerUtils.getSongsItems().size() != youtubeSongsItem.size()) {

            if (queueYTFragment != null) {
                queueYTFragment.updateAdapter(youtubeSongsItem);
            }

            // The list must be set before makeShuffleList so the shuffle is drawn from the new
            // songs. The queue tab is then redrawn in the order the current shuffle mode shows.
            YTPlayerUtils.setSongsItems(youtubeSongsItem);
            YTPlayerUtils.makeShuffleList();
            updateListOnShuffleChange();
        } else {
            // The kept queue may be listed shuffled: the tapped song is found in list order.
            pos = YTPlayerUtils.getSongsItems().indexOf(youtubeSongsItem.get(pos));
        }

        playVideo(pos, fromUser, startMillis);
    }

    private boolean isYouTubeUtilsNull() {
        return YTPlayerUtils == null;
    }

    /**
     * Each action on the current song checks this first, so it does nothing before the utils exist
     * and a track has been chosen.
     */
    private boolean isPlayingSong() {
        return YTPlayerUtils != null && YTPlayerUtils.getCurrentSong() != null;
    }

    /**
     * Kept across view recreation, which works because the instance is retained.
     */
    public View rootView;
    public YouTubePlayerSupportFragment playerFrag;
    public YouTubePlayer mPlayer;
    public List<YoutubeSongStatsItem> songsItems = new ArrayList<>();
    /**
     * True between the start and stop touch events of the seek bar, as set by the subscription
     * made in onResume.
     */
    public boolean isSeeking;
    public TextView artistName, trackName, currentTime, totalTime;
    public PlayPauseButtonView playPauseButtonView;
    public SmoothSeekBar seekBar;
    public RepeatImageButton prevButton, nextButton;
    /**
     * The track to play once the player is ready. It starts from the arguments, is overwritten by
     * playVideo when the player is missing, and -1 means nothing is pending.
     */
    public int pos = -1;
    public ImageView backgroundView, youbtubeIcon;
    public ImageButton favButton;
    public FrameLayout queueContainer;
    public ImageButton repeatButton;
    public ImageButton shuffleButton;
    public ViewPager pager;
    public PagerAdapter adapter;
    public SearchYTFragment queueYTFragment, recommendedYTFragment;
    public SlidingTabLayout slidingTabLayout;
    public RelativeLayout mp3_player_container;
    public Handler mHandler;
    /**
     * The field shares its type's name, so YTPlayerUtils used as a value in this class means the
     * field, while new YTPlayerUtils(...) still names the type.
     */
    public YTPlayerUtils YTPlayerUtils;
    public CompositeSubscription subscriptions;
    public ImageButton moreOptions, addToPlaylist, fullscreenBtn;
    /**
     * Makes the pending pos play only once per initialization. isPlayerNull clears it, so a later
     * re-initialization plays pos again.
     */
    public boolean isPlayerIntialized;
    public boolean fullscreen;

    /**
     * Picks the player fragment. In fullscreen it is the one in this fragment's own layout;
     * otherwise it is the one held by a MainActivity or VideoYTActivity host. If no branch
     * matches, playerFrag keeps its earlier value, and nothing is initialized while it is null.
     */
    private void initializeYoutubePlayer() {
        if (fullscreen) {
            playerFrag = (YouTubePlayerSupportFragment) getChildFragmentManager().
                    findFragmentById(R.id.youtube_player);
        } else if (getActivity() != null &&
                getActivity() instanceof MainActivity &&
                ((MainActivity) getActivity()).getYTPlayerFragment() != null) {
            playerFrag = ((MainActivity) getActivity())
                    .getYTPlayerFragment().getPlayerFragment();

        } else if (getActivity() != null &&
                getActivity() instanceof VideoYTActivity &&
                ((VideoYTActivity) getActivity()).getYTPlayerFragment() != null) {
            playerFrag = ((VideoYTActivity) getActivity())
                    .yTPlayerFragment.getPlayerFragment();
        }

        if (playerFrag != null) {

            // The success callback styles the player, builds a new YTPlayerUtils over it and the
            // fragment's songsItems (replacing one made in onItemClick), attaches both listeners
            // and plays the pending track once. A failure is ignored and leaves mPlayer as it was.
            playerFrag.initialize("AIza", new YouTubePlayer.OnInitializedListener() {
                @Override
                public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                    // On a restored player the existing mPlayer, if this instance holds one, is
                    // reused instead of the one passed in.
                    if (!wasRestored || mPlayer == null) {
                        mPlayer = player;
                    }
                    // With the custom-layout flag, the player leaves its fullscreen layout to the
                    // app instead of rearranging views itself.
                    mPlayer.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT);
                    if (!fullscreen) {
                        // The chromeless style hides the player's own controls, so this fragment's
                        // buttons and seek bar are the only controls shown.
                        mPlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS);
                    } else {
                        mPlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
                        mPlayer.setFullscreen(true);
                        if (getActivity() != null) {
                            // In fullscreen the controls container is hidden so only the video
                            // shows. The change is posted to the UI thread.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mp3_player_container.setVisibility(View.GONE);
                                }
                            });

                        }
                    }
                    // Rebuilt on every success, so the list in use is whatever songsItems holds at
                    // that moment, with a fresh shuffle order.
                    YTPlayerUtils = new YTPlayerUtils(mPlayer);
                    YTPlayerUtils.setSongsItems(songsItems);
                    YTPlayerUtils.makeShuffleList();
                    mPlayer.setPlayerStateChangeListener(mPlayerStateChangeListener);
                    mPlayer.setPlaybackEventListener(mPlaybackEventListener);
                    mPlayer.setShowFullscreenButton(true);
                    // With pos at -1, initialization only marks the player ready and plays
                    // nothing.
                    if (!isPlayerIntialized) {
                        if (pos != -1) {
                            playVideo(pos, false, 0);
                        }
                        isPlayerIntialized = true;
                    }
                    // Redraws the queue from the new utils, in list or shuffle order.
                    updateListOnShuffleChange();
                }

                @Override
                public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
                }
            });
        }
    }

    /**
     * Reads the arguments, builds a one-page pager holding the queue tab and finds every view,
     * then starts the player, wires clicks and themes the controls. addEvents and
     * themeUIComponents dereference the views, so the lookups must come first.
     */
    private void intialization() {

        songsItems = getArguments().getParcelableArrayList("youtubeSongItems");
        fullscreen = getArguments().getBoolean("fullscreen", false);
        mHandler = new Handler();
        pos = getArguments().getInt("pos");
        moreOptions = (ImageButton) rootView.findViewById(R.id.more_options);
        adapter = new PagerAdapter(getChildFragmentManager());
        queueYTFragment = SearchYTFragment.newInstance(CONSTANTS.Type.Companion.getQUEUE(), getString(R.string.queue), songsItems, -1, true, true, false);
        adapter.addFragment(queueYTFragment);
        pager = (ViewPager) rootView.findViewById(R.id.pager);
        pager.setAdapter(adapter);
        // ViewPager raises an offscreen limit below 1 to 1.
        pager.setOffscreenPageLimit(0);
        pager.setCurrentItem(0);
        slidingTabLayout = (SlidingTabLayout) rootView.findViewById(R.id.tabs);
        slidingTabLayout.setViewPager(pager);
        addToPlaylist = (ImageButton) rootView.findViewById(R.id.add_to_playlist);
        artistName = (TextView) rootView.findViewById(R.id.text2);
        trackName = (TextView) rootView.findViewById(R.id.text1);
        fullscreenBtn = (ImageButton) rootView.findViewById(R.id.full_screen_btn);
        youbtubeIcon = (ImageView) rootView.findViewById(R.id.youtubeIcon);
        nextButton = rootView.findViewById(R.id.next);
        prevButton = rootView.findViewById(R.id.prev);
        mp3_player_container = (RelativeLayout) rootView.findViewById(R.id.mp3_player_container);
        currentTime = rootView.findViewById(R.id.current_time);
        totalTime = rootView.findViewById(R.id.total_time);
        backgroundView = rootView.findViewById(R.id.background_view);
        queueContainer = rootView.findViewById(R.id.queue_container);
        favButton = rootView.findViewById(R.id.fav_btn);
        playPauseButtonView = rootView.findViewById(R.id.play);
        seekBar = rootView.findViewById(R.id.seekbar);
        repeatButton = rootView.findViewById(R.id.repeat);
        shuffleButton = rootView.findViewById(R.id.shuffle);
        // A max of 1000 makes progress tenths of a percent. displayCurrentTime and the seek
        // handlers scale by this value.
        seekBar.setMax(1000);
        initializeYoutubePlayer();
        addEvents();
        themeUIComponents();
    }

    /**
     * Seeds a recommendations search with the id of the song at pos, or with an empty id when pos
     * is at or past the end of the list.
     */
    private void intializeRecommendedFragementAdapter() {

        if (songsItems.size() > pos) {
            recommendedYTFragment = SearchYTFragment.newInstance(getString(R.string.recommendations), songsItems.get(pos).getId(), true, true, false);
        } else {
            recommendedYTFragment = SearchYTFragment.newInstance(getString(R.string.recommendations), "", true, true, false);
        }
    }

    /**
     * The cast needs songsItems to be an ArrayList at runtime; any other List type throws
     * ClassCastException. pos becomes the track played once the player is ready.
     */
    public static YTPlayerControlsFragment newInstance(List<YoutubeSongStatsItem> songsItems, int pos, boolean fullscreen) {
        YTPlayerControlsFragment youTubeConstrolsFragment = new YTPlayerControlsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("youtubeSongItems", (ArrayList<? extends Parcelable>) songsItems);
        bundle.putInt("pos", pos);
        bundle.putBoolean("fullscreen", fullscreen);
        youTubeConstrolsFragment.setArguments(bundle);
        return youTubeConstrolsFragment;
    }

    /**
     * Playing starts the seek-bar update loop, while pausing and stopping remove it. Buffering is
     * not handled.
     */
    public YouTubePlayer.PlaybackEventListener mPlaybackEventListener = new YouTubePlayer.PlaybackEventListener() {

        @Override
        public void onBuffering(boolean isBuffering) {
        }

        @Override
        public void onPaused() {
            playbackChanged(false);
            mHandler.removeCallbacks(runnable);
        }

        @Override
        public void onPlaying() {
            playbackChanged(true);
            // The first loop tick comes after 10 ms; the direct call below updates the clock at
            // once.
            mHandler.postDelayed(runnable, 10);
            displayCurrentTime();
        }

        @Override
        public void onSeekTo(int newPositionMillis) {
            mHandler.postDelayed(runnable, 10);
        }

        @Override
        public void onStopped() {
            playbackChanged(false);
            mHandler.removeCallbacks(runnable);
        }
    };
    /**
     * Reposts itself every 10 ms until onPaused or onStopped removes it from mHandler.
     */
    public Runnable runnable = new Runnable() {
        public void run() {
            // Update the SeekBar
            displayCurrentTime();
            mHandler.postDelayed(this, 10);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the player, lists and rootView across configuration
        // changes, which onCreateView relies on.
        setRetainInstance(true);
    }


    /**
     * When the player is missing, stores index in pos and re-initializes; the success callback
     * plays it later. Otherwise YTPlayerUtils starts the track. On the UI thread, the title,
     * artist, favorite state and background are then refreshed, and the recommendations tab is
     * asked for videos related to the new current song.
     */
    private void playVideo(int index, boolean isUserAction, int startMillis) {

        // If the player is missing, initialize it again and play once it is ready
        if (isPlayerNull()) {
            pos = index;
            initializeYoutubePlayer();
            return;
        }
        AnalyticsManagerIns.logButtonClick("Total Plays", "Youtube Song");
        YTPlayerUtils.playVideo(index, isUserAction, startMillis);
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateTrackInfo();

                    // Skipped while no recommendations fragment has been built.
                    if (isPlayingSong() && recommendedYTFragment != null) {
                        recommendedYTFragment.callServiceRelatedVideoSearch(YTPlayerUtils.getCurrentSong().getId());
                    }
                }
            });
        }
    }

    /**
     * More than a check. When mPlayer is null, it also destroys and drops playerFrag and clears
     * isPlayerIntialized, so the next initializeYoutubePlayer looks the fragment up again and
     * plays pos once ready.
     */
    private boolean isPlayerNull() {
        if (mPlayer == null) {
            if (playerFrag != null) {
                playerFrag.onDestroy();
            }
            playerFrag = null;
            isPlayerIntialized = false;
            return true;
        } else {
            return false;
        }
    }

    /**
     * With no current song, the heart icon is left as it was.
     */
    public void checkIsFav() {
        if (isPlayingSong()) {
            if (PlaylistUtil.isFavoriteSongYoutube(YTPlayerUtils.getCurrentSong())) {
                updateFavButton(true);
            } else {
                updateFavButton(false);
            }
        }
    }

    /**
     * The total time comes from displayTotalTime, which shows an empty string and restarts
     * initialization if the player is gone. The background is the current song's medium thumbnail,
     * blurred with radius 10 and sampling 4. The same blurred request is loaded as a quick
     * thumbnail and crossfaded over 600 ms, with a placeholder on error.
     */
    private void updateTrackInfo() {
        checkIsFav();
        totalTime.setText(displayTotalTime());
        if (isPlayingSong()) {
            artistName.setText(YTPlayerUtils.getCurrentSong().getSnippet().getChannelTitle());
            trackName.setText(YTPlayerUtils.getCurrentSong().getSnippet().getTitle());

            Glide.with(this)
                    .load(YTPlayerUtils.getCurrentSong().getSnippet().getThumbnails().getMedium().getUrl())
                    .bitmapTransform(new BlurTransformation(getContext(), 10, 4))
                    .error(AppCompatResources.getDrawable(getActivity(), GlideUtils.getMediumPlaceHolderResId()))
                    .thumbnail(Glide.with(this)
                            .load(YTPlayerUtils.getCurrentSong().getSnippet().getThumbnails().getMedium().getUrl())
                            .bitmapTransform(new BlurTransformation(getContext(), 10, 4))
                    )
                    .crossFade(600)
                    .into(backgroundView);
        }
    }


    /**
     * Wires every control. Buttons that act on the current song check isPlayingSong or the utils
     * first and log a Crashlytics line instead of acting.
     */
    public void addEvents() {
        moreOptions.setOnClickListener(v -> {
            showPopupMenuForSong(v);
        });

        addToPlaylist.setOnClickListener(v -> {
            AnalyticsManagerIns.logButtonClick("Add to Playlist", "Youtube Song");
            if (isPlayingSong()) {
                MenuUtil.addToPlaylistDialog(getActivity(), YTPlayerUtils.getCurrentSong());
            }
        });

        youbtubeIcon.setOnClickListener(v -> {
            AnalyticsManagerIns.logButtonClick("Open Youtube", "Youtube Song");
            openYoutubeApp();
        });

        favButton.setOnClickListener(v -> {
            if (isPlayingSong()) {
                updateFavButton(PlaylistUtil.toggleFavoriteYoutube(YTPlayerUtils.getCurrentSong()));
            } else {
                Crashlytics.log("YTPlayerUtils null favButton");
            }
        });

        fullscreenBtn.setOnClickListener(v -> {
            AnalyticsManagerIns.logButtonClick("Full Screen", "Youtube Song");
            openFullScreen();
        });

        playPauseButtonView.setOnClickListener(v -> {
            tooglePlayback();
        });

        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The list is reshuffled before the mode flips, so turning shuffle on shows a
                // fresh order. The mode still toggles when the utils are missing, and
                // shuffleChanged then redraws the icon and the queue.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isYouTubeUtilsNull()) {
                            YTPlayerUtils.makeShuffleList();
                        } else {
                            Crashlytics.log("YTPlayerUtils null shuffleButton");
                        }
                        MusicUtil.toggleShuffleMode();
                        shuffleChanged();

                    }
                });
            }
        });

        repeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsManagerIns.logButtonClick("Repeat", "Youtube Song");
                // Repeat cycles through off, current and all, and the icon is redrawn to match.
                MusicUtil.cycleRepeat();
                repeatChanged();
            }
        });

        nextButton.setOnClickListener(v -> {
            AnalyticsManagerIns.logButtonClick("Next", "Youtube Song");
            if (!isYouTubeUtilsNull()) {
                // Asks YTPlayerUtils for the track one step forward; the previous button passes -1
                // instead.
                playVideo(YTPlayerUtils.autoPlayTrackPos(1, true), true, 0);
            } else {
                Crashlytics.log("YTPlayerUtils null nextButton");
            }
        });

        prevButton.setOnClickListener(v -> {
            AnalyticsManagerIns.logButtonClick("Previous", "Youtube Song");
            if (!isYouTubeUtilsNull()) {
                playVideo(YTPlayerUtils.autoPlayTrackPos(-1, true), true, 0);
            } else {
                Crashlytics.log("YTPlayerUtils null prevButton");
            }
        });
    }

    /**
     * Needs an attached activity to load the drawables; when detached, the icon is left unchanged.
     */
    private void updateFavButton(boolean isFav) {
        if (getActivity() != null) {
            if (isFav) {
                favButton.setImageDrawable(AppCompatResources.getDrawable(getActivity(), R.drawable.ic_heart_filled_));
            } else {
                favButton.setImageDrawable(AppCompatResources.getDrawable(getActivity(), R.drawable.ic_heart));
            }
        }

    }

    /**
     * Calls onPause directly, which pauses the video and drops the seek-bar subscriptions, before
     * starting the fullscreen activity with the current position and video id. The result comes
     * back to the activity under MainActivity's fullscreen request code.
     */
    private void openFullScreen() {
        if (getActivity() != null && isPlayingSong()) {
            onPause();

            Intent intent = new Intent(getActivity(), YoutubeFullScreenActivity.class);
            intent.putExtra("duration", YTPlayerUtils.getCurrent_duration());
            intent.putExtra("video_id", YTPlayerUtils.getCurrentSong().getId());
            getActivity().startActivityForResult(intent, MainActivity.Companion.getYOUTUBE_FULL_SCREEN());
        } else {
            Crashlytics.log("YTPlayerUtils null openFullScreen");
        }
    }

    /**
     * Pauses only while playing, and swallows any exception the player throws.
     */
    private void pausePlayer() {
        try {
            if (mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.pause();
            }
        } catch (Exception mE) {
        }
    }


    /**
     * Each resume builds new seek-bar subscriptions, which onPause tears down. share() lets both
     * subscribers use a single listener on the seek bar.
     */
    @Override
    public void onResume() {
        super.onResume();

        subscriptions = new CompositeSubscription();

        final Observable<SeekBarChangeEvent> sharedSeekBarChangeEvent = RxSeekBar.changeEvents(seekBar)
                .onBackpressureLatest()
                .ofType(SeekBarChangeEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> {
                    Crashlytics.log("Throwable " + throwable.getMessage());
                })
                .share();

        subscriptions.add(
                sharedSeekBarChangeEvent.subscribe(seekBarChangeEvent -> {
                    // Start and stop touch events bracket a drag; other event types leave the flag
                    // alone.
                    if (seekBarChangeEvent instanceof SeekBarStartChangeEvent) {
                        isSeeking = true;
                    } else if (seekBarChangeEvent instanceof SeekBarStopChangeEvent) {
                        isSeeking = false;
                    }

                })
        );

        // Only user drags seek, and the 15 ms debounce sends just the last position of a fast
        // drag, on the main thread where the player is driven.
        subscriptions.add(
                sharedSeekBarChangeEvent.ofType(SeekBarProgressChangeEvent.class)
                        .filter(SeekBarProgressChangeEvent::fromUser)
                        .debounce(15, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                        .subscribe(seekBarProgressChangeEvent -> {
                            if (!isPlayerNull()) {
                                long totalMillis = mPlayer.getDurationMillis();
                                // Progress runs from 0 to 1000, and dividing by 10 truncates it to
                                // a whole percent. For example, progress 537 on a 200000 ms video
                                // gives 53, so the player seeks to 106000 ms.
                                long value = seekBarProgressChangeEvent.progress() / 10;
                                long newposition = totalMillis * value / 100;
                                mPlayer.seekToMillis((int) newposition);
                            } else {
                                // A drag while the player is missing restarts initialization
                                // instead of seeking.
                                initializeYoutubePlayer();
                            }
                        })
        );

    }

    @Override
    public void onPause() {
        // The video is paused before the subscriptions go. subscriptions is null before the first
        // onResume, hence the check.
        pausePlayer();
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
        super.onPause();
    }

    /**
     * Sets the seek bar in tenths of a percent of the duration. For example, 30000 ms into 240000
     * ms gives 125. It also stores the position in YTPlayerUtils, which openFullScreen passes on.
     * A zero duration is skipped to avoid dividing by zero, and player exceptions are swallowed.
     */
    private void displayCurrentTime() {
        try {
            if (isPlayerNull()) {
                initializeYoutubePlayer();
                return;
            }
            if (mPlayer != null) {
                if (mPlayer.getDurationMillis() != 0 && YTPlayerUtils != null) {
                    long percent = mPlayer.getCurrentTimeMillis() * 1000L / mPlayer.getDurationMillis();
                    seekBar.setProgress((int) percent);
                    final String time = formatTime(mPlayer.getCurrentTimeMillis());
                    currentTime.setText(time);
                    YTPlayerUtils.setCurrent_duration(mPlayer.getCurrentTimeMillis());
                }
            }
        } catch (Exception mE) {
        }
    }

    /**
     * Only the end and start of a video are acted on; ads, errors and loading are ignored.
     */
    public YouTubePlayer.PlayerStateChangeListener mPlayerStateChangeListener = new YouTubePlayer.PlayerStateChangeListener() {

        @Override
        public void onAdStarted() {

        }

        @Override
        public void onError(YouTubePlayer.ErrorReason errorReason) {

        }

        @Override
        public void onLoaded(String videoId) {

        }

        @Override
        public void onLoading() {
        }

        @Override
        public void onVideoEnded() {
            if (YTPlayerUtils != null) {
                // Passes false where the next button passes true, so YTPlayerUtils can tell an
                // automatic advance from a user's tap.
                playVideo(YTPlayerUtils.autoPlayTrackPos(1, false), false, 0);
            } else {
                Crashlytics.log("YTPlayerUtils null onVideoEnded");
            }
        }

        // The duration is only known once a video starts, so the track info and clock are
        // refreshed here.
        @Override
        public void onVideoStarted() {
            // Update the video details
            updateTrackInfo();
            displayCurrentTime();
        }
    };


    /**
     * setPackage limits the intent to the YouTube app. If that app is absent, startActivity throws
     * ActivityNotFoundException.
     */
    public void openYoutubeApp() {
        if (isPlayingSong()) {
            Intent webIntent = new Intent(Intent.ACTION_VIEW);
            webIntent.setData(Uri.parse("https://www.youtube.com/watch?v=" + YTPlayerUtils.getCurrentSong().getId()));
            webIntent.setPackage("com.google.android.youtube");
            startActivity(webIntent);
        }
    }

    /**
     * Flips between play and pause based on the player's own state. A missing player does nothing,
     * and player exceptions are swallowed.
     */
    private void tooglePlayback() {
        try {
            if (mPlayer == null)
                return;
            if (!mPlayer.isPlaying()) {
                mPlayer.play();
            } else {
                mPlayer.pause();
            }
        } catch (Exception mE) {
        }
    }

    /**
     * Builds the song's options menu and handles share and open-in-YouTube here. Returning false
     * leaves the click unconsumed by this handler.
     */
    private void showPopupMenuForSong(View view) {
        if (isPlayingSong()) {
            PopupMenu popup = new PopupMenu(getActivity(), view);
            MenuUtil.addSongPlayerOptionsYouTube(getActivity(), popup);

            MenuUtil.addClickHandlerYouTube(getActivity(), YTPlayerUtils.getCurrentSong(), -1, popup, item -> {
                switch (item.getItemId()) {
                    // share
                    case MenuUtil.SHARE:
                        AnalyticsManagerIns.logDynamicAnswer("Share", "Song", "Youtube");
                        if (isPlayingSong()) {
                            FirebaseServices.INSTANCE.shareDeepLink(CONSTANTS.SHARE_TYPE.Companion.getYOUTUBE_SONG(), YTPlayerUtils.getCurrentSong(), getActivity());
                        }
                        break;
                    // open in the YouTube app
                    case MenuUtil.OPEN_YOUTUBE:
                        AnalyticsManagerIns.logButtonClick("Open Youtube", "Youtube Song");
                        openYoutubeApp();
                        break;
                    default:
                        break;
                }
                return false;
            });
            popup.show();
        } else {
            Crashlytics.log("YTPlayerUtils null morebutton");
        }
    }

    /**
     * Returns an empty string, after restarting initialization, when the player is missing or
     * throws while reading the duration.
     */
    private String displayTotalTime() {
        if (isPlayerNull()) {
            initializeYoutubePlayer();
            return "";
        }
        String time = "";
        try {
            if (mPlayer != null) {
                time = formatTime(mPlayer.getDurationMillis());
            }
        } catch (Exception mE) {
            if (isPlayerNull()) {
                initializeYoutubePlayer();
            }
        }
        return time;
    }


    /**
     * Integer division drops partial seconds, so 61999 ms shows as 61 seconds.
     */
    private String formatTime(int nMillis) {

        int nTotalSecs = nMillis / 1000;
        return StringUtils.makeTimeString(getActivity(), nTotalSecs);
    }


    /**
     * With shuffle off, the queue shows the list order; with shuffle on, it shows the shuffle
     * order. Other mode values leave the queue untouched.
     */
    public void updateListOnShuffleChange() {
        switch (MusicUtil.getShuffleMode()) {
            // shuffle off
            case MusicUtil.SHUFFLE_OFF:
                if (YTPlayerUtils != null && YTPlayerUtils.getSongsItems() != null) {
                    if (queueYTFragment != null) {
                        queueYTFragment.updateAdapter(YTPlayerUtils.getSongsItems());
                    }
                }
                break;
            // shuffle on
            case MusicUtil.SHUFFLE_ON:
                if (YTPlayerUtils != null && YTPlayerUtils.getShuffleList() != null) {
                    if (queueYTFragment != null) {
                        queueYTFragment.updateAdapter(YTPlayerUtils.getShuffleList());
                    }
                }
                break;
        }
    }

    /**
     * Redraws the shuffle icon and its content description for the current mode, then the queue
     * order.
     */
    public void shuffleChanged() {
        switch (MusicUtil.getShuffleMode()) {
            // shuffle off
            case MusicUtil.SHUFFLE_OFF:
                shuffleButton.setImageDrawable(DrawableUtil.getWhiteDrawable(getActivity(), R.drawable.ic_shuffle));
                shuffleButton.setContentDescription(getString(R.string.btn_shuffle_off));
                break;
            // shuffle on
            case MusicUtil.SHUFFLE_ON:
                shuffleButton.setImageDrawable(DrawableUtil.getColoredAccentDrawableNonWhite(getActivity(), getResources().getDrawable(R.drawable.ic_shuffle)));
                shuffleButton.setContentDescription(getString(R.string.btn_shuffle_on));
                break;
        }
        updateListOnShuffleChange();
    }

    /**
     * Only the icon and content description are set here; the mode itself is read from MusicUtil.
     */
    public void repeatChanged() {
        switch (MusicUtil.getRepeatMode()) {
            // repeat off
            case MusicUtil.REPEAT_OFF:
                repeatButton.setImageDrawable(DrawableUtil.getWhiteDrawable(getActivity(), R.drawable.ic_repeat));
                repeatButton.setContentDescription(getResources().getString(R.string.btn_repeat_off));
                break;
            // repeat current
            case MusicUtil.REPEAT_CURRENT:
                repeatButton.setImageDrawable(DrawableUtil.getColoredAccentDrawableNonWhite(getActivity(), getResources().getDrawable(R.drawable.ic_repeat_one)));
                repeatButton.setContentDescription(getResources().getString(R.string.btn_repeat_current));
                break;
            // repeat all
            case MusicUtil.REPEAT_ALL:
                repeatButton.setImageDrawable(DrawableUtil.getColoredAccentDrawableNonWhite(getActivity(), getResources().getDrawable(R.drawable.ic_repeat)));
                repeatButton.setContentDescription(getResources().getString(R.string.btn_repeat_all));
                break;
        }
    }


    /**
     * Applies the theme's shuffle, repeat, accent and seek-bar colors; it runs after the views are
     * found in intialization.
     */
    private void themeUIComponents() {
        shuffleChanged();
        repeatChanged();

        playPauseButtonView.setColor(ColorUtil.getAccentColor());

        if (nextButton != null) {
            nextButton.setImageDrawable(DrawableUtil.getColoredStateListDrawableWithThemeColor(getContext(),
                    AppCompatResources.getDrawable(getContext(), R.drawable.ic_next_noti), 0));
            // The already tinted next icon is passed through the same tint call a second time.
            nextButton.setImageDrawable(DrawableUtil.getColoredStateListDrawableWithThemeColor(getActivity(),
                    nextButton.getDrawable(), 0));
        }
        if (prevButton != null) {
            prevButton.setImageDrawable(DrawableUtil.getColoredStateListDrawableWithThemeColor(getContext(),
                    AppCompatResources.getDrawable(getContext(), R.drawable.ic_back_noti), 0));
        }

        if (seekBar != null) {
            ThemeUtils.themeSeekBar(getActivity(), seekBar, true);
        }
    }

    /**
     * Toggles the button only when its state disagrees with the player, so repeated events leave
     * it unchanged. isAdded guards the getString calls.
     */
    public void playbackChanged(boolean isPlaying) {
        if (isAdded()) {
            if (isPlaying) {
                if (playPauseButtonView.isPlay()) {
                    playPauseButtonView.toggle(null);
                    playPauseButtonView.setContentDescription(getString(R.string.btn_pause));
                }
            } else {
                if (!playPauseButtonView.isPlay()) {
                    playPauseButtonView.toggle(null);
                    playPauseButtonView.setContentDescription(getString(R.string.btn_play));
                }
            }
        }
    }

    public YouTubePlayer getPlayer() {
        return mPlayer;
    }

    /**
     * Replaces only the reference. Listeners, style and YTPlayerUtils are not set up again for the
     * new player.
     */
    public void setPlayer(YouTubePlayer youTubePlayer) {
        mPlayer = youTubePlayer;
    }

    /**
     * Replays the current track from the given millisecond position; YTPlayerUtils must already
     * exist.
     */
    public void resumePlayer(int position) {
        playVideo(YTPlayerUtils.getCurrentSongPos(), false, position);
    }

    /**
     * Scales progress out of 1000 to milliseconds. For example, progress 500 on a 200000 ms video
     * gives 200000 * 500 / 10 / 100 = 100000 ms. Only user drags seek.
     */
    public SeekBar.OnSeekBarChangeListener mVideoSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (mPlayer != null) {
                if (fromUser) {
                    int totalMillis = mPlayer.getDurationMillis();
                    long newposition = totalMillis * progress / 10 / 100;
                    mPlayer.seekToMillis((int) newposition);
                }
            }
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * Returns an empty name for this screen.
     */
    @Override
    public String screenName() {
        return "";
    }
}
