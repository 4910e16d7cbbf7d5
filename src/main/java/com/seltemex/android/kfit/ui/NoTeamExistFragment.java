/*
 * Contest screen built on ContestHome that fills in contest details from the CompanyTrek passed to
 * newInstance and shows a single Invitations tab in a ViewPager. newInstance stores the
 * CompanyTrek in the arguments and onCreate reads it back. onCreateView then inflates the layout,
 * wires the views in initView and hands the view and the CompanyTrek to the inherited
 * initViewForContestDetails.
 */
package com.seltemex.android.kfit.ui;

import android.app.Activity;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.bean.CompanyTrek;
import com.seltemex.android.kfit.custom.ExpandableLayout;
import com.seltemex.android.kfit.custom.SlidingTabLayout;

/**
 * A simple {@link Fragment} subclass. Use the {@link
 * NoTeamExistFragment#newInstance} factory method to create an instance of this
 * fragment.
 */
public class NoTeamExistFragment extends ContestHome {

    /**
     * Argument key for the serialized CompanyTrek, written in newInstance and read in onCreate.
     */
    private static final String ARG_COMPANY_TREK = "param1";
    private static final String ARG_PARAM2 = "param2";
    private CompanyTrek companyTrek;
    private String mParam2;
    private SlidingTabLayout mTabs;
    private ViewPager mPager;
    /**
     * Tab titles by page index; must hold at least mNumbOfTabs entries, because getPageTitle
     * indexes it directly.
     */
    private CharSequence mTitles[] = {"Invitations"};
    private int mNumbOfTabs = 1;
    private BaseTabAdapter adapter;
    private ExpandableLayout more;
    private FrameLayout contestExpandableHeader;
    private ImageView expandButton;

    public NoTeamExistFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of this fragment using
     * the provided parameters.
     *
     * @return A new instance of fragment NoTeamExistFragment.
     */
    public static NoTeamExistFragment newInstance(CompanyTrek companyTrek) {
        NoTeamExistFragment fragment = new NoTeamExistFragment();
        Bundle args = new Bundle();
        // The CompanyTrek travels as a Serializable in the arguments Bundle, which the system
        // keeps and restores with the fragment.
        args.putSerializable(ARG_COMPANY_TREK, companyTrek);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Stays null when the fragment is made without newInstance. The null is then passed to
            // initViewForContestDetails and to every tab page.
            companyTrek = (CompanyTrek) getArguments().getSerializable(ARG_COMPANY_TREK);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_no_team_exist, container, false);
        initView(view);
        initViewForContestDetails(view, companyTrek);
        return view;
    }

    private void initView(View view) {
        ObservableScrollView scrollView = (ObservableScrollView) view.findViewById(R.id.scroll);
        Activity parentActivity = getActivity();
        // Touch interception goes to the parent activity's container view. Scroll callbacks go to
        // the activity only when it implements ObservableScrollViewCallbacks.
        scrollView.setTouchInterceptionViewGroup((ViewGroup) parentActivity.findViewById(R.id.container));
        if (parentActivity instanceof ObservableScrollViewCallbacks) {
            scrollView.setScrollViewCallbacks((ObservableScrollViewCallbacks) parentActivity);
        }
        more = (ExpandableLayout) view.findViewById(R.id.expand_contest);
        contestExpandableHeader = more.getHeaderLayout();
        // The expand arrow is looked up inside the ExpandableLayout header, not in the fragment
        // root.
        expandButton = (ImageView) contestExpandableHeader.findViewById(R.id.expand);
        mPager = (ViewPager) view.findViewById(R.id.team_view_pager);
        mTabs = (SlidingTabLayout) view.findViewById(R.id.tabs);
        mTabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.black_text);
            }

            @Override
            public int getDividerColor(int position) {
                return getResources().getColor(R.color.gray_background_transparent);
            }
        });
        mTabs.setDistributeEvenly(true);
        more.setLayoutExpandListener(new ExpandableLayout.LayoutExpandListener() {
            @Override
            public void onExpand() {
                expandButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_up_arrow));
            }

            @Override
            public void onCollapse() {
                // Collapsing also makes the tab strip visible again.
                expandButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_down_arrow));
                mTabs.setVisibility(View.VISIBLE);

            }
        });
        // The child fragment manager ties the tab pages to this fragment's lifecycle.
        adapter = new BaseTabAdapter(getChildFragmentManager());
        mPager.setAdapter(adapter);
        mTabs.setViewPager(mPager);
    }

    /**
     * Pager adapter for the invitation tab. As a state adapter, it can destroy pages that are off
     * screen and restore their saved state later.
     */
    class BaseTabAdapter extends FragmentStatePagerAdapter {
        public BaseTabAdapter(FragmentManager fm) {
            super(fm);
        }

        public void registerDataSetObserver(DataSetObserver observer) {
            super.registerDataSetObserver(observer);
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            // The position is ignored: every page is an invitation page for the same CompanyTrek,
            // which matches getCount returning 1.
            return ContestTeamInvitation.newInstance(companyTrek, ContestTeamInvitation.TAB_TEAM_INVITATION);
        }

        @Override
        public int getCount() {
            return mNumbOfTabs;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }
}
