/*
 * Shows each user's first name next to a rounded profile picture that is loaded over the network
 * through the shared Volley ImageLoader. The list is held by reference and read at bind time. Taps
 * are not handled here.
 */
package com.seltemex.android.kfit.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.bean.User;
import com.seltemex.android.kfit.util.Methods;
import com.seltemex.android.kfit.util.RoundedImageView;
import com.seltemex.android.kfit.util.VolleyAppController;

import java.util.List;

public class UserAdapter extends RecyclerView.Adapter<UserAdapter.UserViewHolder> {
    private Context context;

    private List<User> userList;

    public UserAdapter(Context context, List<User> userList) {
        this.context = context;
        this.userList = userList;
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the row root's layout_ attributes from the XML are not
        // applied.
        View view = inflater.inflate(R.layout.user_list_item, null);
        return new UserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        // Gets the app-wide image loader on each bind.
        ImageLoader imageLoader = VolleyAppController.getInstance(context).getImageLoader();

        holder.userName.setText(userList.get(position).getFirstName());
        // Methods.getUrl turns the stored picture path into the URL that is requested. The image
        // view loads from that URL through the loader it is given.
        holder.userProfilePic.setImageUrl(Methods.getUrl(userList.get(position).getProfilePicUrl()), imageLoader);
    }

    @Override
    public int getItemCount() {
        return userList.size();
    }

    /**
     * Finds the name and picture views once per inflated row.
     */
    public static class UserViewHolder extends RecyclerView.ViewHolder {
        TextView userName;
        RoundedImageView userProfilePic;

        public UserViewHolder(View itemView) {
            super(itemView);
            userName = (TextView) itemView.findViewById(R.id.user_name);
            userProfilePic = (RoundedImageView) itemView.findViewById(R.id.user_profile_pic);
        }
    }
}
