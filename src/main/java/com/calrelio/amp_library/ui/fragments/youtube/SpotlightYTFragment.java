/*
 * Builds a YouTube home screen with sections for favourite songs, favourite artists, favourite
 * genres and per-country top charts, plus a "hottest music" chart hosted as a child
 * SearchYTFragment. It reads all of this from Paper storage. The root view is inflated once and
 * reused across view re-creations. onCreateProcess runs view lookup, chart-country selection,
 * adapter setup and theming in that order, showing a shimmer placeholder until the adapters are
 * attached. A shared-preferences listener, registered in onCreate and removed in onDestroy,
 * re-themes the screen or reloads chart data when those keys change. Taps are forwarded to the
 * host MainActivity, which plays songs or swaps in a SearchYTFragment.
 */
package com.calrelio.amp_library.ui.fragments.youtube;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.crashlytics.android.core.CrashlyticsCore;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdView;
import com.calrelio.amp_library.MusicApplication;
import com.calrelio.amp_library.R;
import com.calrelio.amp_library.constants.CONSTANTS;
import com.calrelio.amp_library.constants.SCConstants;
import com.calrelio.amp_library.model.MGenre;
import com.calrelio.amp_library.model.aws.nosql.local.YoutubeArtistsData;
import com.calrelio.amp_library.model.aws.nosql.local.YtTopSongsCountries;
import com.calrelio.amp_library.model.youtube.GetTracksResponse.YoutubeSongStatsItem;
import com.calrelio.amp_library.paper.models.YTTopCountryData;
import com.calrelio.amp_library.paper.models.playlists.PlaylistObject;
import com.calrelio.amp_library.paper.models.playlists.Playlists;
import com.calrelio.amp_library.ui.activities.MainActivity;
import com.calrelio.amp_library.ui.adapters.soundcloud.FavGenreSCAdapter;
import com.calrelio.amp_library.ui.adapters.youtube.ArtistsYoutubeAdapter;
import com.calrelio.amp_library.ui.adapters.youtube.SongsYoutubeAdapter;
import com.calrelio.amp_library.ui.adapters.youtube.YtTopCountriesAdapter;
import com.calrelio.amp_library.ui.fragments.app.BaseFragment;
import com.calrelio.amp_library.ui.modelviews.local.HorizontalRecyclerView;
import com.calrelio.amp_library.utils.handlers.AppUtils;
import com.calrelio.amp_library.utils.handlers.MenuUtil;
import com.calrelio.amp_library.utils.handlers.MusicUtil;
import com.calrelio.amp_library.utils.handlers.PlaylistUtil;
import com.calrelio.amp_library.utils.handlers.ThemeUtils;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for four adapters. The onItemClick overloads are told apart only by their
 * parameter types (songs, artists, countries, genres).
 */
public class SpotlightYTFragment extends BaseFragment implements
        ArtistsYoutubeAdapter.ItemListener,
        SongsYoutubeAdapter.YoutubeSongListener,
        YtTopCountriesAdapter.ItemListener,
        FavGenreSCAdapter.ItemListener {

    /**
     * Returned by screenName as this screen's name.
     */
    public static final String TAG = "";
    /**
     * Bundle key under which newInstance stores the page title.
     */
    public static final String ARG_PAGE_TITLE = "page_title";

    /**
     * Cached root view. onCreateView inflates only while this is null, so a later view re-creation
     * returns the same hierarchy. The preference listener also treats non-null as "the view has
     * been built".
     */
    public View view;
    /**
     * Each section root includes the same child ids (container, suggested_header_view, listview,
     * text1), so every lookup in intilization is scoped to one of these roots.
     */
    public View topCountries;
    public View favSongsView;
    public View favArtistsView;
    public View favGenreView;
    public View topMusicHeading;
    /**
     * Hidden by populateHottestMusic when no chart country is chosen or the cached chart cannot be
     * read.
     */
    public LinearLayout hotSongsContainer;   // container for hot songs
    public RecyclerView favouriteSongsListView;
    public RecyclerView favArtistsListView;
    public RecyclerView topCountriesListView;
    public RecyclerView favGenreListView;

    /**
     * Recoloured together by setColorToContainers on every themeUI call.
     */
    public LinearLayout topCountriesViewContainer;
    public LinearLayout favouritesViewContainer;
    public LinearLayout favouriteSongsViewContainer;
    public LinearLayout favGenreViewContainer;

    public View favArtistsHeaderView;
    public View suggestedHeaderViewFavSongs;
    public View suggestedHeaderViewTopCountries;
    public View favMoodHeaderView;

    public TextView topMusicHeadingText;
    public TextView suggestedHeaderHeadingFavSongs;
    public TextView suggestedHeaderSubHeadingFavSongs;
    public TextView favArtistHeading;
    public TextView favGenreHeading;
    public TextView topCountriesHeading;

    public HorizontalRecyclerView favoriteRecyclerView;


    /**
     * Created once in onCreate, so Glide loads made through it follow this fragment's lifecycle.
     */
    public RequestManager requestManager;
    public SongsYoutubeAdapter songsYoutubeAdapter;
    /**
     * Same list object the favourite songs adapter was built with, so an adapter position indexes
     * it directly. Stays null until a non-empty favourites playlist has been found.
     */
    public List<YoutubeSongStatsItem> favouriteSongs;
    public ArtistsYoutubeAdapter favArtistAdapter;
    public FavGenreSCAdapter favGenreAdapter;
    /**
     * Child fragment showing the hottest chart. It stays null until populateHottestMusic builds
     * one, and the youtube_data listener uses that to choose between building the chart and asking
     * the existing one to reload.
     */
    public SearchYTFragment searchYTFragment;
    /**
     * Host activity, cast in onAttach (a host of any other class fails the cast with
     * ClassCastException) and cleared in onDetach.
     */
    public MainActivity suggestedClickListener;
    /**
     * refreshTopCountries clears and refills this same list object rather than replacing it, then
     * notifies the adapter.
     */
    public ArrayList<YtTopSongsCountries> ytTopSongsCountries;
    public YTTopCountryData topCountryData;
    /**
     * Chart entry chosen by fetchTopCountry: the device country's entry, else the GLOBAL one. It
     * is null when neither exists.
     */
    public YtTopSongsCountries ytTopSongsCountry;
    public YtTopCountriesAdapter ytTopCountriesAdapter;


    public SharedPreferences mPrefs;
    public SharedPreferences.OnSharedPreferenceChangeListener mSharedPreferenceChangeListener;
    /**
     * Read once in onCreate. The preference listener does not re-read these keys, so toggling them
     * takes effect only when the fragment is created again.
     */
    public boolean showFavGenre, showFavArtist, showFavSong;
    public NestedScrollView scrollView;
    public AdView adview;
    /**
     * Placeholder shown by showShimmer during setup and swapped back for scrollView by
     * hideShimmer.
     */
    public ShimmerFrameLayout shimmerViewContainer;
    public ImageButton moreFavSongs;



    /**
     * Fragments are re-created by the framework through this constructor; callers supply the page
     * title through newInstance instead.
     */
    public SpotlightYTFragment() {
        // Required empty public constructor
    }


    private void addEvents() {
    }

    /**
     * Binds every view field the rest of the class dereferences, so it must run before
     * populateData and themeUI. Its last two calls must keep their order: populateHottestMusic
     * reads the ytTopSongsCountry that fetchTopCountry chooses.
     */
    private void intilization(View view) {
        shimmerViewContainer = view.findViewById(R.id.shimmer_view_container);
        scrollView = view.findViewById(R.id.scrollView);
        // Needs shimmerViewContainer and scrollView, which the two lines above must find first.
        showShimmer();
        topCountries = view.findViewById(R.id.top_countries);
        favSongsView = view.findViewById(R.id.for_you);
        favArtistsView = view.findViewById(R.id.fav_artists);
        favGenreView = view.findViewById(R.id.fav_mood);

        topMusicHeading = view.findViewById(R.id.top_music_heading);
        // Four of these containers come from the Material library's id, each looked up inside its
        // own section root.
        favGenreViewContainer = (LinearLayout) favGenreView.findViewById(com.google.android.material.R.id.container);
        favouritesViewContainer = (LinearLayout) favArtistsView.findViewById(com.google.android.material.R.id.container);
        favouriteSongsViewContainer = (LinearLayout) favSongsView.findViewById(com.google.android.material.R.id.container);

        topCountriesViewContainer = (LinearLayout) topCountries.findViewById(com.google.android.material.R.id.container);
        // section headers

        favMoodHeaderView = favGenreView.findViewById(R.id.suggested_header_view);
        favArtistsHeaderView = favArtistsView.findViewById(R.id.suggested_header_view);
        suggestedHeaderViewFavSongs = favSongsView.findViewById(R.id.suggested_header_view);
        suggestedHeaderViewTopCountries = topCountries.findViewById(R.id.suggested_header_view);

        favGenreListView = (RecyclerView) favGenreView.findViewById(R.id.listview);

        topCountriesListView = (RecyclerView) topCountries.findViewById(R.id.listview);
        favouriteSongsListView = (RecyclerView) favSongsView.findViewById(R.id.listview);
        favArtistsListView = (RecyclerView) favArtistsView.findViewById(R.id.listview);
        hotSongsContainer = (LinearLayout) view.findViewById(R.id.hotSongsContainer);

        moreFavSongs = (ImageButton) suggestedHeaderViewFavSongs.findViewById(R.id.more);

        // A LayoutManager can belong to only one RecyclerView, so each horizontal list gets its
        // own.
        LinearLayoutManager favArtistsLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        LinearLayoutManager favSongsLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        LinearLayoutManager topCountriesLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        LinearLayoutManager favGenreLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

        favouriteSongsListView.setLayoutManager(favSongsLayoutManager);
        favArtistsListView.setLayoutManager(favArtistsLayoutManager);
        topCountriesListView.setLayoutManager(topCountriesLayoutManager);
        favGenreListView.setLayoutManager(favGenreLayoutManager);

        topMusicHeadingText = (TextView) topMusicHeading.findViewById(R.id.text1);
        suggestedHeaderHeadingFavSongs = (TextView) suggestedHeaderViewFavSongs.findViewById(R.id.text1);
        suggestedHeaderSubHeadingFavSongs = (TextView) suggestedHeaderViewFavSongs.findViewById(R.id.text2);
        favArtistHeading = (TextView) favArtistsHeaderView.findViewById(R.id.text1);
        favGenreHeading = (TextView) favMoodHeaderView.findViewById(R.id.text1);
        topCountriesHeading = (TextView) suggestedHeaderViewTopCountries.findViewById(R.id.text1);

        fetchTopCountry();
        populateHottestMusic();
    }

    /**
     * retrive country code and set the top charts data for search
     */
    private void fetchTopCountry() {
        // Detached fragments have no context for AppUtils.getCountryCode, so the current choice is
        // left unchanged.
        if (getActivity() == null) {
            return;
        }
        // Paper returns the supplied empty list when the key has never been written, so the loops
        // below simply do nothing.
        List<YtTopSongsCountries> songsCountriesList = Paper.book().read("yt_top_countries", new ArrayList<>());
        String countruCode = AppUtils.getCountryCode(getActivity());

        // Keys match case-insensitively, so a code "us" selects an entry keyed "US". The first
        // match wins. A null country code matches nothing and falls through to the GLOBAL search.
        for (int i = 0; i < songsCountriesList.size(); i++) {
            if (countruCode != null && songsCountriesList.get(i).getKey().equalsIgnoreCase(countruCode)) {
                ytTopSongsCountry = songsCountriesList.get(i);
                return;
            }
        }
        // no chart for the country code, fall back to the global chart
        if (ytTopSongsCountry == null) {
            // Because of the null check above, a choice made on an earlier call survives when the
            // country no longer matches, and GLOBAL is consulted only when nothing has been chosen
            // yet. If neither is found the field stays null, and populateHottestMusic hides the
            // chart.
            for (int i = 0; i < songsCountriesList.size(); i++) {
                if (songsCountriesList.get(i).getKey().equalsIgnoreCase("GLOBAL")) {
                    ytTopSongsCountry = songsCountriesList.get(i);
                    return;
                }
            }
        }

    }

    /**
     * Creates the fragment with its page title in the arguments bundle, which the framework keeps
     * across re-creation.
     */
    public static SpotlightYTFragment newInstance(String pageTitle) {
        SpotlightYTFragment fragment = new SpotlightYTFragment();

        Bundle args = new Bundle();
        args.putString(ARG_PAGE_TITLE, pageTitle);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Left empty: all view setup happens in onCreateView through onCreateProcess.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public String screenName() {
        return TAG;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fetches the host through getActivity rather than the passed context and requires it to
        // be a MainActivity.
        suggestedClickListener = (MainActivity) getActivity();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults of true mean the three favourite sections are shown until a user turns one off.
        mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        showFavGenre = mPrefs.getBoolean("show_fav_genre", true);
        showFavArtist = mPrefs.getBoolean("show_fav_artist", true);
        showFavSong = mPrefs.getBoolean("show_fav_song", true);

        // Theme keys either re-theme the built view or go through onCreateProcess. Once the view
        // is built, the youtube_data key refreshes the top-countries list and then either builds
        // the hottest chart or asks the existing chart fragment to reload; before that,
        // onCreateView's setup reads the new data itself.
        mSharedPreferenceChangeListener =
                (prefs, key) -> {
                    if (key.equals("pref_theme_highlight_color") || key.equals("pref_theme_accent_color") || key.equals("pref_theme_white_accent")) {
                        if (view == null) {
                            onCreateProcess();
                        } else {
                            themeUI();
                        }
                    } else if (key.equalsIgnoreCase("youtube_data") && view != null) {
                        // Reloads the country list in place; this runs before the chart logic
                        // below.
                        refreshAdapterItems();
                        // refresh top charts
                        if (searchYTFragment == null) {
                            fetchTopCountry();
                            populateHottestMusic();
                        } else {
                            searchYTFragment.populateTopChart();
                        }
                    }
                };
        // The field keeps a strong reference to the lambda. SharedPreferences holds listeners only
        // weakly, so without the field the listener could be garbage-collected and stop firing.
        mPrefs.registerOnSharedPreferenceChangeListener(mSharedPreferenceChangeListener);

        // Guarded so a second onCreate on the same instance reuses the existing request manager.
        if (requestManager == null) {
            requestManager = Glide.with(this);
        }
        favoriteRecyclerView = new HorizontalRecyclerView();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.view == null) {
            // Inflated with attachToRoot false: the fragment manager adds the returned view to its
            // container itself.
            this.view = inflater.inflate(R.layout.fragment_spotlight_youtube, container, false);  //Inflate the layout for this fragment
            onCreateProcess();
        }
        return view;
    }

    /**
     * Also guarded against a missing view because the preference listener calls it. themeUI must
     * stay after intilization since it writes into header TextViews found there.
     */
    private void onCreateProcess() {
        if (view == null) {
            return;
        }
        intilization(view);
        addEvents();
        populateData();
        themeUI();
    }


    /**
     * The background task does no work itself. It only posts setAdapters and hideShimmer to the
     * main thread, because both touch views, so the Paper reads inside setAdapters also run on the
     * main thread.
     */
    private void populateData() {
        AppUtils.execute(new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                // The fragment may have left its activity before the task runs.
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return null;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setAdapters();
                        // Runs after the adapters are attached, so the scroll view appears with
                        // its sections already filled or hidden.
                        hideShimmer();
                    }
                });
                return null;
            }
        });

    }

    private void showShimmer() {
        shimmerViewContainer.startShimmer();
        shimmerViewContainer.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);

    }

    private void hideShimmer() {
        shimmerViewContainer.stopShimmer();
        shimmerViewContainer.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing until setAdapterTopCountries has created both the list and the adapter. The
     * section becomes visible only when the reloaded list is non-empty; an empty
     * setAdapterTopCountries section is revealed here once data arrives.
     */
    private void refreshTopCountries() {
        if (ytTopSongsCountries == null || ytTopCountriesAdapter == null) {
            return;
        }
        ytTopSongsCountries.clear();
        ytTopSongsCountries.addAll(Paper.book().read("yt_top_countries", new ArrayList<>()));
        ytTopCountriesAdapter.notifyDataSetChanged();
        topCountries.setVisibility(ytTopSongsCountries.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Builds a new adapter on every call from the stored favourite artists. The section is hidden
     * when none are stored.
     */
    private void setAdapterArtistOnline() {
        if (getActivity() == null) {
            return;
        }
        List<YoutubeArtistsData> youtubeArtists = Paper.book().read("favorites_artists_youtube", new ArrayList<>());

        if (youtubeArtists.size() > 0) {
            favArtistAdapter = new ArtistsYoutubeAdapter(getActivity(), youtubeArtists, SpotlightYTFragment.this);
            favArtistsListView.setAdapter(favArtistAdapter);
            favArtistsView.setVisibility(View.VISIBLE);
        } else {
            favArtistsView.setVisibility(View.GONE);
        }
    }

    /**
     * Finds the YouTube favourites playlist among the stored playlists and shows its songs. The
     * section is hidden when the fragment is detached, when no playlists are stored, or when no
     * playlist matches.
     */
    private void setAdapterFavSongsOnline() {
        if (getActivity() != null) {
            Playlists playlists = Paper.book().read("playlists_youtube", new Playlists());
            if (playlists.getPlaylistObjects().size() > 0) {

                for (int i = 0; i < playlists.getPlaylistObjects().size(); i++) {
                    PlaylistObject playlist;

                    // Only the YouTube favourites playlist that holds at least one song is used. The
                    // first match wins, and the return skips the hide at the end.
                    if (playlists.getPlaylistObjects().get(i).getId() == PlaylistUtil.FAVORITES_YOUTUBE_ID &&
                            playlists.getPlaylistObjects().get(i).getYoutubeSongs().size() > 0) {
                        playlist = playlists.getPlaylistObjects().get(i);
                        // Copies the songs into a fresh list shared by favouriteSongs and the
                        // adapter, so later edits to the stored playlist show only after this
                        // method runs again.
                        List<YoutubeSongStatsItem> songStatsItemList = favouriteSongs = new ArrayList<>();
                        songStatsItemList.addAll(playlist.getYoutubeSongs());
                        songsYoutubeAdapter = new SongsYoutubeAdapter(false, getActivity(), this, songStatsItemList, 0, CONSTANTS.Type.Companion.getFAV_LIST());
                        favouriteSongsListView.setAdapter(songsYoutubeAdapter);
                        favSongsView.setVisibility(View.VISIBLE);
                        // The more button appears only when the playlist exceeds the suggested
                        // maximum; with a limit of 10, an 11-song playlist shows it and a 10-song
                        // one does not.
                        if (playlists.getPlaylistObjects().get(i).getYoutubeSongs().size() > SCConstants.Companion.getSUGGESTED_MAX_SONGS()) {
                            //additional song in suggested items exist therfore show the more button
                            moreFavSongs.setVisibility(View.VISIBLE);
                            moreFavSongs.setTag(playlists.getPlaylistObjects().get(i));
                            moreFavSongs.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (getActivity() instanceof MainActivity) {
                                        // Opens the whole favourites list as a PLAYLIST-type
                                        // screen, using the playlist object captured when this
                                        // adapter was built.
                                        SearchYTFragment searchYTFragment = SearchYTFragment.newInstance(CONSTANTS.Type.Companion.getPLAYLIST(), playlist.getName(), playlist.getYoutubeSongs(), -1, true, false, false);
                                        ((MainActivity) getActivity()).swapFragments(searchYTFragment, true, "SearchYTFragment");
                                    }

                                }
                            });
                        }
                        return;
                    }
                }

            }
        }
        // Reached on every path that did not find a usable favourites playlist.
        favSongsView.setVisibility(View.GONE);
    }

    /**
     * Passes this fragment as both the first adapter argument and the click listener. The section
     * is hidden when no favourite genres are stored.
     */
    private void setAdapterGenre() {
        List<MGenre> youtubeGenre = Paper.book().read("favorites_genre_youtube", new ArrayList<>());
        if (youtubeGenre.size() > 0) {
            favGenreAdapter = new FavGenreSCAdapter(this, youtubeGenre, this);
            favGenreListView.setAdapter(favGenreAdapter);
            favGenreView.setVisibility(View.VISIBLE);
        } else {
            favGenreView.setVisibility(View.GONE);
        }


    }

    /**
     * The adapter is attached even for an empty list, which lets refreshTopCountries fill it
     * later. On an empty list a network fetch is started and the whole section is hidden.
     */
    private void setAdapterTopCountries() {
        if (getActivity() == null) {
            return;
        }
        ytTopSongsCountries = Paper.book().read("yt_top_countries", new ArrayList<>());
        ytTopCountriesAdapter = new YtTopCountriesAdapter(getActivity(), ytTopSongsCountries, this);
        topCountriesListView.setAdapter(ytTopCountriesAdapter);
        if (ytTopSongsCountries.size() > 0) {
            // Makes only the list visible; the section itself keeps its layout visibility here.
            topCountriesListView.setVisibility(View.VISIBLE);
        } else {
            // execute the web service for fetching data of top countries
            MusicApplication.Companion.fetchYouTubeTopCountries(getActivity());
            topCountries.setVisibility(View.GONE);
        }
    }

    /**
     * Each of the three favourite sections is built only when its preference flag is set; a
     * disabled one keeps the visibility its layout gives it. Top countries are always built.
     */
    private void setAdapters() {
        if (showFavSong) {
            setAdapterFavSongsOnline();
        }

        if (showFavArtist) {
            setAdapterArtistOnline();
        }
        if (showFavGenre) {
            setAdapterGenre();
        }
        setAdapterTopCountries();
    }


    @Override
    public void onItemClick(View v, int position, boolean isLocal) {
        // Only the favourite songs list reports taps here: position indexes into it.
        if (favouriteSongs != null) {
            // Plays the whole favourites list as a queue, starting at the tapped position.
            suggestedClickListener.playYoutubeSongs(favouriteSongs, position, CONSTANTS.Type.Companion.getQUEUE());
        } else {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.no_info_found), Toast.LENGTH_SHORT).show();
            //Crashlytics
            CrashlyticsCore crashlyticsCore = CrashlyticsCore.getInstance();
            crashlyticsCore.log("onItemClick() with youtubeSongStatsItems failed. error: ");
        }

    }

    /**
     * Shows the YouTube song popup for the tapped item. The added handler opens the
     * add-to-playlist dialog when that option is chosen.
     */
    @Override
    public void onOverflowClick(View v, int position, YoutubeSongStatsItem item) {
        if (getActivity() == null) {
            return;
        }

        PopupMenu popupMenu = new PopupMenu(getActivity(), v);
        MenuUtil.addSongMenuOptionsYouTube(getActivity(), popupMenu, true);
        MenuUtil.addClickHandlerYouTube(getActivity(), item, -1, popupMenu, menuItem -> {
            if (menuItem.getItemId() == MenuUtil.ADD_TO_PLAYLIST) {
                MenuUtil.addToPlaylistDialog(getActivity(), item);
            }
            return false;
        });
        popupMenu.show();

    }

    /**
     * Artist taps are handed to the activity unchanged.
     */
    @Override
    public void onItemClick(YoutubeArtistsData youtubeArtistsData) {
        suggestedClickListener.onItemClicked(youtubeArtistsData);
    }

    /**
     * The parameter is the tapped country entry and shadows the list field of the same name.
     * Uncached charts open a screen that loads online (or show a toast when offline); cached
     * charts open as a PLAYLIST of the stored songs.
     */
    @Override
    public void onItemClick(View v, YtTopSongsCountries ytTopSongsCountries) {
        if (getActivity() == null) {
            return;
        }

        // without cached chart data, open the chart to be loaded from the web service
        if (!MusicUtil.isYtTopSongsDataExist(ytTopSongsCountries.getKey())) {

            if (AppUtils.isOnline(false)) {
                // relocate to SearchYoutube with item as playlist dashboard
                SearchYTFragment searchYTFragment = SearchYTFragment.newInstance(ytTopSongsCountries.getName(), ytTopSongsCountries, false);
                suggestedClickListener.swapFragments(searchYTFragment, true, "SearchYTFragment");
            } else {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.connection_unavailable), Toast.LENGTH_SHORT).show();
            }
            return;
        }

        // Local variable that shadows the field, so a tap never changes the field used by
        // populateHottestMusic.
        YTTopCountryData topCountryData;
        topCountryData = MusicUtil.getYtSongsByCountry(ytTopSongsCountries.getKey());
        if (topCountryData != null) {
            SearchYTFragment searchYTFragment = SearchYTFragment.newInstance(CONSTANTS.Type.Companion.getPLAYLIST(), ytTopSongsCountries.getName(), topCountryData.getYoutubeSongStatsItems(), -1, false, false, false);
            suggestedClickListener.swapFragments(searchYTFragment, true, "SearchYTFragment");
        } else {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.no_info_found), Toast.LENGTH_SHORT).show();
            //Crashlytics
            CrashlyticsCore crashlyticsCore = CrashlyticsCore.getInstance();
            crashlyticsCore.log("onItemClick() with ytTopSongsCountries failed. error: " + ytTopSongsCountries.getKey());
        }
    }

    /**
     * Genre taps are handed to the activity; the position is not used.
     */
    @Override
    public void onItemClick(View view, MGenre genre, int position) {
        suggestedClickListener.onItemClicked(genre);
    }

    /**
     * The root gets the page colour (second argument) and every section container, including the
     * hot songs one, gets the first.
     */
    private void setColorToContainers(int containerColor, int OtherColor) {
        view.setBackgroundColor(OtherColor);
        topCountriesViewContainer.setBackgroundColor(containerColor);
        favouritesViewContainer.setBackgroundColor(containerColor);
        favouriteSongsViewContainer.setBackgroundColor(containerColor);
        favGenreViewContainer.setBackgroundColor(containerColor);
        hotSongsContainer.setBackgroundColor(containerColor);
    }

    /**
     * Sets section headings and colours for the current theme type. Types pair up: 0 and 3 use
     * white containers on a light background, 1 and 4 use dark gray on dark, and 2 and 5 use black
     * on black. For example, type 4 gives dark_gray containers on bg_dark. Any other type leaves
     * the colours as they were.
     */
    private void themeUI() {
        if (getActivity() == null) {
            return;
        }
        int type = ThemeUtils.getThemeType(getActivity());
        // Records the computed type on the shared ThemeUtils instance.
        ThemeUtils.getInstance().themeType = type;

        suggestedHeaderHeadingFavSongs.setText(getString(R.string.fav_songs));
        suggestedHeaderSubHeadingFavSongs.setVisibility(View.GONE);
        favArtistHeading.setText(getString(R.string.fav_artist_title));
        topCountriesHeading.setText(getString(R.string.top_charts));
        // Joins the two strings with a single space to form the genre heading.
        favGenreHeading.setText(getString(R.string.fav_title_s) + " " + getString(R.string.genres_title));

        switch (type) {
            case 0:
            case 3:
                setColorToContainers(getResources().getColor(R.color.white), getResources().getColor(R.color.bg_light_container));
                break;
            case 1:
            case 4:
                setColorToContainers(getResources().getColor(R.color.dark_gray), getResources().getColor(R.color.bg_dark));
                break;
            case 2:
            case 5:
                setColorToContainers(getResources().getColor(R.color.bg_black), getResources().getColor(R.color.bg_black));
                break;
        }

        // Themes the artists list now and again on every scroll-state change.
        if (favArtistsListView != null) {
            ThemeUtils.themeRecyclerView(favArtistsListView);
            favArtistsListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    ThemeUtils.themeRecyclerView(recyclerView);
                    super.onScrollStateChanged(recyclerView, newState);
                }

            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to its activity after detaching.
        suggestedClickListener = null;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; the listener lives across view re-creation
        // until the fragment is destroyed.
        mPrefs.unregisterOnSharedPreferenceChangeListener(mSharedPreferenceChangeListener);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The cached view is removed from its old parent because a View that still has a parent
        // cannot be added to another, which onCreateView's reuse would otherwise attempt.
        super.onDestroyView();
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
    }

    /**
     * populate Hottest Music
     */
    public void populateHottestMusic() {
        // Picks one of three outcomes for the chosen country. An uncached chart gets a fragment
        // that loads the entry itself. A cached, readable chart gets a PLAYLIST fragment of its
        // stored songs. An unreadable cache gets a toast and hides the section. With no country
        // chosen the section is hidden.
        topMusicHeadingText.setText(getString(R.string.weekly_top_100));

        if (ytTopSongsCountry != null) {
            if (!MusicUtil.isYtTopSongsDataExist(ytTopSongsCountry.getKey())) {
                searchYTFragment = SearchYTFragment.newInstance("", ytTopSongsCountry, true);
            } else {
                topCountryData = MusicUtil.getYtSongsByCountry(ytTopSongsCountry.getKey());
                if (topCountryData != null) {
                    searchYTFragment = SearchYTFragment.newInstance(CONSTANTS.Type.Companion.getPLAYLIST(), "", topCountryData.getYoutubeSongStatsItems(), -1, false, true, false);
                } else {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.no_info_found), Toast.LENGTH_SHORT).show();
                    //Crashlytics
                    CrashlyticsCore crashlyticsCore = CrashlyticsCore.getInstance();
                    crashlyticsCore.log("populateHottestMusic() with youtubeSongStatsItems failed. error: ");
                    hotSongsContainer.setVisibility(View.GONE);
                    return;
                }
            }

            // Replaces any previous chart in the hottest_music slot. commitAllowingStateLoss lets
            // this run even after state has been saved, as the preference listener may call it
            // then, at the cost of the change not being restored.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.hottest_music, searchYTFragment).commitAllowingStateLoss();
            hotSongsContainer.setVisibility(View.VISIBLE);

        } else {
            hotSongsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Called by the youtube_data listener; only the top-countries list is refreshed.
     */
    public void refreshAdapterItems() {
        refreshTopCountries();
    }


}
