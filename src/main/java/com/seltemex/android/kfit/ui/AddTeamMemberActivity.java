/*
 * Lets the user find people and invite them to a team. The team id, which is 0 when the extra is
 * missing, and the team name go to AddUserSuggestionAdapter. The adapter shows the matches and,
 * through InviteUserNotifier, calls back onSuccessfullyInvited, which shows a confirming toast.
 * Each edit of the search box with at least three non-blank characters sends a GET to the
 * autocomplete endpoint, and a successful reply replaces the list's contents.
 */
package com.seltemex.android.kfit.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.adapters.AddUserSuggestionAdapter;
import com.seltemex.android.kfit.api.ApiExecutor;
import com.seltemex.android.kfit.api.RequestType;
import com.seltemex.android.kfit.api.ResponseErrorListener;
import com.seltemex.android.kfit.api.ResponseListener;
import com.seltemex.android.kfit.bean.ErrorType;
import com.seltemex.android.kfit.bean.User;
import com.seltemex.android.kfit.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Searches colleagues by name or email and invites them to the team given by the "TEAM_ID" and
 * "TEAM_NAME" extras; each row's invite button sends the invitation.
 */
public class AddTeamMemberActivity extends BaseActivity implements AddUserSuggestionAdapter.InviteUserNotifier {

    private static final String TAG = AddTeamMemberActivity.class.getSimpleName();

    /**
     * Changed in place and never reassigned, because the adapter was built with this same list
     * object.
     */
    private List<User> suggestedUsers = new ArrayList<>();
    private AddUserSuggestionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_team_member);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.screen_add_team_member_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        int teamId = getIntent().getIntExtra("TEAM_ID", 0);
        String teamName = getIntent().getStringExtra("TEAM_NAME");

        RecyclerView userList = (RecyclerView) findViewById(R.id.user_list);
        userList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AddUserSuggestionAdapter(this, suggestedUsers, teamName, teamId, this);
        userList.setAdapter(adapter);

        EditText searchUser = (EditText) findViewById(R.id.search_user);
        searchUser.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String searchText = s.toString().trim();
                // Shorter text sends nothing and leaves the last results on screen. For example, "
                // jo " trims to "jo" and is ignored, while "joh" is searched.
                if (searchText.length() >= 3) {
                    // Every qualifying keystroke sends its own request, and each successful reply
                    // overwrites the list.
                    searchUsers(searchText);
                }
            }
        });
    }

    private void searchUsers(String searchText) {
        // Uri.encode escapes the search text so that spaces, @ and & in names or emails stay
        // inside the searchTxt parameter. Gson parses the reply into a User array.
        new ApiExecutor<User[]>(this, new ResponseListener<User[]>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(User[] users) {
                suggestedUsers.clear();
                // A null body clears the list rather than keeping stale matches.
                if (users != null) {
                    suggestedUsers.addAll(Arrays.asList(users));
                }
                adapter.notifyDataSetChanged();
            }
        }, new ResponseErrorListener() {
            @Override
            public void onError(String message, ErrorType errorType) {
                // Errors are only logged, and the list keeps its previous contents.
                Logger.d(TAG, "" + message);
            }
        }, Request.Method.GET, "https://api.service.example/v1/user/autocomplete?searchTxt=" + Uri.encode(searchText), RequestType.GSONREQUEST, User[].class).execute();
    }

    @Override
    public void onSuccessfullyInvited() {
        // Called back by the adapter once an invitation has gone through.
        Toast.makeText(this, R.string.screen_invitation_sent, Toast.LENGTH_SHORT).show();
    }
}
