package com.calrelio.amp_library.model;

public class Moods {

    /**
     * A mood type; its playlists are stored in Paper under its playlist key.
     */
    public static class MoodTypes {
        private String userId;
        private String name;
        private String playlistKey;

        public MoodTypes(String userId, String name, String playlistKey) {
            this.userId = userId;
            this.name = name;
            this.playlistKey = playlistKey;
        }

        public String getName() {
            return name;
        }

        public String getPlaylistKey() {
            return playlistKey;
        }
    }

    /**
     * A SoundCloud playlist of the mood type whose playlist key is playlistTypeId.
     */
    public static class MoodsData {
        private String userId;
        private String playlistId;
        private String playlistName;
        private String playlistTypeId;

        public MoodsData(String userId, String playlistId, String playlistName, String playlistTypeId) {
            this.userId = userId;
            this.playlistId = playlistId;
            this.playlistName = playlistName;
            this.playlistTypeId = playlistTypeId;
        }

        public String getPlaylistId() {
            return playlistId;
        }

        public String getPlaylistName() {
            return playlistName;
        }
    }
}
