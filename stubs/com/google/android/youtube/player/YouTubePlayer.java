// Stand-in for the YouTube Android Player API's player interface.
package com.google.android.youtube.player;

public interface YouTubePlayer {
    int FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE = 4;
    int FULLSCREEN_FLAG_CUSTOM_LAYOUT = 8;

    void loadVideo(String videoId, int timeMillis);
    void play();
    void pause();
    boolean isPlaying();
    void seekToMillis(int timeMillis);
    int getCurrentTimeMillis();
    int getDurationMillis();
    void setFullscreen(boolean fullscreen);
    void addFullscreenControlFlag(int flag);
    void setShowFullscreenButton(boolean show);
    void setPlayerStyle(PlayerStyle style);
    void setOnFullscreenListener(OnFullscreenListener listener);
    void setPlayerStateChangeListener(PlayerStateChangeListener listener);
    void setPlaybackEventListener(PlaybackEventListener listener);

    /**
     * MINIMAL is left out here; the library also offers it.
     */
    enum PlayerStyle { DEFAULT, CHROMELESS }

    /**
     * NOT_PLAYABLE is the only reason here; the library lists many more, such as NETWORK_ERROR.
     */
    enum ErrorReason { NOT_PLAYABLE }

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);
        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean isFullscreen);
    }

    interface PlayerStateChangeListener {
        void onLoading();
        void onLoaded(String videoId);
        void onAdStarted();
        void onVideoStarted();
        void onVideoEnded();
        void onError(ErrorReason reason);
    }

    interface PlaybackEventListener {
        void onPlaying();
        void onPaused();
        void onStopped();
        void onBuffering(boolean isBuffering);
        void onSeekTo(int newPositionMillis);
    }
}
