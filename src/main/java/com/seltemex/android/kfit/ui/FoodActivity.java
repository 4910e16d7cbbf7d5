/*
 * Hosts a five-page pager for tracking meals, one page for each meal of the day from breakfast to
 * dinner. onCreate reads the daily requirement from the launching intent. initViewRef wires the
 * toolbar, the pager and its indicator, a status bar colour for each page and a fade transition.
 * It then reads meal start hours from the foodtime.json asset and opens the page for the meal
 * period the current hour falls in. ViewPagerAdapter builds each page as a Food_Catego_Fragment
 * for the matching FoodTime and passes the same daily requirement to all of them.
 */
package com.seltemex.android.kfit.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.custom.CircleIndicator;
import com.seltemex.android.kfit.util.CommonUtil;
import com.seltemex.android.kfit.util.Logger;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FoodActivity extends AppCompatActivity {

    /**
     * Declare Variables
     */
    private ViewPager mPager;
    private CircleIndicator mTabs;
    /**
     * Page count; it matches the five FoodTime constants and the five cases in onPageSelected and
     * getItem.
     */
    private int mNumbOfTabs = 5;
    /**
     * Set from the dailyREq extra and passed unchanged to every page fragment.
     */
    private double DAILYREQ;
    Animation zoomin, zoomout;
    /**
     * Declaration order matches pager positions 0 to 4 as used by getItem.
     */
    enum FoodTime {
        BreakFast,
        MorningSnack,
        Lunch,
        EveningSnack,
        Dinner
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_food);

        // The extra is read as a Serializable and cast to Double before it is unboxed into
        // DAILYREQ.
        DAILYREQ = (Double) getIntent().getSerializableExtra("dailyREq");
        initViewRef();
    }

    private void initViewRef() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView toolbar_title = (TextView)toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setText("Track your Meal");

        mPager = (ViewPager) findViewById(R.id.pager);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(adapter);

        mTabs = (CircleIndicator) findViewById(R.id.tabs);
        mTabs.configureIndicator(15, 15, 10, 0, 0, R.drawable.path_white_oval, R.drawable.path_grey_oval);

        final FrameLayout frontImageLayout = (FrameLayout) findViewById(R.id.mor_image2);
        final ImageView frontImage = (ImageView) findViewById(R.id.mor_image1);

        mTabs.setViewPager(mPager);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Window window = FoodActivity.this.getWindow();

                // Each page index gets its own status bar colour; any index outside 0 to 4 leaves
                // the colour unchanged.
                switch (position) {
                    case 0: {
                        // Window.setStatusBarColor exists from API 21, so older devices keep their
                        // default status bar colour.
                        if(Build.VERSION.SDK_INT > 20) {
                            window.setStatusBarColor(FoodActivity.this.getResources().getColor(R.color.food_break));
                        }
                        break;
                    }
                    case 1: {
                        if(Build.VERSION.SDK_INT > 20) {
                            window.setStatusBarColor(FoodActivity.this.getResources().getColor(R.color.food_mor));
                        }
                        break;
                    }
                    case 2: {
                        if(Build.VERSION.SDK_INT > 20) {
                            window.setStatusBarColor(FoodActivity.this.getResources().getColor(R.color.food_lunch));
                        }
                        break;
                    }
                    case 3: {
                        if(Build.VERSION.SDK_INT > 20) {
                            window.setStatusBarColor(FoodActivity.this.getResources().getColor(R.color.food_eve));
                        }
                        break;
                    }
                    case 4: {
                        if(Build.VERSION.SDK_INT > 20) {
                            window.setStatusBarColor(FoodActivity.this.getResources().getColor(R.color.food_din));
                        }
                        break;
                    }
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(final View page, final float position) {
                // Pages one full width or more away are fully transparent. Between -1 and 1, a
                // translation of -position times the width cancels the normal slide, so pages stay
                // in place and cross-fade. For example, at position 0.5 the page is shifted back
                // half a width and drawn at alpha 0.5.
                if (position <= -1f || position >= 1f) {
                    //this is the case out of bounds
                    page.setTranslationX(page.getWidth() * position);
                    page.setAlpha(0f);
                } else if (position == 0f) {
                    //this is the default state
                    page.setTranslationX(page.getWidth() * position);
                    page.setAlpha(1f);
                } else {
                    //this is the case when we are in transition
                    page.setTranslationX(page.getWidth() * -position);
                    page.setAlpha(1 - Math.abs(position));
                }
            }
        });
        Date date = new Date();
        // "HH" gives the hour of the day from 00 to 23 in the default time zone; it is parsed to
        // an int below.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH");

        try {
            String json = CommonUtil.loadJSONFromAsset(FoodActivity.this, "foodtime.json");
            com.seltemex.android.kfit.bean.FoodTime foodTime = new Gson().fromJson(json, com.seltemex.android.kfit.bean.FoodTime.class);
            int time = Integer.parseInt(simpleDateFormat.format(date));
            Logger.d("time", time + "");
            // Picks the page whose following meal has not started yet. If the morning snack starts
            // at 10 and the hour is 9, breakfast (page 0) opens. At 13, with lunch at 12 and the
            // evening snack at 16, lunch (page 2) opens. Once dinner has started, page 4 opens.
            if (foodTime.getMorningsnacks().getMealStartTime() > time) {
                mPager.setCurrentItem(0);
            } else if (foodTime.getLunch().getMealStartTime() > time) {
                mPager.setCurrentItem(1);
            } else if (foodTime.getEveningsnacks().getMealStartTime() > time) {
                mPager.setCurrentItem(2);
            } else if (foodTime.getDinner().getMealStartTime() > time) {
                mPager.setCurrentItem(3);
            } else {
                mPager.setCurrentItem(4);
            }
        } catch (IOException ioe) {
            Logger.e("file from assest has some problem", ioe.toString());
        } catch (Exception e) {
            Logger.e("file from assest has some problem", e.toString());
        }
    }

    /**
     * FragmentStatePagerAdapter creates pages through getItem when they are needed and may destroy
     * pages away from the current one, keeping only their saved state.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mNumbOfTabs;
        }

        @Override
        public Fragment getItem(int position) {
            // Each position gets a fresh fragment from newInstance with the matching FoodTime; an
            // unexpected position falls back to breakfast.
            Food_Catego_Fragment frag;
            switch (position) {
                case 0: {
                    frag = new Food_Catego_Fragment();
                    frag = Food_Catego_Fragment.newInstance(FoodTime.BreakFast, DAILYREQ);
                    break;
                }
                case 1: {
                    frag = new Food_Catego_Fragment();
                    frag = Food_Catego_Fragment.newInstance(FoodTime.MorningSnack, DAILYREQ);
                    break;
                }
                case 2: {
                    frag = new Food_Catego_Fragment();
                    frag = Food_Catego_Fragment.newInstance(FoodTime.Lunch, DAILYREQ);
                    break;
                }
                case 3: {
                    frag = new Food_Catego_Fragment();
                    frag = Food_Catego_Fragment.newInstance(FoodTime.EveningSnack, DAILYREQ);
                    break;
                }
                case 4: {
                    frag = new Food_Catego_Fragment();
                    frag = Food_Catego_Fragment.newInstance(FoodTime.Dinner, DAILYREQ);
                    break;
                }
                default: {
                    frag = new Food_Catego_Fragment();
                    frag = Food_Catego_Fragment.newInstance(FoodTime.BreakFast, DAILYREQ);
                    break;
            }
              }
            return frag;
        }
    }
}
