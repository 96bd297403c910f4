/*
 * Shows lists of YouTube videos on one reusable screen. The int type, set by one of the
 * newInstance factories, picks the source: a free-text search, an artist or genre name query,
 * videos related to one video, a passed-in playlist or queue, or a country's top chart.
 * onCreateView builds the view once, initialization reads the arguments for the mode, and then the
 * loader for that mode starts. Search-style modes fetch a page of results and then a second
 * statistics request, whose items, given the matching search snippets, fill songsList and
 * songsListPlayable; the top chart asks for cached video ids in batches of up to 49. The adapter,
 * the overflow menu and the click path all work on these two lists, and offset carries the
 * next-page token from one request to the next.
 */
package com.calrelio.amp_library.ui.fragments.youtube;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bignerdranch.android.multiselector.MultiSelector;
import com.bumptech.glide.RequestManager;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.calrelio.amp_library.MusicApplication;
import com.calrelio.amp_library.R;
import com.calrelio.amp_library.aws.GetYTTopTracks;
import com.calrelio.amp_library.constants.CONSTANTS;
import com.calrelio.amp_library.firebase.RemoteConfig.RemoteConfigIds;
import com.calrelio.amp_library.http.HttpClient;
import com.calrelio.amp_library.model.MGenre;
import com.calrelio.amp_library.model.aws.nosql.local.YoutubeArtistsData;
import com.calrelio.amp_library.model.aws.nosql.local.YtTopSongsCountries;
import com.calrelio.amp_library.model.youtube.GetTracksResponse.GetYoutubeTracksResponse;
import com.calrelio.amp_library.model.youtube.GetTracksResponse.GetYoutubeTracksStatsResponse;
import com.calrelio.amp_library.model.youtube.GetTracksResponse.YoutubeSongStatsItem;
import com.calrelio.amp_library.paper.models.YTTopCountryData;
import com.calrelio.amp_library.ui.activities.MainActivity;
import com.calrelio.amp_library.ui.activities.SearchActivity;
import com.calrelio.amp_library.ui.adapters.youtube.SongsYoutubeAdapter;
import com.calrelio.amp_library.ui.fragments.app.BaseFragment;
import com.calrelio.amp_library.ui.modelviews.app.EmptyView;
import com.calrelio.amp_library.ui.modelviews.app.ProcessingView;
import com.calrelio.amp_library.ui.modelviews.local.SearchLocalHeaderView;
import com.calrelio.amp_library.ui.recyclerview.SimpleDividerItemDecoration;
import com.calrelio.amp_library.utils.AnalyticsManagerIns;
import com.calrelio.amp_library.utils.WrapContentLinearLayoutManager;
import com.calrelio.amp_library.utils.handlers.ActionBarUtil;
import com.calrelio.amp_library.utils.handlers.AppUtils;
import com.calrelio.amp_library.utils.handlers.ColorUtil;
import com.calrelio.amp_library.utils.handlers.MenuUtil;
import com.calrelio.amp_library.utils.handlers.MusicUtil;
import com.calrelio.amp_library.utils.handlers.ThemeUtils;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.wang.avi.AVLoadingIndicatorView;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Implements the adapter's row callbacks, onItemClick and onOverflowClick; both use the reported
 * position as an index into songsListPlayable or songsList.
 */
public class SearchYTFragment extends BaseFragment implements
        SongsYoutubeAdapter.YoutubeSongListener {

    public static final String TAG = "SearchYTFragment";
    public static final String ARG_PAGE_TITLE = "page_title";
    public static final double SCORE_THRESHOLD = 0.7;
    /**
     * Query text for the search, artist and genre modes; artist mode takes the singer name and
     * genre mode the genre name.
     */
    public String filterString = "";
    public SongsYoutubeAdapter songsOnlineAdapter;
    public LinearLayout container;
    public View view;
    public FastScrollRecyclerView mRecyclerView;
    public SystemBarTintManager mTintManager;
    public AVLoadingIndicatorView progressBar;
    public SearchLocalHeaderView artistsHeader;
    public SearchLocalHeaderView albumsHeader;
    public SearchLocalHeaderView songsHeader;
    public View progressView;
    public Subscription setItemsSubscription = null;
    public Subscription performSearchSubscription = null;
    public EmptyView emptyView;
    public ProcessingView processingView;
    public View header;
    public View listContainer;
    public FrameLayout mDummyStatusBar;
    public CompositeSubscription subscriptions;
    /**
     * Rows passed to the adapter when it is built; typed Object, while songsListPlayable holds
     * only tracks. addData rebuilds this list from songsListPlayable.
     */
    public List<Object> songsList = new ArrayList<>();
    /**
     * Tracks handed on when a row is clicked and saved for the top chart; the add and remove
     * helpers keep it index-aligned with songsList.
     */
    public List<YoutubeSongStatsItem> songsListPlayable = new ArrayList<>();
    /**
     * Next-page token from the last search response; when it is empty, the next statistics answer
     * is treated as a first page and clears both lists.
     */
    public String offset = "";
    /**
     * 0 means the colour is not resolved yet: initialization sets the primary colour, and artist
     * data or the genre image palette can replace it.
     */
    public int vibrantColor = 0;
    public MainActivity context;
    public MGenre mGenre;
    /**
     * Mode read from the arguments and compared against CONSTANTS.Type values throughout, to
     * choose the loader, the titles and the click behaviour.
     */
    public int type;
    public SharedPreferences.OnSharedPreferenceChangeListener sharedPreferenceChangeListener;
    public SharedPreferences prefs;
    public YtTopSongsCountries ytTopSongsCountry;
    public YTTopCountryData ytTopSongsCountryData;
    /**
     * Defaults to true; the in-layout toolbar strip is shown only when the arguments set this to
     * false.
     */
    public boolean hideToolbar = true;
    public String screenName = "";
    public YoutubeArtistsData youtubeArtistsData;
    public FrameLayout dummyToolbar;
    public LinearLayout dummyToolbarCont;
    public ShimmerFrameLayout shimmerContainer;
    public View emptyLayout;
    public TextView emptyText;
    public MultiSelector dummySelector;
    public int spaceBwAds = 0;
    /**
     * Video id for the related mode; an empty value makes the loader show the empty screen at
     * once.
     */
    public String videoIdForRelatedSearch = "";
    /**
     * Set from the arguments in related, playlist and queue modes; its negation is passed to the
     * overflow menu builder.
     */
    public boolean removeFromPlaylist;
    /**
     * Stays -1 except in playlist and queue modes, where it comes from the arguments; it is passed
     * to the overflow click handler.
     */
    public int playlistId = -1;
    public Call<GetYoutubeTracksResponse> callService;
    /**
     * Last statistics call; each new request overwrites it.
     */
    public Call<GetYoutubeTracksStatsResponse> callServiceStats;
    public boolean queued;
    public Observable<GetYoutubeTracksResponse> observable;
    /**
     * Top chart: how many of the cached chart entries have been asked for. It can run ahead of
     * songsListPlayable, since videos no longer available are left out of the answers.
     */
    public int topChartRequested = 0;

    public MultiSelector multiSelector = new MultiSelector();

    public RequestManager requestManager;

    /**
     * When the YouTube playback-changed broadcast arrives, rebuilds songsList from
     * songsListPlayable and redraws; other actions are ignored.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("io.musistream.freemusic.playyoutubechanged")) {

                // The worker thread only checks the adapter and posts back; the list edits and the
                // notify run on the UI thread, where adapter changes belong.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (songsOnlineAdapter != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    addData();
                                    notifyDataSetAdapter();
                                }
                            });
                        }
                    }
                }).start();
            }
        }
    };

    /**
     * Builds a playlist or queue page of the given type; the list is stored as an ArrayList, so
     * the caller must pass one or the cast throws.
     */
    public static SearchYTFragment newInstance(int type, String pageTitle, List<YoutubeSongStatsItem> songsListPlayable, int playlistId, boolean queued, boolean hideToolbar, boolean removeFromPlaylist) {
        SearchYTFragment fragment = new SearchYTFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PAGE_TITLE, pageTitle);
        bundle.putInt("type", type);
        bundle.putBoolean("hideToolbar", hideToolbar);
        bundle.putBoolean("queued", queued);
        bundle.putBoolean("removeFromPlaylist", removeFromPlaylist);
        bundle.putInt("playlistId", playlistId);
        bundle.putParcelableArrayList("youtubeSongItems", (ArrayList<YoutubeSongStatsItem>) songsListPlayable);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Top chart for one country; the country travels as a Parcelable and getTopChartBundle reads
     * it back.
     */
    public static SearchYTFragment newInstance(String pageTitle, YtTopSongsCountries ytTopSongsCountry,
                                               boolean hideToolbar) {
        SearchYTFragment fragment = new SearchYTFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PAGE_TITLE, pageTitle);
        bundle.putParcelable("ytTopSongsCountry", ytTopSongsCountry);
        bundle.putBoolean("hideToolbar", hideToolbar);
        bundle.putInt("type", CONSTANTS.Type.Companion.getTOP_CHART());
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Search mode opens with no results and the empty prompt; the query arrives later through
     * searchWithText. No toolbar flag is stored, so hideToolbar keeps its default of true.
     */
    public static SearchYTFragment newInstance(String pageTitle, String filterString, boolean queued) {
        SearchYTFragment fragment = new SearchYTFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PAGE_TITLE, pageTitle);
        bundle.putString("filterString", filterString);
        bundle.putInt("type", CONSTANTS.Type.Companion.getSEARCH());
        bundle.putBoolean("queued", queued);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Related-videos mode: the second argument is stored as the video id, not as a query text.
     */
    public static SearchYTFragment newInstance(String pageTitle, String filterString, boolean queued, boolean hideToolbar, boolean removeFromPlaylist) {
        SearchYTFragment fragment = new SearchYTFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PAGE_TITLE, pageTitle);
        bundle.putInt("type", CONSTANTS.Type.Companion.getRELATEDVIDEOSEARCH());
        bundle.putBoolean("hideToolbar", hideToolbar);
        bundle.putBoolean("queued", queued);
        bundle.putBoolean("removeFromPlaylist", removeFromPlaylist);
        bundle.putString("videoId", filterString);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Artist mode; the artist data supplies both the query text and, when it is non-zero, the
     * toolbar colour.
     */
    public static SearchYTFragment newInstance(String pageTitle, YoutubeArtistsData youtubeArtistsData,
                                               boolean queued, boolean hideToolbar) {
        SearchYTFragment fragment = new SearchYTFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PAGE_TITLE, pageTitle);
        bundle.putParcelable("youtubeArtistsData", youtubeArtistsData);
        bundle.putBoolean("hideToolbar", hideToolbar);
        bundle.putInt("type", CONSTANTS.Type.Companion.getARTIST());
        bundle.putBoolean("queued", queued);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Genre mode; later, the genre's image name is resolved to a drawable whose palette colours
     * the toolbar.
     */
    public static SearchYTFragment newInstanceG(String pageTitle, MGenre mGenre,
                                                boolean queued, boolean hideToolbar) {
        SearchYTFragment fragment = new SearchYTFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PAGE_TITLE, pageTitle);
        bundle.putBoolean("hideToolbar", hideToolbar);
        bundle.putParcelable("mGenre", mGenre);
        bundle.putInt("type", CONSTANTS.Type.Companion.getGENRE());
        bundle.putBoolean("queued", queued);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * context stays null unless the host is MainActivity, so the code that uses it checks the host
     * type first.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() instanceof MainActivity) {
            this.context = (MainActivity) getActivity();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With instance retention off, a configuration change recreates the fragment from its
        // arguments.
        setRetainInstance(false);

        // Theme keys restyle the list. A change to the stored top songs reloads the chart, but
        // only for a page that already knows its country.
        sharedPreferenceChangeListener = (sharedPreferences, key) -> {

            if (key.equals("pref_theme_highlight_color") || key.equals("pref_theme_accent_color")
                    || key.equals("pref_theme_white_accent")) {

                themeUI();
            } else if (key.equalsIgnoreCase("yt_top_songs_data")) {

                // Reload only when the stored top songs contain this fragment's country
                if (ytTopSongsCountry != null && prefs.getString(key, "").contains(ytTopSongsCountry.getKey()))
                    populateTopChart();
            }
        };

        // Registered here and removed in onDestroy, so the listener covers the whole fragment
        // life, including while its view is gone.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        prefs.registerOnSharedPreferenceChangeListener(sharedPreferenceChangeListener);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // The inflated view is cached in the field. When the view is destroyed and rebuilt, the
        // same tree, with its lists and adapter, is returned without reloading.
        if (view == null) {

            Bundle arguments = getArguments();
            if (arguments != null) {

                queued = arguments.getBoolean("queued", false);
            }

            // type must be set before initialization, which branches on it.
            this.type = getArguments().getInt("type");

            // The gap between native banners comes from remote config only when the list-ad check
            // passes; otherwise spaceBwAds stays 0. The remote value is parsed as a decimal
            // integer.
            if (MusicApplication.instance.showNativeBannerListAdValidation(getActivity(),true)){
                FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
                spaceBwAds = Integer.parseInt(mFirebaseRemoteConfig.getString(RemoteConfigIds.INSTANCE.getNATIVE_BANNERS_AFTER()));
            }

            // The adapter is built before initialization. In playlist and queue modes, the items
            // added there go into the same songsList object passed here.
            songsOnlineAdapter = new SongsYoutubeAdapter(queued,getActivity(),this,songsList,spaceBwAds,type);

            view = inflater.inflate(R.layout.fragment_search_online, container, false);

            initialization(view);

            mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            SimpleDividerItemDecoration itemDecoration = new SimpleDividerItemDecoration(getActivity(),350);
            mRecyclerView.addItemDecoration(itemDecoration);

            mRecyclerView.setAdapter(songsOnlineAdapter);
            mRecyclerView.setNestedScrollingEnabled(false);

            // The network-backed modes load at once. Search waits for searchWithText and only
            // shows the empty prompt, the top chart reads its cache, and playlist and queue
            // already hold their items, so only the spinner is stopped.
            if (type == CONSTANTS.Type.Companion.getRELATEDVIDEOSEARCH() || type == CONSTANTS.Type.Companion.getARTIST() ||
                    type == CONSTANTS.Type.Companion.getGENRE()) {

                refreshAdapterItems();
                setHasOptionsMenu(true);//make call for option menu

                if (type == CONSTANTS.Type.Companion.getARTIST()) {
                    AnalyticsManagerIns.logButtonClick("ArtistScreen", "Youtube");
                } else if (type == CONSTANTS.Type.Companion.getRELATEDVIDEOSEARCH()) {
                    AnalyticsManagerIns.logButtonClick("RelatedSearchScreen", "Youtube");
                } else {
                    AnalyticsManagerIns.logButtonClick("GenreScreen", "Youtube");
                }

            } else if (type == CONSTANTS.Type.Companion.getSEARCH()) {
                // stopAnimation also hides the empty layout, so the prompt is made visible again
                // right after it.
                stopAnimation();
                emptyLayout.setVisibility(View.VISIBLE);
            } else if (type == CONSTANTS.Type.Companion.getTOP_CHART()) {
                populateTopChart();
            } else {
                stopAnimation();

            }

            setScreenName();
        }
        return view;
    }

    /**
     * Reads the country from the arguments. populateTopChart calls this again whenever the field
     * is still null.
     */
    private void getTopChartBundle() {

        ytTopSongsCountry = getArguments().getParcelable("ytTopSongsCountry");
        if (ytTopSongsCountry != null) {
            AnalyticsManagerIns.logDynamicAnswer("Top Chart", ytTopSongsCountry.getName(), "Youtube");
        }
    }

    /**
     * Reports the page title to MainActivity, except in queue and related modes or when the title
     * is empty; it runs on view creation and on every resume.
     */
    private void setScreenName() {

        if (context instanceof MainActivity && screenName != null && !screenName.equalsIgnoreCase("")
                && type != CONSTANTS.Type.Companion.getQUEUE() && type != CONSTANTS.Type.Companion.getRELATEDVIDEOSEARCH()) {
            context.onSectionAttached(screenName);
        }
    }

    /**
     * Finds the views, reads the arguments for the mode, and sets the default empty text and
     * colour. The recycler is looked up last, just before themeUI needs it, so nothing here may
     * use mRecyclerView earlier.
     */
    private void initialization(View convertView) {

        header = convertView.findViewById((R.id.header));
        container = (LinearLayout) convertView.findViewById(R.id.container);
        header.setVisibility(View.GONE);

        dummyToolbarCont = (LinearLayout) convertView.findViewById(R.id.dummyToolbarCont);
        dummyToolbar = (FrameLayout) convertView.findViewById(R.id.dummyToolbar);
        mDummyStatusBar = (FrameLayout) convertView.findViewById(R.id.dummyStatusBar);
        View parent = convertView.findViewById(R.id.view_container);
        progressView = convertView.findViewById(R.id.progress_view);
        progressBar = (AVLoadingIndicatorView) progressView.findViewById(R.id.avi);
        emptyLayout = convertView.findViewById(R.id.empty_layout);
        emptyText = (TextView) emptyLayout.findViewById(R.id.empty_text);

        if (getArguments().containsKey(ARG_PAGE_TITLE)) {
            screenName = getArguments().getString(ARG_PAGE_TITLE);
        }

        if (getArguments().containsKey("hideToolbar")) {
            hideToolbar = getArguments().getBoolean("hideToolbar");
        }

        if (!hideToolbar) {
            dummyToolbarCont.setVisibility(View.VISIBLE);
        }

        // Default empty text; artist, related and top chart modes replace it with a no-info
        // message.
        emptyText.setText(getString(R.string.search_title) + " " + getString(R.string.video_title));

        if (vibrantColor == 0)
            vibrantColor = ColorUtil.getPrimaryColor();

        if (type == CONSTANTS.Type.Companion.getARTIST()) {

            emptyText.setText(getString(R.string.no_info_found));
            // With artist data, the query becomes the singer name and a non-zero stored colour
            // replaces the default. Without artist data, the query comes from a filterString
            // argument.
            if (getArguments().containsKey("youtubeArtistsData")) {

                youtubeArtistsData = getArguments().getParcelable("youtubeArtistsData");
                filterString = youtubeArtistsData.getSingerName();
                if (youtubeArtistsData.getColor() != 0) {
                    vibrantColor = youtubeArtistsData.getColor();
                }

                if (youtubeArtistsData != null) {
                    AnalyticsManagerIns.logDynamicAnswer("Artist", youtubeArtistsData.getSingerName(), "Youtube");
                }

            } else {
                filterString = getArguments().getString("filterString");
            }
        } else if (type == CONSTANTS.Type.Companion.getRELATEDVIDEOSEARCH()) {
            // Related pages sit on a transparent background, so the empty text is drawn in white.
            emptyText.setTextColor(Color.WHITE);
            emptyText.setText(getString(R.string.no_info_found));
            parent.setBackgroundColor(Color.TRANSPARENT);
            videoIdForRelatedSearch = getArguments().getString("videoId");
            removeFromPlaylist = getArguments().getBoolean("removeFromPlaylist", false);

        } else if (type == CONSTANTS.Type.Companion.getPLAYLIST() || type == CONSTANTS.Type.Companion.getQUEUE()) {

            // Queue pages use a transparent background; playlist pages keep the layout's own.
            if (type == CONSTANTS.Type.Companion.getQUEUE()) {
                parent.setBackgroundColor(Color.TRANSPARENT);
            }
            // Playlist and queue items arrive complete in the arguments, so no request is made and
            // the spinner is stopped.
            addSongsToList(getArguments().getParcelableArrayList("youtubeSongItems"));
            playlistId = getArguments().getInt("playlistId");
            removeFromPlaylist = getArguments().getBoolean("removeFromPlaylist", false);

            stopAnimation();

        } else if (type == CONSTANTS.Type.Companion.getTOP_CHART()) {
            emptyText.setText(getString(R.string.no_info_found));
            getTopChartBundle();
        } else if (type == CONSTANTS.Type.Companion.getGENRE()) {

            // The genre name becomes the query, and the toolbar colour is derived later from the
            // genre image.
            mGenre = getArguments().getParcelable("mGenre");
            filterString = mGenre.getName();

            getGenreColorFromImage();

            if (mGenre != null) {
                AnalyticsManagerIns.logDynamicAnswer("Genre", mGenre.getName(), "Youtube");
            }
        }

        mRecyclerView = (FastScrollRecyclerView) convertView.findViewById(R.id.recyclerView);
        themeUI();
    }

    /**
     * Only search, artist and genre use the query endpoint; in any other mode this does nothing.
     */
    public void processServiceCalling() {
        if (type == CONSTANTS.Type.Companion.getSEARCH() || type == CONSTANTS.Type.Companion.getARTIST() ||
                type == CONSTANTS.Type.Companion.getGENRE())
            callService();
    }

    /**
     * Empties both lists, then fills them from the country's cached chart in batches. With no
     * cache, it asks GetYTTopTracks to query the chart and keeps the spinner on, and the
     * preference listener calls this again once the stored data includes the country.
     */
    public void populateTopChart() {

        clearLists();
        if (ytTopSongsCountry == null) {
            getTopChartBundle();
        }

        if (ytTopSongsCountry != null && getActivity() != null) {
            ytTopSongsCountryData = MusicUtil.getYtSongsByCountry(ytTopSongsCountry.getKey());
            if (ytTopSongsCountryData != null && ytTopSongsCountryData.getYtTopSongs() != null) {
                startAnimation();
                // The first batch is half the cached list, capped at 49: 120 cached songs give 49,
                // and 30 give 15.
                topChartRequested = Math.min((ytTopSongsCountryData.getYtTopSongs().size() / 2), 49);
                callServiceStats(MusicUtil.getVideosDataById(ytTopSongsCountryData, 0, topChartRequested));
            } else {

                startAnimation();
                GetYTTopTracks getYtTopTracks = new GetYTTopTracks(getActivity());
                getYtTopTracks.queryTopSongs(ytTopSongsCountry, true);
            }
        }
    }

    /**
     * Resolves the genre image as a drawable by name and takes its dark vibrant swatch, using the
     * primary colour when there is none. The palette is built asynchronously, so the result checks
     * isAdded before theming the toolbar.
     */
    private void getGenreColorFromImage() {
        if (mGenre.getImage() != null) {
            String imageName = mGenre.getImage();
            int id = getResources().getIdentifier(imageName, "drawable", getActivity().getPackageName());
            Bitmap icon = BitmapFactory.decodeResource(getResources(), id);
            if (icon != null) {
                Palette.from(icon).generate(new Palette.PaletteAsyncListener() {
                    @Override
                    public void onGenerated(Palette p) {
                        if (isAdded()) {
                            Palette.Swatch vibrantSwatch = p.getDarkVibrantSwatch();
                            if (vibrantSwatch != null) {
                                vibrantColor = vibrantSwatch.getRgb();
                            } else {
                                vibrantColor = ColorUtil.getPrimaryColor();
                            }
                            themeToolbar();
                        }
                    }
                });
            }
        }
    }

    /**
     * True when either list is null or both are empty; the related loader uses it so that results
     * already listed are not fetched again.
     */
    private boolean isListEmpty() {

        if (songsListPlayable != null && songsList != null) {

            if (songsList.size() > 0 || songsListPlayable.size() > 0) {
                return false;
            } else
                return true;
        } else
            return true;
    }

    /**
     * Replaces both lists with new instances, unlike clearLists, which empties the existing ones.
     */
    private void intializeLists() {
        songsList = new ArrayList<>();
        songsListPlayable = new ArrayList<>();
    }

    /**
     * Empties the lists in place, creating them only when null, and drops the recycler's pooled
     * row views.
     */
    private void clearLists() {
        if (songsListPlayable == null) songsListPlayable = new ArrayList<>();
        else
            songsListPlayable.clear();

        if (songsList == null) songsList = new ArrayList<>();
        else
            songsList.clear();

        if (mRecyclerView != null) {
            mRecyclerView.getRecycledViewPool().clear();
        }
    }

    /**
     * Appends the same items to both lists, so their indexes stay aligned.
     */
    private void addSongsToList(List<YoutubeSongStatsItem> songs) {

        if (songsListPlayable != null) {
            songsListPlayable.addAll(songs);
        }
        if (songsList != null)
            songsList.addAll(songs);
    }

    /**
     * Inserts at pos in both lists; as ArrayList.add requires, pos must lie between 0 and the
     * current size.
     */
    private void addSongsToList(YoutubeSongStatsItem search_song, int pos) {

        if (songsListPlayable != null) {
            songsListPlayable.add(pos, search_song);
        }
        if (songsList != null)
            songsList.add(pos, search_song);
    }

    /**
     * Replaces the contents of both lists with songs and redraws.
     */
    public void updateAdapter(List<YoutubeSongStatsItem> songs) {

        if (songsList == null || songsListPlayable == null) {
            intializeLists();
        }

        if (songsList != null)
            songsList.clear();
        if (songsListPlayable != null)
            songsListPlayable.clear();
        addSongsToList(songs);
        notifyDataSetAdapter();
    }

    /**
     * Inserts one track, scrolls to it and redraws; mRecyclerView must already exist.
     */
    public void updateAdapter(YoutubeSongStatsItem search_song, int pos) {

        if (songsList == null || songsListPlayable == null) {
            intializeLists();
        }
        addSongsToList(search_song, pos);
        mRecyclerView.scrollToPosition(pos);
        notifyDataSetAdapter();
    }

    /**
     * Re-applies the toolbar colour and reports the title each time the page returns to the
     * foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        themeToolbar();
        setScreenName();
    }

    private void notifyDataSetAdapter() {
        if (songsOnlineAdapter != null) {
            songsOnlineAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        // The cached view is removed from its old parent so that onCreateView can return it again,
        // because a view that still has a parent cannot be added to another one.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared to match onAttach, so no MainActivity reference outlives the attachment.
        this.context = null;
    }

    /**
     * Screen name for tracking, chosen by mode; related, playlist and queue pages fall back to
     * TAG.
     */
    @Override
    public String screenName() {
        if (type == CONSTANTS.Type.Companion.getARTIST()) {
            return "Artist Youtube";
        } else if (type == CONSTANTS.Type.Companion.getSEARCH()) {
            return "Search Youtube";
        } else if (type == CONSTANTS.Type.Companion.getTOP_CHART()) {
            return "Top Chart";
        } else if (type == CONSTANTS.Type.Companion.getGENRE()) {
            return "Genre Youtube";
        } else {
            return TAG;
        }
    }

    /**
     * The toolbar is drawn by the dummy toolbar and status-bar views in this layout. Nothing
     * happens until vibrantColor is resolved; a page that hides its bar leaves MainActivity's.
     */
    private void themeToolbar() {

        if (vibrantColor == 0)
            return;

        // On KitKat and later, the status-bar strip is sized to the real status bar height; on
        // earlier versions it is hidden.
        if (AppUtils.hasKitKat()) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) ActionBarUtil.getStatusBarHeight(getActivity()));
            mDummyStatusBar.setLayoutParams(lp);
        } else {
            mDummyStatusBar.setVisibility(View.GONE);
        }

        dummyToolbar.setBackgroundColor(vibrantColor);
        setColorStatusBar(mDummyStatusBar, 1.0f, vibrantColor, true);

        // A page that shows its own toolbar makes the activity's action bar fully transparent, so
        // only the in-layout bar is seen.
        if (getActivity() instanceof MainActivity && !hideToolbar) {

            ((MainActivity) getActivity()).setActionBarAlpha(0, false);
        }
    }

    /**
     * Colours the list, the fast-scroll thumb and its popup with the accent colour; it returns
     * early when no activity is attached.
     */
    private void themeUI() {
        if (getActivity() == null) {
            return;
        }
        ThemeUtils.themeRecyclerView(mRecyclerView);
        mRecyclerView.setThumbColor(ColorUtil.getAccentColor());
        mRecyclerView.setPopupBgColor(ColorUtil.getAccentColor());
        mRecyclerView.setPopupTextColor(ColorUtil.getAccentColorSensitiveTextColor(getActivity()));
    }

    /**
     * Builds a popup for one row. MenuUtil adds the options and handles the chosen item with
     * playlistId and the track, and the listener below only updates the local lists.
     */
    @Override
    public void onOverflowClick(final View v, final int position, final YoutubeSongStatsItem item) {

        PopupMenu menu = new PopupMenu(getActivity(), v);

        MenuUtil.addSongMenuOptionsYouTube(getActivity(), menu, !removeFromPlaylist);

        MenuUtil.addClickHandlerYouTube(getActivity(), item, playlistId, menu,
                new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {

                        // For the remove-from-playlist item, the row is removed from both lists. The size
                        // check skips positions that no longer exist.
                        if (menuItem.getItemId() == MenuUtil.REMOVE_FROM_PLAYLIST) {

                            if (songsList.size() > position) {

                                songsList.remove(position);
                                songsListPlayable.remove(position);
                                notifyDataSetAdapter();
                            }
                        }
                        return false;
                    }
                });

        menu.show();
    }

    /**
     * Lets other code read or preset the page token; a non-empty value makes the next callService
     * fetch the page after it and append.
     */
    public void setOffset(String offset) {
        this.offset = offset;
    }

    public String getOffset() {
        return this.offset;
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller show up here.
     */
    public List<YoutubeSongStatsItem> getSongsListPlayable() {
        return songsListPlayable;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        prefs.unregisterOnSharedPreferenceChangeListener(sharedPreferenceChangeListener);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public MGenre getmGenre() {
        return mGenre;
    }

    public int getType() {
        return type;
    }

    public YoutubeArtistsData getYoutubeArtist() {
        return youtubeArtistsData;
    }

    /**
     * Hides the empty layout and shows the spinner in the accent colour; before the views exist,
     * it only touches what is non-null.
     */
    public void startAnimation() {
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.GONE);
        }
        if (progressBar == null) return;
        progressBar.smoothToShow();
        progressBar.setIndicatorColor(ColorUtil.getAccentColor());
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Also hides the empty layout, so a caller that wants the prompt shows it afterwards, as
     * showEmptyScreen does.
     */
    public void stopAnimation() {
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.GONE);
        }
        if (progressBar == null) return;
        progressBar.smoothToHide();
        progressBar.setVisibility(View.GONE);
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Search, artist and genre go to the query endpoint and related to the related endpoint; any
     * other mode just redraws what it already holds.
     */
    public void refreshAdapterItems() {

        if (type == CONSTANTS.Type.Companion.getSEARCH() ||
                type == CONSTANTS.Type.Companion.getARTIST() || type == CONSTANTS.Type.Companion.getGENRE()) {
            processServiceCalling();
        } else if (type == CONSTANTS.Type.Companion.getRELATEDVIDEOSEARCH()) {
            callServiceRelatedVideoSearch(videoIdForRelatedSearch);
        } else {
            addNativeExpressAds();
            setAdapter();
        }
    }

    /**
     * Uses the playback queue position from MusicUtil as a row index.
     */
    public void scrollToCurrentItem() {
        mRecyclerView.scrollToPosition(MusicUtil.getQueuePosition());
    }

    /**
     * Starts a fresh search. songsList is emptied at once so the old rows vanish, and the empty
     * offset makes the statistics answer clear songsListPlayable too before adding the first page.
     */
    public void searchWithText(String filterText) {

        offset = "";
        filterString = filterText;
        songsList.clear();
        notifyDataSetAdapter();
        refreshAdapterItems();
    }

    /**
     * Redraws and stops the spinner; this is the last step of each successful search-style load.
     */
    private void setAdapter() {

        notifyDataSetAdapter();
        stopAnimation();
    }

    /**
     * Queries by filterString and offset on an IO thread and passes a non-empty page to
     * callServiceStats on the main thread. Errors and empty pages show the empty screen; with no
     * connection, a toast is shown instead.
     */
    public void callService() {

        // cancelAll stops every request queued on the shared OkHttp dispatcher, not only this
        // page's.
        if (callService != null)
            HttpClient.Companion.getInstance().getOkHttpClient().dispatcher().cancelAll();

        if (AppUtils.isOnline(false)) {

            startAnimation();
            if (offset == null)
                offset = "";
            observable = HttpClient.Companion.getInstance().
                    getYoutubeTracksByQuery(filterString, offset);
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<GetYoutubeTracksResponse>() {

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable throwable) {
                            if (isAdded()) {
                                stopAnimation();
                                showEmptyScreen();
                            }
                        }

                        @Override
                        public void onNext(GetYoutubeTracksResponse songsListResponse) {

                            // The answer can arrive after the page has been removed, so views are
                            // left alone then.
                            if (!isAdded())
                                return;

                            if (songsListResponse != null && songsListResponse.getItems() != null &&
                                    songsListResponse.getItems().size() > 0) {
                                callServiceStats(songsListResponse);
                            } else {
                                stopAnimation();
                                showEmptyScreen();
                            }
                        }
                    });
        } else {

            if (isAdded()) {
                stopAnimation();
                Toast.makeText(getActivity(), getString(R.string.connection_unavailable), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches videos related to the given id, but only while both lists are empty, so a rebuilt
     * page keeps its results. The answer then goes through the same statistics step as a search.
     */
    public void callServiceRelatedVideoSearch(String filterString) {

        if (filterString.equalsIgnoreCase("")) {
            stopAnimation();
            showEmptyScreen();
            return;
        }

        if (isListEmpty()) {

            clearLists();

            if (AppUtils.isOnline(false)) {

                startAnimation();
                if (offset == null)
                    offset = "";
                observable = HttpClient.Companion.getInstance().
                        getYoutubeRelatedTracksByVideo(filterString);
                observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<GetYoutubeTracksResponse>() {

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable throwable) {
                                if (isAdded()) {
                                    stopAnimation();
                                    showEmptyScreen();
                                }
                            }

                            @Override
                            public void onNext(GetYoutubeTracksResponse songsListResponse) {

                                if (!isAdded())
                                    return;

                                if (songsListResponse != null && songsListResponse.getItems() != null &&
                                        songsListResponse.getItems().size() > 0) {
                                    callServiceStats(songsListResponse);
                                } else {
                                    stopAnimation();
                                    showEmptyScreen();
                                }
                            }
                        });
            } else {

                if (isAdded()) {
                    stopAnimation();
                    Toast.makeText(getActivity(), getString(R.string.connection_unavailable), Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    /**
     * Top-chart loader. Each response is appended, and the next batch is requested until every
     * cached song has been asked for. Only the top-chart path calls this, so
     * ytTopSongsCountry and ytTopSongsCountryData are set.
     */
    private void callServiceStats(String ids) {

        if (AppUtils.isOnline(false)) {

            AnalyticsManagerIns.logButtonClick("Searches", "Youtube");
            callServiceStats = HttpClient.Companion.getInstance().
                    getYoutubeTracksStatisticsFullByQuery(ids);
            callServiceStats.enqueue(new Callback<GetYoutubeTracksStatsResponse>() {

                @Override
                public void onResponse(Call<GetYoutubeTracksStatsResponse> call, retrofit2.Response<GetYoutubeTracksStatsResponse> response) {
                    if (response.isSuccessful()) {

                        GetYoutubeTracksStatsResponse songsListResponse = response.body();

                        addSongsToList(songsListResponse.getItems());

                        // Stop condition: every cached chart entry has been asked for. The country's
                        // picture and the loaded tracks are then persisted.
                        if (topChartRequested >= ytTopSongsCountryData.getYtTopSongs().size()) {

                            addNativeExpressAds();
                            setAdapter();

                            // The country's picture becomes the high thumbnail of the first loaded
                            // track. The country list is written back only when that country is
                            // found and at least one track was loaded.
                            List<YtTopSongsCountries> ytTopSongsCountries = Paper.book().read("yt_top_countries", new ArrayList<>());

                            for (int i = 0; i < ytTopSongsCountries.size(); i++) {

                                if (!songsListPlayable.isEmpty() && ytTopSongsCountries.get(i).getKey().equalsIgnoreCase(ytTopSongsCountry.getKey())) {
                                    ytTopSongsCountries.get(i).setPicture(songsListPlayable.get(0).getSnippet().getThumbnails().getHigh().getUrl());
                                    Paper.book().write("yt_top_countries", ytTopSongsCountries);
                                    break;
                                }
                            }
                            // All loaded tracks are saved under the country key.
                            MusicUtil.saveYtTopSongs(songsListPlayable, ytTopSongsCountry.getKey());
                        } else {

                            // The next batch runs from the end of the last one up to at most 49 more.
                            // With 49 asked for and 120 total, it covers 49 to 98.
                            int from = topChartRequested;
                            topChartRequested = Math.min(ytTopSongsCountryData.getYtTopSongs().size(), (topChartRequested + 49));
                            // With 120 cached songs, a third round covers 98 to 120, after which
                            // the stop check passes.
                            callServiceStats(MusicUtil.getVideosDataById(ytTopSongsCountryData, from, topChartRequested));
                        }
                    }
                }

                @Override
                public void onFailure(Call<GetYoutubeTracksStatsResponse> call, Throwable t) {

                    if (isAdded()) {
                        stopAnimation();
                        showEmptyScreen();
                    }
                }
            });
        } else {

            if (isAdded()) {
                Toast.makeText(getActivity(), getString(R.string.connection_unavailable), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Second step of search-style loads: asks for the statistics of the listed videos and turns
     * the answer into rows. Item i of the statistics answer takes the snippet of item i of the
     * search answer, so the two answers are paired by position.
     */
    private void callServiceStats(GetYoutubeTracksResponse songsListResponse) {

        if (AppUtils.isOnline(false)) {

            String videoIds = "";
            for (int i = 0; i < songsListResponse.getItems().size(); i++) {

                // Commas go only between ids: three ids a, b and c give a,b,c.
                videoIds += songsListResponse.getItems().get(i).getId().getVideoId();
                if (i < songsListResponse.getItems().size() - 1)
                    videoIds += ",";
            }

            callServiceStats = HttpClient.Companion.getInstance().
                    getYoutubeTracksStatisticsByQuery(videoIds);
            callServiceStats.enqueue(new Callback<GetYoutubeTracksStatsResponse>() {

                @Override
                public void onResponse(Call<GetYoutubeTracksStatsResponse> call,
                                       Response<GetYoutubeTracksStatsResponse> response) {
                    if (response.isSuccessful()) {

                        // An empty offset marks the first page, so earlier rows are dropped; a set
                        // offset appends the new rows to the ones already shown.
                        if (offset != null && offset.equalsIgnoreCase("")) {
                            clearLists();
                        }

                        GetYoutubeTracksStatsResponse statsResponse = response.body();
                        // The token is taken from the search answer, so the next callService
                        // continues after this page.
                        offset = songsListResponse.getNextPageToken();

                        for (int i = 0; i < statsResponse.getItems().size(); i++) {
                            YoutubeSongStatsItem search_song = statsResponse.getItems().get(i);
                            search_song.setSnippet(songsListResponse.getItems().get(i).getSnippet());
                            songsList.add(search_song);
                            songsListPlayable.add(search_song);
                        }

                        addNativeExpressAds();
                        setAdapter();
                    }
                }

                @Override
                public void onFailure(Call<GetYoutubeTracksStatsResponse> call, Throwable t) {

                    if (isAdded()) {
                        stopAnimation();
                        showEmptyScreen();
                    }
                }
            });
        } else {

            if (isAdded()) {
                stopAnimation();
                Toast.makeText(getActivity(), getString(R.string.connection_unavailable), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows the empty layout only when nothing is listed, so a failed later page keeps the rows
     * already shown.
     */
    private void showEmptyScreen() {

        if (songsList == null || songsList.size() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * In SearchActivity, returns the whole track list and the clicked position as the result and
     * closes. In MainActivity, hands the list to the host with a start time of 0, and with
     * removeItem true for related and queue pages.
     */
    @Override
    public void onItemClick(View view, int position, boolean queued) {

        if (getActivity() instanceof SearchActivity) {
            Intent backIntent = new Intent();
            backIntent.putParcelableArrayListExtra("youtubeSongs", (ArrayList<? extends Parcelable>) songsListPlayable);
            backIntent.putExtra("pos", position);
            getActivity().setResult(Activity.RESULT_OK, backIntent);
            getActivity().finish();
        } else if (getActivity() instanceof MainActivity) {

            boolean removeItem = false;

            if (type == CONSTANTS.Type.Companion.getRELATEDVIDEOSEARCH() || type == CONSTANTS.Type.Companion.getQUEUE())
                removeItem = true;

            context.onItemClick(position, songsListPlayable, queued, 0, type, removeItem);
        }
    }

    /**
     * Takes the same arguments that onItemClick passes to MainActivity.
     */
    public static interface YoutubeTrackListener {

        void onItemClick(int position, List<YoutubeSongStatsItem> songsListPlaylis, boolean queued, int startMillis, int TYPE, boolean removeItem);
    }

    private void addNativeExpressAds() {

    }

    /**
     * Makes songsList match songsListPlayable again; the playback-change broadcast calls it before
     * a redraw.
     */
    private void addData() {
        songsList.clear();
        songsList.addAll(songsListPlayable);
        addNativeExpressAds();
    }

}
