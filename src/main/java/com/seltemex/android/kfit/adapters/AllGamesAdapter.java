/*
 * Shows a swipeable list of challenges as coloured cards with an icon, title, summary and view,
 * like and review counts. One colour per challenge is drawn at construction and kept aligned by
 * position for the card, the try button, the icon background and the detail intent. Tapping the
 * heart sends a GET like request through ApiExecutor, then updates the challenge's like state and
 * count from the response and refreshes the list. Taps on the card and the try button pass through
 * the view holder to onItemClick, which opens ChallengeDetailActivity for that challenge as a
 * CHALLENGE.
 */
package com.seltemex.android.kfit.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.api.ApiExecutor;
import com.seltemex.android.kfit.api.RequestType;
import com.seltemex.android.kfit.api.ResponseErrorListener;
import com.seltemex.android.kfit.api.ResponseListener;
import com.seltemex.android.kfit.bean.Challenge;
import com.seltemex.android.kfit.bean.ChallengeType;
import com.seltemex.android.kfit.bean.ErrorType;
import com.seltemex.android.kfit.ui.ChallengeDetailActivity;
import com.seltemex.android.kfit.ui.util.RandomColour;
import com.seltemex.android.kfit.util.Methods;
import com.seltemex.android.kfit.util.OnItemClickListener;
import com.seltemex.android.kfit.util.VolleyAppController;

import java.util.ArrayList;
import java.util.List;

public class AllGamesAdapter extends RecyclerSwipeAdapter<AllGamesAdapter.SimpleViewHolder> implements OnItemClickListener {



    private Context mContext;
    private List<Challenge> mDataset;
    private RandomColour randomColour;
    private List<Integer> colourList;
    private ChallengeType challengeType;



    /**
     * The list must be non-null because prepareColorList reads its size right away; colours are
     * not redrawn if the list grows later.
     */
    public AllGamesAdapter(Context context,List<Challenge> myDataset) {
        mContext = context;
        mDataset=myDataset;
        randomColour=RandomColour.getInstance();
        prepareColorList();

    }

    /**
     * Takes one colour per challenge from the shared RandomColour singleton; an empty list leaves
     * colourList empty.
     */
    private void prepareColorList(){

        colourList = new ArrayList<>();

        for(int i=0;i<mDataset.size();i++)
            colourList.add(randomColour.avaliableColour());

    }


    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_row, parent, false);
        SimpleViewHolder sv= new SimpleViewHolder(itemView,this);
        return sv;
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder viewHolder, final int position) {


        ImageLoader mImageLoader = VolleyAppController.getInstance(mContext).getImageLoader();
        final Challenge challenge = mDataset.get(position);

        viewHolder.dareIcon.setImageUrl(Methods.getUrl(challenge.getAppImageUrl()), mImageLoader);
        viewHolder.textViewTitle.setText(challenge.getName());
        viewHolder.textViewSummary.setText(challenge.getShortDescription());
        viewHolder.tv_views.setText(challenge.getViewCount()+"");
        viewHolder.tv_like.setText(challenge.getLikeCount()+"");
        viewHolder.tv_comment.setText(challenge.getReviewCount()+"");

        // The row's colour id also picks the matching button colour and oval background, so each
        // card stays visually consistent.
        viewHolder.container.setCardBackgroundColor(mContext.getResources().getColor(colourList.get(position)));
        viewHolder.letstry_bttn.setBackgroundColor(mContext.getResources().getColor(randomColour.getButtonColor(colourList.get(position))));
        viewHolder.dareIcon_bg.setBackground(mContext.getResources().getDrawable(randomColour.getOvalBg(colourList.get(position))));

        // A userLike of 0 means not liked; any other value shows the filled heart.
        if(challenge.getUserLike()==0)
            viewHolder.btn_like.setImageResource(R.drawable.ic_favorite_border_white_24dp);
        else
            viewHolder.btn_like.setImageResource(R.drawable.ic_favorite_white_24dp);


        // A new listener is set on every bind so it captures this row's challenge rather than one
        // from an earlier binding of the same holder.
        viewHolder.btn_like.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                ApiExecutor<String> apiExecutor = new ApiExecutor<>(mContext, new ResponseListener<String>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String response) {

                        boolean liked = false;
                        // The response body is the new like value: "0" or empty means not liked,
                        // while any other string is parsed as an int and stored as userLike, so a
                        // non-numeric body throws NumberFormatException here.
                        if (!response.equals("0") && !response.equals("")) {

                            liked = true;
                        }

                        if (liked) {

                            challenge.setUserLike(Integer.parseInt(response));

                        } else {
                            challenge.setUserLike(0);
                        }

                        // The count moves by one from its local value in the direction the
                        // response gives; for example, 5 likes and the response "12" give 6, and
                        // the response "0" gives 4.
                        int currentCount = challenge.getLikeCount();

                        if (liked)
                            currentCount++;
                        else
                            currentCount--;

                        challenge.setLikeCount(currentCount);

                        // Rebinds every row, which also redraws this heart from the updated
                        // userLike.
                        notifyDataSetChanged();
                    }
                }, new ResponseErrorListener() {
                    // Errors are ignored, so the like state and count keep their previous values.
                    @Override
                    public void onError(String error, ErrorType errorType) {

                    }
                }, Request.Method.GET, getRequestString(challenge.getId()), RequestType.STRINGREQUEST, String.class);
                apiExecutor.execute();

                viewHolder.btn_comments.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {

                    }
                });



            }


        });



    }

    /**
     * Builds the like endpoint by appending the challenge id to a fixed base path.
     */
    private String getRequestString(int challenge) {


        return "https://api.wellness.example/v1/game/like/" + challenge;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Tells RecyclerSwipeAdapter which view in game_row is the swipe layout for every
        // position.
        return R.id.swipe;
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }


    /**
     * Only the card and the try button forward to onItemClick; the like button gets its own
     * listener in onBindViewHolder.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        OnItemClickListener mListener;

        CardView container;
        TextView textViewTitle;
        TextView textViewSummary;
        TextView tv_views;
        TextView tv_like;
        TextView tv_comment;
        NetworkImageView dareIcon;
        ImageView btn_view;
        ImageView btn_like;
        ImageView btn_comments;
        Button letstry_bttn;


        NetworkImageView dareIcon_bg;


        public SimpleViewHolder(View view,OnItemClickListener listener) {
            super(view);
            mListener=listener;

            textViewTitle = (TextView) view.findViewById(R.id.dare_title);
            textViewSummary = (TextView) view.findViewById(R.id.dare_summary);
            tv_views=(TextView)view.findViewById(R.id.tv_views);
            tv_like=(TextView)view.findViewById(R.id.tv_like);
            tv_comment=(TextView)view.findViewById(R.id.tv_comment);
            dareIcon = (NetworkImageView) view.findViewById(R.id.dareIcon);
            btn_view=(ImageView)view.findViewById(R.id.btn_view);
            btn_like=(ImageView)view.findViewById(R.id.btn_like);
            btn_comments=(ImageView)view.findViewById(R.id.btn_comments);
            container=(CardView)view.findViewById(R.id.cardview);
            dareIcon_bg=(NetworkImageView) view.findViewById(R.id.dareIcon_bg);
            letstry_bttn=(Button)view.findViewById(R.id.letstry_bttn);

            container.setOnClickListener(this);
            letstry_bttn.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {

            // Clicks arriving while the position is NO_POSITION, such as during removal, are
            // dropped instead of reaching the list with -1.
            if(mListener!=null && getAdapterPosition() != RecyclerView.NO_POSITION)
                mListener.onItemClick(v,getAdapterPosition());

        }
    }


    /**
     * Both forwarded views open the same detail screen, passing the challenge id, the CHALLENGE
     * type and the row's colour id.
     */
    @Override
    public void onItemClick(View view, int pos) {

        Intent intent = new Intent(mContext, ChallengeDetailActivity.class);
        intent.putExtra("id", mDataset.get(pos).getId());
        intent.putExtra("challengeType", ChallengeType.CHALLENGE);
        intent.putExtra("ColorKey",colourList.get(pos));
        mContext.startActivity(intent);




    }
}
