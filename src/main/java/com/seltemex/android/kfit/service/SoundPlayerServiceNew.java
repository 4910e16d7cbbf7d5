/*
 * Bound service that plays looping sounds, several at once, each through the MediaPlayer held by a
 * Player. Clients bind, get the instance through SoundPlayerBinder, and call playSound and
 * stopSound, which add entries to and remove them from medialPlayerList. startNotification posts a
 * custom notification whose stop button broadcasts an action to the receiver registered in onBind.
 * onDestroy releases every player still in the list and unregisters that receiver.
 */
package com.seltemex.android.kfit.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.bean.Player;
import com.seltemex.android.kfit.ui.TourScreenActivity;

import java.io.IOException;
import java.util.ArrayList;

public class SoundPlayerServiceNew extends Service {

    public static final String EXTRA_PLAYLIST = "EXTRA_PLAYLIST";
    public static final String EXTRA_SHUFFLE = "EXTRA_SHUFFLE";
    public static final int ONGOING_NOTIFICATION_ID = 1;
    private static final String NOTIFICATION_DELETED_ACTION = "NOTIFICATION_DELETED";
    private boolean isPlaying=false;
    private IBinder soundPlayerBinder = new SoundPlayerBinder();
    MediaPlayer mMediaPlayer=null;
    ArrayList<Player> medialPlayerList= new ArrayList<>();
    public NotificationManager notificationManager;

    public SoundPlayerServiceNew() {
    }

    @Override
    public int onStartCommand (Intent intent, int flags, int startId){
        // Start requests do nothing here, and the system will not recreate the service after
        // killing it.
        return Service.START_NOT_STICKY;

    }
    @Override
    public void onDestroy() {
        //Stop Notification if it is running
        stopForeground(true);
        for (Player player:medialPlayerList){
            player.getMediaPlayer().release();
        }
        medialPlayerList.clear();

        // The receiver is registered only in onBind, so the service must have been bound before it
        // is destroyed.
        unregisterReceiver(receiver);
        Log.d("SoundPlayerService","onDestroy");
    }

    @Override
    public IBinder onBind(Intent arg0) {
        Log.d("onBind","onBind");
        // The system calls onBind once per distinct binding intent and caches the returned binder,
        // so this registration runs then rather than on every bindService call.
        registerReceiver(receiver, new IntentFilter(NOTIFICATION_DELETED_ACTION));
        return soundPlayerBinder;
    }
    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }


    public class SoundPlayerBinder extends Binder {
        public SoundPlayerServiceNew getService() {
            return SoundPlayerServiceNew.this;
        }
    }

    /**
     * Preparation is asynchronous and playback starts in the prepared callback, so this method
     * returns before any sound plays. The player joins the list only if setDataSource does not
     * throw.
     */
    public void playSound(Player player){
        String audioPath=player.getMediaPath();
        Uri uri =  Uri.parse(audioPath);
        MediaPlayer mediaPlayer=player.getMediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(this, uri);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                }
            });
            // Each sound repeats until stopSound, the stop button or onDestroy releases its
            // player.
            mediaPlayer.setLooping(true);
            medialPlayerList.add(player);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void stopSound(int soundImageId){
        // Indexing backwards lets matches be removed without skipping the entry that follows.
        for (int i=medialPlayerList.size()-1;i>=0;i--){
            Player player = medialPlayerList.get(i);
            // Every player with this image ID is released and removed, so duplicates from repeated
            // playSound calls are all stopped.
            if(player.getSoundImageId()==soundImageId){
                player.getMediaPlayer().release();
                medialPlayerList.remove(player);
            }
        }
    }

    public void startNotification(){

        notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        Notification notification = new Notification(R.drawable.ic_notification,null, System.currentTimeMillis());
        // The entry shows this custom layout, and its stopMedia view sends the
        // NOTIFICATION_DELETED broadcast handled by receiver.
        RemoteViews rv=new RemoteViews(this.getPackageName(), R.layout.notification);
        Intent closeIntent = new Intent(this, TourScreenActivity.class);
        PendingIntent pendingCloseIntent = PendingIntent.getActivity(this, 0,
                closeIntent, 0);
        notification.contentView = rv;

        notification.contentIntent=pendingCloseIntent;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;


        Intent stopIntent = new Intent(NOTIFICATION_DELETED_ACTION);
        PendingIntent pendingStopIntent = PendingIntent.getBroadcast(this, 0,stopIntent,0);
        rv.setOnClickPendingIntent(R.id.stopMedia, pendingStopIntent);
        notificationManager.notify(ONGOING_NOTIFICATION_ID, notification);
    }

    /**
     * notificationManager is assigned only in startNotification, so that method has to run before
     * this one.
     */
    public void clearNotification(int notificationId){
        notificationManager.cancel(notificationId);
    }

    private final BroadcastReceiver receiver= new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            for (Player player:medialPlayerList){
                player.getMediaPlayer().release();
            }
            if (notificationManager!=null){
                // cancelAll removes every notification this app has posted, not only the player's
                // entry.
                notificationManager.cancelAll();
            }
        }
    };

    /**
     * Returns the live list, so a caller's changes affect what stopSound and onDestroy release.
     */
    public ArrayList<Player> getMedialPlayerList() {
        return medialPlayerList;
    }

}
