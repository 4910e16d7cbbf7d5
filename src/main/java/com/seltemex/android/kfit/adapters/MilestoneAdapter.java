/*
 * Shows a trek's milestones, one row per MileStone from the trek. The first row also shows the
 * trek's start location and the last row its end location. Each row shows two figures derived from
 * the milestone's step distance times the trek's elevation. When a distance was given, it also
 * colours the row green once that distance reaches the milestone's target, and gray otherwise.
 */
package com.seltemex.android.kfit.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.bean.CompanyTrek;
import com.seltemex.android.kfit.bean.MileStone;

import java.util.List;

public class MilestoneAdapter extends RecyclerView.Adapter<MilestoneAdapter.MilestoneHolder> {
    private List<MileStone> mileStoneList;
    private Context context;
    private CompanyTrek companyTrek;
    /**
     * Progress compared against each milestone's target; when null, the row colours are not
     * changed.
     */
    private Double distance;

    public MilestoneAdapter(Context context, CompanyTrek companyTrek,Double distance) {

        this.context = context;
        // The milestone list is read once from the trek here, and getItemCount uses its size.
        this.mileStoneList = companyTrek.getTrek().getMileStones();
        this.companyTrek = companyTrek;
        this.distance = distance;

    }

    @Override
    public MilestoneHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = vi.inflate(R.layout.milestone_list_item, parent, false);
        return new MilestoneHolder(view);
    }

    @Override
    public void onBindViewHolder(final MilestoneHolder holder, int position) {

        initCommentHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mileStoneList.size();
    }

    private void initCommentHolder(MilestoneHolder holder, int position) {

        // Middle rows hide both containers; with a single milestone, position 0 matches first, so
        // only the start container is shown.
        if(position==0) {
            holder.start_container.setVisibility(View.VISIBLE);
            holder.end_container.setVisibility(View.GONE);
            holder.from.setText(companyTrek.getTrek().getStartLocationName());
        }else if (position==getItemCount()-1){
            holder.start_container.setVisibility(View.GONE);
            holder.end_container.setVisibility(View.VISIBLE);
            holder.to.setText(companyTrek.getTrek().getEndLocationName());

        }else{
            holder.start_container.setVisibility(View.GONE);
            holder.end_container.setVisibility(View.GONE);
        }

        MileStone milestone = mileStoneList.get(position);
        // Scaled by the constant 1.312 before the elevation is applied.
        Double average_step_distance = (milestone.getStepDistance() * 1.312);
        holder.milestone_title.setText(milestone.getName());
        String pathStepText = milestone.getPathStep();
        // Path step text is parsed as HTML; without it the description is cleared, so a recycled
        // row does not keep earlier text.
        if(pathStepText!=null)
        holder.description.setText(Html.fromHtml(pathStepText));
        else
        holder.description.setText("");
        // Both figures are truncated to int: with step distance 2.0 and elevation 50, avg_steps
        // shows 131 (2.0 × 1.312 × 50 = 131.2) and distance shows 100.
        holder.avg_steps.setText((int)(average_step_distance.doubleValue()*companyTrek.getTrek().getElevation()) +"");
        holder.distance.setText((int)(milestone.getStepDistance()*companyTrek.getTrek().getElevation()) +"");
        if(distance!=null){
            // The target is the same truncated value shown in distance; with a target of 100, a
            // distance of 100.0 or more turns the line, container and dot green.
            int targetSteps = (int)(milestone.getStepDistance()*companyTrek.getTrek().getElevation());
            if(distance>=targetSteps){
                holder.line.setBackgroundResource(R.color.green_500);
                holder.milestoneContainer.setBackgroundColor(context.getResources().getColor(R.color.green_light));
                holder.dot.setImageResource(R.drawable.circle_green);
            }else{
                holder.line.setBackgroundResource(R.color.gray_background);
                holder.milestoneContainer.setBackgroundColor(context.getResources().getColor(R.color.gray_background));
                holder.dot.setImageResource(R.drawable.circle);
            }
        }
    }


    /**
     * Holds the row views, looked up once per inflated row.
     */
    public static class MilestoneHolder extends RecyclerView.ViewHolder {
         View line;
         TextView milestone_title;
         ImageView dot;
         TextView description;
         TextView avg_steps;
         TextView distance;
         RelativeLayout milestoneContainer;
         LinearLayout start_container,end_container;
        TextView from,to;

        public MilestoneHolder(View itemView) {
            super(itemView);
             line = itemView.findViewById(R.id.line);
             milestone_title = (TextView)itemView.findViewById(R.id.milestone_title);
             dot = (ImageView)itemView.findViewById(R.id.dot);
             description = (TextView)itemView.findViewById(R.id.description);
             avg_steps = (TextView)itemView.findViewById(R.id.avg_steps);
             distance = (TextView)itemView.findViewById(R.id.distance);
            from = (TextView)itemView.findViewById(R.id.from);
            to = (TextView)itemView.findViewById(R.id.to);
             milestoneContainer = (RelativeLayout)itemView.findViewById(R.id.milestone_container);
             start_container = (LinearLayout)itemView.findViewById(R.id.start_container);
             end_container = (LinearLayout)itemView.findViewById(R.id.end_container);
        }
    }
}
