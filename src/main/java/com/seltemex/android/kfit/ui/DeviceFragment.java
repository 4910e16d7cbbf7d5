/*
 * Shows the fragment_device layout as this fragment's view. It is inflated with attachToRoot false
 * because the fragment manager adds the returned view to the container itself.
 */
package com.seltemex.android.kfit.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seltemex.android.kfit.R;

public class DeviceFragment extends Fragment {
    static final String TAG = DeviceFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_device, container, false);
        return rootView;
    }
}
