/*
 * Builds a two-page home screen: a ViewPager with a step page and a sleep page, plus an icon tab
 * strip (RecyclerTabLayout) that stays in step with the pager. BaseTabAdapter holds the list of
 * tab icon resource ids, and the size of that list sets the page count. CustomImageAdapter reads
 * the same list back through the pager to draw one tinted icon per tab. A one-time instruction
 * overlay is shown until the visited flag in PrefUtils is set, and that flag is set every time the
 * view is created.
 */
package com.seltemex.android.kfit.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.custom.RecyclerTabLayout;
import com.seltemex.android.kfit.util.PrefUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KstepHomeFragment extends Fragment{
    
    private static final String TAG = KstepHomeFragment.class.getSimpleName();
    
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private static final String ARG_ACTIVITY_TYPE = "activity_type";

    public KstepHomeFragment(){
    }

    /**
     * Puts both strings in the arguments bundle so the framework can return them through
     * getArguments when it recreates the fragment; onCreate then copies them into mParam1 and
     * mParam2.
     */
    public static KstepHomeFragment newInstance(String param1, String param2) {
        KstepHomeFragment fragment = new KstepHomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null)
        {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        
        final View v = inflater.inflate(R.layout.fragment_kstep_home, container, false);
        final View instructionScreen = v.findViewById(R.id.instruction);
        // The overlay shows only while the visited flag is still false. The flag is set to true at
        // the end of this method, so the overlay appears on the first view creation and not on
        // later ones.
        if(PrefUtils.isKstepUserVisited(getContext())){
            instructionScreen.setVisibility(View.GONE);
        }else {
            instructionScreen.setVisibility(View.VISIBLE);
        }

        instructionScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Slides the overlay from its current place down by its own height, so it moves
                // off the bottom edge as it is hidden.
                TranslateAnimation anim = new TranslateAnimation(0, 0, 0, 
                        instructionScreen.getHeight());
                instructionScreen.setAnimation(anim);
    
                instructionScreen.setVisibility(View.GONE);
            }
        });

        // The child fragment manager is used because the pages are fragments nested inside this
        // fragment.
        final BaseTabAdapter adapter = new BaseTabAdapter(getChildFragmentManager());
        // Two icon ids give a count of 2, so the pager has exactly two pages.
        adapter.addAll(loadImageResourceList());
    
        final ViewPager vp = (ViewPager) v.findViewById(R.id.view_pager);
        vp.setAdapter(adapter);
        // Turns off the pager's own saved-state handling, so it does not restore its last page by
        // itself when recreated.
        vp.setSaveEnabled(false);
    
        // The pager must already hold its BaseTabAdapter at this point, because the
        // CustomImageAdapter constructor reads that adapter back and casts it.
        final RecyclerTabLayout rtl = (RecyclerTabLayout) v.findViewById(R.id.recycler_tab_layout);
        rtl.setUpWithAdapter(new CustomImageAdapter(vp));
        rtl.setPositionThreshold(0.5f);

        // This comes after the overlay decision above, so a first visit still shows the overlay.
        PrefUtils.setKstepUserVisited(getContext(), true);
        
        return v;
    }
    /**
     * Page adapter whose count comes from mItems, while the page content is chosen by position
     * alone.
     */
    class BaseTabAdapter extends FragmentStatePagerAdapter {
    
        private List<Integer> mItems;
    
        public BaseTabAdapter(final FragmentManager fm) {
            super(fm);
            mItems = new ArrayList<>();
        }
    
        @Override
        public void registerDataSetObserver(final DataSetObserver observer) {
            super.registerDataSetObserver(observer);
        }
    
        @Override
        public Fragment getItem(final int position) {
            // Position 0 gives the step page, and every other position (here only 1) gives the
            // sleep page.
            if(position == 0){
                return KstepFragment.newInstance("","");
            } else {
                return SleepFragment.newInstance("","");
            }
        }
    
        @Override
        public int getCount() {
            return mItems.size();
        }
    
        /**
         * Throws IndexOutOfBoundsException for an index outside 0 to count minus 1.
         */
        public int getImageResourceId(final int index) {
            return mItems.get(index);
        }
    
        /*
         * ========================= PUBLIC API =====================
         */
        
        public void addAll(List<Integer> list) {
            // Replaces the whole list instead of appending to it, and copies it so later changes
            // to the caller's list do not change the page count.
            mItems = new ArrayList<>(list);
        }
    }
    
    private List<Integer> loadImageResourceList() {
        List<Integer> list = new ArrayList<>(
                Arrays.asList(R.drawable.ic_steps, R.drawable.ic_moon));
        return list;
    }
    
    /**
     * Tab strip adapter with one item per pager page, each showing the matching icon from
     * BaseTabAdapter.
     */
    public class CustomImageAdapter extends RecyclerTabLayout.Adapter<CustomImageAdapter
            .ViewHolder> {
        
        private BaseTabAdapter mAdapater;
        
        public CustomImageAdapter(final ViewPager viewPager) {
            super(viewPager);
            mAdapater = (BaseTabAdapter) mViewPager.getAdapter();
        }
        
        @Override
        public CustomImageAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_custom_view02_tab, parent, false);
            return new ViewHolder(view);
        }
        
        @Override
        public void onBindViewHolder(final CustomImageAdapter.ViewHolder holder, final int position) {
            final Drawable drawable = loadIconWithTint(holder.imageView.getContext(),
                    mAdapater.getImageResourceId(position));
            final SpannableString spanString = new SpannableString("Steps");
            if (position == getCurrentIndicatorPosition()) {
                spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, spanString.length(), 0);
            }
            holder.imageView.setImageDrawable(drawable);
            // The selected state lets the tint list pick a different color for the current tab
            // than for the others.
            holder.imageView.setSelected(position == getCurrentIndicatorPosition());
        }
        
        @Override
        public int getItemCount() {
            return mAdapater.getCount();
        }
        
        /**
         * Wraps the drawable with DrawableCompat so setTintList also works on platform versions
         * without native drawable tinting.
         */
        private Drawable loadIconWithTint(final Context context, final int resId) {
            Drawable drawable = ContextCompat.getDrawable(context, resId);
            final ColorStateList colorStateList = context.getResources().getColorStateList(
                    R.color.custom_view02_tint);
            drawable = android.support.v4.graphics.drawable.DrawableCompat.wrap(drawable);
            android.support.v4.graphics.drawable.DrawableCompat.setTintList(drawable, colorStateList);
            return drawable;
        }
        
        public class ViewHolder extends RecyclerView.ViewHolder {

            public ImageView imageView;

            public ViewHolder(final View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.image);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Tapping a tab moves the pager to that tab's page, using the holder's
                        // current adapter position.
                        getViewPager().setCurrentItem(getAdapterPosition());
                    }
                });
            }
        }
    }
}
