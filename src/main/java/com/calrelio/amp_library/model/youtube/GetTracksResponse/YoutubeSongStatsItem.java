/*
 * Holds one video of a videos.list response and carries it, with its nested parts, through a
 * Parcel. There are getters only, apart from setSnippet, so fields are filled either by a
 * deserializer through reflection or by a protected Parcel constructor. Each class's CREATOR calls
 * that constructor, and the constructor reads the fields in exactly the order the class's
 * writeToParcel wrote them. Nested parts go through writeParcelable, which writes the class name
 * before the fields, or a null marker. A part that was never filled therefore comes back as null
 * after a round trip.
 */
package com.calrelio.amp_library.model.youtube.GetTracksResponse;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video of a YouTube Data API videos.list response: its id and the parts asked for (snippet,
 * statistics, contentDetails). A part that was not asked for is null. The nested types are
 * Parcelable too, so a whole item goes into a Bundle; all of them have no-arg constructors for
 * Gson and Paper.
 */
public class YoutubeSongStatsItem implements Parcelable {

    /**
     * The video id, which FirebaseServices appends to the watch link it shares.
     */
    private String id;
    private Snippet snippet;
    private Statistics statistics;
    private ContentDetails contentDetails;

    public YoutubeSongStatsItem() {
    }

    /**
     * Reads in the order writeToParcel writes: id, snippet, statistics, contentDetails. Changing
     * one side without the other shifts every later field.
     */
    protected YoutubeSongStatsItem(Parcel in) {
        id = in.readString();
        // The part's own class loader lets readParcelable find that part's CREATOR. A null marker
        // yields null.
        snippet = in.readParcelable(Snippet.class.getClassLoader());
        statistics = in.readParcelable(Statistics.class.getClassLoader());
        contentDetails = in.readParcelable(ContentDetails.class.getClassLoader());
    }

    public String getId() {
        return id;
    }

    public Snippet getSnippet() {
        return snippet;
    }

    /**
     * The only setter on the item, so snippet is the one part that can be replaced after the item
     * is built.
     */
    public void setSnippet(Snippet snippet) {
        this.snippet = snippet;
    }

    public Statistics getStatistics() {
        return statistics;
    }

    public ContentDetails getContentDetails() {
        return contentDetails;
    }

    /**
     * This order is the wire format that the Parcel constructor depends on.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeParcelable(snippet, flags);
        dest.writeParcelable(statistics, flags);
        dest.writeParcelable(contentDetails, flags);
    }

    /**
     * None of the fields hold file descriptors, hence 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static field named CREATOR by reflection when unparcelling, so
     * its name and modifiers must stay as they are.
     */
    public static final Creator<YoutubeSongStatsItem> CREATOR = new Creator<YoutubeSongStatsItem>() {
        public YoutubeSongStatsItem createFromParcel(Parcel in) {
            return new YoutubeSongStatsItem(in);
        }

        // Used when a typed array of items is unparcelled; its slots start as null.
        public YoutubeSongStatsItem[] newArray(int size) {
            return new YoutubeSongStatsItem[size];
        }
    };

    /**
     * Title, channel title and thumbnails of a video; search results carry the same type.
     */
    public static class Snippet implements Parcelable {

        /**
         * Any of these may be null when the response leaves it out; thumbnails travels as a nested
         * Parcelable.
         */
        private String title;
        private String channelTitle;
        private Thumbnails thumbnails;

        public Snippet() {
        }

        /**
         * Same order as Snippet.writeToParcel: title, channelTitle, then thumbnails.
         */
        protected Snippet(Parcel in) {
            title = in.readString();
            channelTitle = in.readString();
            thumbnails = in.readParcelable(Thumbnails.class.getClassLoader());
        }

        public String getTitle() {
            return title;
        }

        public String getChannelTitle() {
            return channelTitle;
        }

        public Thumbnails getThumbnails() {
            return thumbnails;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(channelTitle);
            dest.writeParcelable(thumbnails, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The nested CREATORs are what readParcelable reaches, through the class loaders passed in
         * the outer constructors.
         */
        public static final Creator<Snippet> CREATOR = new Creator<Snippet>() {
            public Snippet createFromParcel(Parcel in) {
                return new Snippet(in);
            }

            public Snippet[] newArray(int size) {
                return new Snippet[size];
            }
        };
    }

    /**
     * The medium (320x180) and high (480x360) thumbnails.
     */
    public static class Thumbnails implements Parcelable {

        /**
         * Written medium first, then high, and the Parcel constructor reads them back in that
         * order.
         */
        private Thumbnail medium;
        private Thumbnail high;

        public Thumbnails() {
        }

        protected Thumbnails(Parcel in) {
            medium = in.readParcelable(Thumbnail.class.getClassLoader());
            high = in.readParcelable(Thumbnail.class.getClassLoader());
        }

        public Thumbnail getMedium() {
            return medium;
        }

        public Thumbnail getHigh() {
            return high;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(medium, flags);
            dest.writeParcelable(high, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Thumbnails> CREATOR = new Creator<Thumbnails>() {
            public Thumbnails createFromParcel(Parcel in) {
                return new Thumbnails(in);
            }

            public Thumbnails[] newArray(int size) {
                return new Thumbnails[size];
            }
        };
    }

    /**
     * One thumbnail size, carrying only its URL.
     */
    public static class Thumbnail implements Parcelable {

        private String url;

        public Thumbnail() {
        }

        protected Thumbnail(Parcel in) {
            url = in.readString();
        }

        public String getUrl() {
            return url;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Thumbnail> CREATOR = new Creator<Thumbnail>() {
            public Thumbnail createFromParcel(Parcel in) {
                return new Thumbnail(in);
            }

            public Thumbnail[] newArray(int size) {
                return new Thumbnail[size];
            }
        };
    }

    /**
     * viewCount is a decimal string, as the API sends it.
     */
    public static class Statistics implements Parcelable {

        /**
         * Kept as text, e.g. "1234567". Turning it into a number takes a parse such as
         * Long.parseLong, which gives 1234567, and either statistics or viewCount may be null.
         */
        private String viewCount;

        public Statistics() {
        }

        /**
         * Reads the single string that writeToParcel wrote.
         */
        protected Statistics(Parcel in) {
            viewCount = in.readString();
        }

        public String getViewCount() {
            return viewCount;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(viewCount);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Statistics> CREATOR = new Creator<Statistics>() {
            public Statistics createFromParcel(Parcel in) {
                return new Statistics(in);
            }

            public Statistics[] newArray(int size) {
                return new Statistics[size];
            }
        };
    }

    /**
     * duration is ISO 8601, e.g. "PT4M13S".
     */
    public static class ContentDetails implements Parcelable {

        /**
         * For "PT4M13S" the length is 4 × 60 + 13 = 253 seconds. This class only stores the string
         * and leaves any conversion to its callers.
         */
        private String duration;

        public ContentDetails() {
        }

        protected ContentDetails(Parcel in) {
            duration = in.readString();
        }

        public String getDuration() {
            return duration;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(duration);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ContentDetails> CREATOR = new Creator<ContentDetails>() {
            public ContentDetails createFromParcel(Parcel in) {
                return new ContentDetails(in);
            }

            public ContentDetails[] newArray(int size) {
                return new ContentDetails[size];
            }
        };
    }
}
