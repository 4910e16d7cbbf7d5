/*
 * Shows a grid of relaxation sounds that are downloaded on demand into the app cache, looped
 * through one SoundPool, and mixed with a master volume and a per-sound volume. Each SoundImage
 * carries a state number that the grid click handler switches on: 0 starts a DownloadAudio task, 1
 * only shows a wait message, 2 loads the cached file through addToNowPlaying, and 3 stops it
 * through stopAudio. Loading is asynchronous, so playback starts in onLoadComplete, which records
 * the stream id. Two maps link grid positions to sound ids and sound ids to stream ids, and
 * currentlyPlaying feeds the volume dialog's adapter.
 */
package com.seltemex.android.kfit.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.NotificationCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.adapters.SoundIconsAdapter;
import com.seltemex.android.kfit.bean.SoundImage;
import com.seltemex.android.kfit.util.AnalyticsApplication;
import com.seltemex.android.kfit.util.Validator;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * @Description: Fragment for sound relaxation
 */

public class SoundFragment extends Fragment implements SoundPool.OnLoadCompleteListener {

    private static final String TAG = SoundFragment.class.getSimpleName();
    private GridView soundObjectsGridView;
    private List<SoundImage> soundObjects;
    private Context context;
    private SeekBar masterVolumeSeekBar;
    private ImageButton volumeControlBtn;
    /**
     * One pool shared by the grid, the volume dialog and the download callback; it is created in
     * onAttach with room for five streams and released in onDetach.
     */
    SoundPool soundPool;
    /**
     * Maps a grid position to the SoundPool sound id of each sound that is loaded and not yet
     * stopped; the five-sound limit in the click handler counts its size.
     */
    HashMap<Integer, Integer> soundPoolMap;
    /**
     * Maps a SoundPool sound id to its looping stream id and is filled only once loading finishes,
     * so a sound id can be in soundPoolMap before it appears here.
     */
    private HashMap<Integer, Integer> streamIdMap;
    private AudioManager audioManager;
    /**
     * maxVolume is the music stream's top level; currentVolume is the last level set from the
     * master seek bar, in the same 0..maxVolume units, and it sets the starting position of each
     * per-sound bar.
     */
    private int maxVolume, currentVolume;
    /**
     * The volume dialog adapter holds this same list object, so adding or removing here and then
     * notifying refreshes an open dialog.
     */
    private List<SoundImage> currentlyPlaying;
    private SoundVolumeAdapter soundVolumeAdapter;
    private SoundIconsAdapter soundIconsAdapter;
    private Tracker mTracker;
    private View rootView;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Initialize the variable
        soundObjects = new ArrayList<>();
        // Initialize soundPool
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 100);
        // The fragment is its own load listener, so onLoadComplete can start playback; the pool
        // limit of five matches the maximum checked when a sound is picked.
        soundPool.setOnLoadCompleteListener(this);
        // Initialize map of grid position to loaded sound id
        soundPoolMap = new HashMap<>();
        streamIdMap = new HashMap<>();
        // Fills soundObjects before any view exists; onCreateView later reads its first entry and
        // may re-sort it, so the list must already be populated by then.
        initSoundList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getActivity().getApplication();
        // Kept for onResume, which reports a screen view each time the fragment resumes; the cast
        // requires the application class to be AnalyticsApplication.
        mTracker = application.getDefaultTracker();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout
        rootView = inflater.inflate(R.layout.fragment_sound, null);
        context = rootView.getContext();
        // The master bar writes to this music stream directly, so it changes the device's music
        // volume and not only this screen's sounds.
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Starts at full level to match the master bar, which is set to 100 further down.
        currentVolume = maxVolume;
        currentlyPlaying = new ArrayList<>();
        // Check if any sounds are downloaded already
        checkDownloadedAudio();
        // checkDownloadedAudio has already run here, so the states and order of soundObjects are
        // settled before the grid adapter is built, and the grid positions later used as map keys
        // depend on that order staying fixed.
        Log.d(TAG, "Sound path is " + soundObjects.get(0).getAudioUrl());
        setToolBarTitle();
        // Obtain the refernce to the Grid view and the seek bar
        soundObjectsGridView = (GridView) rootView.findViewById(R.id.nature_relaxation_music_icons);
        masterVolumeSeekBar = (SeekBar) rootView.findViewById(R.id.volume_seek_bar);
        volumeControlBtn = (ImageButton) rootView.findViewById(R.id.music_play_controller);
        // set the adapters
        soundIconsAdapter = new SoundIconsAdapter(context, soundObjects);
        soundObjectsGridView.setAdapter(soundIconsAdapter);
        // Add an onclick listener to the sound icons
        soundObjectsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Branches on the entry's state: 0 not downloaded, 1 downloading, 2 cached and
                // stopped, 3 playing; any other value does nothing.
                switch (soundObjects.get(position).getState()) {
                    // Not yet downloaded. Download it first and then allow it to play
                    case 0:
                        // Downloads run on the serial executor, so several taps queue up and run
                        // one at a time; when no connection is reported, the state stays 0 and
                        // only a message is shown.
                        if(Validator.isConnected(context)) {
                            new DownloadAudio().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, soundObjects.get(position).getAudioUrl());
                        }else{
                            Toast.makeText(context,"No network connection",Toast.LENGTH_SHORT).show();
                        }

                        Log.d(TAG, "audio log called");
                        break;
                    // Being downloaded
                    case 1:
                        Toast.makeText(rootView.getContext(), "Audio being downloaded." +
                                "Please wait", Toast.LENGTH_SHORT).show();
                        break;
                    // Downloaded but not playing
                    case 2:
                        // Caps playback at five by counting loaded positions; for example, with
                        // five positions in soundPoolMap, a sixth tap on a state-2 icon only shows
                        // the toast.
                        if (soundPoolMap.size() == 5) {
                            Toast.makeText(context, "You can only play max 5" +
                                    "sounds at once", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        // Passes the entry's audioUrl, which for state 2 is the cached file path
                        // set by checkDownloadedAudio or onPostExecute.
                        addToNowPlaying(soundObjects.get(position).getAudioUrl(), position);
                        break;
                    // Playing
                    case 3:
                        // The sound is found by grid position, so that position must still refer
                        // to the entry that was started.
                        stopAudio(position);
                        break;

                }
            }
        });
        // Set the max volume for the seek bar and the current volume as the max
        masterVolumeSeekBar.setMax(100);
        // The bar works in percent, and each change is scaled to stream levels below.
        masterVolumeSeekBar.setProgress(100);
        masterVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Integer scaling rounds down; for example, maxVolume 15 and progress 50 give 750
                // / 100 = 7. FLAG_PLAY_SOUND asks the system to play its feedback tone on each
                // change.
                currentVolume = (maxVolume * progress) / 100;
                // Set the stream volume
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_PLAY_SOUND);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Add onclick listener to the volume control button
        volumeControlBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opens only while something is playing; each click builds a new dialog
                // and adapter and replaces soundVolumeAdapter, so later add and stop calls refresh
                // the newest one.
                if (currentlyPlaying.size() > 0) {
                    Dialog dialog = new Dialog(context);
                    dialog.setTitle("Adjust volume of playing sounds");
                    dialog.setContentView(R.layout.dialog_currently_playing_sounds);
                    dialog.setCanceledOnTouchOutside(true);
                    ListView playingList = (ListView) dialog.findViewById(R.id.playing_list);
                    soundVolumeAdapter = new SoundVolumeAdapter(currentlyPlaying, context);
                    playingList.setAdapter(soundVolumeAdapter);
                    dialog.show();
                } else {
                    Toast.makeText(context, "No sounds playing currently", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The key listener receives events only while the root view holds focus, which these two
        // calls request.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener( new View.OnKeyListener(){

            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                // On key down, back swaps in the home fragment and returns true to consume the
                // event; other keys, and the key up of back, fall through and return false.
                if(event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    if (keyCode == KeyEvent.KEYCODE_BACK)
                    {
                        Log.d(TAG,"back press called");
                        // Replace this fragment with the home fragment
                        getFragmentManager().beginTransaction().replace(R.id.frame_container,new NewHomeFragment()).commit();
                        return true;
                    }

                }
                return false;
            }

        } );
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Frees every loaded sound and stream; the pool is not rebuilt until the next onAttach, so
        // no pool call may follow this.
        soundPool.release();

    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int i, int status) {
        Log.d(TAG, "onLoadComplete " + i);
        // Status 0 means the decode succeeded; the sound then plays at full left and right volume,
        // priority 1, looping forever (-1) at normal rate, and its stream id is stored under the
        // sound id. On failure nothing is stored, so stopAudio later finds no stream and only
        // unloads.
        if (status == 0) {
            // Translates to loading of sound is sucessfull
            streamIdMap.put(i, soundPool.play(i, 1, 1, 1, -1, 1));
        } else {
            Log.d(TAG, "load failed");
        }
    }

    /**
     * Starts an asynchronous load and marks the entry as playing right away, while the sound
     * itself starts in onLoadComplete. The returned sound id is stored in soundPoolMap under the
     * grid position and also on the SoundImage, where the volume dialog reads it. Both adapters
     * are refreshed so the icon and the dialog rows update.
     */
    void addToNowPlaying(String audioUrl, int pos) {
        Log.d(TAG, "Audio path is " + audioUrl);
        // SoundPool loads from a file path here, so callers pass the cached local path and not the
        // remote URL.
        int soundId = soundPool.load(audioUrl, 1);
        soundPoolMap.put(pos, soundId);
        soundObjects.get(pos).setSoundId(soundId);
        soundObjects.get(pos).setState(3);
        currentlyPlaying.add(soundObjects.get(pos));
        if (soundVolumeAdapter != null) {
            soundVolumeAdapter.notifyDataSetChanged();
        }
        if (soundIconsAdapter != null) {
            soundIconsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Undoes addToNowPlaying for a playing position: it stops the stream if loading had finished,
     * unloads the sound, drops the position and returns the entry to state 2, so a later tap
     * reloads it from the cache.
     */
    void stopAudio(int pos) {
        // Stop Audio
        Integer streamId = streamIdMap.remove(soundPoolMap.get(pos));
        // Null when the load had not finished or had failed; in that case only the unload below
        // runs.
        if (streamId != null) {
            soundPool.stop(streamId);
        }
        // Reads the map entry before the next line removes it, so these two steps must stay in
        // this order.
        soundPool.unload(soundPoolMap.get(pos));
        soundPoolMap.remove(pos);
        soundObjects.get(pos).setState(2);
        // Removes the entry from the shared list by equals, and the open dialog's adapter shows
        // that same list.
        currentlyPlaying.remove(soundObjects.get(pos));
        if (soundVolumeAdapter != null) {
            soundVolumeAdapter.notifyDataSetChanged();
        }
        if (soundIconsAdapter != null) {
            soundIconsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fetches one sound into the cache directory in the background, shows percent progress as a
     * notification, and then, on the UI thread, switches the entry to its local file and starts
     * it. The result list holds the remote URL first and, only when the download succeeds, the
     * local path second.
     */
    class DownloadAudio extends AsyncTask<String, Integer, List<String>> {

        @Override
        protected List<String> doInBackground(String... params) {
            Log.d(TAG, "Downloading file from " + params[0]);
            // Store download sounds on app internal memory
            File directory = new File(context.getCacheDir(), "audio");
            List<String> list = new ArrayList<>();
            list.add(params[0]);
            // mkdirs returns false when the directory already exists, and isDirectory covers that
            // case; if neither holds, the list is returned with the URL only.
            if (directory.mkdirs() || directory.isDirectory()) {
                try {
                    // The cache file is named with the URL text from a fixed offset onward;
                    // checkDownloadedAudio builds names the same way, so the two must change
                    // together.
                    File file = new File(directory, params[0].substring(38));
                    file.createNewFile();
                    URL audioUrl = new URL(params[0]);
                    URLConnection urlConnection = audioUrl.openConnection();
                    urlConnection.connect();
                    int fileLength = urlConnection.getContentLength();
                    Log.d(TAG, "File length is " + fileLength);
                    // The content length from the first connection is used for the percent below,
                    // while the data is read through a second stream opened on the same URL.
                    InputStream inputStream = new BufferedInputStream(audioUrl.openStream());
                    OutputStream outputStream = new FileOutputStream(file);
                    byte data[] = new byte[1024];
                    long bytesRead = 0;
                    int read;
                    while ((read = inputStream.read(data)) != -1) {
                        bytesRead += read;
                        outputStream.write(data, 0, read);
                        // For example, 512000 bytes read out of 1024000 gives 50; because
                        // bytesRead is a long, the product is computed in long arithmetic.
                        publishProgress((int) (bytesRead * 100 / fileLength));
                    }
                    outputStream.flush();
                    outputStream.close();
                    inputStream.close();
                    // Added only after the copy completes, and that is how onPostExecute detects
                    // success.
                    list.add(file.getPath());

                } catch (FileNotFoundException e) {
                    Log.e(TAG, e.getMessage(), e);
                    // Deletes the partial file so that checkDownloadedAudio does not treat it as
                    // cached next time.
                    new File(directory, params[0].substring(38)).delete();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage(), e);
                    new File(directory, params[0].substring(38)).delete();
                }

            }
            return list;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Every download uses notification id 1, so queued downloads share one notification;
            // it is cancelled when progress reaches exactly 100.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(android.R.drawable.stat_sys_download);
            builder.setContentTitle("Downloading sound");
            builder.setProgress(100, progress[0], false);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (progress[0] != 100) {
                notificationManager.notify(1, builder.build());
            } else {
                notificationManager.cancel(1);
            }
        }

        @Override
        protected void onPostExecute(List<String> s) {
            // Finds the entry by its original remote URL, giving -1 when none matches.
            int pos = getPosition(s.get(0));
            // The local path is only present when the download succeeded
            if (pos != -1 && s.size() > 1) {
                // The entry's URL becomes the local path, so later lookups by the remote URL no
                // longer match this entry.
                soundObjects.get(pos).setAudioUrl(s.get(1));
                //noinspection MagicConstant
                soundObjects.get(pos).setState(2);
                // Notified here with state 2, and addToNowPlaying then sets state 3 and notifies
                // again.
                soundIconsAdapter.notifyDataSetChanged();
                addToNowPlaying(s.get(1), pos);
            }
        }
    }

    /**
     * Marks each entry whose cache file exists as state 2 and points it at that file, then sorts
     * the list by SoundImage's own ordering; if the directory is absent nothing changes. It reads
     * context, so it runs from onCreateView after context is set and before the grid adapter is
     * made.
     */
    void checkDownloadedAudio() {
        Log.d(TAG, "check called");
        File directory = new File(context.getCacheDir(), "audio");
        if (directory.isDirectory()) {

            for (SoundImage sound : soundObjects) {
                // Uses the same file naming as the download task.
                File file = new File(directory, sound.getAudioUrl().substring(38));
                Log.d(TAG, "Path of file is " + file.getPath());
                if (file.exists()) {
                    sound.setState(2);
                    sound.setAudioUrl(file.getPath());
                }
            }
            // Reorders entries and so shifts grid positions; it runs before any position is stored
            // in soundPoolMap.
            Collections.sort(soundObjects);
        }
    }

    /**
     * Scans for an exact string match on audioUrl and returns the first index, or -1 when there is
     * none.
     */
    int getPosition(String url) {
        for (int i = 0; i < soundObjects.size(); i++) {
            if (soundObjects.get(i).getAudioUrl().equals(url)) {
                return i;
            }
        }
        return -1;

    }

    /**
     * Lists the sounds in currentlyPlaying, each with a seek bar that sets that sound's stream
     * volume in the pool.
     */
    public class SoundVolumeAdapter extends BaseAdapter {
        List<SoundImage> currentlyPlayingSounds;
        private Context mContext;

        public SoundVolumeAdapter(List<SoundImage> currentlyPlayingSounds, Context mContext) {
            this.currentlyPlayingSounds = currentlyPlayingSounds;
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            return currentlyPlayingSounds.size();
        }

        @Override
        public Object getItem(int position) {
            return currentlyPlayingSounds.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the SoundPool sound id as the row id.
            return currentlyPlayingSounds.get(position).getSoundId();
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            VolumeViewHolder volumeViewHolder;
            // A recycled row brings its holder in its tag, but the child lookups below still run
            // on every bind.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.playing_sound_list_item, null);
                volumeViewHolder = new VolumeViewHolder();
            } else {
                volumeViewHolder = (VolumeViewHolder) view.getTag();
            }
            volumeViewHolder.soundIcon = (ImageView) view.findViewById(R.id.sound_icon);
            volumeViewHolder.soundVolume = (SeekBar) view.findViewById(R.id.sound_volume);
            volumeViewHolder.soundIcon.setImageResource(currentlyPlayingSounds.get(position).getImageIconId());
            // Each row starts at the master level in stream units, not at any level set earlier
            // for that sound.
            volumeViewHolder.soundVolume.setMax(maxVolume);
            volumeViewHolder.soundVolume.setProgress(currentVolume);
            // The listener is replaced on every bind because it captures this row's position.
            volumeViewHolder.soundVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Maps the 0..maxVolume bar onto SoundPool's 0..1 range, applied to this row's sound only.
                    float volume = (float) progress / maxVolume;
                    // Example: maxVolume 15 and progress 5 give about 0.33. When there is no
                    // stream yet, the load has not finished and the change is ignored.
                    Integer streamId = streamIdMap.get(currentlyPlayingSounds.get(position).getSoundId());
                    if (streamId != null) {
                        soundPool.setVolume(streamId, volume, volume);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            // Stores the holder so the row view can be recycled.
            view.setTag(volumeViewHolder);
            return view;
        }

        public class VolumeViewHolder {
            ImageView soundIcon;
            SeekBar soundVolume;
        }
    }

    public void setToolBarTitle() {
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        // The host activity must be an AppCompatActivity that has a support action bar set.
        appCompatActivity.getSupportActionBar().setTitle("Sound Relaxation");
    }

    /**
     * Builds the fixed catalogue in display order before the cache check; each entry pairs an icon
     * resource, a label and a remote file URL, and both the cache lookup and the download derive
     * local file names from that URL.
     */
    private void initSoundList() {
        soundObjects.add(new SoundImage(R.drawable.ic_chant, "Chant", "https://media.example/audio/relax/mp3/Chant.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_beach, "Beach", "https://media.example/audio/relax/mp3/fiftyDBIntensity_Beach.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_flute1, "Flute", "https://media.example/audio/relax/mp3/Flute.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_guitar1, "Chevalier", "https://media.example/audio/relax/mp3/Chevalier.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_chimes1, "Chimes", "https://media.example/audio/relax/mp3/Chimes.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_fire, "Fire", "https://media.example/audio/relax/mp3/Fire.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_river1, "Lake", "https://media.example/audio/relax/mp3/fiftyDBIntensity_Lake.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_tanpura, "Tanpura", "https://media.example/audio/relax/mp3/Tanpura.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_flute2, "Irish Flute", "https://media.example/audio/relax/mp3/fiftyDBIntensity_IrishWoodenFlute.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_meditation, "Meditate", "https://media.example/audio/relax/mp3/fiftyDBIntensity_Meditate.mp3"));

        soundObjects.add(new SoundImage(R.drawable.ic_birds, "Birds", "https://media.example/audio/relax/mp3/fiftyDBIntensity_Birds.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_waterfall, "Cave", "https://media.example/audio/relax/mp3/fiftyDBIntensity_CaveWaterfall.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_chimes2, "Chimes 2", "https://media.example/audio/relax/mp3/fiftyDBIntensity_Chimes2.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_desert_night, "Desert", "https://media.example/audio/relax/mp3/fiftyDBIntensity_NightDesert.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_inner_space, "Inner Space", "https://media.example/audio/relax/mp3/InnerSpace.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_log_fire, "Log Fire", "https://media.example/audio/relax/mp3/fiftyDBIntensity_CracklingLogFire.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_monk, "Monks", "https://media.example/audio/relax/mp3/fiftyDBIntensity_Monks.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_ocean, "Ocean", "https://media.example/audio/relax/mp3/fiftyDBIntensity_Ocean.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_rain1, "Rain", "https://media.example/audio/relax/mp3/Rain.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_rain_on_roof, "Rain on Roof", "https://media.example/audio/relax/mp3/fiftyDBIntensity_RainonRoof.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_relax, "Relax", "https://media.example/audio/relax/mp3/Relax.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_river2, "River", "https://media.example/audio/relax/mp3/fiftyDBIntensity_River.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_stars, "Stars", "https://media.example/audio/relax/mp3/StarsTwinklinginNightSky.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_guitar4, "SteelGuitar", "https://media.example/audio/relax/mp3/SteelGuitar.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_sunbeam, "Sun Beams", "https://media.example/audio/relax/mp3/fiftyDBIntensity_SunBeams.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_sunset, "Sunset", "https://media.example/audio/relax/mp3/fiftyDBIntensity_PurpleSunset.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_waterfall, "Waterfall", "https://media.example/audio/relax/mp3/fiftyDBIntensity_Waterfall.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_waterfall, "Waterfall2", "https://media.example/audio/relax/mp3/fiftyDBIntensity_Waterfall2.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_white_noise, "White Noise", "https://media.example/audio/relax/mp3/fiftyDBIntensity_WhiteNoise.mp3"));


        soundObjects.add(new SoundImage(R.drawable.ic_bell1, "Bell", "https://media.example/audio/relax/mp3/fiftyDBIntensity_Bell.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_bell2, "Bell2", "https://media.example/audio/relax/mp3/fiftyDBIntensity_Bells.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_bowl, "Bowl", "https://media.example/audio/relax/mp3/fiftyDBIntensity_Bowl.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_babbling_brook, "Brook", "https://media.example/audio/relax/mp3/fiftyDBIntensity_BabblingBrook.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_meditation, "Calm", "https://media.example/audio/relax/mp3/Calm.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_clock, "Clock", "https://media.example/audio/relax/mp3/fiftyDBIntensity_Clock.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_dark, "Dark", "https://media.example/audio/relax/mp3/fiftyDBIntensity_Dark.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_dryer, "Dryer", "https://media.example/audio/relax/mp3/Dryer.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_guitar2, "Flamenco", "https://media.example/audio/relax/mp3/fiftyDBIntensity_Flamenco.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_rain_forest, "Forest Rain", "https://media.example/audio/relax/mp3/fiftyDBIntensity_RainForest.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_gong, "Gong", "https://media.example/audio/relax/mp3/fiftyDBIntensity_Gong.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_guitar3, "Guitar", "https://media.example/audio/relax/mp3/Guitar.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_harp, "Harp", "https://media.example/audio/relax/mp3/Harp.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_icepick, "Ice Pick", "https://media.example/audio/relax/mp3/fiftyDBIntensity_IcePick.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_infant, "Infant Cry", "https://media.example/audio/relax/mp3/fiftyDBIntensity_InfantCry.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_jungle, "Jungle", "https://media.example/audio/relax/mp3/fiftyDBIntensity_Jungle.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_magic, "Magic", "https://media.example/audio/relax/mp3/Magic.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_mridang, "Mridang", "https://media.example/audio/relax/mp3/Mridangam.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_mysterious, "Mysterious", "https://media.example/audio/relax/mp3/Mysterious.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_night, "Night", "https://media.example/audio/relax/mp3/fiftyDBIntensity_Night.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_river2, "River Under Ice", "https://media.example/audio/relax/mp3/fiftyDBIntensity_RiverUndertheIce.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_guitar5, "Sitar", "https://media.example/audio/relax/mp3/fiftyDBIntensity_Sitar.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_solar_meditation, "Solar", "https://media.example/audio/relax/mp3/SolarMeditation.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_thunder, "Thunder", "https://media.example/audio/relax/mp3/Thunder.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_tropical, "Tropical", "https://media.example/audio/relax/mp3/fiftyDBIntensity_TropicalRainForest.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_underwater, "Underwater", "https://media.example/audio/relax/mp3/Underwater.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_vacuum, "Vacuum", "https://media.example/audio/relax/mp3/fiftyDBIntensity_Vaccum.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_wind, "Wind", "https://media.example/audio/relax/mp3/Wind.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_chopper, "Wood Chop", "https://media.example/audio/relax/mp3/fiftyDBIntensity_WoodChopping.mp3"));


    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends one screen-view hit on every resume, using the tracker fetched in onCreate.
        mTracker.setScreenName("Sound Relaxation");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
