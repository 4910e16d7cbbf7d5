package com.seltemex.android.kfit.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.bean.TrekkerOfTheDay;
import com.seltemex.android.kfit.util.CommonUtil;
import com.seltemex.android.kfit.util.Methods;
import com.seltemex.android.kfit.util.VolleyAppController;

/**
 * A simple {@link Fragment} subclass. Use the
 * {@link TrekkerFragment#newInstance} factory method to create an instance of
 * this fragment.
 *
 */
public class TrekkerFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    /**
     * Read from the arguments in onCreate. It stays null when no arguments were set, and then
     * setData leaves every view empty.
     */
    private TrekkerOfTheDay trekkerOfTheDay;

    private ImageLoader imageLoader;
    private NetworkImageView trekker_image;
    private TextView user_name;
    private TextView user_email;
    private TextView team_name;
    private TextView distance;
    private TextView title;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment TrekkerFragment.
     */
    public static TrekkerFragment newInstance(String param1, TrekkerOfTheDay trekkerOfTheDay) {
        // Values go into the arguments Bundle, not fields, so they survive when the framework
        // recreates the fragment through the empty constructor.
        TrekkerFragment fragment = new TrekkerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putSerializable(ARG_PARAM2, trekkerOfTheDay);
        fragment.setArguments(args);
        return fragment;
    }

    public TrekkerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            trekkerOfTheDay = (TrekkerOfTheDay)getArguments().getSerializable(ARG_PARAM2);
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_trekker, container, false);
        // setLayoutRef must run before setData, because setData writes into the views and the
        // image loader assigned there.
        setLayoutRef(view);
        setData();
        return view;
    }

    /**
     * This method will set the layout references to each variables
     */
    public void setLayoutRef(View view){
        imageLoader = VolleyAppController.getInstance(getActivity()).getImageLoader();
        trekker_image = (NetworkImageView)view.findViewById(R.id.trekker_image);
        user_name = (TextView)view.findViewById(R.id.user_name);
        user_email = (TextView)view.findViewById(R.id.user_email);
        team_name = (TextView)view.findViewById(R.id.team_name);
        distance = (TextView)view.findViewById(R.id.distance);
        title = (TextView)view.findViewById(R.id.title);

    }

    /**
     * This method will set the data to the variables
     */
    public void setData(){
       // Only the trekker and its user are null-checked here.
       if(trekkerOfTheDay!=null && trekkerOfTheDay.getUser()!=null) {
           // The activity value is scaled by 1.312 before display. For example, 1000 becomes
           // 1312.0 and 1001 becomes 1313.312.
           Double distance_temp = trekkerOfTheDay.getUser().getActivity().getValue() * 1.312;
           trekker_image.setImageUrl(Methods.getUrl(trekkerOfTheDay.getUser().getImage()), imageLoader);
           user_name.setText(CommonUtil.getName(trekkerOfTheDay.getUser().getFirstName(), trekkerOfTheDay.getUser().getLastName()));
           user_email.setText(trekkerOfTheDay.getUser().getEmail());
           team_name.setText(trekkerOfTheDay.getTeam().getName());
           // %d needs an integer, so intValue truncates toward zero. For example, 1313.312 is
           // shown as "Steps:1313".
           distance.setText(String.format("Steps:%d", distance_temp.intValue() ));
           // Only the day period's ordinal picks the day title; every other request code shows the
           // week title.
           if(trekkerOfTheDay.getTrekkerRequestCode() == ContestActivity.TrekkerPeriod.day.ordinal()){
               title.setText(R.string.trekker_of_the_day);
           }else{
               title.setText(R.string.trekker_of_the_week);
           }
       }
    }
}
