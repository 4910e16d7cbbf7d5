/*
 * Shows stickers as network images loaded through the app's shared Volley ImageLoader. A tap on a
 * sticker, or a call to setFirstItemSelected, reports the sticker and its position to an
 * OnStickerClickListener. The list is stored by reference and read at bind time.
 */
package com.seltemex.android.kfit.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.bean.Sticker;
import com.seltemex.android.kfit.util.Logger;
import com.seltemex.android.kfit.util.Methods;
import com.seltemex.android.kfit.util.VolleyAppController;

import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.ViewHolder> {

    private Context context;
    private final List<Sticker> mValues;
    private OnStickerClickListener onStickerClickListener;


    public StickerAdapter(List<Sticker> stickers, Context context, OnStickerClickListener onStickerClickListener) {
        mValues = stickers;
        this.onStickerClickListener = onStickerClickListener;
        this.context = context;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Gets the image loader from the app-wide singleton on each bind. Methods.getUrl turns the
        // sticker's stored image URL into the address that is requested.
        ImageLoader imageLoader = VolleyAppController.getInstance(context).getImageLoader();
        holder.mItem = mValues.get(position);
        holder.stickerIv.setImageUrl(Methods.getUrl(holder.mItem.getImageUrl()), imageLoader);
            // The click listener is set again on every bind, so it always holds the holder's
            // current item and the position it was bound at.
            holder.stickerIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                Logger.d("setOnClickListener", "setOnClickListener");
                onStickerClickListener.onStickerClick(holder.mItem, position);
            }
        });


    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Fires the listener for item 0 as if it had been tapped. It does nothing when the list is
     * null or empty, but it needs a non-null listener.
     */
    public void setFirstItemSelected() {
        if (mValues != null) {
            if (mValues.size() > 0)
                onStickerClickListener.onStickerClick(mValues.get(0), 0);
        }
    }

    public interface OnStickerClickListener {
        void onStickerClick(Sticker sticker, int position);
    }

    /**
     * mItem is the sticker bound most recently and is replaced on each bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final NetworkImageView stickerIv;
        public Sticker mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            stickerIv = (NetworkImageView) view.findViewById(R.id.sticker);
        }
    }


}
