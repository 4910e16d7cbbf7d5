/*
 * Fetches a category's video list when the view is created and shows it in a grid. UserActions
 * calls back into onFetchingComplete or onError, which replace the spinner with either the grid or
 * an error text. A tap builds a VideoDetailsFragment carrying the chosen Media and swaps it in
 * through the fragment manager.
 */
package com.seltemex.android.kfit.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.adapters.VideoListingAdapter;
import com.seltemex.android.kfit.api.UserActions;
import com.seltemex.android.kfit.bean.Media;
import com.seltemex.android.kfit.util.Logger;

import java.util.List;

/**
 * Lists the videos of one category (the full listing URL comes as the "video_url" argument) and
 * opens the tapped one in VideoDetailsFragment, in the host's container, with Back returning here.
 */
public class VideoFragment extends Fragment implements UserActions.UserVideoActionListener {

    private static final String TAG = VideoFragment.class.getSimpleName();

    private String videoUrl;
    private GridView videoGrid;
    private ProgressBar progress;
    private TextView error;

    public VideoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Left null when no arguments are set, and passed on as is to fetchVideos.
            videoUrl = getArguments().getString("video_url");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        videoGrid = (GridView) view.findViewById(R.id.video_grid);
        progress = (ProgressBar) view.findViewById(R.id.video_list_progress);
        error = (TextView) view.findViewById(R.id.video_list_error);

        progress.setVisibility(View.VISIBLE);
        // The fetch starts from onCreateView, so each time the view is rebuilt, as when Back pops
        // the details screen, the list is loaded again.
        new UserActions(this).fetchVideos(getActivity(), videoUrl);
        return view;
    }

    @Override
    public void onFetchingComplete(final List<Media> medias) {
        // The answer can arrive after the fragment is detached, when getActivity would be null and
        // the views stale.
        if (!isAdded()) {
            return;
        }
        progress.setVisibility(View.GONE);
        // An empty list shows the no-videos text but still installs an adapter, leaving an empty
        // grid under the message.
        if (medias.isEmpty()) {
            error.setText(R.string.screen_no_videos);
            error.setVisibility(View.VISIBLE);
        }
        videoGrid.setAdapter(new VideoListingAdapter(getActivity(), medias));
        videoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // medias is final so the listener can index into the same list the adapter shows.
                showVideo(medias.get(position));
            }
        });
    }

    @Override
    public void onError(VolleyError volleyError) {
        // Logged before the isAdded check, so errors are recorded even for a fragment that has
        // already left.
        Logger.e(TAG, "" + volleyError);
        if (!isAdded()) {
            return;
        }
        progress.setVisibility(View.GONE);
        error.setText(R.string.screen_videos_not_loaded);
        error.setVisibility(View.VISIBLE);
    }

    private void showVideo(Media media) {
        Fragment videoDetails = new VideoDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable("selected_video", media);
        videoDetails.setArguments(args);
        // replace swaps out whatever sits in the host's R.id.container, and addToBackStack lets
        // Back restore this fragment.
        getFragmentManager().beginTransaction()
                .replace(R.id.container, videoDetails)
                .addToBackStack(null)
                .commit();
    }
}
