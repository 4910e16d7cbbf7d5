/*
 * Shows one meal of the day (breakfast, snacks, lunch or dinner) for today or yesterday: the foods
 * logged for that meal, a quick-track grid of suggested foods, and a bar of calories eaten against
 * the daily requirement. onCreateView reads the meal and requirement from the arguments, loads
 * per-meal ids and time windows from an asset JSON, then styles the screen and starts three
 * ApiExecutor requests for the logged foods, the suggestions and the consumption. Adding, updating
 * or copying food goes through further requests, and each success calls refereshCompleteUI, which
 * reloads the logged foods and consumption for selectedDate and selectedMealTypeId. Results from
 * the search and quantity screens come back through onActivityResult.
 */
package com.seltemex.android.kfit.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.google.gson.Gson;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.adapters.AddedFoodAdapter;
import com.seltemex.android.kfit.adapters.QuickTrackAdapter;
import com.seltemex.android.kfit.api.ApiExecutor;
import com.seltemex.android.kfit.api.RequestType;
import com.seltemex.android.kfit.api.ResponseErrorListener;
import com.seltemex.android.kfit.api.ResponseListener;
import com.seltemex.android.kfit.bean.AddedUserFoodDetails;
import com.seltemex.android.kfit.bean.ErrorResponse;
import com.seltemex.android.kfit.bean.ErrorType;
import com.seltemex.android.kfit.bean.FoodConsumption;
import com.seltemex.android.kfit.bean.FoodItem;
import com.seltemex.android.kfit.bean.FoodTime;
import com.seltemex.android.kfit.bean.UserFoodItem;
import com.seltemex.android.kfit.custom.ExpandableLayout;
import com.seltemex.android.kfit.util.CommonUtil;
import com.seltemex.android.kfit.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Food_Catego_Fragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    /**
     * Meal this fragment shows, read from the arguments in onCreateView; every switch that picks
     * colours, meal ids or response keys depends on it.
     */
    private FoodActivity.FoodTime foodTime;
    private TextView errorMessage, selecteDayName, consumedcal;
    private TextView totalCal, timeCal, timeSnacks, quickTrackErrorMessage;
    private ProgressBar progress, quickTrackProgress;
    private Context mContext;
    private NumberProgressBar calProgress;
    private RecyclerView quickRecycleView, addedFoodRecycleList;
    /**
     * Daily calorie requirement from the arguments; it is the denominator of the progress
     * percentage and is forwarded to MealDetailsActivity.
     */
    private double dailyReq;
    private Animation zoominAnimation, zoomoutAnimation;
    private LinearLayout somethingHappeningParent, quickTrackSomethingHappeningParent;
    /**
     * Holds a colour resource id, not a resolved colour; it is resolved with getColor when the
     * progress bar is tinted and is passed as the "colour" extra.
     */
    public int selectedColor;
    private View viewMore, quickTrackBg;
    /**
     * Day whose log is shown; it starts as now and changeDate toggles it between today and the day
     * before. Every request date is formatted from it.
     */
    private Calendar selectedDate;
    /**
     * Dialog shared by the add, update and copy requests; each onStart replaces it and the success
     * and error callbacks dismiss the current one.
     */
    private ProgressDialog progressDialog;
    private ImageView changeDay, arrow, change_anotherday;
    /**
     * Meal type id taken from foodItemTime in the onCreateView switch and reused by
     * refereshCompleteUI to reload the logged foods.
     */
    private int selectedMealTypeId;

    /**
     * Created lazily by refereshAddedFoodList the first time there is something to show, then only
     * notified; onDestroyView resets it to null so a new view builds a new one.
     */
    private AddedFoodAdapter addedFoodAdapter;


    /**
     * Last quick-track suggestions; read by the grid's span lookup and replaced on each successful
     * suggestion request.
     */
    private List<FoodItem> quickFoodList;
    /**
     * Logged foods for the selected day and meal, backing AddedFoodAdapter; cleared when a fetch
     * starts and filled by populateAddedUserFood.
     */
    private List<UserFoodItem> selectedFoodList;

    /**
     * Packs the meal enum and the daily requirement into the arguments Bundle; the double is boxed
     * to a Double, and onCreateView casts it back to Double when reading it.
     */
    public static Food_Catego_Fragment newInstance(FoodActivity.FoodTime param1, double dailyREq) {
        Food_Catego_Fragment fragment = new Food_Catego_Fragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, param1);
        args.putSerializable("dailyREq", dailyREq);
        fragment.setArguments(args);
        return fragment;
    }

    //just creating a temprovery list to hold the food data.
    private void foodList() {
        // A fresh list on every onCreateView, paired with the adapter reset in onDestroyView, so a
        // rebuilt view never reuses an adapter bound to an older list.
        selectedFoodList = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity, kept for requests, toasts and adapters; the adapter and search
        // code only act when it is a FoodActivity.
        mContext = getActivity();

    }


    /**
     * Per-meal ids and start and end times parsed from foodtime.json; it stays null if that parse
     * fails.
     */
    private FoodTime foodItemTime;

    /**
     * Builds and wires the whole screen, then uses the meal from the arguments to choose colours,
     * images and labels and to start the first loads. The arguments and foodItemTime must be read
     * before the meal switch, since that switch looks up meal ids and time windows from them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_food__catego_, container, false);
        foodList();

        // The requirement is stored with putSerializable, so it comes back as a Serializable and
        // is cast to Double before unboxing.
        if (getArguments() != null) {
            foodTime = (FoodActivity.FoodTime) getArguments().getSerializable(ARG_PARAM1);
            dailyReq = (Double) getArguments().getSerializable("dailyREq");
        }

        // Loads the meal definitions from assets with Gson; an IOException or any other failure is
        // only logged.
        try {
            String foodNames = CommonUtil.loadJSONFromAsset(mContext, "foodtime.json");
            Gson gson = new Gson();
            foodItemTime = gson.fromJson(foodNames, FoodTime.class);
        } catch (IOException e) {
            Logger.e("file from assest has some problem", e.toString());

        } catch (Exception e) {
            Logger.e("file from assest has some problem", e.toString());

        }
        arrow = (ImageView) rootView.findViewById(R.id.arrow);
        consumedcal = (TextView) rootView.findViewById(R.id.consumedcal);
        somethingHappeningParent = (LinearLayout) rootView.findViewById(R.id.somethinghappening);
        progress = (ProgressBar) rootView.findViewById(R.id.service_progress);
        errorMessage = (TextView) rootView.findViewById(R.id.error);

        viewMore = rootView.findViewById(R.id.feed_item_container);
        // The header opens MealDetailsActivity with the meal colour resource id and the daily
        // requirement.
        viewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MealDetailsActivity.class);
                intent.putExtra("colour", selectedColor);
                intent.putExtra("dailyREq", dailyReq);
                startActivity(intent);
            }
        });

        calProgress = (NumberProgressBar) rootView.findViewById(R.id.cal_progress);
        totalCal = (TextView) rootView.findViewById(R.id.total_cal);
        timeCal = (TextView) rootView.findViewById(R.id.timeCal);
        timeSnacks = (TextView) rootView.findViewById(R.id.time_snacks);

        // The quick-track section lives in the expandable layout's content, so its progress, error
        // and list views are looked up there and not in rootView; they share ids with the
        // logged-food views but are separate instances.
        ExpandableLayout expandableLayout = (ExpandableLayout) rootView.findViewById(R.id.expand_contest);
        final View contentLayout = expandableLayout.getContentLayout();

        quickTrackSomethingHappeningParent = (LinearLayout) contentLayout.findViewById(R.id.somethinghappening);
        quickTrackProgress = (ProgressBar) contentLayout.findViewById(R.id.service_progress);
        quickTrackErrorMessage = (TextView) contentLayout.findViewById(R.id.error);

        quickRecycleView = (RecyclerView) contentLayout.findViewById(R.id.quick_tracklist);
        // Two-column grid for suggestions; the span lookup gives long names a full row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A suggestion whose name is longer than 20 characters spans both columns; for
                // example, a 25-character name gets span 2 and a 10-character name gets span 1.
                return quickFoodList != null & quickFoodList.size() > 0
                        && quickFoodList.get(position).getName().length() > 20 ? 2 : 1;
            }
        });
        quickRecycleView.setLayoutManager(gridLayoutManager);

        View headerLayout = expandableLayout.getHeaderLayout();
        final ImageView expandButton = (ImageView) headerLayout.findViewById(R.id.expand);

        TextView title = (TextView) headerLayout.findViewById(R.id.contest_title);
        title.setText("QUICK TRACK");
        quickTrackBg = headerLayout.findViewById(R.id.parent_bg);
        quickTrackBg.setBackgroundColor(getResources().getColor(R.color.game_daryellow));

        LinearLayout copyfrom_yesterday = (LinearLayout) contentLayout.findViewById(R.id.copy_from_yesterday);
        // Copies the selected meal into the selected day: each case sends the formatted
        // selectedDate with the matching meal id from foodItemTime.
        copyfrom_yesterday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (foodTime) {
                    case BreakFast:
                        getCopyFromYesterday(CommonUtil.convertInDateFormat(selectedDate), foodItemTime.getBreakfast().getId(), foodTime);
                        break;
                    case MorningSnack:
                        getCopyFromYesterday(CommonUtil.convertInDateFormat(selectedDate), foodItemTime.getMorningsnacks().getId(), foodTime);
                        break;
                    case Lunch:
                        getCopyFromYesterday(CommonUtil.convertInDateFormat(selectedDate), foodItemTime.getLunch().getId(), foodTime);
                        break;
                    case EveningSnack:
                        getCopyFromYesterday(CommonUtil.convertInDateFormat(selectedDate), foodItemTime.getEveningsnacks().getId(), foodTime);
                        break;
                    case Dinner:
                        getCopyFromYesterday(CommonUtil.convertInDateFormat(selectedDate), foodItemTime.getDinner().getId(), foodTime);
                        break;
                }
            }
        });

        // Swaps the header arrow: down when expanded, up when collapsed.
        expandableLayout.setLayoutExpandListener(new ExpandableLayout.LayoutExpandListener() {
            @Override
            public void onExpand() {
                expandButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_down_arrow));
            }

            @Override
            public void onCollapse() {
                expandButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_up_arrow));
            }
        });

        addedFoodRecycleList = (RecyclerView) rootView.findViewById(R.id.addedfoodlist);
        addedFoodRecycleList.setLayoutManager(new LinearLayoutManager(mContext));

        TextView titleText = (TextView) rootView.findViewById(R.id.title);

        ImageView timeImage = (ImageView) rootView.findViewById(R.id.time_image);

        changeDay = (ImageView) rootView.findViewById(R.id.change_day);
        change_anotherday = (ImageView) rootView.findViewById(R.id.change_anotherday);
        // The screen starts on today, so only the change-day button is visible; the other is shown
        // after switching to yesterday.
        selectedDate = Calendar.getInstance();
        selecteDayName = (TextView) rootView.findViewById(R.id.day_name);
        selecteDayName.setText("Today");
        change_anotherday.setVisibility(View.INVISIBLE);

        // Both buttons call changeDate, which toggles the day, so whichever one is visible flips
        // the view to the other day.
        changeDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeDate();
            }
        });
        change_anotherday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeDate();
            }
        });
        FrameLayout.LayoutParams cover_img_lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        int space = (int) getResources().getDimension(R.dimen.padding_60);

        zoominAnimation = AnimationUtils.loadAnimation(mContext, R.anim.zoomin);
        zoomoutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.zoomin);

        rootView.findViewById(R.id.cover_image).setAnimation(zoomoutAnimation);

        // Each end listener gives the cover image the other animation, so the two alternate on the
        // cover image.
        zoomoutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rootView.findViewById(R.id.cover_image).setAnimation(zoominAnimation);
            }
        });
        zoominAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rootView.findViewById(R.id.cover_image).setAnimation(zoomoutAnimation);
            }
        });

        // Per-meal setup: each case sets colour, meal id, labels and images, starts the three
        // loads and wires search with the meal's ordinal as the request code. The cases differ
        // only in resources and meal id, so a new meal needs a case here and in the other meal
        // switches.
        switch (foodTime) {
            case BreakFast:
                selectedColor = R.color.food_break;
                selectedMealTypeId = foodItemTime.getBreakfast().getId();
                titleText.setText("Break Fast");
                timeSnacks.setText("For Break Fast:");
                somethingHappeningParent.setBackgroundColor(getResources().getColor(R.color.white_text));
                timeSnacks.setTextColor(getResources().getColor(R.color.food_break));
                timeCal.setTextColor(getResources().getColor(R.color.food_break));
                totalCal.setTextColor(getResources().getColor(R.color.signin_btn_text_light));
                consumedcal.setTextColor(getResources().getColor(R.color.food_break));
                arrow.setColorFilter(getResources().getColor(R.color.food_break), PorterDuff.Mode.SRC_ATOP);
                rootView.findViewById(R.id.day_relativelayout).setBackgroundColor(getResources().getColor(R.color.food_break));
                quickTrackBg.setBackgroundColor(getResources().getColor(R.color.food_break));

                rootView.findViewById(R.id.cover_image).setBackground(getResources().getDrawable(R.drawable.breakfast_bg));
                // The three loads run in parallel: logged foods for this meal and day, up to 10
                // suggestions for this meal, and the day's total consumption.
                fethUserFoodDetails(CommonUtil.convertInDateFormat(selectedDate), foodItemTime.getBreakfast().getId(), foodTime);

                getQuickFoodList(foodItemTime.getBreakfast().getId(), FoodActivity.FoodTime.BreakFast.ordinal());
                getFoodConsumption(CommonUtil.convertInDateFormat(selectedDate));
                // Search opens only when hosted by FoodActivity, since the transition override
                // needs that activity.
                rootView.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mContext instanceof FoodActivity) {
                            Intent intent = new Intent(mContext, FoodSearchActivity.class);
                            intent.putExtra("name", R.drawable.breakfast_bg);
                            // The meal ordinal becomes the request code, and onActivityResult
                            // passes it as timeIndex to addFoodItemToServer, which maps it back to
                            // this meal.
                            startActivityForResult(intent, FoodActivity.FoodTime.BreakFast.ordinal());
                            ((FoodActivity) mContext).overridePendingTransition(R.anim.fadein, R.anim.fadeout);

                        }
                    }
                });
                timeImage.setImageDrawable(getResources().getDrawable(R.drawable.breakfast_200x200));

                break;
            case MorningSnack:
                selectedColor = R.color.food_mor;
                selectedMealTypeId = foodItemTime.getMorningsnacks().getId();
                titleText.setText("Morning Snack");
                timeSnacks.setText("For Morning Snacks:");
                somethingHappeningParent.setBackgroundColor(getResources().getColor(R.color.white_text));
                timeSnacks.setTextColor(getResources().getColor(R.color.food_mor));
                timeCal.setTextColor(getResources().getColor(R.color.food_mor));
                totalCal.setTextColor(getResources().getColor(R.color.signin_btn_text_light));
                consumedcal.setTextColor(getResources().getColor(R.color.food_mor));
                quickTrackBg.setBackgroundColor(getResources().getColor(R.color.food_mor));
                arrow.setColorFilter(getResources().getColor(R.color.food_mor), PorterDuff.Mode.SRC_ATOP);
                rootView.findViewById(R.id.day_relativelayout).setBackgroundColor(getResources().getColor(R.color.food_mor));

                rootView.findViewById(R.id.cover_image).setBackground(getResources().getDrawable(R.drawable.msnacks_bg));
                fethUserFoodDetails(CommonUtil.convertInDateFormat(selectedDate), foodItemTime.getMorningsnacks().getId(), foodTime);

                getQuickFoodList(foodItemTime.getMorningsnacks().getId(), FoodActivity.FoodTime.MorningSnack.ordinal());
                getFoodConsumption(CommonUtil.convertInDateFormat(selectedDate));
                rootView.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mContext instanceof FoodActivity) {
                            Intent intent = new Intent(mContext, FoodSearchActivity.class);
                            intent.putExtra("name", R.drawable.msnacks_bg);
                            startActivityForResult(intent, FoodActivity.FoodTime.MorningSnack.ordinal());
                            ((FoodActivity) mContext).overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                        }
                    }
                });
                timeImage.setImageDrawable(getResources().getDrawable(R.drawable.m_snacks_200x200));

                break;
            case Lunch:
                selectedColor = R.color.food_lunch;
                selectedMealTypeId = foodItemTime.getLunch().getId();
                titleText.setText("Lunch");
                timeSnacks.setText("For Lunch:");
                somethingHappeningParent.setBackgroundColor(getResources().getColor(R.color.white_text));
                timeSnacks.setTextColor(getResources().getColor(R.color.food_lunch));
                timeCal.setTextColor(getResources().getColor(R.color.food_lunch));
                totalCal.setTextColor(getResources().getColor(R.color.signin_btn_text_light));
                consumedcal.setTextColor(getResources().getColor(R.color.food_lunch));
                quickTrackBg.setBackgroundColor(getResources().getColor(R.color.food_lunch));
                arrow.setColorFilter(getResources().getColor(R.color.food_lunch), PorterDuff.Mode.SRC_ATOP);
                rootView.findViewById(R.id.day_relativelayout).setBackgroundColor(getResources().getColor(R.color.food_lunch));

                rootView.findViewById(R.id.cover_image).setBackground(getResources().getDrawable(R.drawable.lunch_bg));
                fethUserFoodDetails(CommonUtil.convertInDateFormat(selectedDate), foodItemTime.getLunch().getId(), foodTime);

                getQuickFoodList(foodItemTime.getLunch().getId(), FoodActivity.FoodTime.Lunch.ordinal());
                getFoodConsumption(CommonUtil.convertInDateFormat(selectedDate));
                rootView.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mContext instanceof FoodActivity) {
                            Intent intent = new Intent(mContext, FoodSearchActivity.class);
                            intent.putExtra("name", R.drawable.lunch_bg);
                            startActivityForResult(intent, FoodActivity.FoodTime.Lunch.ordinal());
                            ((FoodActivity) mContext).overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                        }
                    }
                });
                timeImage.setImageDrawable(getResources().getDrawable(R.drawable.food_icon_sun200_200));

                break;
            case EveningSnack:
                selectedColor = R.color.food_eve;
                selectedMealTypeId = foodItemTime.getEveningsnacks().getId();
                titleText.setText("Evening Snack");
                timeSnacks.setText("For Evening Snack:");
                somethingHappeningParent.setBackgroundColor(getResources().getColor(R.color.white_text));
                timeSnacks.setTextColor(getResources().getColor(R.color.food_eve));
                timeCal.setTextColor(getResources().getColor(R.color.food_eve));
                totalCal.setTextColor(getResources().getColor(R.color.signin_btn_text_light));
                consumedcal.setTextColor(getResources().getColor(R.color.food_eve));
                quickTrackBg.setBackgroundColor(getResources().getColor(R.color.food_eve));
                arrow.setColorFilter(getResources().getColor(R.color.food_eve), PorterDuff.Mode.SRC_ATOP);
                rootView.findViewById(R.id.day_relativelayout).setBackgroundColor(getResources().getColor(R.color.food_eve));

                rootView.findViewById(R.id.cover_image).setBackground(getResources().getDrawable(R.drawable.evening_bg));
                fethUserFoodDetails(CommonUtil.convertInDateFormat(selectedDate), foodItemTime.getEveningsnacks().getId(), foodTime);

                getQuickFoodList(foodItemTime.getEveningsnacks().getId(), FoodActivity.FoodTime.EveningSnack.ordinal());
                getFoodConsumption(CommonUtil.convertInDateFormat(selectedDate));
                rootView.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mContext instanceof FoodActivity) {
                            Intent intent = new Intent(mContext, FoodSearchActivity.class);
                            intent.putExtra("name", R.drawable.evening_bg);
                            startActivityForResult(intent, FoodActivity.FoodTime.EveningSnack.ordinal());
                            ((FoodActivity) mContext).overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                        }
                    }
                });
                timeImage.setImageDrawable(getResources().getDrawable(R.drawable.e_snacks_200x200));

                break;
            case Dinner:
                selectedColor = R.color.food_din;
                selectedMealTypeId = foodItemTime.getDinner().getId();
                titleText.setText("Dinner");
                timeSnacks.setText("For Dinner:");
                somethingHappeningParent.setBackgroundColor(getResources().getColor(R.color.white_text));
                timeSnacks.setTextColor(getResources().getColor(R.color.food_din));
                timeCal.setTextColor(getResources().getColor(R.color.food_din));
                totalCal.setTextColor(getResources().getColor(R.color.signin_btn_text_light));
                consumedcal.setTextColor(getResources().getColor(R.color.food_din));
                arrow.setColorFilter(getResources().getColor(R.color.food_din), PorterDuff.Mode.SRC_ATOP);
                quickTrackBg.setBackgroundColor(getResources().getColor(R.color.food_din));
                rootView.findViewById(R.id.day_relativelayout).setBackgroundColor(getResources().getColor(R.color.food_din));

                rootView.findViewById(R.id.cover_image).setBackground(getResources().getDrawable(R.drawable.dinner_bg));
                fethUserFoodDetails(CommonUtil.convertInDateFormat(selectedDate), foodItemTime.getDinner().getId(), foodTime);

                getQuickFoodList(foodItemTime.getDinner().getId(), FoodActivity.FoodTime.Dinner.ordinal());
                getFoodConsumption(CommonUtil.convertInDateFormat(selectedDate));
                rootView.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mContext instanceof FoodActivity) {
                            Intent intent = new Intent(mContext, FoodSearchActivity.class);
                            intent.putExtra("name", R.drawable.dinner_bg);
                            startActivityForResult(intent, FoodActivity.FoodTime.Dinner.ordinal());
                            ((FoodActivity) mContext).overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                        }
                    }
                });
                timeImage.setImageDrawable(getResources().getDrawable(R.drawable.food_icon_moon200_200));
                break;

        }


        return rootView;
    }

    /**
     * Sets the logged-food section to one of three states: success hides the overlay and shows the
     * list, running shows the spinner and hides the list, and failure shows the message. For
     * example, (false, "", true) is the loading state and (false, "No log present", false) is the
     * error state.
     */
    private void operateAddedFoodServcieProgress(boolean onSuccess, String message, boolean onRunning) {
        if (onSuccess) {
            somethingHappeningParent.setVisibility(View.GONE);
            addedFoodRecycleList.setVisibility(View.VISIBLE);
        } else {
            if (onRunning) {
                somethingHappeningParent.setVisibility(View.VISIBLE);
                progress.setVisibility(View.VISIBLE);
                errorMessage.setVisibility(View.GONE);
                addedFoodRecycleList.setVisibility(View.GONE);
            } else {
                somethingHappeningParent.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                errorMessage.setVisibility(View.VISIBLE);
                errorMessage.setText(message);
                // In the failure state the list stays visible under the message, unlike the
                // running state, which hides it.
                addedFoodRecycleList.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same three-state logic as operateAddedFoodServcieProgress, applied to the quick-track
     * overlay, spinner, error text and grid.
     */
    private void operateQuickTrackServcieProgress(boolean onSuccess, String message, boolean onRunning) {
        if (onSuccess) {
            quickTrackSomethingHappeningParent.setVisibility(View.GONE);
            quickRecycleView.setVisibility(View.VISIBLE);
        } else {
            if (onRunning) {
                quickTrackSomethingHappeningParent.setVisibility(View.VISIBLE);
                quickTrackProgress.setVisibility(View.VISIBLE);
                quickTrackErrorMessage.setVisibility(View.GONE);
                quickRecycleView.setVisibility(View.GONE);
            } else {
                quickTrackSomethingHappeningParent.setVisibility(View.VISIBLE);
                quickTrackProgress.setVisibility(View.GONE);
                quickTrackErrorMessage.setVisibility(View.VISIBLE);
                quickTrackErrorMessage.setText(message);
                quickRecycleView.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Toggles between today and yesterday by comparing selectedDate's day of month with the
     * current day of month, updates the label and which button shows, then reloads the meal log
     * and consumption.
     */
    private void changeDate() {
         /*date change logic*/
        if (selectedDate.get(Calendar.DAY_OF_MONTH) == Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) {
            // Calendar is lenient by default, so on the 1st the day becomes 0 and normalises to
            // the last day of the previous month.
            selectedDate.set(Calendar.DAY_OF_MONTH, selectedDate.get(Calendar.DAY_OF_MONTH) - 1);
            selecteDayName.setText("Yesterday");
            change_anotherday.setVisibility(View.VISIBLE);
            changeDay.setVisibility(View.INVISIBLE);
        } else {
            // Any non-today selection goes back to a fresh instance of now.
            selectedDate = Calendar.getInstance();
            selecteDayName.setText("Today");
            change_anotherday.setVisibility(View.INVISIBLE);
            changeDay.setVisibility(View.VISIBLE);
        }

        // Reloads only the logged foods and consumption; the quick-track suggestions do not depend
        // on the date and are left as they are.
        refereshCompleteUI();
        /*date change logic*/
    }

    /**
     * Dropping the adapter lets refereshAddedFoodList build a new one for the new RecyclerView and
     * the new list from foodList().
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (addedFoodAdapter != null) {
            addedFoodAdapter = null;
        }
    }

    /**
     * Creates the adapter the first time the list is non-empty and the host is FoodActivity, and
     * after that only notifies it. While no adapter exists and the list is empty, nothing is
     * bound.
     */
    private void refereshAddedFoodList() {
        if (addedFoodAdapter == null) {
            if (!selectedFoodList.isEmpty() && mContext instanceof FoodActivity) {
                FoodActivity activity = (FoodActivity) mContext;
                addedFoodAdapter = new AddedFoodAdapter(activity, selectedFoodList, this);
                addedFoodRecycleList.setAdapter(addedFoodAdapter);
                Logger.d("refereshAddedFoodList", "create");
            }
        } else {
            // The adapter was built from selectedFoodList, and that list is only cleared and added
            // to, so notifying shows its current contents.
            addedFoodAdapter.notifyDataSetChanged();
            Logger.d("refereshAddedFoodList", "true");
        }
        Logger.d("refereshAddedFoodList", selectedFoodList.size() + "");
    }

    /**
     * Fetches the logged foods for one day and meal and shows their calorie total and items. The
     * request uses mealTypeID, while the key read from the response is chosen from foodTime, so
     * both must refer to the same meal.
     */
    private void fethUserFoodDetails(String date, int mealTypeID, final FoodActivity.FoodTime foodTime) {
        new ApiExecutor<>(mContext, new ResponseListener<String>() {
            @Override
            public void onStart() {
                // Clearing before the request, and notifying the adapter if there is one, stops
                // the previous day's items from showing while loading.
                selectedFoodList.clear();
                refereshAddedFoodList();
                operateAddedFoodServcieProgress(false, "", true);
            }

            @Override
            public void onSuccess(String response) {
                String mealJson = "";
                if (response != null) {
                    // The overlay is hidden before parsing; if parsing then fails, the catch
                    // switches it to the error state.
                    operateAddedFoodServcieProgress(true, "", false);
                    Logger.d("fethUserFoodDetails", response.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The response is a JSON object keyed by meal id as a string; for
                        // breakfast id 1 the key is "1". A missing key makes getJSONObject throw,
                        // which lands in the catch.
                        switch (foodTime) {
                            case BreakFast:
                                mealJson = jsonObject.getJSONObject(foodItemTime.getBreakfast().getId() + "").toString();
                                break;
                            case MorningSnack:
                                mealJson = jsonObject.getJSONObject(foodItemTime.getMorningsnacks().getId() + "").toString();
                                break;
                            case Lunch:
                                mealJson = jsonObject.getJSONObject(foodItemTime.getLunch().getId() + "").toString();
                                break;

                            case EveningSnack:
                                mealJson = jsonObject.getJSONObject(foodItemTime.getEveningsnacks().getId() + "").toString();
                                break;

                            case Dinner:
                                mealJson = jsonObject.getJSONObject(foodItemTime.getDinner().getId() + "").toString();
                                break;
                        }

                        // The meal section is mapped to AddedUserFoodDetails; its result gives the
                        // calorie total, and populateAddedUserFood adds its items.
                        AddedUserFoodDetails addedUserFoodDetails = new Gson().fromJson(mealJson, AddedUserFoodDetails.class);
                        if (addedUserFoodDetails != null) {
                            timeCal.setText(addedUserFoodDetails.getResult().getCalories() + " Cal");
                            populateAddedUserFood(addedUserFoodDetails);
                        }
                    } catch (Exception ex) {
                        // Any parsing failure, including a missing meal key, is shown as zero
                        // calories with the "No log present" message.
                        timeCal.setText("0 Cal");
                        Logger.e(" Parsing error in fethUserFoodDetails", ex.toString());
                        operateAddedFoodServcieProgress(false, "No log present", false);
                    }
                }
            }
        }, new ResponseErrorListener() {
            @Override
            public void onError(String message, ErrorType errorType) {
                // A failed request also resets the calorie label to zero and shows the error
                // message in the overlay.
                timeCal.setText("0 Cal");
                operateAddedFoodServcieProgress(false, "" + message, false);
            }
        }, 0, getURLToFetchUSerFoodDetils(date, mealTypeID), RequestType.STRINGREQUEST, String.class).execute();
    }

    /**
     * Asks the server to copy the meal for the given day, and does nothing but a toast when
     * offline. A dialog covers the request, and success reloads the log and consumption so the
     * copied items appear.
     */
    private void getCopyFromYesterday(String date, int mealTypeID, FoodActivity.FoodTime foodTime) {
        if (CommonUtil.isConnected(mContext)) {
            new ApiExecutor<>(mContext, new ResponseListener<String>() {
                @Override
                public void onStart() {
                    progressDialog = CommonUtil.createProgressDailogue(mContext, "Please Wait..");
                    progressDialog.show();
                }

                @Override
                public void onSuccess(String response) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // Only a non-null response triggers the reload; the dialog is dismissed either
                    // way.
                    if (response != null) {
                        refereshCompleteUI();
                    }
                }
            }, new ResponseErrorListener() {
                @Override
                public void onError(String message, ErrorType errorType) {
                    Logger.d("Response", message.toString());
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // The error text is parsed as an ErrorResponse JSON to show the server's
                    // message; text that is not such JSON falls back to the generic server_error
                    // string.
                    if (message != null) {
                        try {
                            ErrorResponse errorResponse = new Gson().fromJson(message, ErrorResponse.class);
                            if (errorResponse != null) {
                                CommonUtil.toast(mContext, "" + errorResponse.getMessage());
                            }
                        } catch (Exception ex) {
                            CommonUtil.toast(mContext, "" + mContext.getString(R.string.server_error));
                        }
                    }
                }
            }, 1, getCopyFromYesterdayURI(date, mealTypeID), RequestType.STRINGREQUEST, String.class).execute();
        } else {
            // No request is made without a connection.
            CommonUtil.toast(mContext, "" + getString(R.string.no_internet));
        }
    }

    /**
     * Puts the meal type id in the path and the date in the startDate query parameter.
     */
    private String getCopyFromYesterdayURI(String date, int mealTypeId) {
        StringBuilder builder = new StringBuilder("https://api.mealtracker.example/v1/food/copy/");
        builder.append(mealTypeId);
        builder.append("?startDate=" + date);
        Logger.d("getCopyFromYesterdayURI", builder.toString());
        return builder.toString();
    }

    /**
     * Loads up to 10 suggested foods for the meal, shows them in the grid, and keeps tiemIndex so
     * tapping a suggestion adds it to the right meal.
     */
    private void getQuickFoodList(int mealTypeID, final int tiemIndex) {
        new ApiExecutor<>(mContext, new ResponseListener<FoodItem[]>() {
            @Override
            public void onStart() {
                operateQuickTrackServcieProgress(false, "", true);
            }

            @Override
            public void onSuccess(FoodItem[] quickFoods) {
                if (quickFoods != null) {
                    operateQuickTrackServcieProgress(true, "", false);
                    Logger.d("getQuickFoodList", quickFoods.toString());
                    // Arrays.asList gives a fixed-size list over the response array, which is only
                    // read by the span lookup and the adapter.
                    quickFoodList = Arrays.asList(quickFoods);
                    refereshQuickTrackFood(tiemIndex);
                }
            }
        }, new ResponseErrorListener() {
            @Override
            public void onError(String message, ErrorType errorType) {
                Logger.e("getQuickFoodList", message.toString());
                operateQuickTrackServcieProgress(false, "" + message, false);
            }
        }, 0, getQuickTrackFoodURI(mealTypeID, 10), RequestType.GSONREQUEST, FoodItem[].class).execute();
    }

    /**
     * Loads the day's total consumption and fills the consumed number, the "of N eaten for Day"
     * text and the percentage bar. A null body, a zero requirement or an error all fall back to
     * noFoodConsumption.
     */
    private void getFoodConsumption(String date) {
        new ApiExecutor<>(mContext, new ResponseListener<FoodConsumption>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(FoodConsumption foodConsumption) {
                // The callback can arrive after the fragment is detached; isAdded skips the
                // resource and view updates then.
                if (Food_Catego_Fragment.this.isAdded()) {

                    // selectedColor is resolved here, so the bar takes the meal colour set in
                    // onCreateView.
                    calProgress.setReachedBarColor(mContext.getResources().getColor(selectedColor));
                    calProgress.setProgressTextColor(getResources().getColor(selectedColor));
                    if (foodConsumption != null && dailyReq != 0) {
                        consumedcal.setText("" + Math.round(foodConsumption.getCalories()));
                        totalCal.setText(" of " + Math.round(dailyReq) + " eaten for " + selecteDayName.getText().toString());
                        // Percentage of the requirement: 1500 eaten of 2000 gives 75, while 2500
                        // of 2000 gives 125, which the next check caps at 100.
                        float ncalProgress = foodConsumption.getCalories() * 100f / (float) dailyReq;
                        if (ncalProgress > 100f) {
                            calProgress.setProgress(100);
                        } else {
                            calProgress.setProgress(Math.round(ncalProgress));
                        }
                    } else {
                        noFoodConsumption();
                    }
                }
            }
        }, new ResponseErrorListener() {
            @Override
            public void onError(String message, ErrorType errorType) {
                Logger.e("getFoodConsumption", message.toString());
                noFoodConsumption();
            }
        }, 0, "https://api.mealtracker.example/v1/food/consumption?startDate=" + date, RequestType.GSONREQUEST, FoodConsumption.class).execute();
    }

    /**
     * Shows zero eaten against the requirement for the selected day label, and an empty bar.
     */
    private void noFoodConsumption() {
        consumedcal.setText("0");
        totalCal.setText(" of " + Math.round(dailyReq) + " eaten for " + selecteDayName.getText().toString());
        // With a zero requirement, 0f/0f is NaN, and Math.round of NaN is 0, so the bar still
        // reads 0.
        float ncalProgress = 0f / (float) dailyReq;
        calProgress.setProgress(Math.round(ncalProgress));
    }


    /**
     * Builds a new QuickTrackAdapter for each non-empty suggestion list, passing this fragment and
     * the meal index; an empty or null list leaves the previous adapter in place.
     */
    private void refereshQuickTrackFood(int foodTimeIndex) {
        if (quickFoodList != null && !quickFoodList.isEmpty()) {
            if (mContext instanceof FoodActivity) {
                FoodActivity activity = (FoodActivity) mContext;
                QuickTrackAdapter adapter = new QuickTrackAdapter(activity, quickFoodList, this, foodTimeIndex);
                quickRecycleView.setAdapter(adapter);
            }

        }

    }

    /**
     * Query string with mealTypeId and limit; the only caller passes a limit of 10.
     */
    private String getQuickTrackFoodURI(int mealTypeId, int limit) {
        StringBuilder builder = new StringBuilder("https://api.mealtracker.example/v1/food/suggestion");
        builder.append("?mealTypeId=" + mealTypeId);
        builder.append("&limit=" + limit);
        Logger.d("getQuickTrackFoodURI", builder.toString());
        return builder.toString();
    }


    /**
     * Query string with startDate and mealTypeId for the logged-food request.
     */
    private String getURLToFetchUSerFoodDetils(String date, int mealTypeId) {
        StringBuilder builder = new StringBuilder("https://api.mealtracker.example/v1/food/detailByDate");
        builder.append("?startDate=" + date);
        builder.append("&mealTypeId=" + mealTypeId);
        Logger.d("getURLToFetchUSerFoodDetils", builder.toString());
        return builder.toString();
    }

    /**
     * Null or empty item lists are ignored, leaving the list as cleared in onStart.
     */
    private void populateAddedUserFood(AddedUserFoodDetails foodDetail) {
        if (foodDetail.getItems() != null && !foodDetail.getItems().isEmpty()) {
            // Items are inserted at the front; since onStart already cleared the list, this
            // normally yields exactly the response items.
            selectedFoodList.addAll(0, foodDetail.getItems());
            refereshAddedFoodList();
        }
    }

    /**
     * Posts a food item to the log for the selected day, with the meal id and time window chosen
     * by timeIndex. Success shows a toast and reloads the log and consumption; failure shows the
     * server message.
     */
    public void addFoodItemToServer(FoodItem foodItem, int timeIndex) throws JSONException {
        JSONObject foodRequest = new JSONObject();
        foodRequest.put("foodId", foodItem.getId());
        foodRequest.put("quantity", foodItem.getQuantity());
        // timeIndex must equal a FoodTime ordinal; a value that matches none leaves mealTypeId and
        // the time window out of the request.
        if (timeIndex == FoodActivity.FoodTime.BreakFast.ordinal()) {
            foodRequest.put("mealTypeId", foodItemTime.getBreakfast().getId());
            foodRequest.put("mealStartTime", foodItemTime.getBreakfast().getMealStartTime());
            foodRequest.put("mealEndTime", foodItemTime.getBreakfast().getMealEndTime());
        } else if (timeIndex == FoodActivity.FoodTime.MorningSnack.ordinal()) {
            foodRequest.put("mealTypeId", foodItemTime.getMorningsnacks().getId());
            foodRequest.put("mealStartTime", foodItemTime.getMorningsnacks().getMealStartTime());
            foodRequest.put("mealEndTime", foodItemTime.getMorningsnacks().getMealEndTime());
        } else if (timeIndex == FoodActivity.FoodTime.Lunch.ordinal()) {
            foodRequest.put("mealTypeId", foodItemTime.getLunch().getId());
            foodRequest.put("mealStartTime", foodItemTime.getLunch().getMealStartTime());
            foodRequest.put("mealEndTime", foodItemTime.getLunch().getMealEndTime());
        } else if (timeIndex == FoodActivity.FoodTime.EveningSnack.ordinal()) {
            foodRequest.put("mealTypeId", foodItemTime.getEveningsnacks().getId());
            foodRequest.put("mealStartTime", foodItemTime.getEveningsnacks().getMealStartTime());
            foodRequest.put("mealEndTime", foodItemTime.getEveningsnacks().getMealEndTime());
        } else if (timeIndex == FoodActivity.FoodTime.Dinner.ordinal()) {
            foodRequest.put("mealTypeId", foodItemTime.getDinner().getId());
            foodRequest.put("mealStartTime", foodItemTime.getDinner().getMealStartTime());
            foodRequest.put("mealEndTime", foodItemTime.getDinner().getMealEndTime());
        }


        // Every add is sent with favoriteInd true and dated with selectedDate, so adding while
        // viewing yesterday logs to yesterday.
        foodRequest.put("favoriteInd", true);
        foodRequest.put("startDate", CommonUtil.convertInDateFormat(selectedDate));
        Logger.e("addFoodItemRequset", foodRequest.toString() + "");
         /*Starting the task*/
        new ApiExecutor<>(mContext, new ResponseListener<UserFoodItem>() {
            @Override
            public void onStart() {
                progressDialog = CommonUtil.createProgressDailogue(mContext, "Please Wait..");
                progressDialog.show();
            }

            @Override
            public void onSuccess(UserFoodItem addedItem) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (addedItem != null) {
                    CommonUtil.toast(mContext, "Successfully added");
                    // Reloads only when the server returns the created item.
                    refereshCompleteUI();
                }
            }
        }, new ResponseErrorListener() {
            @Override
            public void onError(String message, ErrorType errorType) {
                Logger.e("addFoodItemAfterRequestToServer", message.toString() + "");
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                CommonUtil.toast(mContext, "" + message);
            }
        }, 1, "https://api.mealtracker.example/v1/food", RequestType.JSONREQUEST, foodRequest.toString(), UserFoodItem.class).execute();
    }


    /**
     * Routes results: request code 990 carries a quantity edit for an existing log entry, and any
     * other code is treated as a search result whose code is the meal ordinal. Non-OK results are
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK) {
            // A quantity edit comes back as food_qty, id and the meal's start and end times as
            // strings.
            if (requestCode == 990) {
                if (intent != null) {
                    int qty = intent.getIntExtra("food_qty", -1);
                    int id = intent.getIntExtra("id", -1);
                    String StartTime = intent.getStringExtra("StartTime");
                    String EndTime = intent.getStringExtra("EndTime");
                    // An id of -1 means the extra was absent, so nothing is sent; a missing
                    // quantity still reaches the server as -1.
                    if (id != -1) {
                        try {
                            // The time extras are parsed as integers, and only JSONException from
                            // building the request is caught here.
                            updateQtyFoodItemToServer(id, qty, Integer.parseInt(StartTime), Integer.parseInt(EndTime));
                        } catch (JSONException e) {
                            Logger.e("error in updateQtyFoodItemToServer", e.toString());
                        }

                    }
                }
            } else {
                if (intent != null) {
                    FoodItem searchFoodItem = (FoodItem) intent.getSerializableExtra("fooditem");
                    if (searchFoodItem != null) {
                        try {
                            // The request code is passed as timeIndex, which works because search
                            // is started with the meal's ordinal as its code.
                            addFoodItemToServer(searchFoodItem, requestCode);
                        } catch (JSONException e) {
                            Logger.e("addFoodItemToServer", "" + e.toString());
                        }

                    } else {
                        Logger.e("SearchFoodItem", "SearchFoodItem is null");
                    }
                }
            }

        }
    }

    /**
     * Sends a log entry's id with its new quantity and meal time window, then reloads the screen
     * on success. It shares the request body shape and progress dialog handling with
     * addFoodItemToServer but uses a different ApiExecutor mode argument.
     */
    public void updateQtyFoodItemToServer(int Id, int qty, int mealStartTime, int mealEndTime) throws JSONException {
        JSONObject foodRequest = new JSONObject();
        foodRequest.put("id", Id);
        foodRequest.put("quantity", qty);
        foodRequest.put("mealStartTime", mealStartTime);
        foodRequest.put("mealEndTime", mealEndTime);

        Logger.d("updateQtyFoodItemRequset", foodRequest.toString() + "");
         /*Starting the task*/
        new ApiExecutor<>(mContext, new ResponseListener<UserFoodItem>() {
            @Override
            public void onStart() {
                progressDialog = CommonUtil.createProgressDailogue(mContext, "Please Wait..");
                progressDialog.show();
            }

            @Override
            public void onSuccess(UserFoodItem updatedItem) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (updatedItem != null) {
                    CommonUtil.toast(mContext, "Successfully updated");
                    refereshCompleteUI();
                }
            }
        }, new ResponseErrorListener() {
            @Override
            public void onError(String message, ErrorType errorType) {
                Logger.e("updateQtyFoodItemToServer", message.toString() + "");
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                CommonUtil.toast(mContext, "" + message);
            }
        }, 2, "https://api.mealtracker.example/v1/food", RequestType.JSONREQUEST, foodRequest.toString(), UserFoodItem.class).execute();
    }

    /**
     * Public so adapters and callbacks can trigger a reload: refetches the selected meal's logged
     * foods and the day's consumption, but not the suggestions.
     */
    public void refereshCompleteUI() {
        fethUserFoodDetails(CommonUtil.convertInDateFormat(selectedDate), selectedMealTypeId, foodTime);
        getFoodConsumption(CommonUtil.convertInDateFormat(selectedDate));
    }

}
