/*
 * Lets the user name and describe a new team for a company trek, checks the name's availability
 * with the server while it is edited, and then submits it. Typing three or more characters, or
 * leaving the name field, runs validateTeam, which sets isTeamNameValid and a status label. The
 * create button submits only when the device is connected and that flag is true. createContestTeam
 * posts JSON and opens a progress dialog, held in dilaog, that the later callbacks reuse. If the
 * host activity supplied an image path through updateImagePath, the code then fetches the team to
 * learn its id and uploads the image; otherwise the dialog turns straight into a success message.
 * Confirming success finishes the activity and opens ContestActivity.
 */
package com.seltemex.android.kfit.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.api.ApiExecutor;
import com.seltemex.android.kfit.api.PhotoMultipartRequest;
import com.seltemex.android.kfit.api.RequestType;
import com.seltemex.android.kfit.api.ResponseErrorListener;
import com.seltemex.android.kfit.api.ResponseListener;
import com.seltemex.android.kfit.bean.CompanyTrek;
import com.seltemex.android.kfit.bean.ErrorType;
import com.seltemex.android.kfit.bean.IdName;
import com.seltemex.android.kfit.bean.MyTeam;
import com.seltemex.android.kfit.util.CommonUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link CreateContestTeamFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CreateContestTeamFragment extends Fragment implements ParticipateContestActivity.ImageUriListener {

    // the fragment initialization parameters
    private static final String ARG_COMPANY_TREK = "company_trek";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private CompanyTrek companyTrek;
    private Context mContext;
    private String mParam2;
    private EditText teamName, teamDescription;
    /**
     * This flag starts false and changes only in validateTeam's success callback, so creation is
     * blocked until a check returns an empty body for a name of three or more characters.
     */
    private boolean isTeamNameValid;
    private Button createTeam;
    /**
     * Null means no image is uploaded after the team is created.
     */
    private String imagePath;
    /**
     * Holds the name text returned by the create call, which is shown later as the message after
     * an upload succeeds.
     */
    String teamCreationResponse;
    private TextView verifyTeamText;
    /**
     * Created in the create request's onStart, then reused by the create, fetch and upload
     * callbacks, so those callbacks rely on it existing.
     */
    SweetAlertDialog dilaog;


    public CreateContestTeamFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param companyTrek company trek object.
     * @return A new instance of fragment CreateContestTeamFragment.
     */
    public static CreateContestTeamFragment newInstance(CompanyTrek companyTrek) {
        CreateContestTeamFragment fragment = new CreateContestTeamFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_COMPANY_TREK, companyTrek);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        if (getArguments() != null) {
            companyTrek = (CompanyTrek) getArguments().getSerializable(ARG_COMPANY_TREK);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_create_contest_team, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        ObservableScrollView scrollView = (ObservableScrollView) view.findViewById(R.id.scroll);
        teamName = (EditText) view.findViewById(R.id.team_name);
        teamDescription = (EditText) view.findViewById(R.id.team_description);
        createTeam = (Button) view.findViewById(R.id.create_team);
        verifyTeamText = (TextView) view.findViewById(R.id.check_team_text);
        // This is necessary to make ScrollView response scroll events.
        // ScrollView consumes vertical drag events (ACTION_MOVE) but Activity can't get them.
        Activity parentActivity = getActivity();
        // Looks up the container view on the parent activity, so the activity's layout must have
        // that id.
        scrollView.setTouchInterceptionViewGroup((ViewGroup) parentActivity.findViewById(R.id.container));

        if (parentActivity instanceof ObservableScrollViewCallbacks) {
            scrollView.setScrollViewCallbacks((ObservableScrollViewCallbacks) parentActivity);
        }
        teamName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString();
                // "ab" sends no check and "abc" sends one; after that, every further edit sends a
                // new request.
                if (input.length() >= 3) {
                    validateTeam(input);
                }
            }
        });

        teamName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On losing focus, any non-empty name is checked, including one shorter than three
                // characters, which is how the short-name message can appear.
                if (!hasFocus) {
                    String input = teamName.getText().toString();
                    if (!input.equals("")) {
                        validateTeam(input);
                    }
                }
            }
        });

        createTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When there is no connection, the click does nothing at all.
                if (CommonUtil.isConnected(mContext)) {
                    String name = teamName.getText().toString();
                    String desc = teamDescription.getText().toString();
                    if (isTeamNameValid)
                        createContestTeam(companyTrek.getId(), name, desc);
                }
            }
        });
    }


    private void validateTeam(final String teamName) {

        new ApiExecutor<>(mContext, new ResponseListener<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(final String response) {
                // A non-empty body marks the name as taken; only an empty body can mark it
                // available.
                if (!response.equals("")) {
                    Log.d("validateTeam", response);
                    isTeamNameValid = false;
                    verifyTeamText.setVisibility(View.VISIBLE);
                    verifyTeamText.setText("not available, please select different name");
                    verifyTeamText.setTextColor(mContext.getResources().getColor(R.color.red_btn_bg_color));
                } else {
                    // Uses the length of the checked name argument, not the field's current text.
                    if (teamName.length() >= 3) {
                        isTeamNameValid = true;
                        verifyTeamText.setVisibility(View.VISIBLE);
                        verifyTeamText.setText("congrats!! available");
                        verifyTeamText.setTextColor(mContext.getResources().getColor(R.color.primary_color));
                    } else {
                        isTeamNameValid = false;
                        verifyTeamText.setVisibility(View.VISIBLE);
                        verifyTeamText.setText("Team name must be of at least 3 character");
                        verifyTeamText.setTextColor(mContext.getResources().getColor(R.color.red_btn_bg_color));
                    }

                }
            }
        }, new ResponseErrorListener() {
            @Override
            public void onError(String message, ErrorType type) {
                // An error leaves isTeamNameValid at whatever value the last successful check set.
                verifyTeamText.setVisibility(View.VISIBLE);
                verifyTeamText.setText(message);
                // Like the other callbacks, this uses the cached context's resources.
                verifyTeamText.setTextColor(mContext.getResources().getColor(R.color.red_btn_bg_color));

            }
        }, Request.Method.GET, getTeamCheckRequestString(teamName), RequestType.STRINGREQUEST, String.class).execute();
    }

    @SuppressWarnings("all")
    private String getTeamCheckRequestString(String teamName) {
        StringBuilder url = null;
        try {
            // Encoding keeps spaces and symbols from breaking the query; for example, "Run Club"
            // becomes "Run+Club".
            teamName = URLEncoder.encode(teamName, "UTF-8");
            url = new StringBuilder("https://api.teamcontest.example/v1/team/checkTeamName?");
            url.append("companyTrekId=").append(companyTrek.getId())
                    .append("&teamName=").append(teamName);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.d("getTeamCheckRequest", url.toString());
        return url.toString();
    }

    private void createContestTeam(final int id, final String name, final String desc) {
        // On a fresh object, accumulate behaves like put for these three distinct keys.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("name", name);
            jsonObject.accumulate("companyTrekId", id);
            jsonObject.accumulate("description", desc);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("requestBody", jsonObject.toString());
        new ApiExecutor<>(mContext, new ResponseListener<IdName>() {
            @Override
            public void onStart() {
                // The dialog is made non-cancelable, so it stays on screen until a later callback
                // changes or dismisses it.
                dilaog = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE);
                dilaog.setTitleText("Please wait");
                dilaog.setCancelable(false);
                dilaog.showCancelButton(false);
                dilaog.show();
            }

            @Override
            public void onSuccess(IdName response) {
                teamCreationResponse = response.getName();
                // An image path means the success message waits until the upload callbacks finish.
                if (imagePath != null)
                    fetchMyTeam();
                else {
                    // The same dialog switches from progress to success in place, instead of
                    // opening a second dialog.
                    dilaog.
                            setTitleText("")
                            .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    dilaog.setContentText(response.getName());
                    dilaog.setConfirmText("OK");
                    dilaog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismiss();
                            // The activity is finished before ContestActivity is started with
                            // CLEAR_TOP, which clears any activities above an existing
                            // ContestActivity in the task.
                            getActivity().finish();
                            Intent intent = new Intent(mContext, ContestActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mContext.startActivity(intent);
                        }
                    });
                }
            }
        }, new ResponseErrorListener() {
            @Override
            public void onError(String message, ErrorType type) {
                // On failure the dialog stays open as an error with the server message.
                dilaog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                dilaog.setTitleText("Failed !");
                dilaog.setContentText(message);
                dilaog.setConfirmText("OK");
            }
        }, Request.Method.POST, "https://api.teamcontest.example/v1/team/createTeam", RequestType.JSONREQUEST, jsonObject.toString(), IdName.class).execute();

    }

    /**
     * Fetches the user's team for this trek only to get its id, which the upload URL needs.
     */
    private void fetchMyTeam() {
        new ApiExecutor<>(mContext, new ResponseListener<MyTeam>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(MyTeam response) {
                if (response != null) {
                    updateContestTeamImage(getUpdateImageRequestString(companyTrek.getId(), response.getId()), imagePath);
                } else {
                    // A null team closes the dialog with no message and no navigation.
                    dilaog.dismiss();
                }
            }
        }, new ResponseErrorListener() {
            @Override
            public void onError(String message, ErrorType type) {
                // On failure the progress dialog is dismissed.
                dilaog.dismiss();
                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
            }
        }, Request.Method.GET, "https://api.teamcontest.example/v1/team/myteam?companyTrekId=" + companyTrek.getId(), RequestType.GSONREQUEST, MyTeam.class).execute();
    }


    private void updateContestTeamImage(String url, final String imagePath) {

        // A new request queue is built for each upload.
        RequestQueue requestQueue = Volley.newRequestQueue(mContext);
        PhotoMultipartRequest multipartRequest = new PhotoMultipartRequest(url, imagePath, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed upload still ends with an OK button that leads to ContestActivity,
                // showing the text "Error".
                dilaog.setTitleText("")
                        .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                dilaog.setContentText("Error");
                dilaog.setConfirmText("OK");
                dilaog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                        getActivity().finish();
                        Intent intent = new Intent(mContext, ContestActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mContext.startActivity(intent);
                    }
                });
            }
        }, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                dilaog.setTitleText("")
                        .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                dilaog.setContentText(teamCreationResponse);
                dilaog.setConfirmText("OK");
                dilaog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                        getActivity().finish();
                        Intent intent = new Intent(mContext, ContestActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mContext.startActivity(intent);
                    }
                });
                Log.d("Response", "Success");
            }
        }, mContext);
        // Volley's DefaultRetryPolicy arguments are the timeout, the retry count and the backoff
        // multiplier, so this makes one attempt with a 60-second timeout.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0F));
        requestQueue.add(multipartRequest);

    }

    @SuppressWarnings("all")
    private String getUpdateImageRequestString(int companyTrekId, int teamId) {
        // For team 7 in trek 42, this gives "?teamId=7&companyTrekId=42".
        StringBuilder url = new StringBuilder("https://api.teamcontest.example/v1/team/upload");
        url.append("?teamId=").append(teamId)
                .append("&companyTrekId=").append(companyTrekId);
        Log.d("getUpdateImageRequest", url.toString());
        return url.toString();
    }

    /**
     * Called by the host activity through ImageUriListener. The path only takes effect if it is
     * set before the create request succeeds.
     */
    @Override
    public void updateImagePath(String path) {
        imagePath = path;
    }
}
