/*
 * Shows a grid of ambient sounds that play through a bound playback service, with a master volume
 * bar and per-sound volume controls. onAttach builds the sound catalogue, and onCreateView points
 * entries at cached local files, wires the volume bar, the volume-dialog button and a back-key
 * handler. The grid adapter is created only in onServiceConnected, after onStart binds the
 * service, so the grid stays empty until the binding completes. While the fragment is resumed, a
 * broadcast receiver swaps catalogue entries as download updates arrive. onPause raises the
 * service notification if anything is playing, and onDestroy releases every player and unbinds.
 */
package com.seltemex.android.kfit.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.adapters.SoundIconsAdapterNew;
import com.seltemex.android.kfit.bean.Player;
import com.seltemex.android.kfit.bean.SoundImage;
import com.seltemex.android.kfit.service.SoundPlayerServiceNew;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SoundFragmentNew extends Fragment implements ServiceConnection {

    private static final String TAG = SoundFragmentNew.class.getSimpleName();

    /**
     * Catalogue shared by reference with the grid adapter and the download receiver, so a position
     * sent in a broadcast must match this list's order after sorting.
     */
    private List<SoundImage> soundObjects;
    private RecyclerView soundList;
    private SeekBar masterVolumeSeekBar;
    private AudioManager audioManager;
    /**
     * Highest index of the music stream, read once in onCreateView and used to scale both the
     * master bar and each per-sound bar.
     */
    private int maxVolume;
    /**
     * Held in stream steps, not in the 0 to 100 range of the master seek bar.
     */
    private int currentVolume;
    private ImageButton volumeControlBtn;
    private SoundVolumeAdapter soundVolumeAdapter;
    private SoundIconsAdapterNew soundIconsAdapterNew;


    /**
     * Null until onServiceConnected runs, which is why the click and pause handlers check it
     * before use.
     */
    SoundPlayerServiceNew mService;
    /**
     * Guards onDestroy so it releases players and unbinds only while a binding is recorded.
     */
    boolean mIsBound;
    /**
     * The fragment is its own ServiceConnection, so bindService and unbindService must get this
     * same object for the unbind to match.
     */
    private ServiceConnection mConnection = this;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;


    public SoundFragmentNew() {
        // Required empty public constructor
    }

    /**
     * Stores both strings in the argument bundle so they survive re-creation; onCreate reads them
     * back into mParam1 and mParam2.
     */
    public static SoundFragmentNew newInstance(String param1, String param2) {
        SoundFragmentNew fragment = new SoundFragmentNew();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs before the grid adapter exists, so the adapter is later built from the updated and
     * reordered list.
     */
    void checkDownloadedAudio(){
        File cahce = getActivity().getCacheDir();
        File audio = new File(cahce, "audio");
        // If the audio folder is missing, no entry changes and the list keeps its insertion order,
        // because the sort also sits inside this branch.
        if(audio.isDirectory()){
            for(SoundImage soundImage: soundObjects){
                // strip the 38-character URL prefix to get the cached file name
                File audioFile = new File(audio, soundImage.getAudioUrl().substring(38));
                // Each entry is checked on its own, so a partial download set leaves the other
                // entries on their remote URLs.
                if(audioFile.exists()){
                    soundImage.setState(2);
                    // From here on the entry holds a local path, and the substring call would no
                    // longer cut a URL prefix if this method ran again on the same list.
                    soundImage.setAudioUrl(audioFile.getPath());
                }
            }
            //sort the list using the ordering of SoundImage
            Collections.sort(soundObjects);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Binding in onStart runs after onCreateView, so soundList is set by the time
        // onServiceConnected assigns the adapter.
        Intent soundIntent = new Intent(getActivity(), SoundPlayerServiceNew.class);
        // BIND_AUTO_CREATE starts the service if it is not running; the connection result arrives
        // later on the main thread through onServiceConnected.
        getActivity().bindService(soundIntent, mConnection, Context.BIND_AUTO_CREATE );
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A new list is built on every attach, which drops any state changes the previous list
        // held.
        soundObjects = new ArrayList<>();
        initSoundList();
    }

    /**
     * Adds entries in a fixed order, each with an icon resource, display name and remote MP3 URL;
     * checkDownloadedAudio may later sort this order.
     */
    private void initSoundList(){
        soundObjects.add(new SoundImage(R.drawable.ic_chant, "Chant", "https://sound.example/audio/relax/mp3/Chant.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_beach, "Beach", "https://sound.example/audio/relax/mp3/fiftyDBIntensity_Beach.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_flute1, "Flute", "https://sound.example/audio/relax/mp3/Flute.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_guitar1, "Chevalier", "https://sound.example/audio/relax/mp3/Chevalier.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_chimes1, "Chimes", "https://sound.example/audio/relax/mp3/Chimes.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_fire, "Fire", "https://sound.example/audio/relax/mp3/Fire.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_river1, "Lake", "https://sound.example/audio/relax/mp3/fiftyDBIntensity_Lake.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_tanpura, "Tanpura", "https://sound.example/audio/relax/mp3/Tanpura.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_flute2, "Irish Flute", "https://sound.example/audio/relax/mp3/fiftyDBIntensity_IrishWoodenFlute.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_meditation, "Meditate", "https://sound.example/audio/relax/mp3/fiftyDBIntensity_Meditate.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_birds, "Birds", "https://sound.example/audio/relax/mp3/fiftyDBIntensity_Birds.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_waterfall, "Cave", "https://sound.example/audio/relax/mp3/fiftyDBIntensity_CaveWaterfall.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_chimes2, "Chimes 2", "https://sound.example/audio/relax/mp3/fiftyDBIntensity_Chimes2.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_desert_night, "Desert", "https://sound.example/audio/relax/mp3/fiftyDBIntensity_NightDesert.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_inner_space, "Inner Space", "https://sound.example/audio/relax/mp3/InnerSpace.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_log_fire, "Log Fire", "https://sound.example/audio/relax/mp3/fiftyDBIntensity_CracklingLogFire.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_monk, "Monks", "https://sound.example/audio/relax/mp3/fiftyDBIntensity_Monks.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_ocean, "Ocean", "https://sound.example/audio/relax/mp3/fiftyDBIntensity_Ocean.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_rain1, "Rain", "https://sound.example/audio/relax/mp3/Rain.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_rain_on_roof, "Rain on Roof", "https://sound.example/audio/relax/mp3/fiftyDBIntensity_RainonRoof.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_relax, "Relax", "https://sound.example/audio/relax/mp3/Relax.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_river2, "River", "https://sound.example/audio/relax/mp3/fiftyDBIntensity_River.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_stars, "Stars", "https://sound.example/audio/relax/mp3/StarsTwinklinginNightSky.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_guitar4, "SteelGuitar", "https://sound.example/audio/relax/mp3/SteelGuitar.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_sunbeam, "Sun Beams", "https://sound.example/audio/relax/mp3/fiftyDBIntensity_SunBeams.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_sunset, "Sunset", "https://sound.example/audio/relax/mp3/fiftyDBIntensity_PurpleSunset.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_waterfall, "Waterfall", "https://sound.example/audio/relax/mp3/fiftyDBIntensity_Waterfall.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_waterfall, "Waterfall2", "https://sound.example/audio/relax/mp3/fiftyDBIntensity_Waterfall2.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_white_noise, "White Noise", "https://sound.example/audio/relax/mp3/fiftyDBIntensity_WhiteNoise.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_bell1, "Bell", "https://sound.example/audio/relax/mp3/fiftyDBIntensity_Bell.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_bell2, "Bell2", "https://sound.example/audio/relax/mp3/fiftyDBIntensity_Bells.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_bowl, "Bowl", "https://sound.example/audio/relax/mp3/fiftyDBIntensity_Bowl.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_babbling_brook, "Brook", "https://sound.example/audio/relax/mp3/fiftyDBIntensity_BabblingBrook.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_meditation, "Calm", "https://sound.example/audio/relax/mp3/Calm.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_clock, "Clock", "https://sound.example/audio/relax/mp3/fiftyDBIntensity_Clock.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_dark, "Dark", "https://sound.example/audio/relax/mp3/fiftyDBIntensity_Dark.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_dryer, "Dryer", "https://sound.example/audio/relax/mp3/Dryer.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_guitar2, "Flamenco", "https://sound.example/audio/relax/mp3/fiftyDBIntensity_Flamenco.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_rain_forest, "Forest Rain", "https://sound.example/audio/relax/mp3/fiftyDBIntensity_RainForest.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_gong, "Gong", "https://sound.example/audio/relax/mp3/fiftyDBIntensity_Gong.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_guitar3, "Guitar", "https://sound.example/audio/relax/mp3/Guitar.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_harp, "Harp", "https://sound.example/audio/relax/mp3/Harp.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_icepick, "Ice Pick", "https://sound.example/audio/relax/mp3/fiftyDBIntensity_IcePick.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_infant, "Infant Cry", "https://sound.example/audio/relax/mp3/fiftyDBIntensity_InfantCry.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_jungle, "Jungle", "https://sound.example/audio/relax/mp3/fiftyDBIntensity_Jungle.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_magic, "Magic", "https://sound.example/audio/relax/mp3/Magic.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_mridang, "Mridang", "https://sound.example/audio/relax/mp3/Mridangam.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_mysterious, "Mysterious", "https://sound.example/audio/relax/mp3/Mysterious.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_night, "Night", "https://sound.example/audio/relax/mp3/fiftyDBIntensity_Night.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_river2, "River Under Ice", "https://sound.example/audio/relax/mp3/fiftyDBIntensity_RiverUndertheIce.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_guitar5, "Sitar", "https://sound.example/audio/relax/mp3/fiftyDBIntensity_Sitar.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_solar_meditation, "Solar", "https://sound.example/audio/relax/mp3/SolarMeditation.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_thunder, "Thunder", "https://sound.example/audio/relax/mp3/Thunder.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_tropical, "Tropical", "https://sound.example/audio/relax/mp3/fiftyDBIntensity_TropicalRainForest.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_underwater, "Underwater", "https://sound.example/audio/relax/mp3/Underwater.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_vacuum, "Vacuum", "https://sound.example/audio/relax/mp3/fiftyDBIntensity_Vaccum.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_wind, "Wind", "https://sound.example/audio/relax/mp3/Wind.mp3"));
        soundObjects.add(new SoundImage(R.drawable.ic_chopper, "Wood Chop", "https://sound.example/audio/relax/mp3/fiftyDBIntensity_WoodChopping.mp3"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is made through the public constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sound_fragment_new, container, false);
        masterVolumeSeekBar = (SeekBar)rootView.findViewById(R.id.volume_seek_bar);
        volumeControlBtn = (ImageButton)rootView.findViewById(R.id.music_play_controller);
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The master seek bar runs from 0 to 100 and is scaled to this value, so devices with
        // different step counts behave alike.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = maxVolume;  // by default set the current volume to max volume

        // Must run before the adapter is created so the grid shows local paths and the sorted
        // order.
        checkDownloadedAudio();
        soundList = (RecyclerView)rootView.findViewById(R.id.sound_list);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        soundList.setHasFixedSize(true);
        // The grid uses four columns.
        soundList.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        masterVolumeSeekBar.setMax(100);
        // Starting at 100 matches currentVolume being preset to maxVolume, though the stream
        // volume itself is not changed until the bar moves.
        masterVolumeSeekBar.setProgress(100);

        masterVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Integer division rounds down, so with maxVolume 15 and progress 50 this gives
                // 750 / 100 = 7 steps.
                currentVolume = (maxVolume*progress)/100;
                // Sets the system music stream for every sound at once; FLAG_PLAY_SOUND makes the
                // system play its feedback tone on each change.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_PLAY_SOUND);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        volumeControlBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens only when the service is connected and has at least one player;
                // otherwise a toast is shown instead.
                if(mService != null && mService.getMedialPlayerList().size()>0){
                    Dialog controlDialog = new Dialog(getActivity());
                    controlDialog.setTitle("Adjust volume of playing sounds");
                    controlDialog.setContentView(R.layout.dialog_currently_playing_sounds);
                    // Touching outside closes the dialog, which is the only way out since it has
                    // no buttons of its own.
                    controlDialog.setCanceledOnTouchOutside(true);
                    ListView playingListView = (ListView) controlDialog.findViewById(R.id.playing_list);
                    // The adapter gets the service's player list object, so the rows show whatever
                    // that list holds when the dialog is drawn.
                    soundVolumeAdapter = new SoundVolumeAdapter(mService.getMedialPlayerList(), getActivity());
                    playingListView.setAdapter(soundVolumeAdapter);
                    controlDialog.show();
                }else {
                    Toast.makeText(getActivity(), "No sounds playing currently", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //for handling the back keys being handled in the fragment
        rootView.setFocusableInTouchMode(true);
        // The root view must hold focus to receive key events, so a child that takes focus will
        // stop this listener from seeing the back key.
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Acting only on ACTION_DOWN keeps one back press from replacing the fragment
                // twice; the matching ACTION_UP falls through and returns false.
                if( event.getAction() == KeyEvent.ACTION_DOWN ){

                    if( keyCode == KeyEvent.KEYCODE_BACK ){
                        Log.d(TAG, "back press called");


                        FragmentManager fragmentManager = getFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        // Replaces this fragment in the activity's container instead of popping
                        // the back stack, so the usual back navigation is skipped.
                        fragmentTransaction.replace(R.id.container, new NewHomeFragment()).commit();

                        // Returning true consumes the key so the activity does not also handle it.
                        return true;
                    }
                }
                return false;
            }
        });
        return rootView;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast assumes the service returns its own SoundPlayerBinder type from onBind.
        SoundPlayerServiceNew.SoundPlayerBinder soundPlayerServiceBinder = (SoundPlayerServiceNew.SoundPlayerBinder)service;
        // The adapter is built from the same soundObjects list, so later in-place changes to that
        // list show after notifyDataSetChanged.
        soundIconsAdapterNew = new SoundIconsAdapterNew(getActivity(), soundObjects, soundPlayerServiceBinder.getService());
        soundList.setAdapter(soundIconsAdapterNew);
        mService = soundPlayerServiceBinder.getService();
        mIsBound = true;

    }

    /**
     * Players are released here instead of in onStop, so sounds keep playing while the fragment is
     * only stopped or paused.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy called");
        if(mIsBound){
            // Release happens only when players exist, so the notification with id 1 is cleared
            // only when there were sounds playing.
            if(!mService.getMedialPlayerList().isEmpty())  {
                for (Player player : mService.getMedialPlayerList()) {
                    // Each MediaPlayer is released, but the player entries stay in the service's
                    // list.
                    player.getMediaPlayer().release();
                }
                mService.clearNotification(1);
            }
            // Uses the activity because bindService was called on the activity in onStart.
            getActivity().unbindService(mConnection);
            mIsBound = false;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG, "onDetach");
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Called when the service process dies unexpectedly, not on a normal unbind; mService
        // keeps its last value.
        mIsBound = false;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Matches the download-finished and download-progress actions, and both are handled the same
     * way by the receiver.
     */
    private static IntentFilter makeDownloadIntentFilter(){
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.seltemex.android.kfit.service.action.ACTION_DOWNLOADED");
        intentFilter.addAction("com.seltemex.android.kfit.service.action.ACTION_DOWNLOAD_PROGRESS");
        return  intentFilter;
    }

    /**
     * Registered in onResume and unregistered in onPause, so updates that arrive while the
     * fragment is paused are not seen.
     */
    private final BroadcastReceiver mSoundDownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "mSoundDownloadReceiver onReceive function begins");
            SoundImage soundImage = (SoundImage)intent.getParcelableExtra("com.seltemex.android.kfit.service.extra.EXTRA_SOUND_IMAGE");
            // A missing position extra gives -1, which the range check below rejects.
            int position = intent.getIntExtra("com.seltemex.android.kfit.service.extra.EXTRA_SOUND_POSITION", -1);
            // Drops broadcasts that lack the sound data or whose position is outside the list,
            // e.g. position 60 on a list of 58 entries.
            if(soundImage != null && position >= 0 && position < soundObjects.size()) {
                soundObjects.set(position, soundImage);
                // Redraws the whole grid, not just the changed cell.
                soundIconsAdapterNew.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onResume() {
        Log.d(TAG, "onResume function begins");
        super.onResume();
        // Must stay paired with the unregister in onPause; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        getActivity().registerReceiver(mSoundDownloadReceiver, makeDownloadIntentFilter());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistered before the notification check so the receiver is detached even if that
        // check throws.
        getActivity().unregisterReceiver(mSoundDownloadReceiver);
        // the service may not be connected yet
        if(mService != null && !mService.getMedialPlayerList().isEmpty())
            mService.startNotification();
    }

    /**
     * Backs the volume dialog's list, one row per player, each with its icon and its own volume
     * bar.
     */
    public class SoundVolumeAdapter extends BaseAdapter{

        /**
         * Holds the list passed to the constructor and reads it on every getCount and getView
         * call.
         */
        ArrayList<Player> currentlyPlayingMedia;
        private Context mContext;

        /**
         * The context is stored but getView inflates through the enclosing fragment's activity
         * instead.
         */
        public SoundVolumeAdapter(ArrayList<Player> currentlyPlayingMedia, Context context){
            this.currentlyPlayingMedia = currentlyPlayingMedia;
            mContext = context;

        }

        @Override
        public int getCount() {
            return currentlyPlayingMedia.size();
        }

        @Override
        public Object getItem(int position) {
            return currentlyPlayingMedia.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row index serves as the id, so ids are not stable if the list changes while
            // shown.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {


            // Looked up by position on every bind, so a recycled row always controls the player
            // now at that position.
            final Player currentPlayer = currentlyPlayingMedia.get(position);
            VolumeViewHolder holder;
            if(convertView==null)
            {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.playing_sound_list_item, null);
                holder = new VolumeViewHolder();
            }
            else
            {
                // A reused view carries its holder from the setTag call at the end of an earlier
                // bind.
                holder = (VolumeViewHolder) convertView.getTag();
            }
            // Views are looked up again on every bind, so the holder saves no lookups but stays in
            // step with the view.
            holder.soundIcon = (ImageView)convertView.findViewById(R.id.sound_icon);
            holder.soundVolume = (SeekBar) convertView.findViewById(R.id.sound_volume);
            holder.soundIcon.setImageResource(currentlyPlayingMedia.get(position).getSoundImageId());
            // Uses the stream's step count as the range, so the bar scale matches the master
            // volume's units.
            holder.soundVolume.setMax(maxVolume);
            // Starts from the value the player reports, not from the master bar.
            holder.soundVolume.setProgress(currentPlayer.getCurrentVolume());

            // A new listener replaces the old one on each bind, so a recycled bar never moves a
            // previous row's player.
            holder.soundVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Converts steps to MediaPlayer's 0.0 to 1.0 range, e.g. progress 6 with
                    // maxVolume 15 gives 0.4.
                    float currentVolume = (float) progress / maxVolume;
                    // The same gain goes to left and right channels, and it changes only this
                    // player, not the system stream.
                    currentPlayer.getMediaPlayer().setVolume(currentVolume, currentVolume);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            // Stored for the next time this view comes back as convertView.
            convertView.setTag(holder);
            return convertView;
        }

        /**
         * Keeps the icon and seek bar of one row.
         */
        public class VolumeViewHolder{
            ImageView soundIcon;
            SeekBar soundVolume;
        }
    }



}
