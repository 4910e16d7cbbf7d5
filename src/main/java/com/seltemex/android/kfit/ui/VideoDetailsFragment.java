/*
 * Plays one video item, passed as the selected_video Serializable argument, with its description
 * under a VideoView. onCreateView builds the controller and a blocking progress dialog before
 * calling startVideo. Both the prepared and error listeners close that dialog, but only the
 * prepared one attaches the controller and starts playback. onResume reports a screen view to the
 * analytics tracker, and onDetach stops playback.
 */
package com.seltemex.android.kfit.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.bean.Media;
import com.seltemex.android.kfit.util.AnalyticsApplication;

public class VideoDetailsFragment extends Fragment {
    private static final String TAG = VideoDetailsFragment.class.getSimpleName();

    private VideoView videoView;
    private Media videoObject;
    private View rootView;
    private ProgressDialog progressDialog;
    private Context context;
    private TextView videoDescription;
private Tracker mTracker;
    public VideoDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Casts the application, so the host app must be an AnalyticsApplication for the tracker
        // to exist.
        mTracker = ((AnalyticsApplication) getActivity().getApplication()).getDefaultTracker();
        if (getArguments() != null) {
            videoObject = (Media) getArguments().getSerializable("selected_video");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video_details, container, false);
        context = rootView.getContext();
        videoView = (VideoView) rootView.findViewById(R.id.video_view);
        videoDescription = (TextView) rootView.findViewById(R.id.video_description);
        // Depends on onCreate having read the argument into videoObject.
        videoDescription.setText(videoObject.getDescription());
        // Created here, before startVideo, because the prepared listener anchors and attaches it.
        mediaController = new MediaController(context);
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading video");
        progressDialog.setCanceledOnTouchOutside(false);
        // Cannot be cancelled, so only onPrepared or onError closes the dialog.
        progressDialog.setCancelable(false);
        progressDialog.show();
        startVideo(videoObject);
        return rootView;
    }

    private MediaController mediaController;

    void startVideo(Media media) {
        String contentUrl = media.getContentUrl();
        Uri video = Uri.parse(contentUrl);
        videoView.setVideoURI(video);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // The controller is attached only once the stream is ready, so its controls never
                // act on an unprepared player.
                mediaController.setAnchorView(videoView);
                videoView.setMediaController(mediaController);
                videoView.start();
                progressDialog.dismiss();
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                progressDialog.dismiss();
                // Returning false marks the error as unhandled, so VideoView goes on with its own
                // default error handling.
                return false;
            }
        });

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops and releases the player when the fragment leaves its activity.
        videoView.stopPlayback();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set the screen name.
        mTracker.setScreenName("Video Detail");
        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
