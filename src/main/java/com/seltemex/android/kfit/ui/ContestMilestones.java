/*
 * Lists a contest trek's milestones in a recycler view. The adapter gets the trek and the team's
 * distance, or 0 when no team was supplied. The list joins the activity's scroll handling through
 * its container view and, when the activity implements them, the scroll callbacks. If there are no
 * milestones, a toast is shown and no adapter is set.
 */
package com.seltemex.android.kfit.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.adapters.MilestoneAdapter;
import com.seltemex.android.kfit.bean.CompanyTrek;
import com.seltemex.android.kfit.bean.MyTeam;
import com.seltemex.android.kfit.custom.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass. Use the
 * {@link ContestMilestones#newInstance} factory method to create instances of
 * this fragment.
 * 
 */
public class ContestMilestones extends Fragment {
	private ProgressDialog progressDialog;
	private Context mContext;

	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	private ObservableRecyclerView recyclerView;
	private MyTeam myTeam;
	private CompanyTrek companyTrek;

	/**
	 * Use this factory method to create a new instance of this fragment using
	 * the provided parameters.
	 * 
	 * @param companyTrek
	 *            Company trek of the contest.
	 * @param myTeam
	 *            The user's team, may be null.
	 * @return A new instance of fragment ContestMilestones.
	 */
	public static ContestMilestones newInstance(CompanyTrek companyTrek,
			MyTeam myTeam) {
		ContestMilestones fragment = new ContestMilestones();
		Bundle args = new Bundle();
		args.putSerializable(ARG_PARAM1, companyTrek);
		args.putSerializable(ARG_PARAM2, myTeam);
		fragment.setArguments(args);
		return fragment;
	}

	public ContestMilestones() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored in a field alongside the arguments read below.
		mContext = getActivity();
		// The team may be absent; the trek is still needed, because onCreateView reads its
		// milestones without a null check.
		if (getArguments() != null) {
			companyTrek = (CompanyTrek) getArguments().getSerializable(
					ARG_PARAM1);
			myTeam = (MyTeam) getArguments().getSerializable(ARG_PARAM2);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.fragment_contest_milestones,
				container, false);
		Activity parentActivity = getActivity();
		recyclerView = (ObservableRecyclerView) v
				.findViewById(R.id.scroll);
		
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(parentActivity);
	
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.setHasFixedSize(false);
		// Lets the activity's container view intercept touches, so this needs an activity that has
		// that view.
		recyclerView.setTouchInterceptionViewGroup((ViewGroup) parentActivity
				.findViewById(R.id.container));
		
		if (parentActivity instanceof ObservableScrollViewCallbacks) {
			recyclerView.setScrollViewCallbacks((ObservableScrollViewCallbacks) parentActivity);
		}
		
		// Milestones are copied only to test for emptiness; a null companyTrek or trek throws
		// here.
		List<Object> trekMilestones = new ArrayList<>();
		trekMilestones.addAll(companyTrek.getTrek().getMileStones());
		if (!trekMilestones.isEmpty()) {
			// The divider and adapter are set only when there is at least one milestone.
			recyclerView.addItemDecoration(new DividerItemDecoration(0));
			MilestoneAdapter milestoneAdapter;
			if (myTeam != null) {
				milestoneAdapter = new MilestoneAdapter(getActivity(),
						companyTrek, myTeam.getDistance());
				
			} else {
				// Without a team, a distance of 0 is passed to the adapter.
				milestoneAdapter = new MilestoneAdapter(getActivity(),
						companyTrek, 0d);
			}
			recyclerView.setAdapter(milestoneAdapter);
		}
		else
		{
			// The recycler view stays without an adapter in this case, so nothing but the toast is
			// shown.
			Toast.makeText(getActivity(),"Nothing to show",Toast.LENGTH_LONG).show();
		}
		return v;
	}

}
