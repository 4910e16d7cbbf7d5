/*
 * Downloads a sound's audio file into the app cache from a foreground IntentService and reports
 * progress by broadcast. startDownload queues an intent. onHandleIntent then marks the SoundImage
 * as downloading (state 1), broadcasts that, posts a foreground notification and calls
 * handleActionDownload, which streams the file in chunks of up to 1 KB and broadcasts after each
 * one. On success the image points at the local file with state 2; on an IOException,
 * notifyDownloadFailed deletes the partial file and broadcasts state 0 with the remote URL
 * restored. Every broadcast carries the SoundImage and the caller's list position.
 */
package com.seltemex.android.kfit.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.bean.SoundImage;
import com.seltemex.android.kfit.ui.TourScreenActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class SoundDownloadService extends IntentService {

    private static final String ACTION_DOWNLOAD = "com.seltemex.android.kfit.service.action.ACTION_DOWNLOAD";
    /**
     * Sent after each chunk is read, with the progress percentage set on the SoundImage.
     */
    public static final String BROADCAST_ACTION_DOWNLOAD_PROGRESS = "com.seltemex.android.kfit.service.action.ACTION_DOWNLOAD_PROGRESS";
    /**
     * This action is also sent at the start (state 1) and on failure (state 0), so receivers must
     * check the state to know which case they have.
     */
    public static final String BROADCAST_ACTION_DOWNLOADED = "com.seltemex.android.kfit.service.action.ACTION_DOWNLOADED";
    public static final String EXTRA_SOUND_IMAGE = "com.seltemex.android.kfit.service.extra.EXTRA_SOUND_IMAGE";
    public static final String EXTRA_SOUND_POSITION = "com.seltemex.android.kfit.service.extra.EXTRA_SOUND_POSITION";
    private static final int ONGOING_NOTIFICATION_ID =1;
    private final String TAG = SoundDownloadService.class.getSimpleName();

    /**
     * Starts this service to download the sound of the given image. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startDownload(Context context, SoundImage soundImage, int soundPosition) {
        // The SoundImage goes in as a Parcelable extra and the position as an int. Requests run
        // one at a time on the worker thread, in arrival order.
        Intent intent = new Intent(context, SoundDownloadService.class);
        intent.setAction(ACTION_DOWNLOAD);
        intent.putExtra(EXTRA_SOUND_IMAGE, soundImage);
        intent.putExtra(EXTRA_SOUND_POSITION, soundPosition);
        context.startService(intent);
    }

    public SoundDownloadService() {
        super("SoundDownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(TAG, "onHandleIntentCalled");
        if (intent != null) {
            final String action = intent.getAction();
            if ( ACTION_DOWNLOAD.equals(action)){
                final SoundImage soundImage = (SoundImage)intent.getParcelableExtra(EXTRA_SOUND_IMAGE);
                // A value of -1 marks a missing position; handleActionDownload then does nothing,
                // so no completion broadcast is sent.
                final int soundPosition = intent.getIntExtra(EXTRA_SOUND_POSITION,-1);
                // state 1: downloading
                soundImage.setState(1);
                Intent intent1 =  new Intent();
                intent1.setAction(BROADCAST_ACTION_DOWNLOADED);
                intent1.putExtra(EXTRA_SOUND_IMAGE,soundImage);
                intent1.putExtra(EXTRA_SOUND_POSITION,soundPosition);
                // This first broadcast uses the downloaded action but carries state 1, so
                // listeners can show the row as in progress before any bytes arrive.
                sendBroadcast(intent1);

                // Foreground status starts before the download, so the service runs at higher
                // priority through the whole transfer.
                this.showNotification(soundImage.getImageName());
                handleActionDownload(soundImage,soundPosition);

            }

        }
    }

    private void handleActionDownload(SoundImage soundImage,int position) {
        String imageUrl = soundImage.getAudioUrl();
        Log.d(TAG, "Downloading file from " + imageUrl);
        if (position != -1) {
            File cacheDir = new File(this.getCacheDir(), "audio");
            // mkdirs returns false when the folder already exists, so isDirectory covers that
            // case. If neither holds, nothing is downloaded or broadcast.
            if (cacheDir.mkdirs() || cacheDir.isDirectory()) {
                try {
                    // The local name is the URL with its first 38 characters removed. Both catch
                    // blocks rebuild the same name, so the failure path deletes this exact file.
                    File audioFile = new File(cacheDir, imageUrl.substring(38));
                    audioFile.createNewFile();
                    URL url = new URL(imageUrl);
                    URLConnection connection = url.openConnection();
                    connection.connect();

                    // this will be useful so that you can show a typical 0-100% progress bar
                    int fileLength = connection.getContentLength();
                    // fileLength comes from the first connection's header, while the bytes
                    // themselves are read through a second stream opened by url.openStream below.
                    Log.d(TAG, "File length is " + fileLength);

                    // download the file
                    InputStream input = new BufferedInputStream(url.openStream());
                    OutputStream output = new FileOutputStream(audioFile);

                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        output.write(data, 0, count);
                        // Because total is a long, total * 100 cannot overflow for large files.
                        // For example, with fileLength 4096, after two full 1024-byte reads total
                        // is 2048 and progress is 50.
                        int progress = (int) (total * 100 / fileLength);
                        Log.d(TAG, "Current progress is " + (total * 100 / fileLength));
                        // The local path is set on every chunk, so progress broadcasts already
                        // point at the partly written file.
                        soundImage.setAudioUrl(audioFile.getPath());
                        soundImage.setState(1);
                        soundImage.setProgress(progress);
                        Intent intent1 = new Intent();
                        intent1.setAction(BROADCAST_ACTION_DOWNLOAD_PROGRESS);
                        intent1.putExtra(EXTRA_SOUND_IMAGE, soundImage);
                        intent1.putExtra(EXTRA_SOUND_POSITION, position);
                        // One broadcast goes out per read, and each read can return anything up to
                        // 1024 bytes.
                        sendBroadcast(intent1);
                    }
                    // Flushing and closing before the final broadcast puts the whole file on disk
                    // by the time listeners see state 2.
                    output.flush();
                    // close streams
                    output.close();
                    input.close();
                    soundImage.setAudioUrl(audioFile.getPath());
                    // state 2: downloaded
                    soundImage.setState(2);
                    Intent intent1 = new Intent();
                    intent1.setAction(BROADCAST_ACTION_DOWNLOADED);
                    intent1.putExtra(EXTRA_SOUND_IMAGE, soundImage);
                    intent1.putExtra(EXTRA_SOUND_POSITION, position);
                    sendBroadcast(intent1);
                } catch (FileNotFoundException e) {
                    Log.e(TAG, e.getMessage(), e);
                    notifyDownloadFailed(soundImage, position, imageUrl, new File(cacheDir, imageUrl.substring(38)));
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage(), e);
                    notifyDownloadFailed(soundImage, position, imageUrl, new File(cacheDir, imageUrl.substring(38)));
                }
            }
        }
    }
    /**
     * Removes the partial file and restores the remote URL, so a later startDownload fetches the
     * same address. It then resets state and progress to 0 and reports this under the downloaded
     * action.
     */
    private void notifyDownloadFailed(SoundImage soundImage, int position, String imageUrl, File audioFile) {
        audioFile.delete();
        soundImage.setAudioUrl(imageUrl);
        // state 0: not downloaded
        soundImage.setState(0);
        soundImage.setProgress(0);
        Intent intent1 = new Intent();
        intent1.setAction(BROADCAST_ACTION_DOWNLOADED);
        intent1.putExtra(EXTRA_SOUND_IMAGE, soundImage);
        intent1.putExtra(EXTRA_SOUND_POSITION, position);
        sendBroadcast(intent1);
    }

    /**
     * Builds the entry shown during a download, naming the sound through the format string;
     * tapping it opens TourScreenActivity.
     */
    private void showNotification(String soundImageName){
        // The PendingIntent to launch our activity if the user selects this notification
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, TourScreenActivity.class), 0);

// Set the info for the views that show in the notification panel.
        Notification notification = new NotificationCompat.Builder(this)
                .setTicker(getText(R.string.ticker_text_download))        // the status text
                .setContentTitle(getText(R.string.notification_title_download))  // the label of the entry
                .setContentText(String.format(getString(R.string.notification_message_download_sound),soundImageName)
                )  // the contents of the entry
                .setSmallIcon(R.drawable.ic_notification)  // the icon
                .setContentIntent(contentIntent)          // The intent to send when the entry is clicked
                .setWhen(System.currentTimeMillis())              // the time stamp
                .build();

// Send the notification.
        ((NotificationManager)this.getSystemService(NOTIFICATION_SERVICE)).notify( ONGOING_NOTIFICATION_ID, notification);
        // Uses the same ID as the notify call above, so the existing entry is promoted rather than
        // a second one added.
        this.startForeground(ONGOING_NOTIFICATION_ID, notification);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // IntentService destroys itself once its queue is empty, so this removes the foreground
        // notification after the last queued download.
        this.stopForeground(true);

    }
}
