package com.seltemex.android.kfit.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltemex.android.kfit.R;

/**
 * Quiz drawer entry; the app has no content for it yet, so it only says so.
 */
public class QuizFragment extends Fragment {

    public QuizFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the same fragment_coming_soon layout as SettingsFragment; only the text set below
        // differs. attachToRoot is false because the fragment manager adds the view.
        View view = inflater.inflate(R.layout.fragment_coming_soon, container, false);
        ((TextView) view.findViewById(R.id.coming_soon_text)).setText(R.string.screen_quiz_coming_soon);
        return view;
    }
}
