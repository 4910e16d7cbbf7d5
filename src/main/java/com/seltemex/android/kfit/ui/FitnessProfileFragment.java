/*
 * Shows a user's fitness profile: height, weight and blood group from the stored User, plus BMR,
 * BMI and body fat fetched from the server. onCreateView binds the views, writes placeholders and
 * fills in the stored values from PrefUtils.getUser, then getFitnessProfile requests an array of
 * BMR entries. The request callbacks use operateServcieProgress to switch the somethinghappening
 * overlay between spinner, hidden and error states, and they write matching entries into the
 * fetched fields.
 */
package com.seltemex.android.kfit.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.api.ApiExecutor;
import com.seltemex.android.kfit.api.RequestType;
import com.seltemex.android.kfit.api.ResponseErrorListener;
import com.seltemex.android.kfit.api.ResponseListener;
import com.seltemex.android.kfit.bean.BMR;
import com.seltemex.android.kfit.bean.ErrorType;
import com.seltemex.android.kfit.bean.User;
import com.seltemex.android.kfit.util.PrefUtils;

import java.math.BigDecimal;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Activities that create an instance of this fragment must
 * use the {@link FitnessProfileFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FitnessProfileFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private TextView height,weightValue,bmiValue,bmrValue,bodyFatValue,bloodValue;
    private User user;

    /**
     * Puts both strings under ARG_PARAM1 and ARG_PARAM2; onCreate copies them into mParam1 and
     * mParam2.
     */
    public static FitnessProfileFragment newInstance(String param1, String param2) {
        FitnessProfileFragment fragment = new FitnessProfileFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    public FitnessProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }
    private LinearLayout somethingHappeningParent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View blankFragmentView = inflater.inflate(R.layout.fragment_fitness_profile, container, false);
        somethingHappeningParent = (LinearLayout) blankFragmentView.findViewById(R.id.somethinghappening);
        progress = (ProgressBar) blankFragmentView.findViewById(R.id.service_progress);
        errorMessage = (TextView) blankFragmentView.findViewById(R.id.error);
        user=PrefUtils.getUser(getActivity());
        height=(TextView)blankFragmentView.findViewById(R.id.heightvalue);
        weightValue=(TextView)blankFragmentView.findViewById(R.id.weightValue);
        bmiValue=(TextView)blankFragmentView.findViewById(R.id.bmiValue);
        bmrValue=(TextView)blankFragmentView.findViewById(R.id.bmrValue);
        bodyFatValue=(TextView)blankFragmentView.findViewById(R.id.bodyFatValue);
        bloodValue=(TextView)blankFragmentView.findViewById(R.id.bloodValue);
        // Placeholders stay on screen until stored or fetched values replace them.
        weightValue.setText("0Kg");
        height.setText("0cm");
        bloodValue.setText("-");
        bmrValue.setText("0 cal");
        bmiValue.setText("0");
        bodyFatValue.setText("0");
        // With no stored user, height, weight and blood group keep their placeholders.
        if(user!=null){
            if(user.getBloodGroup()!=null){
                bloodValue.setText(user.getBloodGroup());
            }
            List<User.healthProfile> profiles=user.getHealthProfiles();
            if(profiles!=null&&!profiles.isEmpty()){
                // Entries are matched by id: 1 fills height and 2 fills weight. Other ids are
                // skipped, and a later entry with the same id overwrites an earlier one.
                for(User.healthProfile profile:profiles){
                    if(profile.getHealthProfileId()==1) {
                        // stored in centimetres, shown in feet
                        BigDecimal bigDecimal = new BigDecimal(profile.getValue() / 30.48);
                        bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_EVEN);
                        String heightInFeet = bigDecimal.toPlainString();
                        height.setText(heightInFeet+"ft");
                    }else if(profile.getHealthProfileId()==2){
                        weightValue.setText(profile.getValue()+"Kg");
                    }
                }
            }
        }

        // Runs after the stored values are shown; its callbacks touch only bmrValue, bmiValue,
        // bodyFatValue and the overlay.
        getFitnessProfile();
        return blankFragmentView;
    }
    private ProgressBar progress;
    private TextView errorMessage;
    /**
     * isView true hides the overlay. Otherwise, isprogress true shows the spinner alone, and false
     * shows errorMessage alone, holding message.
     */
    private void operateServcieProgress(boolean isView,String message,boolean isprogress){
        if(isView){
            somethingHappeningParent.setVisibility(View.GONE);
        }else{
            if(isprogress){
                somethingHappeningParent.setVisibility(View.VISIBLE);
                progress.setVisibility(View.VISIBLE);
                errorMessage.setVisibility(View.GONE);
            }else{
                somethingHappeningParent.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                errorMessage.setVisibility(View.VISIBLE);
                errorMessage.setText(message);
            }

        }
    }

    private void getFitnessProfile(){
        new ApiExecutor<BMR[]>(getActivity(), new ResponseListener<BMR[]>() {
            @Override
            public void onStart() {
                operateServcieProgress(false,"",true);
            }
            @Override
            public void onSuccess(BMR[] response) {
                // Hides the overlay before reading the array; a null or empty array leaves the
                // placeholders.
                operateServcieProgress(true, "", false);
                if(response!=null&&response.length>0) {
                    for (BMR bmr : response) {
                        // typeId 104 fills bmrValue with a " cal" suffix, 31 fills bmiValue and 32
                        // fills bodyFatValue. Other type ids are ignored.
                        if(bmr.getTypeId() == 104){
                            bmrValue.setText(bmr.getValue()+" cal");
                        }else if(bmr.getTypeId() == 31){
                            bmiValue.setText(bmr.getValue()+"");
                        }else if(bmr.getTypeId() == 32){
                            bodyFatValue.setText(bmr.getValue()+"");
                        }
                    }
                }
            }
        }, new ResponseErrorListener() {
            @Override
            public void onError(String message, ErrorType errorType) {
                // Shows the error in the overlay and resets only the fetched fields; height,
                // weight and blood group keep their stored values.
                operateServcieProgress(false,""+message,false);
                bmrValue.setText("0 cal");
                bmiValue.setText("0");
                bodyFatValue.setText("0");
            }
        }, 0, "https://api.fitness.example/v1/calculator/health/get", RequestType.GSONREQUEST, BMR[].class).execute();
    }
}
