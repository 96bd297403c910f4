package com.calrelio.amp_library.model;

import java.util.Objects;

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

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof MoodTypes)) return false;
            MoodTypes m = (MoodTypes) o;
            return Objects.equals(userId, m.userId) && Objects.equals(name, m.name) && Objects.equals(playlistKey, m.playlistKey);
        }

        @Override
        public int hashCode() {
            return Objects.hash(userId, name, playlistKey);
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

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof MoodsData)) return false;
            MoodsData m = (MoodsData) o;
            return Objects.equals(userId, m.userId) && Objects.equals(playlistId, m.playlistId)
                    && Objects.equals(playlistName, m.playlistName) && Objects.equals(playlistTypeId, m.playlistTypeId);
        }

        @Override
        public int hashCode() {
            return Objects.hash(userId, playlistId, playlistName, playlistTypeId);
        }
    }
}
