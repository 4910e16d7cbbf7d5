/*
 * Fragment that shows one contest's details and, when a team is given, a two-tab pager of graphs.
 * newInstance stores the contest and team in the arguments bundle, and onCreate reads them back
 * before any view exists. onCreateView inflates the layout and calls initViews, which links the
 * scroll view to the host activity and wires the expandable section's arrow. It then fills the
 * detail fields through initViewForContestDetails and populateContestDetails and either shows the
 * data or an empty view. The "view more" link opens a full-screen dialog with the cause's image
 * and description.
 */
package com.seltemex.android.kfit.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.bluejamesbond.text.DocumentView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.bean.CompanyTrek;
import com.seltemex.android.kfit.bean.ContestType;
import com.seltemex.android.kfit.bean.MyTeam;
import com.seltemex.android.kfit.bean.Trek;
import com.seltemex.android.kfit.custom.ExpandableLayout;
import com.seltemex.android.kfit.custom.SlidingTabLayout;
import com.seltemex.android.kfit.util.CommonUtil;
import com.seltemex.android.kfit.util.Constants;
import com.seltemex.android.bleutils.helper.DateUtil;
import com.seltemex.android.kfit.util.Methods;
import com.seltemex.android.kfit.util.VolleyAppController;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ContestHome extends Fragment implements View.OnClickListener {

    /**
     * Bundle keys under which newInstance stores the contest and team and onCreate reads them
     * back.
     */
    private static final String COMPANY_TREK = "param1";
    private static final String MY_TEAM = "param2";
    ViewPager unselectedBackgroundViewPager;
    ImageLoader imageLoader;
    /*Views for contest details*/
    private CompanyTrek companyTrek;
    /**
     * Both stay null when the fragment has no arguments. A null companyTrek shows the empty view,
     * and a null myTeam hides the graph tabs.
     */
    private MyTeam myTeam;
    private NetworkImageView cause_icon;
    private TextView cause_title;
    private TextView teamSize;
    private TextView teamCreationStartDate;
    private TextView teamCreationEndDate;
    private LinearLayout teamSizeContainer;
    private LinearLayout teamCreationStartDateContainer;
    private LinearLayout teamCreationEndDateContainer;
    private TextView cause_description;
    private CardView cause_container;
    private LinearLayout data_container;
    private TextView enddate;
    private TextView viewMore;
    private TextView startdate;
    private TextView contestTitle;
    private FrameLayout contestExpandableHeader;
    private FrameLayout contestExpandableContent;
    private ExpandableLayout more;
    private ImageView expandButton;
    private TextView duration;
    private TextView avg_steps;
    private TextView distance;
    private TextView level;
    private TextView elevation_factor;
    private TextView steps;

    private Context mContext;
    private TextView graphTypeStr;
    private LinearLayout empty_view;
    private SlidingTabLayout mTabs;

    public ContestHome() {
    }

    /**
     * The objects travel as Serializable arguments rather than fields, so the framework can hand
     * them back when it re-creates the fragment.
     */
    public static ContestHome newInstance(CompanyTrek companyTrek, MyTeam myTeam) {
        ContestHome fragment = new ContestHome();
        Bundle args = new Bundle();
        args.putSerializable(COMPANY_TREK, companyTrek);
        args.putSerializable(MY_TEAM, myTeam);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * mContext and the Volley image loader are fetched here, so they exist before onCreateView
     * builds the views that load cause images.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        imageLoader = VolleyAppController.getInstance(mContext).getImageLoader();

        if (getArguments() != null) {
            companyTrek = (CompanyTrek) getArguments().getSerializable(COMPANY_TREK);
            myTeam = (MyTeam) getArguments().getSerializable(MY_TEAM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contest_home, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Every id falls through to the empty default, so any click routed here does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    /**
     * Depends on the host activity: it must contain a ViewGroup with id container for touch
     * interception. Scroll callbacks are attached only if the activity implements
     * ObservableScrollViewCallbacks.
     */
    private void initViews(View view) {
        final ObservableScrollView scrollView = (ObservableScrollView) view.findViewById(R.id.scroll);
        final Activity hostActivity = getActivity();
        scrollView.setTouchInterceptionViewGroup((ViewGroup) hostActivity.findViewById(R.id.container));
        if (hostActivity instanceof ObservableScrollViewCallbacks) {
            scrollView.setScrollViewCallbacks((ObservableScrollViewCallbacks) hostActivity);
        }
        graphTypeStr=(TextView)view.findViewById(R.id.graph_type);


        empty_view=(LinearLayout) view.findViewById(R.id.empty_view);
        more = (ExpandableLayout) view.findViewById(R.id.expand_contest);
        contestExpandableHeader = more.getHeaderLayout();
        expandButton = (ImageView) contestExpandableHeader.findViewById(R.id.expand);
        steps = (TextView) view.findViewById(R.id.steps);
        // Keeps the header arrow in step with the section's state: up while expanded, down while
        // collapsed.
        more.setLayoutExpandListener(new ExpandableLayout.LayoutExpandListener() {
            @Override
            public void onExpand() {
                expandButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_up_arrow));
            }

            @Override
            public void onCollapse() {
                expandButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_down_arrow));
            }
        });
        // Must run before the branch below, because it assigns data_container, which the branch
        // shows or hides.
        initViewForContestDetails(view, companyTrek);

        if (companyTrek != null) {
            // Steps are distance × 1.312 × elevation, truncated by intValue; for example, a
            // distance of 1000 with elevation 2 gives 2624.
            Double step = companyTrek.getTrek().getDistance() * 1.312 * companyTrek.getTrek().getElevation();
            empty_view.setVisibility(View.GONE);
            data_container.setVisibility(View.VISIBLE);
            try {
                // If formatting throws, the field falls back to "0" instead of failing the whole
                // view setup.
                steps.setText(CommonUtil.withSuffix(step.intValue()));
            } catch (Exception e) {
                steps.setText("0");
            }
        } else {
        empty_view.setVisibility(View.VISIBLE);
        data_container.setVisibility(View.GONE);

        }
        // ViewPager_unselected_background
        unselectedBackgroundViewPager = (ViewPager) view
                .findViewById(R.id.viewpager_unselected_background);
        mTabs = (SlidingTabLayout) view.findViewById(R.id.tabs);
        // The graph pager, its tabs and the graph label appear only when a team was passed in,
        // since both graph pages are built from myTeam.
        if (myTeam != null) {
            GraphPagerAdapter pagerAdapter = new GraphPagerAdapter(
                    getChildFragmentManager());
            unselectedBackgroundViewPager.setAdapter(pagerAdapter);
            pagerAdapter.notifyDataSetChanged();
            mTabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

                @Override
                public int getIndicatorColor(int position) {
                    return getResources().getColor(R.color.black_text);
                }

                @Override
                public int getDividerColor(int position) {
                    return getResources().getColor(R.color.black_text);
                }
            });
            // Tabs share the strip width equally, and selecting a tab moves the pager and the
            // reverse.
            mTabs.setDistributeEvenly(true);
            mTabs.setViewPager(unselectedBackgroundViewPager);
        } else {
            unselectedBackgroundViewPager.setVisibility(View.GONE);
            graphTypeStr.setVisibility(View.GONE);
            mTabs.setVisibility(View.GONE);
        }

    }

    /**
     * Supplies the two graph pages, each a GraphFragment built from the same contest and team but
     * with a different graph type.
     */
    class GraphPagerAdapter extends FragmentPagerAdapter {
        /**
         * Must stay equal to the length of mTitles, because getPageTitle indexes that array with
         * the page position.
         */
        private int pagerCount = 2;// need to change if we add pager

        private CharSequence mTitles[];

        // Build a Constructor and assign the passed Values to appropriate
        // values in the class

        public GraphPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
            mTitles = new String[]{"Team Status", "My Status"};
        }

        // This method return the fragment for the every position in the View
        // Pager
        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            // Position 0 gives the team graph and position 1 gives the user's own graph; any other
            // position falls back to the team graph.
            switch (position) {

                case 0:
                    fragment = GraphFragment.newInstance(GraphFragment.GraphType.TEAM,
                            companyTrek, myTeam);
                    break;

                case 1:
                    fragment = GraphFragment.newInstance(GraphFragment.GraphType.MY,
                            companyTrek, myTeam);
                    break;

                default:
                    fragment = GraphFragment.newInstance(GraphFragment.GraphType.TEAM,
                            companyTrek, myTeam);
                    // create TEAM Fragment
                    break;

            }

            return fragment;
        }

        /**
         * Returning POSITION_NONE makes ViewPager treat each page as stale on
         * notifyDataSetChanged, so the pages are asked for again instead of reused.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        // This method return the Number of tabs for the tabs Strip

        @Override
        public int getCount() {
            return pagerCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }

    /**
     * Builds the dialog from the current contest's cause, so it relies on companyTrek and its
     * trek's cause being set. The close button is the dialog's only dismiss handler set here.
     */
    private void showMore() {
        final Dialog dialog = Methods.createFullScreenDialogue(mContext, R.layout.view_more,
                R.style.popupAnimation);
        DocumentView publish_alert = (DocumentView) dialog
                .findViewById(R.id.label);
        ImageView btn_close = (ImageView) dialog.findViewById(R.id.btn_close);
        NetworkImageView cause_iconPopup=(NetworkImageView) dialog.findViewById(R.id.cause_icon);
        cause_iconPopup.setImageUrl(Methods.getUrl(companyTrek.getTrek().getCause().getImageUrl()), imageLoader);
        publish_alert.setText(companyTrek.getTrek().getCause().getDescription());
        btn_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


   /* Util Methods for Contest details*/
   private void displayTeamContainer(boolean visible){
      // The three team-creation rows (start date, end date and size) are always shown or hidden
      // together.
      if(visible){
          teamCreationStartDateContainer.setVisibility(View.VISIBLE);
          teamCreationEndDateContainer.setVisibility(View.VISIBLE);
          teamSizeContainer.setVisibility(View.VISIBLE);
      }else{
          teamCreationStartDateContainer.setVisibility(View.GONE);
          teamCreationEndDateContainer.setVisibility(View.GONE);
          teamSizeContainer.setVisibility(View.GONE);
      }
    }

    /**
     * Looks up every detail view from the inflated layout and stores it in a field before
     * populateContestDetails writes into them, so the order of these two steps matters.
     */
    public void initViewForContestDetails(View view, CompanyTrek companyTrek){
        cause_icon = (NetworkImageView) view
                .findViewById(R.id.cause_icon);
        cause_container = (CardView) view
                .findViewById(R.id.cause_container);

        data_container=(LinearLayout) view
                .findViewById(R.id.data_container);
        teamCreationEndDateContainer = (LinearLayout) view
                .findViewById(R.id.team_creation_end_date_container);
        teamCreationStartDateContainer = (LinearLayout) view
                .findViewById(R.id.team_creation_start_date_container);
        teamSizeContainer = (LinearLayout) view
                .findViewById(R.id.team_size_container);
        cause_title = (TextView) view
                .findViewById(R.id.cause_title);
        teamSize = (TextView) view
                .findViewById(R.id.team_size);
        teamCreationEndDate = (TextView) view
                .findViewById(R.id.team_creation_end_date);
        teamCreationStartDate = (TextView) view
                .findViewById(R.id.team_creation_start_date);
        cause_description = (TextView) view
                .findViewById(R.id.cause_description);
        startdate = (TextView) view
                .findViewById(R.id.startdate);
        contestTitle=(TextView) view
                .findViewById(R.id.contest_title);
        enddate = (TextView) view
                .findViewById(R.id.enddate);
        viewMore = (TextView) view
                .findViewById(R.id.view_more);
        duration = (TextView) view.findViewById(R.id.duration);
        avg_steps = (TextView) view.findViewById(R.id.avg_steps);
        distance = (TextView) view.findViewById(R.id.distance);
        elevation_factor = (TextView) view.findViewById(R.id.elevation_factor);
        level = (TextView) view.findViewById(R.id.level);

        viewMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showMore();
            }
        });
        populateContestDetails(companyTrek);
    }


    /**
     * Leaves all fields untouched when companyTrek is null; initViews then shows the empty view
     * instead.
     */
    private void populateContestDetails(CompanyTrek companyTrek) {
        if (companyTrek != null) {
            Integer teamCreationTypeId = companyTrek.getTeamCreationTypeId();
            if (teamCreationTypeId != null) {
                // Team-creation rows appear only for the invitation type; any other type id, or a
                // null id, hides them.
                if (teamCreationTypeId == Constants.TEAM_CREATION_TYPE_ID_INVITATION) {
                    displayTeamContainer(true);
                    teamCreationStartDate.setText(DateUtil.convertDateFormat(companyTrek.getTeamCreationStartDate(), "dd MMM yyyy", "yyyy-MM-dd"));
                    teamCreationEndDate.setText(DateUtil.convertDateFormat(companyTrek.getTeamCreationEndDate(), "dd MMM yyyy", "yyyy-MM-dd"));
                    // Shows the allowed range as min-max, for example "3-8" for a minimum of 3 and
                    // a maximum of 8.
                    teamSize.setText(String.format("%d-%d", companyTrek.getTeamMinSize(), companyTrek.getTeamMaxSize()));
                } else {
                    displayTeamContainer(false);
                }
            }else{
                displayTeamContainer(false);
            }
            // The cause card appears only for CAUSATHON contests and is hidden for every other
            // type.
            if (companyTrek.getTrek().getTypeId() == ContestType.CAUSATHON.getValue()) {
                cause_container.setVisibility(View.VISIBLE);
                cause_icon.setImageUrl(Methods.getUrl(companyTrek.getTrek().getCause().getImageUrl()), imageLoader);
                cause_title.setText(companyTrek.getTrek().getCause().getTitle());
                cause_description.setText(companyTrek.getTrek().getCause().getDescription());
            } else {
                cause_container.setVisibility(View.GONE);
            }
            Double step = companyTrek.getTrek().getDistance() * 1.312 * companyTrek.getTrek().getElevation();
            // Distance scaled by elevation and truncated to a whole number, for example 1000 × 2
            // gives 2000, which is then shown with an "m" suffix.
            long contestDistance = (long) (companyTrek.getTrek().getDistance() * companyTrek.getTrek().getElevation());


            String startDateStr = companyTrek.getTrekStartDate();
            String endDateStr = companyTrek.getTrekEndDate();

            SimpleDateFormat format = new SimpleDateFormat(
                    "yyyy-MM-dd");
            // Strict parsing rejects out-of-range parts, such as month 13, instead of rolling them
            // into a later date.
            format.setLenient(false);
            Date endDate = null;
            // A missing or badly formed date throws and is only logged. The date stays null, its
            // TextView keeps its layout text, and the duration below is skipped.
            try {
                endDate = format.parse(endDateStr);
                enddate.setText(Constants.dateFormat.format(endDate));
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            Date startDate = null;
            try {
                startDate = format.parse(startDateStr);
                startdate.setText(Constants.dateFormat.format(startDate));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            if (startDate != null && endDate != null) {
                // Adding 1 counts both the first and the last day, so a difference of 9 days is
                // shown as "10 days".
                long totalDuration = DateUtil.daysBetween(startDate, endDate) + 1;
                duration.setText(totalDuration + " days");
            }

            Trek trek = companyTrek.getTrek();
            // Average steps per day are the average daily distance × 1.312, truncated; for
            // example, 5000 gives 6560.
            Double steepAverage = trek.getAvgDistancePerDay() * 1.312;
            avg_steps.setText(steepAverage.intValue() + "");
            try {
                // On any formatting error the distance shows "0" instead of failing the rest of
                // the fill.
                distance.setText(String.format("%sm", CommonUtil.withSuffix(contestDistance)));
            } catch (Exception e) {
                distance.setText("0");
            }
            elevation_factor.setText("" + trek.getElevation());
            level.setText(trek.getLevel().getName());
            contestTitle.setText(trek.getName());
        }

    }
}
