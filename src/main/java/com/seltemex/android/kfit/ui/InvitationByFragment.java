/*
 * Shows the invitations the current user has sent, loaded by two chained network requests whose
 * results are merged into one list behind a RecyclerView. onCreateView builds the views and the
 * adapter, clears the shared list and starts the dare request. That request's success or error
 * handler then starts the challenge request, and only the challenge handlers decide whether the
 * empty view or the list is shown. invitationListByMe is passed to the adapter and is then only
 * appended to, never replaced, so the handlers notify the adapter after changing it. One progress
 * dialog is shown when each request starts and dismissed in each handler, and the retry button
 * restarts the chain from the dare request.
 */
package com.seltemex.android.kfit.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the dare and challenge invitations sent by the current user.
 */
public class InvitationByFragment extends Fragment {

    /**
     * The constant TAG.
     */
    public static final String TAG = InvitationByFragment.class.getSimpleName();
    /**
     * The dare invitation list by me.
     */
    public List<Invitation> invitationListDareByMe = new ArrayList<>();
    /**
     * The Invitation list challenge by me.
     */
    public List<Invitation> invitationListChallengeByMe = new ArrayList<>();
    /**
     * The Invitation list by me.
     */
    public List<Invitation> invitationListByMe = new ArrayList<>();
    /**
     * The Progress dialog.
     */
    private ProgressDialog progressDialog;
    /**
     * The M adapter.
     */
    private RecyclerView.Adapter mAdapter;
    /**
     * The M context.
     */
    Context mContext;
    /**
     * The Empty view.
     */
    private LinearLayout empty_view;
    /**
     * The Btn retry.
     */
    private Button btn_retry;
    /**
     * The Empty text.
     */
    private TextView empty_text;
    /**
     * The Recycler view.
     */
    private RecyclerView recycler_view_invitation;


    /**
     * Instantiates a new Invitation by fragment.
     */
    public InvitationByFragment() {
    }

    /**
     * The views must be looked up before the first request starts, because the network handlers
     * read empty_view, btn_retry, empty_text and recycler_view_invitation when they fire.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        // The context is taken here because the fragment is attached to its activity by the time
        // onCreateView runs; both loaders pass it to the connectivity check.
        mContext = getActivity();

        final View currContentView = inflater.inflate(R.layout.fragment_invitation_by, container, false);
        empty_view = (LinearLayout) currContentView.findViewById(R.id.empty_view);
        btn_retry = (Button) currContentView.findViewById(R.id.btn_retry);
        empty_text = (TextView) currContentView.findViewById(R.id.empty_text);

        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry restarts the whole chain from the dare request, using the same URL as the
                // first load.
                getDareInvitationByMe("https://api.invites.example/v1/game/invitation/byMe/11");
            }
        });

        // The dialog is stored in an instance field, so each instance's callbacks dismiss only
        // the dialog of that instance.
        progressDialog = CommonUtil.createProgressDailogue(getActivity(), "Loading...");

        recycler_view_invitation = (RecyclerView) currContentView.findViewById(R.id.recycler_view_invitation);
        recycler_view_invitation.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The adapter is built around invitationListByMe before any data arrives; later handlers
        // add to this same list object and call notifyDataSetChanged instead of building a new
        // adapter.
        mAdapter = new InvitationAdapter(mContext, invitationListByMe, InvitationAdapter.INVITATION_BY_ME);
        recycler_view_invitation.setAdapter(mAdapter);
        // The list field lives as long as the fragment instance, not its view, so it is emptied
        // here before the first request appends to it when the view is rebuilt.
        invitationListByMe.clear();
        // The chain loads dare results first and starts the challenge request from the dare
        // handler, so dare items come before challenge items in the list.
        getDareInvitationByMe("https://api.invites.example/v1/game/invitation/byMe/11");

        return currContentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "OnResumeCalled:");

    }

    /**
     * Gets challenge invitation by me.
     *
     * @param requestUrl the request url
     */
    private void getChallengeInvitationByMe(String requestUrl) {

        Log.d(TAG, "RegquestURL:" + requestUrl);

        // When offline, no request is made, and the no-network message replaces the list only if
        // nothing has been loaded yet; the retry button keeps its current visibility.
        if (CommonUtil.isConnected(mContext)) {

            // The listener is typed to receive an Invitation[], matching the Invitation[].class
            // passed as the response type at the end of this call.
            ApiExecutor<Invitation[]> apiExecutor = new ApiExecutor<Invitation[]>(getActivity(), new ResponseListener<Invitation[]>() {
                @Override
                public void onStart() {
                    // Shows the dialog only if it is not already open, so a dialog that is still
                    // up is not shown a second time.
                    if (progressDialog != null && !progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                }

                @Override
                public void onSuccess(Invitation[] responseDTO) {

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    Log.d("Response", responseDTO.toString());
                    // Arrays.asList gives a fixed-size view of the response array, so its items
                    // are copied into invitationListByMe with addAll rather than by handing this
                    // list to the adapter.
                    invitationListChallengeByMe = Arrays.asList(responseDTO);

                    // For example, with 2 dare items already in the list and 3 challenge items
                    // returned, invitationListByMe ends with 5 items, dare first; an empty
                    // response adds nothing, and the adapter is not notified here.
                    if (!invitationListChallengeByMe.isEmpty()) {
                        invitationListByMe.addAll(invitationListChallengeByMe);
                        mAdapter.notifyDataSetChanged();
                    }
                    // This is the last step of the chain, so the choice between the empty view and
                    // the list is made here on the combined result; retry is hidden because an
                    // empty but successful load is not an error.
                    if (invitationListByMe.isEmpty()) {
                        btn_retry.setVisibility(View.GONE);
                        empty_view.setVisibility(View.VISIBLE);
                        empty_text.setText("No Invitations");
                        recycler_view_invitation.setVisibility(View.GONE);

                    } else {
                        empty_view.setVisibility(View.GONE);
                        recycler_view_invitation.setVisibility(View.VISIBLE);
                    }
                }
            }, new ResponseErrorListener() {
                @Override
                public void onError(String errorMessage, ErrorType errorType) {
                    Log.d("Response", "" + errorMessage);

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // After a challenge failure, dare items may already be in the list, so the
                    // adapter is refreshed and the list stays visible when it is non-empty; only a
                    // fully empty list shows the error text with retry.
                    mAdapter.notifyDataSetChanged();
                    if (invitationListByMe.isEmpty()) {
                        empty_view.setVisibility(View.VISIBLE);
                        btn_retry.setVisibility(View.VISIBLE);
                        empty_text.setText("Unable to load invitations");
                        recycler_view_invitation.setVisibility(View.GONE);
                    } else {
                        empty_view.setVisibility(View.GONE);
                        recycler_view_invitation.setVisibility(View.VISIBLE);
                    }
                }
            }, 0, requestUrl, RequestType.GSONREQUEST, Invitation[].class);
            apiExecutor.execute();
        } else {
            if (invitationListByMe.isEmpty()) {
                empty_view.setVisibility(View.VISIBLE);
                empty_text.setText("No Network Connection");
                recycler_view_invitation.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Gets dare invitation by me, then loads the challenge invitations.
     *
     * @param requestUrl the request url
     */
    private void getDareInvitationByMe(String requestUrl) {

        Log.d(TAG, "RegquestURLDare:" + requestUrl);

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

                    Log.d("Response", responseDTO.toString());
                    // Dare items are only appended here; the adapter is not notified and the views
                    // are not switched until the challenge handler runs.
                    invitationListDareByMe = Arrays.asList(responseDTO);

                    if (!invitationListDareByMe.isEmpty()) {
                        invitationListByMe.addAll(invitationListDareByMe);

                    }
                    // The challenge request starts inside this success handler, so it runs only
                    // after the dare response has been merged, which keeps the dare-then-challenge
                    // order.
                    getChallengeInvitationByMe("https://api.invites.example/v1/game/invitation/byMe/10");
                }
            }, new ResponseErrorListener() {
                @Override
                public void onError(String errorMessage, ErrorType errorType) {
                    Log.d("Response", "" + errorMessage);

                    // On a dare failure, the challenge request is still started, but only inside
                    // this check, that is, when the handler finds the dialog still open.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        getChallengeInvitationByMe("https://api.invites.example/v1/game/invitation/byMe/10");
                    }
                }
            }, 0, requestUrl, RequestType.GSONREQUEST, Invitation[].class);
            apiExecutor.execute();

        } else {
            // Being offline at the start of the chain shows retry along with the message, so the
            // user can restart from the dare request once connected.
            if (invitationListByMe.isEmpty()) {
                empty_view.setVisibility(View.VISIBLE);
                btn_retry.setVisibility(View.VISIBLE);
                empty_text.setText("No Network Connection");
                recycler_view_invitation.setVisibility(View.GONE);
            }
        }
    }


}
