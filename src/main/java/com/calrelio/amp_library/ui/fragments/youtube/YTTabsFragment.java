/*
 * Builds a tabbed screen of up to three pages: genres, artists and spotlight. Default shared
 * preferences decide which pages appear and in what order, and the pages are shown in a ViewPager
 * with a sliding tab strip. onCreate builds the pager adapter and registers a preference listener
 * that recolors the status bar, toolbar, tabs and pager when a theme colour key changes.
 * onCreateView inflates and wires the views once and caches the root. onDestroyView detaches that
 * root from its parent, and onDestroy clears the adapter and unregisters the listener. The screen
 * title and left menu item are pushed to MainActivity on attach and on every resume.
 */
package com.calrelio.amp_library.ui.fragments.youtube;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.calrelio.amp_library.R;
import com.calrelio.amp_library.constants.CONSTANTS;
import com.calrelio.amp_library.ui.activities.MainActivity;
import com.calrelio.amp_library.ui.adapters.app.PagerAdapter;
import com.calrelio.amp_library.ui.fragments.app.BaseFragment;
import com.calrelio.amp_library.ui.fragments.soundcloud.GenreSCCategroyFragment;
import com.calrelio.amp_library.ui.views.SlidingTabLayout;
import com.calrelio.amp_library.utils.handlers.ActionBarUtil;
import com.calrelio.amp_library.utils.handlers.AppUtils;
import com.calrelio.amp_library.utils.handlers.ColorUtil;
import com.calrelio.amp_library.utils.handlers.ThemeUtils;

public class YTTabsFragment extends BaseFragment {

    public static final String TAG = "YTTabsFragment";

    public ViewPager pager;
    public PagerAdapter adapter;
    public SlidingTabLayout slidingTabLayout;
    public View rootView;
    /**
     * Index of the page selected when the view is first built.
     */
    public int defaultPage = 0;
    public FragmentActivity context;
    public View dummyToolbar;
    public View dummyStatusBar;
    /**
     * Set only when the spotlight page is enabled and added; otherwise it stays null.
     */
    public SpotlightYTFragment spotfragment;
    public SharedPreferences.OnSharedPreferenceChangeListener sharedPreferenceChangeListener;
    public SharedPreferences prefs;

    public static YTTabsFragment newInstance() {
        YTTabsFragment fragment = new YTTabsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does nothing unless the host activity is a MainActivity. In that case it sets the section
     * title from video_nav_title, registers this fragment as the left menu item and passes alpha
     * 1f to the action bar.
     */
    private void setScreenName() {
        if (context != null && context instanceof MainActivity) {
            ((MainActivity) context).onSectionAttached(getString(R.string.video_nav_title));
            ((MainActivity) context).setLeftMenuItem(this);
            ((MainActivity) context).setActionBarAlpha(1f, true);
        }
    }

    @Override
    public String screenName() {
        return TAG;
    }

    /**
     * Every view is null-checked because the preference listener can fire after onCreate but
     * before onCreateView has assigned these fields. On Lollipop and later the status bar takes
     * the dark primary colour, and on older versions the plain primary colour.
     */
    private void themeUIComponents() {
        if (dummyStatusBar != null)
            dummyStatusBar.setBackgroundColor(AppUtils.hasLollipop() ? ColorUtil.getPrimaryColorDark(getContext()) : ColorUtil.getPrimaryColor());

        if (dummyToolbar != null)
            dummyToolbar.setBackgroundColor(ColorUtil.getPrimaryColor());

        if (slidingTabLayout != null)
            ThemeUtils.themeTabLayout(getActivity(), slidingTabLayout);

        if (pager != null)
            ThemeUtils.themeViewPager(pager);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stores the hosting activity rather than the passed context, so the MainActivity check in
        // setScreenName works.
        this.context = getActivity();
        setScreenName();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        boolean showGenres = prefs.getBoolean("show_genres_online", true);
        boolean showSpotlight = prefs.getBoolean("show_spotlight_online", true);
        boolean showArtists = prefs.getBoolean("show_artists_online", true);

        // Default slots are spotlight 0, artists 1 and genres 2.
        int genresOrder = prefs.getInt("genres_order_online", 2);
        int artistsOrder = prefs.getInt("artists_order_online", 1);
        int spotlightOrder = prefs.getInt("spotlight_order_online", 0);
        adapter = new PagerAdapter(getChildFragmentManager());

        // Add the enabled tabs in their configured order
        for (int position = 0; position < 3; position++) {
            // Because of the else-if chain, a slot matching more than one section gets only the
            // first match, checked in the order genres, artists, spotlight. A section whose order
            // lies outside 0 to 2 is never added. For example, genres=0, artists=0 and spotlight=1
            // yields genres then spotlight, and artists is dropped.
            if (genresOrder == position) {
                if (showGenres) {
                    adapter.addFragment(GenreSCCategroyFragment.Companion.newInstance(getString(R.string.genres_title), CONSTANTS.PLAYER_TYPE.Companion.getYOUTUBE(), CONSTANTS.Type.Companion.getLIST()));
                }
            } else if (artistsOrder == position) {
                if (showArtists) {
                    adapter.addFragment(ArtistsYTFragment.Companion.newInstance(getString(R.string.artists_title)));
                }
            } else if (spotlightOrder == position) {
                if (showSpotlight) {
                    spotfragment = SpotlightYTFragment.newInstance(getString(R.string.spotlight));
                    adapter.addFragment(spotfragment);
                }
            }
        }


        // The lambda parameter prefs shadows the field. Only the three theme keys below trigger
        // recoloring, and every other key is ignored.
        sharedPreferenceChangeListener = (prefs, key) -> {
            switch (key) {
                case "pref_theme_highlight_color":
                case "pref_theme_accent_color":
                case "pref_theme_white_accent":
                    themeUIComponents();
                    break;
            }
        };

        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        this.prefs.registerOnSharedPreferenceChangeListener(sharedPreferenceChangeListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is cached, so this setup runs once per fragment instance even when the
        // view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_suggested_tabs, container, false);
            pager = (ViewPager) rootView.findViewById(R.id.pager);
            pager.setAdapter(adapter);
            // With three tabs enabled the limit is 2, which keeps every page alive offscreen.
            pager.setOffscreenPageLimit(adapter.getCount() - 1);
            pager.setCurrentItem(defaultPage);
            dummyToolbar = rootView.findViewById(R.id.dummyToolbar);
            dummyStatusBar = rootView.findViewById(R.id.dummyStatusBar);
            slidingTabLayout = (SlidingTabLayout) rootView.findViewById(R.id.tabs);
            ThemeUtils.themeTabLayout(getActivity(), slidingTabLayout);
            slidingTabLayout.setViewPager(pager);
            pager = (ViewPager) rootView.findViewById(R.id.pager);
            pager.setAdapter(adapter);
            pager.setOffscreenPageLimit(adapter.getCount() - 1);
            pager.setCurrentItem(defaultPage);

            // On KitKat and later the placeholder status bar is given the full width and the real
            // status bar height. On older versions it is hidden.
            if (AppUtils.hasKitKat()) {
                LinearLayout.LayoutParams relativeParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) ActionBarUtil.getStatusBarHeight(getActivity())
                );
                dummyStatusBar.setLayoutParams(relativeParams);
            } else {
                dummyStatusBar.setVisibility(View.GONE);
            }
            themeUIComponents();

        }

        return rootView;
    }


    @Override
    public void onDestroy() {
        // Clears the adapter's pages and then unregisters the listener, so theme changes after
        // destruction no longer reach this fragment.
        adapter.clear();
        prefs.unregisterOnSharedPreferenceChangeListener(sharedPreferenceChangeListener);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The cached root must be detached from its old container. Otherwise returning it from the
        // next onCreateView would add a view that already has a parent, which Android rejects with
        // an IllegalStateException.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reapplies the title and menu state each time the fragment resumes.
        setScreenName();
    }


}
