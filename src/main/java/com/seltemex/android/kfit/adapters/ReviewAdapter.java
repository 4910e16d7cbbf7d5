/*
 * Binds a list of reviews to RecyclerView rows that show the rating, title, description, reviewer
 * name and a reformatted date. onBindViewHolder delegates to initCommentHolder, which also wires
 * the reviewer name to open that user's profile. getFormattedDate turns the stored yyyy-MM-dd
 * string into a longer display form.
 */
package com.seltemex.android.kfit.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.bean.Review;
import com.seltemex.android.kfit.ui.UserProfileActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.ReviewHolder> {

    private Context context;
    private List<Review> reviewList;

    public ReviewAdapter(Context activity, List<Review> reviewList) {
        this.context = activity;
        this.reviewList = reviewList;
    }

    @Override
    public ReviewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final View view;
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root, so the row comes back unattached and the RecyclerView
        // attaches it later.
        view = inflater.inflate(R.layout.review_list_item, null);

        return new ReviewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReviewHolder accountViewHolder, int i) {
        initCommentHolder(accountViewHolder, i);
    }

    @Override
    public int getItemCount() {
        return reviewList.size();
    }

    private void initCommentHolder(ReviewHolder holder, int i) {

        final Review review = reviewList.get(i);

        holder.ratingBar.setRating(review.getRating());
        holder.review_title.setText(review.getTitle());
        holder.review_description.setText(review.getDescription());
        // First and last name are joined directly, with no separator between them.
        holder.review_user.setText(review.getUser().getFirstName() + review.getUser().getLastName());

        // A fresh listener is set on every bind and replaces the previous one, so a recycled row
        // opens the profile of the review it now shows. The listener captures the final review
        // local for that purpose.
        holder.review_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user id is narrowed to int by the cast before it is passed to openProfile.
                UserProfileActivity.openProfile(context, (int)review.getUser().getUserId());
            }
        });
        holder.review_date.setText(getFormattedDate(review.getAddDate()));
    }

    /**
     * Parses with the yyyy-MM-dd pattern and reprints the date as abbreviated weekday, day,
     * abbreviated month and year, with names in the default locale. On a ParseException, the
     * exception's text is returned and ends up displayed in the date field.
     */
    private String getFormattedDate(String date){
        SimpleDateFormat input  = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat output = new SimpleDateFormat("EEE, d MMM yyyy");
        String formattedDate = null;
        try {
            formattedDate = output.format(input.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            formattedDate = e.toString();
        }

        return formattedDate;
    }

    public static class ReviewHolder extends RecyclerView.ViewHolder {

        RatingBar ratingBar;
        TextView review_title;
        TextView review_description;
        TextView review_user;
        TextView review_date;

        public ReviewHolder(View v) {
            super(v);
            ratingBar = (RatingBar) v.findViewById(R.id.ratingBar);
            review_title = (TextView) v.findViewById(R.id.review_title);
            review_description = (TextView) v.findViewById(R.id.review_description);
            review_user = (TextView) v.findViewById(R.id.review_user);
            review_date = (TextView) v.findViewById(R.id.review_date);
        }
    }
}
