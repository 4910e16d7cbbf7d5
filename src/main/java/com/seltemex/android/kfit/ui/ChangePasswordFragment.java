/*
 * Checks three password fields and posts the hashed old and new passwords to the server, clearing
 * the form on success. The click listener runs isValid first and calls changePassword only when
 * every check passes. The request callbacks disable the button from onStart until either onSuccess
 * or onError, which keeps a second tap from starting another request meanwhile.
 */
package com.seltemex.android.kfit.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.api.ApiExecutor;
import com.seltemex.android.kfit.api.RequestType;
import com.seltemex.android.kfit.api.ResponseErrorListener;
import com.seltemex.android.kfit.api.ResponseListener;
import com.seltemex.android.kfit.bean.ErrorType;
import com.seltemex.android.kfit.bean.IdName;
import com.seltemex.android.kfit.util.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Second tab of the profile editor: changes the password. Both passwords leave the device only
 * hashed, as at login.
 */
public class ChangePasswordFragment extends Fragment {

    /**
     * Bound in onCreateView and read later by the click and request callbacks.
     */
    private EditText currentPassword, newPassword, confirmPassword;
    private Button changePassword;

    public ChangePasswordFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);
        currentPassword = (EditText) view.findViewById(R.id.current_password);
        newPassword = (EditText) view.findViewById(R.id.new_password);
        confirmPassword = (EditText) view.findViewById(R.id.confirm_password);
        changePassword = (Button) view.findViewById(R.id.change_password);
        changePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isValid stops at the first failing field and focuses it, so only one error shows
                // at a time.
                if (isValid()) {
                    changePassword(currentPassword.getText().toString(), newPassword.getText().toString());
                }
            }
        });
        return view;
    }

    private boolean isValid() {
        // Text is compared without trimming, so a password made only of spaces passes these
        // checks.
        if (currentPassword.getText().toString().equals("")) {
            currentPassword.setError("Must not be empty");
            currentPassword.requestFocus();
            return false;
        }
        if (newPassword.getText().toString().equals("")) {
            newPassword.setError("Must not be empty");
            newPassword.requestFocus();
            return false;
        }
        // The confirmation field is only compared, never sent.
        if (!newPassword.getText().toString().equals(confirmPassword.getText().toString())) {
            confirmPassword.setError("Passwords do not match");
            confirmPassword.requestFocus();
            return false;
        }
        return true;
    }

    private void changePassword(String oldPassword, String password) {
        JSONObject payload = new JSONObject();
        // put throws JSONException only for a null key or a non-finite number. Neither can happen
        // here, so the catch is not expected to run.
        try {
            payload.put("oldPassword", CommonUtil.hash(oldPassword));
            payload.put("newPassword", CommonUtil.hash(password));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new ApiExecutor<IdName>(getActivity(), new ResponseListener<IdName>() {
            @Override
            public void onStart() {
                // Stays disabled until one of the two callbacks below enables it again.
                changePassword.setEnabled(false);
            }

            @Override
            public void onSuccess(IdName response) {
                changePassword.setEnabled(true);
                // Clearing all three fields keeps the old password from staying on screen after
                // the change.
                currentPassword.setText("");
                newPassword.setText("");
                confirmPassword.setText("");
                Toast.makeText(getActivity(), R.string.screen_password_changed, Toast.LENGTH_LONG).show();
            }
        }, new ResponseErrorListener() {
            @Override
            public void onError(String message, ErrorType errorType) {
                changePassword.setEnabled(true);
                // Concatenating with "" turns a null message into the text null, so makeText never
                // gets null.
                Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
            }
        }, Request.Method.POST, "https://api.wellness.example/v1/user/changePassword", RequestType.JSONREQUEST, payload.toString(), IdName.class).execute();
    }
}
