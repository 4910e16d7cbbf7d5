/*
 * Shows the invitations the current user has received, fetched by two chained requests whose
 * results are merged into invitationList behind a RecyclerView. onCreateView wires the views,
 * passes invitationList to the adapter, clears it and starts the dare request. The dare handlers
 * start the challenge request, and the challenge handlers refresh the adapter and choose between
 * the list, an empty message and a retry button. The retry button restarts the chain from the dare
 * request with the URL of the first load.
 */
package com.seltemex.android.kfit.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.adapters.InvitationAdapter;
import com.seltemex.android.kfit.api.ApiExecutor;
import com.seltemex.android.kfit.api.RequestType;
import com.seltemex.android.kfit.api.ResponseErrorListener;
import com.seltemex.android.kfit.api.ResponseListener;
import com.seltemex.android.kfit.bean.ErrorType;
import com.seltemex.android.kfit.bean.Invitation;
import com.seltemex.android.kfit.util.CommonUtil;
import com.seltemex.android.kfit.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class InvitationToFragment extends Fragment {

    private RecyclerView recyclerView;
    private RecyclerView.Adapter mAdapter;
    public List<Invitation> invitationListDare = new ArrayList<>();
    public List<Invitation> invitationListChallenge = new ArrayList<>();
    public List<Invitation> invitationList = new ArrayList<>();
    private ProgressDialog progressDialog;
    private LinearLayout empty_view;
    private Button btn_retry;
    private TextView empty_text;
    private Context mContext;

    public InvitationToFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The context is read from the attached activity here; both loaders pass it to the
        // connectivity check.
        mContext = getActivity();
        View currContentView = inflater.inflate(R.layout.fragment_invitation_to, container, false);
        empty_view = (LinearLayout) currContentView.findViewById(R.id.empty_view);
        btn_retry = (Button) currContentView.findViewById(R.id.btn_retry);
        empty_text = (TextView) currContentView.findViewById(R.id.empty_text);

        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry restarts the chain from the dare request, which goes on to the challenge
                // request from its handlers.
                getDareInvitationToMe("https://api.invites.example/v1/game/invitation/toMe/11");
            }
        });

        // The dialog and views are held in instance fields, so each instance's callbacks touch only
        // the dialog and RecyclerView of that instance.
        progressDialog = CommonUtil.createProgressDailogue(getActivity(), "Loading...");

        recyclerView = (RecyclerView) currContentView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The adapter is given invitationList directly.
        mAdapter = new InvitationAdapter(mContext, invitationList, InvitationAdapter.INVITATION_TO_ME);
        recyclerView.setAdapter(mAdapter);

        // The list field outlives the view of this fragment instance, so it is emptied before the
        // first request appends to it.
        invitationList.clear();
        // Dare results are appended first and the challenge request runs from the dare handler, so
        // dare items come before challenge items.
        getDareInvitationToMe("https://api.invites.example/v1/game/invitation/toMe/11");
        return currContentView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * This is the second step of the chain: it appends the challenge invitations to whatever the
     * dare step put in invitationList, then refreshes the adapter and sets the final visibility of
     * the list, the empty view and the retry button.
     */
    private void getChallengeInvitationToMe(String requestUrl) {

        if (CommonUtil.isConnected(mContext)) {

            ApiExecutor<Invitation[]> apiExecutor = new ApiExecutor<Invitation[]>(getActivity(), new ResponseListener<Invitation[]>() {
                @Override
                public void onStart() {
                    if (progressDialog != null && !progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                }

                @Override
                public void onSuccess(Invitation[] responseDTO) {

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    // Arrays.asList wraps the response array in a fixed-size list, so its items
                    // are copied into invitationList with addAll.
                    invitationListChallenge = Arrays.asList(responseDTO);

                    if (!invitationListChallenge.isEmpty()) {
                        invitationList.addAll(invitationListChallenge);
                    }
                    // The adapter is notified even when the challenge response is empty, since the
                    // dare step appends without notifying; for example, 4 dare and 0 challenge
                    // items still show 4 rows.
                    mAdapter.notifyDataSetChanged();

                    // An empty combined result after a successful load shows "No Invitations"
                    // without retry; any item hides both the empty view and retry.
                    if (invitationList.isEmpty()) {
                        btn_retry.setVisibility(View.GONE);
                        empty_view.setVisibility(View.VISIBLE);
                        empty_text.setText("No Invitations");
                        recyclerView.setVisibility(View.GONE);

                    } else {
                        empty_view.setVisibility(View.GONE);
                        btn_retry.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }

                }
            }, new ResponseErrorListener() {
                @Override
                public void onError(String errrMsg, ErrorType errorType) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // After a challenge failure, dare items already appended are still shown; the
                    // error message with retry appears only when the combined list is empty.
                    mAdapter.notifyDataSetChanged();
                    if (invitationList.isEmpty()) {
                        empty_view.setVisibility(View.VISIBLE);
                        empty_text.setText("Unable to load invitations");
                        btn_retry.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        empty_view.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                }
            }, 0, requestUrl, RequestType.GSONREQUEST, Invitation[].class);
            apiExecutor.execute();
        } else {
            // When offline here, the message replaces the list only if the list is empty, and the
            // retry button keeps its current visibility.
            if (invitationList.isEmpty()) {
                empty_view.setVisibility(View.VISIBLE);
                empty_text.setText("No Network Connection");
                recyclerView.setVisibility(View.GONE);
            }
        }
    }


    // Loads the dare invitations first, then the challenge invitations.
    private void getDareInvitationToMe(String requestUrl) {

        if (CommonUtil.isConnected(mContext)) {

            ApiExecutor<Invitation[]> apiExecutor = new ApiExecutor<Invitation[]>(getActivity(), new ResponseListener<Invitation[]>() {
                @Override
                public void onStart() {
                    if (progressDialog != null && !progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                }

                @Override
                public void onSuccess(Invitation[] responseDTO) {

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    // Dare items are appended without notifying the adapter; the challenge handler
                    // does the notify and the visibility switch.
                    invitationListDare = Arrays.asList(responseDTO);
                    if (!invitationListDare.isEmpty()) {
                        invitationList.addAll(invitationListDare);
                    }
                    // Starting the challenge request from this handler ensures it runs only after
                    // the dare items are in the list.
                    getChallengeInvitationToMe("https://api.invites.example/v1/game/invitation/toMe/10");

                }
            }, new ResponseErrorListener() {
                @Override
                public void onError(String errrMsg, ErrorType errorType) {
                    Logger.d("Response", "" + errrMsg);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        // The chain goes on to the challenge request from the error path too, but
                        // only when the dialog is still showing at this point.
                        getChallengeInvitationToMe("https://api.invites.example/v1/game/invitation/toMe/10");
                    }
                }
            }, 0, requestUrl, RequestType.GSONREQUEST, Invitation[].class);
            apiExecutor.execute();

        } else {
            // Being offline at the start of the chain shows retry with the message, so the user
            // can restart the chain once connected.
            if (invitationList.isEmpty()) {
                empty_view.setVisibility(View.VISIBLE);
                empty_text.setText("No Network Connection");
                btn_retry.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

}
