/*
 * Shows a list of sound icons and changes each one's look and behaviour by the state stored on its
 * SoundImage. A tap on an icon reaches SongImageViewHolder, which passes the adapter position to
 * this adapter's onItemClick. That method changes the item's state in the shared list and calls
 * notifyDataSetChanged so onBindViewHolder redraws the row. It then starts a download through
 * SoundDownloadService, or starts or stops playback through the player service. The list is held
 * by reference and changed in place, so the caller sees every state change made here.
 */
package com.seltemex.android.kfit.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.bean.Player;
import com.seltemex.android.kfit.bean.SoundImage;
import com.seltemex.android.kfit.custom.CircleProgress;
import com.seltemex.android.kfit.service.SoundDownloadService;
import com.seltemex.android.kfit.service.SoundPlayerServiceNew;
import com.seltemex.android.kfit.util.Logger;
import com.seltemex.android.kfit.util.OnItemClickListener;
import com.seltemex.android.kfit.util.Validator;

import java.util.List;

public class SoundIconsAdapterNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemClickListener {
    private Context context;
    private List<SoundImage> sounds;
    private SongImageViewHolder songImageViewHolder;
    private static final String TAG = "Image Adapter";
    /**
     * Owns the list of active players; its size is checked before a new sound may start.
     */
    private SoundPlayerServiceNew soundPlayerService;

    /**
     * Keeps the caller's list itself, not a copy, so the state changes in onItemClick are visible
     * to its owner.
     */
    public SoundIconsAdapterNew(Context context, List<SoundImage> sounds, SoundPlayerServiceNew soundPlayerService) {
        this.context = context;
        this.sounds = sounds;
        this.soundPlayerService = soundPlayerService;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent but without attaching, so the RecyclerView's layout params
        // apply and the RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sound_item, parent, false);
        // Passing this adapter as the listener routes every icon tap back to onItemClick.
        return new SongImageViewHolder(view, this);
    }


    /**
     * The icon is made VISIBLE on every bind because a recycled holder may still be INVISIBLE from
     * an earlier downloading row; only the downloading case hides it again.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((SongImageViewHolder) holder).imageIcon.setImageResource(sounds.get(position).getImageIconId());
        ((SongImageViewHolder) holder).imageIcon.setVisibility(View.VISIBLE);
        // state: 0 not downloaded, 1 downloading, 2 downloaded, 3 playing
        switch (sounds.get(position).getState()) {
            case 0:
                ((SongImageViewHolder) holder).circleProgress.setVisibility(View.GONE);
                ((SongImageViewHolder) holder).imageIcon.setColorFilter(Color.rgb(189, 189, 189));
                ((SongImageViewHolder) holder).imageIcon.setBackgroundResource(R.drawable.round_border_gray);
                break;
            // The ring gets the icon image as its background and a transparent unfinished stroke,
            // so only the finished arc shows, in green, over the picture. The icon is made
            // INVISIBLE rather than GONE, so it keeps its space in the layout.
            case 1:
                ((SongImageViewHolder) holder).circleProgress.setText("");
                ((SongImageViewHolder) holder).circleProgress.setBackgroundResource(sounds.get(position).getImageIconId());
                ((SongImageViewHolder) holder).circleProgress.setUnfinishedStrokeColor(context.getResources().getColor(R.color.transparent));
                ((SongImageViewHolder) holder).circleProgress.setFinishedStrokeColor(context.getResources().getColor(R.color.green_500));
                (((SongImageViewHolder) holder).circleProgress).setProgress(sounds.get(position).getProgress());
                ((SongImageViewHolder) holder).circleProgress.setVisibility(View.VISIBLE);
                ((SongImageViewHolder) holder).imageIcon.setVisibility(View.INVISIBLE);
                break;
            case 2:
                ((SongImageViewHolder) holder).circleProgress.setVisibility(View.GONE);
                ((SongImageViewHolder) holder).circleProgress.setVisibility(View.GONE);
                ((SongImageViewHolder) holder).imageIcon.setColorFilter(Color.BLACK);
                ((SongImageViewHolder) holder).imageIcon.setBackgroundResource(R.drawable.round_border_black);
                break;
            // Playing: the progress ring is hidden and the tint and border turn green.
            case 3:
                ((SongImageViewHolder) holder).circleProgress.setVisibility(View.GONE);
                ((SongImageViewHolder) holder).imageIcon.setColorFilter(Color.parseColor("#4CAF50"));
                ((SongImageViewHolder) holder).imageIcon.setBackgroundResource(R.drawable.round_border_green);
                break;
            // Any other state leaves the ring and the tint as the recycled holder last had them.
            default:
                break;
        }
        ((SongImageViewHolder) holder).imageName.setText(sounds.get(position).getImageName());
    }

    @Override
    public int getItemCount() {
        return sounds.size();
    }


    /**
     * Acts on the tapped item's current state, so repeated taps walk one sound through download,
     * play and stop.
     */
    public void onItemClick(View view, int position) {
        switch (sounds.get(position).getState()) {
            case 0: {
                // With no network, the state stays 0 and only a toast shows. When online, the item
                // is marked downloading before the download starts, so a second tap lands in case
                // 1 and does not start another download.
                if (Validator.isConnected(context)) {
                    sounds.get(position).setState(1);
                    notifyDataSetChanged();
                    SoundDownloadService.startDownload(context, sounds.get(position), position);
                } else {
                    Toast.makeText(context, "No network connection", Toast.LENGTH_SHORT).show();
                }
                Log.d(TAG, "audio log called");
                break;
            }
            case 1:
                Toast.makeText(context, "Audio being downloaded.Please wait", Toast.LENGTH_SHORT).show();
                break;
            case 2: {
                // The limit compares the player list size with exactly 5. For example, with five
                // sounds playing, tapping a sixth downloaded sound shows the toast and leaves that
                // sound in state 2.
                if (soundPlayerService.getMedialPlayerList().size() == 5) {
                    Toast.makeText(context, "You can only play max 5 sounds at once", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The row turns green before playback starts. The Player carries the audio URL as
                // its path, a new MediaPlayer, full volume, and the icon id, which is later used
                // to find it again.
                sounds.get(position).setState(3);
                notifyDataSetChanged();
                Player player = new Player();
                player.setMediaPath(sounds.get(position).getAudioUrl());
                player.setMediaPlayer(new MediaPlayer());
                player.setSoundImageId(sounds.get(position).getImageIconId());
                player.setCurrentVolume(100);
                soundPlayerService.playSound(player);
                break;
            }
            case 3:
                sounds.get(position).setState(2);
                notifyDataSetChanged();
                // Playback is stopped by icon id, the same id stored in the Player when it
                // started, so each icon id identifies one player.
                soundPlayerService.stopSound(sounds.get(position).getImageIconId());
                break;
            default:
                break;
        }

    }

    /**
     * Asks for playback through an implicit service intent with the PLAY action, sending the audio
     * URL under the key path.
     */
    private void playAudio(int position) {
        Intent intent = new Intent("com.seltemex.android.kfit.PLAY");
        intent.putExtra("path", sounds.get(position).getAudioUrl());
        context.startService(intent);
    }

    private void stopAudio(int position) {
        Intent intent = new Intent("com.seltemex.android.kfit.STOP");
        intent.putExtra("path", sounds.get(position).getAudioUrl());
        context.startService(intent);
    }


    /**
     * Only the icon is given the click listener; taps elsewhere on the row do nothing.
     */
    public static class SongImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageIcon;
        TextView imageName;
        private CircleProgress circleProgress;
        OnItemClickListener mListener;

        public SongImageViewHolder(View view, OnItemClickListener mListener) {
            super(view);
            this.mListener = mListener;
            imageIcon = ((ImageView) view.findViewById(R.id.music_image_id));
            imageName = ((TextView) view.findViewById(R.id.image_name_id));
            circleProgress = (CircleProgress) view.findViewById(R.id.donut_progress);
            imageIcon.setOnClickListener(this);
        }

        public void onClick(View v) {
            // getAdapterPosition returns NO_POSITION while a layout change is pending, and the tap
            // is ignored in that case.
            int position = getAdapterPosition();
            Logger.d(TAG, "Position Clicked:" + position);
            if (position != RecyclerView.NO_POSITION) {
                mListener.onItemClick(v, getAdapterPosition());
            }
        }
    }


}
