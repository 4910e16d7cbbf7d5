/*
 * Builds and drives the app's side navigation drawer: an expandable menu of NavigationItem groups,
 * a header with the stored user's picture, name and email, and a scorecard and points summary
 * fetched over the network. onCreateView fills listDataHeader through prepareListData, hands it to
 * NavigationMenuAdapter and wires the click listeners. Those listeners mark the tapped entry
 * selected and report it to the host activity through NavigationDrawerCallbacks. The host must
 * call setup with its DrawerLayout and Toolbar before the open, close, toggle and configuration
 * methods are used, since they rely on the drawer layout and toggle that setup creates. Whether
 * the drawer has ever been opened is kept in a private SharedPreferences file, so the drawer opens
 * by itself only until that first opening.
 */
package com.seltemex.android.kfit.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.ImageLoader;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.adapters.NavigationMenuAdapter;
import com.seltemex.android.kfit.api.ApiExecutor;
import com.seltemex.android.kfit.api.RequestType;
import com.seltemex.android.kfit.api.ResponseErrorListener;
import com.seltemex.android.kfit.api.ResponseListener;
import com.seltemex.android.kfit.bean.ErrorType;
import com.seltemex.android.kfit.bean.NavigationChildItem;
import com.seltemex.android.kfit.bean.NavigationItem;
import com.seltemex.android.kfit.bean.Scorecard;
import com.seltemex.android.kfit.bean.User;
import com.seltemex.android.kfit.custom.ScrimInsetsFrameLayout;
import com.seltemex.android.kfit.util.CommonUtil;
import com.seltemex.android.kfit.util.Logger;
import com.seltemex.android.kfit.util.Methods;
import com.seltemex.android.kfit.util.PrefUtils;
import com.seltemex.android.kfit.util.RoundedImageView;
import com.seltemex.android.kfit.util.VolleyAppController;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends Fragment {
    private static final String TAG = "NavigationDrawerFragment";
    /**
     * Remember the position of the selected item.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

    /**
     * Tracks whether the user has opened the drawer at least once.
     */
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

    /**
     * Name of the SharedPreferences file used by saveSharedSetting and readSharedSetting; the
     * learned-drawer flag is stored there as the string "true" or "false".
     */
    private static final String PREFERENCES_FILE = "my_app_settings";

    /**
     * A pointer to the current callbacks instance (the Activity).
     */
    private NavigationDrawerCallbacks mCallbacks;

    /**
     * Helper component that ties the action bar to the navigation drawer.
     */
    private ActionBarDrawerToggle mActionBarDrawerToggle;

    /**
     * Set by setup or setDrawerLayout and null before either; openDrawer, closeDrawer and the
     * click listeners use it directly.
     */
    private DrawerLayout mDrawerLayout;
    private ExpandableListView mDrawerList;
    /**
     * The view DrawerLayout treats as the drawer: the fragment's container, or its
     * ScrimInsetsFrameLayout parent when it has one; openDrawer, closeDrawer and isDrawerOpen all
     * target it.
     */
    private View mFragmentContainerView;
    private ProgressBar mProgress;
    /**
     * Read back from saved state in onCreate and written out again in onSaveInstanceState.
     */
    private int mCurrentSelectedPosition;
    /**
     * True when the fragment is being recreated from saved state; setup then skips opening the
     * drawer by itself.
     */
    private boolean mFromSavedInstanceState;
    /**
     * Mirrors the PREF_USER_LEARNED_DRAWER preference; loaded in onCreate and set to true on the
     * first drawer opening.
     */
    private boolean mUserLearnedDrawer;
    /**
     * The host activity, captured in onCreateView and used for preferences, network requests,
     * toasts and opening the profile.
     */
    private Context mContext;
    private Context context;

    private TextView userEmailTextView;
    private TextView userNameTextView;
    private RoundedImageView userProfilePic;
    private TextView user_points;
    private TextView steps;
    private TextView calories;
    private TextView distance;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public NavigationDrawerFragment() {
    }

    /**
     * Menu groups in display order; the adapter renders this same list and the click listeners
     * index into it by group position, so its order defines what each position means.
     */
    List<NavigationItem> listDataHeader;
    private NavigationMenuAdapter adapter;
    /**
     * Group currently expanded, or -1 when none has been expanded yet; used to keep at most one
     * group open.
     */
    private int lastExpandedPosition = -1;

    ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

            // Only groups with a non-empty child list can produce a child click, so the group and
            // child positions index straight into listDataHeader; the chosen child item goes to
            // the host.
            mCallbacks.onNavigationDrawerChildItemSelected(listDataHeader.get(groupPosition).getChildList().get(childPosition));

            mDrawerLayout.closeDrawers();
            // Returning true marks the click as handled, so the list performs no further default
            // handling.
            return true;
        }
    };

    ExpandableListView.OnGroupClickListener onGroupClickListener = new ExpandableListView.OnGroupClickListener() {

        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            // Positions 2, 4 and 5 move the highlight to the first entry instead of the tapped
            // one. With the order built by prepareListData, 2 is TextNeck, 4 is Contests, and 5 is
            // Koaster when that entry was added or Food when it was not.
            if(groupPosition == 2 || groupPosition == 4 || groupPosition == 5) {
                markSelectedItem(0);
            }else {
                Logger.d(TAG, "Selected position" + groupPosition);
                markSelectedItem(groupPosition);
            }

            // Only childless groups are reported to the host and close the drawer; a group with
            // children, such as Videos, just expands so one of its children can be picked.
            // notifyDataSetChanged redraws the rows so the new selection flag shows.
            if(!listDataHeader.get(groupPosition).isChildAvailable()) {
                adapter.notifyDataSetChanged();
                mCallbacks.onNavigationDrawerItemSelected(listDataHeader.get(groupPosition));
                mDrawerLayout.closeDrawers();
            }

            // Returning false lets ExpandableListView apply its default expand or collapse, which
            // in turn triggers the one-open-group listener set in onCreateView.
            return false;
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Captured before anything else because getUserScorecard, getPoints and prepareListData
        // all read mContext.
        mContext = getActivity();


        View view = inflater.inflate(
                R.layout.fragment_navigation_google, container, false);
        mDrawerList = (ExpandableListView) view.findViewById(R.id.lvExp);
        mProgress = (ProgressBar)view.findViewById(R.id.progress);

        userProfilePic = (RoundedImageView) view.findViewById(R.id.user_profile_pic);
        userProfilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUserProfile();
            }
        });
        userNameTextView = (TextView) view.findViewById(R.id.user_name);
        userEmailTextView = (TextView) view.findViewById(R.id.user_email);
        user_points = (TextView) view.findViewById(R.id.user_points);
        steps= (TextView) view.findViewById(R.id.steps);
        calories= (TextView) view.findViewById(R.id.calories);
        distance= (TextView) view.findViewById(R.id.distance);

        // Both requests start before the menu is built; their listeners write only to the header
        // views found just above, so those must be assigned first.
        getUserScorecard();
        getPoints();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);


        // The list must exist before the adapter is created and before markSelectedItem runs,
        // which does nothing on a null or empty list.
        prepareListData();
        adapter = new NavigationMenuAdapter(getActivity(), listDataHeader);
        mDrawerList.setAdapter(adapter);

        // the first item is selected by default
        markSelectedItem(0);

        // This listener is used when only one group should be expanded at a time.
        mDrawerList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Collapse the previously expanded group when a different one opens; re-expanding
                // the same group leaves nothing to collapse. Example: with group 9 open, expanding
                // group 3 collapses 9 and records 3.
                if (lastExpandedPosition != -1 && groupPosition != lastExpandedPosition) {
                    mDrawerList.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;
            }
        });
        mDrawerList.setOnChildClickListener(onChildClickListener);
        mDrawerList.setOnGroupClickListener(onGroupClickListener);

        // The header stays empty when no user is stored; otherwise the picture is loaded through
        // Volley's shared ImageLoader, and both the name and the picture open the profile.
        User user = PrefUtils.getUser(mContext);
        if(user != null) {
            String profileUrl = Methods.getUrl(user.getProfilePicUrl());
            Log.d("profileUrl","profileUrl" +profileUrl);
            ImageLoader imageLoader = VolleyAppController.getInstance(getActivity()).getImageLoader();
            userProfilePic.setImageUrl(profileUrl, imageLoader);
            userEmailTextView.setText(""+user.getEmail());
            String name="";
            // First and last name are joined with a space only when both are present; otherwise
            // the first name is shown by itself.
            if(user.getFirstName()!=null && user.getLastName()!=null){
                name=user.getFirstName() +" " + user.getLastName();
            }else{
                name=user.getFirstName();
            }
            userNameTextView.setText(""+name);

            userNameTextView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openUserProfile();
                        }
                    });
        }
        return view;
    }

    /**
     * Opens the profile of the logged-in user, whose id is read from preferences at click time.
     */
    private void openUserProfile() {
        UserProfileActivity.openProfile(mContext, PrefUtils.getUserId(mContext));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the picture on each resume from the user currently stored, so a picture URL
        // saved since onCreateView is shown. Nothing happens when no user or no picture URL is
        // stored, or when the fragment is no longer attached.
        User user = PrefUtils.getUser(getActivity());
        if(user != null && user.getProfilePicUrl() != null) {
            if(!isAdded()) {
                return;
            }
            String profileUrl = Methods.getUrl(user.getProfilePicUrl());
            Log.d("profileUrlUpdate", "profileUrl" + profileUrl);
            ImageLoader imageLoader = VolleyAppController.getInstance(getActivity()).getImageLoader();
            userProfilePic.setImageUrl(profileUrl, imageLoader);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is stored as text, so Boolean.valueOf turns "true" into true and the
        // missing-value default "false", or any other text, into false.
        mUserLearnedDrawer = Boolean.valueOf(readSharedSetting(getActivity(), PREF_USER_LEARNED_DRAWER, "false"));
        // On recreation, restore the saved position and note that state was restored, so setup
        // does not open the drawer again.
        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
            mFromSavedInstanceState = true;
        }
    }

    /**
     * Preparing the list data
     */
    private void prepareListData() {
        NavigationItem item = null;
        // Builds a fresh list on each call. Each item gets a title, an icon, a child list (empty
        // unless it has children) and the fragment handed to the host on selection, which may be
        // null. Items are created first and added further down, so the order of the add calls, not
        // of creation, sets the group positions.
        listDataHeader = new ArrayList<NavigationItem>();
        item = new NavigationItem();
        item.setChildAvailable(false);
        item.setTitle("Home");
        item.setDrawable(getResources().getDrawable(R.drawable.ic_home));
        item.setChildList(new ArrayList<NavigationChildItem>());
        item.setFragment(new NewHomeFragment());
        listDataHeader.add(item);

        if(Build.VERSION.SDK_INT >= 18) {
            NavigationItem koasterMenuItem = new NavigationItem();
            koasterMenuItem.setChildAvailable(false);
            koasterMenuItem.setTitle("Koaster");
            koasterMenuItem.setDrawable(getResources().getDrawable(R.drawable.kfit_menu_koaster));
            koasterMenuItem.setChildList(new ArrayList<NavigationChildItem>());
            koasterMenuItem.setFragment(new KoasterFragmentNew());
        }

        NavigationItem helpItem = new NavigationItem();
        helpItem.setChildAvailable(false);
        helpItem.setTitle("Help");
        helpItem.setDrawable(getResources().getDrawable(R.drawable.help_icon));
        helpItem.setChildList(new ArrayList<NavigationChildItem>());
        helpItem.setFragment(null);

        NavigationItem challengesItem = new NavigationItem();
        challengesItem.setChildAvailable(false);
        challengesItem.setTitle("Challenges");
        challengesItem.setDrawable(getResources().getDrawable(R.drawable.ic_challenge));
        challengesItem.setChildList(new ArrayList<NavigationChildItem>());
        challengesItem.setFragment(new GameFragment());

        NavigationItem contestsItem = new NavigationItem();
        contestsItem.setChildAvailable(false);
        contestsItem.setTitle("Contests");
        contestsItem.setDrawable(getResources().getDrawable(R.drawable.ic_contests));
        contestsItem.setChildList(new ArrayList<NavigationChildItem>());
        contestsItem.setFragment(null);

        NavigationItem koasterItem = new NavigationItem();
        koasterItem.setChildAvailable(false);
        koasterItem.setTitle("Koaster");
        koasterItem.setDrawable(getResources().getDrawable(R.drawable.koaster));
        koasterItem.setChildList(new ArrayList<NavigationChildItem>());
        koasterItem.setFragment(null);

        NavigationItem textNeckItem = new NavigationItem();
        textNeckItem.setChildAvailable(false);
        textNeckItem.setTitle("TextNeck");
        textNeckItem.setDrawable(getResources().getDrawable(R.drawable.ic_tns));
        textNeckItem.setChildList(new ArrayList<NavigationChildItem>());
        textNeckItem.setFragment(null);

        NavigationItem videosItem = new NavigationItem();
        // Videos is the group marked as having children, so tapping it expands the group instead
        // of notifying the host.
        videosItem.setChildAvailable(true);
        videosItem.setTitle("Videos");
        videosItem.setDrawable(getResources().getDrawable(R.drawable.kfit_menu_fitness_videos));
        ArrayList<NavigationChildItem> childItems = new ArrayList<>();

        NavigationChildItem videoOne = new NavigationChildItem();
        videoOne.setTitle("Office Yoga");
        videoOne.setDrawable(getResources().getDrawable(R.drawable.ic_calories));
        // Each child gets its own VideoFragment whose video_url argument selects the media
        // category to list; only the mediaCategoryId differs between the two entries.
        Fragment videoFragment = new VideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("video_url", "https://api.wellness.example/v1/media/video?offset=0&mediaCategoryId=3&typeId=23");
        videoFragment.setArguments(bundle);
        videoOne.setFragment(videoFragment);
        childItems.add(videoOne);

        NavigationChildItem videoTwo = new NavigationChildItem();
        videoTwo.setTitle("Office Stretches");
        videoTwo.setDrawable(getResources().getDrawable(R.drawable.ic_calories));
        videoFragment = new VideoFragment();
        bundle = new Bundle();
        bundle.putString("video_url", "https://api.wellness.example/v1/media/video?offset=0&mediaCategoryId=4&typeId=23");
        videoFragment.setArguments(bundle);
        videoTwo.setFragment(videoFragment);
        childItems.add(videoTwo);

        videosItem.setChildList(childItems);
        videosItem.setFragment(null);

        NavigationItem humourItem = new NavigationItem();
        humourItem.setChildAvailable(false);
        humourItem.setTitle("Humour");
        humourItem.setDrawable(getResources().getDrawable(R.drawable.kfit_menu_humor));
        humourItem.setChildList(new ArrayList<NavigationChildItem>());
        humourItem.setFragment(new HumourFragment());

        NavigationItem quizItem = new NavigationItem();
        quizItem.setChildAvailable(false);
        quizItem.setTitle("Quiz");
        quizItem.setDrawable(getResources().getDrawable(R.drawable.ic_quiz));
        quizItem.setChildList(new ArrayList<NavigationChildItem>());
        quizItem.setFragment(new QuizFragment());

        NavigationItem pulseItem = new NavigationItem();
        pulseItem.setChildAvailable(false);
        pulseItem.setTitle("Pulse");
        pulseItem.setDrawable(getResources().getDrawable(R.drawable.kfit_menu_pulse));
        pulseItem.setChildList(new ArrayList<NavigationChildItem>());
        // Pulse reuses NewHomeFragment, given a feed_type_ids argument of "30" that the plain Home
        // instance does not have.
        Fragment gamify = new NewHomeFragment();
        Bundle gamifyBundle = new Bundle();
        gamifyBundle.putString("feed_type_ids","30");
        gamify.setArguments(gamifyBundle);
        pulseItem.setFragment(gamify);

        NavigationItem settingItem = new NavigationItem();
        settingItem.setChildAvailable(false);
        settingItem.setTitle("Setting");
        settingItem.setDrawable(getResources().getDrawable(R.drawable.kfit_menu_settings));
        settingItem.setChildList(new ArrayList<NavigationChildItem>());
        settingItem.setFragment(new SettingsFragment());

        NavigationItem healthCheckupItem = new NavigationItem();
        healthCheckupItem.setChildAvailable(false);
        healthCheckupItem.setTitle("Health Checkup");
        healthCheckupItem.setDrawable(getResources().getDrawable(R.drawable.ic_contests));
        healthCheckupItem.setChildList(new ArrayList<NavigationChildItem>());
        healthCheckupItem.setFragment(null);

        NavigationItem logoutItem = new NavigationItem();
        logoutItem.setChildAvailable(false);
        logoutItem.setTitle("Logout");
        logoutItem.setDrawable(getResources().getDrawable(R.drawable.ic_logout));
        logoutItem.setChildList(new ArrayList<NavigationChildItem>());
        logoutItem.setFragment(null);

        NavigationItem storeItem = new NavigationItem();
        if(Build.VERSION.SDK_INT >= 18) {
            storeItem.setChildAvailable(false);
            storeItem.setTitle("Store Device");
            storeItem.setDrawable(getResources().getDrawable(R.drawable.kfit_menu_kstep));
            storeItem.setChildList(new ArrayList<NavigationChildItem>());
            storeItem.setFragment(new KstepStoreFragment());
        }

        NavigationItem soundItem = new NavigationItem();
        soundItem.setChildAvailable(false);
        soundItem.setTitle("Sound Relaxation");
        soundItem.setDrawable(getResources().getDrawable(R.drawable.kfit_menu_sound_relaxation));
        soundItem.setChildList(new ArrayList<NavigationChildItem>());
        soundItem.setFragment(new SoundFragmentNew());

        NavigationItem natureItem = new NavigationItem();
        natureItem.setChildAvailable(false);
        natureItem.setTitle("Nature Relaxation");
        natureItem.setDrawable(getResources().getDrawable(R.drawable.kfit_menu_nature_relaxation));
        natureItem.setChildList(new ArrayList<NavigationChildItem>());
        // Nature Relaxation is a single VideoFragment pointed at its own media category through
        // the same video_url argument.
        Fragment f = new VideoFragment();
        Bundle natureBundle = new Bundle();
        natureBundle.putString("video_url", "https://api.wellness.example/v1/media/video?offset=0&mediaCategoryId=5&typeId=23");
        f.setArguments(natureBundle);
        natureItem.setFragment(f);


        NavigationItem kstepItem = new NavigationItem();
        // The kstep entry goes at position 1 in every case, right after Home, and is always
        // childless. Its fragment is AddUserActivityFragment only when a device name is stored and
        // manual entry is enabled, and KstepHomeFragment otherwise. The item is added before its
        // fields are set, which works because the list holds that same object.
        if(!PrefUtils.getUserKstepDeviceName(mContext).equals("") && PrefUtils.getUserKstepDeviceName(mContext) != null){
            // kstep device already stored: show manual entry or the kstep home screen
            listDataHeader.add(kstepItem);
            if(PrefUtils.isManualEntryEnabled(mContext)) {
                kstepItem.setChildAvailable(false);
                kstepItem.setTitle("kstep");
                kstepItem.setDrawable(getResources().getDrawable(R.drawable.kfit_menu_kstep));
                kstepItem.setChildList(new ArrayList<NavigationChildItem>());
                kstepItem.setFragment(new AddUserActivityFragment());
            }else {
                kstepItem.setChildAvailable(false);
                kstepItem.setTitle("kstep");
                kstepItem.setDrawable(getResources().getDrawable(R.drawable.kfit_menu_kstep));
                kstepItem.setChildList(new ArrayList<NavigationChildItem>());
                kstepItem.setFragment(new KstepHomeFragment());
            }
        }else{
            listDataHeader.add(kstepItem);
            kstepItem.setChildAvailable(false);
            kstepItem.setTitle("kstep");
            kstepItem.setDrawable(getResources().getDrawable(R.drawable.kfit_menu_kstep));
            kstepItem.setChildList(new ArrayList<NavigationChildItem>());
            kstepItem.setFragment(new KstepHomeFragment());

        }

        NavigationItem foodItem = new NavigationItem();
        foodItem.setChildAvailable(false);
        foodItem.setTitle("Food");
        foodItem.setDrawable(getResources().getDrawable(R.drawable.food_icon));
        foodItem.setChildList(new ArrayList<NavigationChildItem>());
        foodItem.setFragment(null);


        // Fixed middle entries follow Home and kstep: TextNeck at 2, Challenges at 3 and Contests
        // at 4, the positions onGroupClick tests by number.
        listDataHeader.add(textNeckItem);
        listDataHeader.add(challengesItem);
        listDataHeader.add(contestsItem);
        User user = PrefUtils.getUser(mContext);
        // Koaster is added at position 5 only for a stored user whose koaster has an address, and
        // only when CommonUtil.checkJellybeanVersion passes. Without it every later entry moves up
        // one place, so the list holds 12 or 13 groups.
        if (user != null && user.getKoaster() != null && user.getKoaster().getAddress() != null && CommonUtil.checkJellybeanVersion())
        {
            listDataHeader.add(koasterItem);
        }
        else
        {
            Logger.i(TAG,"koaster not avaliable");
        }

        // The remaining entries keep this order through Logout, which is always last.
        listDataHeader.add(foodItem);
        listDataHeader.add(soundItem);
        listDataHeader.add(natureItem);
        listDataHeader.add(videosItem);
        listDataHeader.add(pulseItem);
        listDataHeader.add(helpItem);
        listDataHeader.add(logoutItem);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement NavigationDrawerCallbacks; the cast is checked here so
        // a host without it fails on attach with a descriptive message.
        try {
            mCallbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    public ActionBarDrawerToggle getActionBarDrawerToggle() {
        return mActionBarDrawerToggle;
    }

    public void setActionBarDrawerToggle(ActionBarDrawerToggle mActionBarDrawerToggle) {
        this.mActionBarDrawerToggle = mActionBarDrawerToggle;
    }


    /**
     * Must be called by the host once the fragment's view exists, with the id of the view holding
     * this fragment. It creates the toggle and assigns mDrawerLayout, which openDrawer,
     * closeDrawer, showDrawerButton and onConfigurationChanged use without checking.
     */
    public void setup(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        // When the container sits inside a ScrimInsetsFrameLayout, that wrapper is the actual
        // child of DrawerLayout, so it becomes the view that is opened and closed.
        if(mFragmentContainerView.getParent() instanceof ScrimInsetsFrameLayout) {
            mFragmentContainerView = (View) mFragmentContainerView.getParent();
        }
        mDrawerLayout = drawerLayout;

        mDrawerLayout.setStatusBarBackgroundColor(getResources().getColor(R.color.green_normal));

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the navigation drawer and the action bar app icon.
        mActionBarDrawerToggle = new ActionBarDrawerToggle(
                getActivity(),
                mDrawerLayout,
                toolbar,
                R.string.drawer_open,
                R.string.drawer_close){
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // The drawer can close after the fragment is detached; getActivity would then be
                // null, so the menu refresh is skipped.
                if (!isAdded()) {
                    return;
                }
                getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!isAdded()) {
                    return;
                }
                // The first opening is saved, so later launches no longer open the drawer by
                // themselves.
                if (!mUserLearnedDrawer) {
                    mUserLearnedDrawer = true;
                    saveSharedSetting(getActivity(), PREF_USER_LEARNED_DRAWER, "true");
                }
                getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }
        };

        // open the drawer on launch until the user has opened it once
        if (!mUserLearnedDrawer && !mFromSavedInstanceState) {
            mDrawerLayout.openDrawer(mFragmentContainerView);
        }

        // Defer code dependent on restoration of previous instance state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mActionBarDrawerToggle.syncState();
            }
        });

        // The toggle is registered last so it receives open, close and slide events from then on;
        // its indicator is synced by the runnable posted above.
        mDrawerLayout.setDrawerListener(mActionBarDrawerToggle);
    }

    /**
     * Requires setup to have run, since mDrawerLayout and mFragmentContainerView are null before
     * that; the same holds for closeDrawer.
     */
    public void openDrawer() {
        mDrawerLayout.openDrawer(mFragmentContainerView);
    }

    public void closeDrawer() {
        mDrawerLayout.closeDrawer(mFragmentContainerView);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the fragment holds no reference to the detached activity; onAttach sets it
        // again.
        mCallbacks = null;
    }

    public void showBackButton()
    {
        // Only ActionBarActivity hosts have their action bar changed; with any other host the call
        // does nothing.
        if(getActivity() instanceof android.support.v7.app.ActionBarActivity)
        {
            ((android.support.v7.app.ActionBarActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    public void showDrawerButton()
    {
        if(getActivity() instanceof android.support.v7.app.ActionBarActivity) {
            ((android.support.v7.app.ActionBarActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        // Re-syncing redraws the drawer indicator after the up arrow is turned off; this needs the
        // toggle created in setup.
        mActionBarDrawerToggle.syncState();
    }

    public boolean isDrawerOpen() {
        // Can be called before setup: returns false while mDrawerLayout is null.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        mActionBarDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the position that onCreate restores when the fragment is recreated.
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    public DrawerLayout getDrawerLayout() {
        return mDrawerLayout;
    }

    public void setDrawerLayout(DrawerLayout mDrawerLayout) {
        // Replacing the layout here does not move the toggle, which stays registered with the
        // layout given to setup.
        this.mDrawerLayout = mDrawerLayout;
    }

    /**
     * Writes one string setting to the private settings file; apply updates the in-memory
     * preferences at once and writes to disk in the background.
     */
    public static void saveSharedSetting(Context ctx, String settingName, String settingValue){
        SharedPreferences sharedPref = ctx.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(settingName, settingValue);
        editor.apply();
    }

    /**
     * Returns defaultValue when the setting was never saved.
     */
    public static String readSharedSetting(Context ctx, String settingName, String defaultValue){
        SharedPreferences sharedPref = ctx.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
        return sharedPref.getString(settingName, defaultValue);
    }

    private void markSelectedItem(int selecteditem){

        // Sets the selected flag on the item at selecteditem and clears it on all others. An index
        // outside the list clears every flag, and a null or empty list is left as is. Example:
        // markSelectedItem(3) on a 12-item list leaves only item 3 selected. Only the items
        // change, so the adapter shows it on its next redraw.
        if(listDataHeader!=null && listDataHeader.size()>0){
            for(int index=0; index <= listDataHeader.size()-1;index++){
                if(index == selecteditem){
                    listDataHeader.get(index).setIsSelected(true);
                    Logger.d("NavigationDrawerFragment"+"Item selected",""+index);
                }else{
                    listDataHeader.get(index).setIsSelected(false);
                }
            }
        }
    }

    /**
     * Fetches the wellness scorecard with a GET through ApiExecutor, parsed by Gson into
     * Scorecard, showing the progress bar from the start of the request until a reply arrives.
     */
    private void getUserScorecard(){
        ResponseListener<Scorecard> responseListener = new ResponseListener<Scorecard>() {
            @Override
            public void onStart() {
                mProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(Scorecard sc) {
                // A reply can arrive after the fragment is detached; the views, including the
                // progress bar, are then left alone.
                if (!isAdded()) {
                    return;
                }
                mProgress.setVisibility(View.INVISIBLE);
                if (sc!=null) {
                    // Each figure is formatted in its own try block, so a failure for one of
                    // steps, calories or distance shows 0 for that figure alone while the others
                    // still display.
                    try{
                        String stepsValue =CommonUtil.withSuffix(sc.getSteps());
                        steps.setText(stepsValue);
                    }catch (Exception e){
                        steps.setText("0");
                    }

                    try{
                        String caloriesValue =CommonUtil.withSuffix(sc.getCalories());
                        calories.setText(caloriesValue);
                    }catch (Exception e){
                        calories.setText("0");
                    }

                    try{
                        String caloriesValue =CommonUtil.withSuffix(sc.getDistance());
                        distance.setText(caloriesValue);
                    }catch (Exception e){
                        distance.setText("0");
                    }

                }
            }
        };
        ResponseErrorListener errorListener = new ResponseErrorListener() {
            @Override
            public void onError(String message, ErrorType errorType) {
                // The progress bar is hidden only while attached, but the generic server error
                // toast is shown in either case, using the stored activity context.
                if (isAdded()) {
                    mProgress.setVisibility(View.INVISIBLE);
                }
                Toast.makeText(mContext, mContext.getString(R.string.GenericServerError), Toast.LENGTH_LONG).show();
            }
        };
        int method= Request.Method.GET;
        String url= "https://api.wellness.example/v1/game/wellness/scorecard?typeId=1";
        RequestType requestType = RequestType.GSONREQUEST;
        Class mClass = Scorecard.class;
        ApiExecutor<Scorecard> apiExecutor = new ApiExecutor<>(mContext, responseListener, errorListener, method, url, requestType, mClass);
        apiExecutor.execute();
    }

    /**
     * Fetches the user's point total as plain text and shows it formatted in the header; request
     * failures reach an empty error listener and leave the points text unchanged.
     */
    private void getPoints(){
        ResponseListener<String> responseListener = new ResponseListener<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String sc) {
                // A null body, or text that Integer.parseInt cannot read such as "12a", shows 0;
                // otherwise the parsed number goes through CommonUtil.withSuffix, and any
                // exception from that also shows 0.
                if (sc!=null) {
                    try{
                        String points =CommonUtil.withSuffix(Integer.parseInt(sc));
                        user_points.setText(points);
                    }catch (Exception e){
                        user_points.setText("0");
                    }

                }else{
                    user_points.setText("0");
                }
            }
        };
        ResponseErrorListener errorListener = new ResponseErrorListener() {
            @Override
            public void onError(String message, ErrorType errorType) {
            }
        };
        int method= Request.Method.GET;
        String url= "https://api.wellness.example/v1/user/points/16";
        RequestType requestType = RequestType.STRINGREQUEST;
        Class mClass = String.class;
        ApiExecutor<String> apiExecutor = new ApiExecutor<>(mContext, responseListener, errorListener, method, url, requestType, mClass);
        apiExecutor.execute();
    }
}
