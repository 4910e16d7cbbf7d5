/*
 * Shows one day's logged meals in five meal panels (breakfast, morning snack, lunch, evening
 * snack, dinner), a calorie total measured against a daily requirement, and a line chart. onCreate
 * reads a colour resource id and the daily requirement from the launching intent, binds and tints
 * the views, loads meal-time ids from a bundled JSON asset, and then starts the network requests.
 * selectedDate is the shared state: the two arrow buttons move it through Changeddate, which calls
 * refereshAllAddedFoodList to send one detail request per meal plus one consumption request. Each
 * detail request moves its own panel through operateAddedFoodServcieProgress (loading, list or
 * message) and then fills it through populateAddedUserFood or noUserFood. setLayoutRef must run
 * before changeTheme, and foodItemTime must be loaded before any refresh.
 */
package com.seltemex.android.kfit.ui;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.Gson;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.adapters.MealDetailsAdapter;
import com.seltemex.android.kfit.api.ApiExecutor;
import com.seltemex.android.kfit.api.RequestType;
import com.seltemex.android.kfit.api.ResponseErrorListener;
import com.seltemex.android.kfit.api.ResponseListener;
import com.seltemex.android.kfit.bean.AddedUserFoodDetails;
import com.seltemex.android.kfit.bean.ErrorType;
import com.seltemex.android.kfit.bean.FoodChartDetails;
import com.seltemex.android.kfit.bean.FoodConsumption;
import com.seltemex.android.kfit.bean.FoodTime;
import com.seltemex.android.kfit.custom.ExpandableLayout;
import com.seltemex.android.kfit.util.CommonUtil;
import com.seltemex.android.kfit.util.Logger;
import com.seltemex.android.kfit.util.VolleyAppController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

public class MealDetailsActivity extends AppCompatActivity {

    /**
     * Background view behind the toolbar. changeTheme tints it with the intent colour.
     */
    private View toolBG;
    private View breakFastBG, morBG, eveBG, dinnerBG, lunchBG;
    /**
     * Title, calorie label and icon in each meal panel's header. changeTheme tints them, and
     * populateAddedUserFood or noUserFood rewrites the texts.
     */
    private TextView breakFastTitle, mor_Title, eve_Title, dinnerTitle, lunch_Title;
    private TextView breakFastcal, mor_cal, eve_cal, dinnercal, lunch_cal, consumedcal;
    private ImageView breakFastImage, mor_Image, eve_Image, dinnerImage, lunch_Image;
    /**
     * changeDay steps selectedDate one day back. change_anotherday steps it one day forward and is
     * hidden while today is shown.
     */
    private ImageView changeDay, change_anotherday;

    /**
     * Created in the chart request's onStart and dismissed in both its success and error
     * callbacks.
     */
    private ProgressDialog progressDialog;
    private LineChart chart;
    private TextView selecteDayName;
    /**
     * The day whose data is shown. It starts at the current time in onCreate, Changeddate changes
     * it in place, and CommonUtil.convertInDateFormat turns it into the date string used by every
     * request.
     */
    private Calendar selectedDate;
    /**
     * One list per meal panel. reSizeAddedFoodList gives each an explicit pixel height instead of
     * letting it wrap its content.
     */
    private RecyclerView breakFastRecyleList, morRecyleList, lun_RecyleList, eve_RecyleList, dinnerRecyleList;
    private TextView totalCal;
    /**
     * Shows eaten calories as a percentage of DAILYREQ, capped at 100 in getFoodConsumption.
     */
    private NumberProgressBar calProgress;
    /**
     * Parsed from the foodtime.json asset. It supplies the numeric id of each meal, which is used
     * both as the mealTypeId query value and as the key into the detail response JSON. It stays
     * null if loading the asset throws.
     */
    private FoodTime foodItemTime;
    /**
     * A colour resource id, not a colour value. Every use goes through getResources().getColor.
     */
    private int color;
    /**
     * Overlay of the breakfast panel: a spinner while its request runs, or a text line for errors
     * and empty days. The four groups below are the same for the other meals.
     */
    private RelativeLayout quickTrackSomethingHappeningParent;
    private ProgressBar quickTrackProgress;
    private TextView quickTrackErrorMessage;
    private RelativeLayout mor_quickTrackSomethingHappeningParent;
    private ProgressBar mor_quickTrackProgress;
    private TextView mor_quickTrackErrorMessage;
    private RelativeLayout lun_quickTrackSomethingHappeningParent;
    private ProgressBar lun_quickTrackProgress;
    private TextView lun_quickTrackErrorMessage;
    private RelativeLayout eve_quickTrackSomethingHappeningParent;
    private ProgressBar eve_quickTrackProgress;
    private TextView eve_quickTrackErrorMessage;
    private RelativeLayout dinner_quickTrackSomethingHappeningParent;
    private ProgressBar dinner_quickTrackProgress;
    private TextView dinner_quickTrackErrorMessage;
    /**
     * Daily calorie requirement from the intent. It is the denominator of the progress percentage,
     * and zero is treated as no data in getFoodConsumption.
     */
    private double DAILYREQ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "colour" extra holds a resource id. -1 is only the default used when the extra is
        // absent.
        color = getIntent().getIntExtra("colour", -1);
        // The cast and unboxing need the intent to carry a Double under "dailyREq". A missing
        // extra gives null, and unboxing null throws.
        this.DAILYREQ = (Double) getIntent().getSerializableExtra("dailyREq");
        setContentView(R.layout.activity_meal_details);
        // setLayoutRef already uses color for the overlay backgrounds, so color must be read
        // first. changeTheme dereferences the views found here, so it must come after.
        setLayoutRef();
        changeTheme();
        // Errors are only logged and onCreate carries on. The generic catch also takes Gson parse
        // errors, which are unchecked exceptions.
        try {
            Gson gson = new Gson();
            foodItemTime = gson.fromJson(CommonUtil.loadJSONFromAsset(this, "foodtime.json"), FoodTime.class);
        } catch (IOException ex) {
            Logger.e("file from assest has some problem", ex.toString());
        } catch (Exception ex) {
            Logger.e("file from assest has some problem", ex.toString());
        }
        // Starts on the current day, which matches the "Today" label set in setLayoutRef.
        selectedDate = Calendar.getInstance();
        // Sends the five meal detail requests and one consumption request for selectedDate, then
        // the chart request, which does not depend on the date.
        refereshAllAddedFoodList();
        fethUserFoodChartDetails();
        getFoodConsumption(CommonUtil.convertInDateFormat(selectedDate));
    }

    /**
     * Applies the intent colour to the panel headers, the summary text, the arrow icons, the
     * toolbar background and the status bar. totalCal gets a fixed colour resource instead.
     */
    private void changeTheme() {
        dinnerTitle.setTextColor(getResources().getColor(color));
        breakFastcal.setTextColor(getResources().getColor(color));
        mor_cal.setTextColor(getResources().getColor(color));
        lunch_cal.setTextColor(getResources().getColor(color));
        dinnercal.setTextColor(getResources().getColor(color));
        eve_cal.setTextColor(getResources().getColor(color));
        breakFastTitle.setTextColor(getResources().getColor(color));
        mor_Title.setTextColor(getResources().getColor(color));
        lunch_Title.setTextColor(getResources().getColor(color));
        eve_Title.setTextColor(getResources().getColor(color));
        dinnerTitle.setTextColor(getResources().getColor(color));
        consumedcal.setTextColor(getResources().getColor(color));
        selecteDayName.setTextColor(getResources().getColor(color));
        totalCal.setTextColor(getResources().getColor(R.color.signin_btn_text_light));
        // SRC_ATOP paints the colour only over the icon's opaque pixels, so the icon keeps its
        // shape and takes the theme colour.
        changeDay.setColorFilter(getResources().getColor(color), PorterDuff.Mode.SRC_ATOP);
        change_anotherday.setColorFilter(getResources().getColor(color), PorterDuff.Mode.SRC_ATOP);
        breakFastImage.setColorFilter(getResources().getColor(color), PorterDuff.Mode.SRC_ATOP);
        mor_Image.setColorFilter(getResources().getColor(color), PorterDuff.Mode.SRC_ATOP);
        lunch_Image.setColorFilter(getResources().getColor(color), PorterDuff.Mode.SRC_ATOP);
        eve_Image.setColorFilter(getResources().getColor(color), PorterDuff.Mode.SRC_ATOP);
        dinnerImage.setColorFilter(getResources().getColor(color), PorterDuff.Mode.SRC_ATOP);
        toolBG.setBackgroundColor(getResources().getColor(color));
        // Window.setStatusBarColor exists from API 21 on, so older devices keep their default
        // status bar.
        if (Build.VERSION.SDK_INT > 20) {
            Window window = this.getWindow();
            window.setStatusBarColor(getResources().getColor(color));
        }
    }

    private void changeDate() {
        resetAddedFoodlListSize();
        if (!CommonUtil.isConnected(this)) {
            CommonUtil.toast(this, "No Network Connection");
        }
        if (selectedDate.get(Calendar.DATE) == Calendar.getInstance().get(Calendar.DATE)) {
            selectedDate.set(Calendar.DATE, selectedDate.get(Calendar.DATE) - 1);
            selecteDayName.setText("Yesterday");
            change_anotherday.setVisibility(View.VISIBLE);
            changeDay.setVisibility(View.INVISIBLE);
        } else {
            selectedDate = Calendar.getInstance();
            selecteDayName.setText("Today");
            change_anotherday.setVisibility(View.INVISIBLE);
            changeDay.setVisibility(View.VISIBLE);
        }
        refereshAllAddedFoodList();
    }


    /**
     * Moves selectedDate by one day: false (changeDay) steps back and true (change_anotherday)
     * steps forward. It then relabels the header and refreshes every panel. Example: if
     * selectedDate is today and changeDay is pressed, add(-1) makes it one day earlier; the first
     * test fails, the second finds date + 1 equal to today's date in the same month and year, and
     * the label becomes "Yesterday" with the forward arrow shown.
     */
    private void Changeddate(boolean isbackDay) {
        if (!isbackDay) {
            // Calendar.add carries over month and year boundaries, so stepping back from the first
            // of a month lands on the last day of the previous month.
            selectedDate.add(Calendar.DATE, -1);
        } else {
            selectedDate.add(Calendar.DATE, 1);
        }
        // Date, month and year are all compared against a fresh Calendar, so the same day number
        // in another month or year does not count as today.
        if (selectedDate.get(Calendar.DATE) == Calendar.getInstance().get(Calendar.DATE) &&
                selectedDate.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH) &&
                selectedDate.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
            selecteDayName.setText("Today");
            // Hiding the forward arrow on today means the user cannot step past the current day.
            change_anotherday.setVisibility(View.INVISIBLE);
        } else if ((selectedDate.get(Calendar.DATE) + 1) == Calendar.getInstance().get(Calendar.DATE) &&
                selectedDate.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH) &&
                selectedDate.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
            // The forward arrow stays visible because there is a later day to return to.
            selecteDayName.setText("Yesterday");
            change_anotherday.setVisibility(View.VISIBLE);
        } else {
            // Calendar.MONTH is zero-based, hence the + 1. Numbers are not zero-padded, so the
            // label reads day-month-year with one or two digits each.
            selecteDayName.setText(selectedDate.get(Calendar.DATE) + "-" + (selectedDate.get(Calendar.MONTH) + 1) +
                    "-" + selectedDate.get(Calendar.YEAR));
            change_anotherday.setVisibility(View.VISIBLE);
        }
        // Every panel and the consumption summary are requested again for the new selectedDate.
        refereshAllAddedFoodList();
    }

    /**
     * Binds every view. Each of the five ExpandableLayout panels has a content part (list plus
     * overlay) and a header part (background, icon, title, calorie label, arrow). The same child
     * ids repeat in every panel, so each lookup is scoped to that panel's content or header view,
     * not to the activity.
     */
    private void setLayoutRef() {
        consumedcal = (TextView) findViewById(R.id.consumedcal);
        toolBG = findViewById(R.id.toolbarBG);
        chart = (LineChart) findViewById(R.id.daily_activity_line);
        selecteDayName = (TextView) findViewById(R.id.day_name);
        // Matches selectedDate, which onCreate sets to the current day.
        selecteDayName.setText("Today");
        changeDay = (ImageView) findViewById(R.id.change_day);
        change_anotherday = (ImageView) findViewById(R.id.change_anotherday);
        // Hidden at start because the first day shown is today and there is no later day.
        change_anotherday.setVisibility(View.INVISIBLE);
        change_anotherday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // true makes Changeddate add one day.
                Changeddate(true);
            }
        });
        changeDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false makes Changeddate subtract one day.
                Changeddate(false);
            }
        });
        totalCal = (TextView) findViewById(R.id.total_cal);
        calProgress = (NumberProgressBar) findViewById(R.id.cal_progress);

        ExpandableLayout expandableLayout0 = (ExpandableLayout) findViewById(R.id.expand_break);
        View parent0 = expandableLayout0.getContentLayout();
        // R.id.list exists in every panel, so it is looked up inside parent0 to get the breakfast
        // list.
        breakFastRecyleList = (RecyclerView) parent0.findViewById(R.id.list);
        // A RecyclerView needs a layout manager before it can show an adapter's rows. This one
        // stacks them vertically.
        breakFastRecyleList.setLayoutManager(new LinearLayoutManager(this));
        quickTrackSomethingHappeningParent = (RelativeLayout) parent0.findViewById(R.id.somethinghappening);
        // The overlay behind the spinner and error text uses the theme colour, which is why color
        // must be set before this method runs.
        quickTrackSomethingHappeningParent.setBackgroundColor(getResources().getColor(color));
        quickTrackProgress = (ProgressBar) parent0.findViewById(R.id.service_progress);
        quickTrackErrorMessage = (TextView) parent0.findViewById(R.id.error);
        View header0 = expandableLayout0.getHeaderLayout();
        breakFastBG = header0.findViewById(R.id.parent_bg);
        breakFastImage = (ImageView) header0.findViewById(R.id.time_image);
        // Each panel uses the same header layout and differs only by this icon and the texts set
        // later.
        breakFastImage.setImageDrawable(getResources().getDrawable(R.drawable.break_fast));
        breakFastTitle = (TextView) header0.findViewById(R.id.contest_title);
        breakFastcal = (TextView) header0.findViewById(R.id.cal);
        // Declared final so the anonymous expand listener can capture it.
        final ImageView breakFastexpand = (ImageView) header0.findViewById(R.id.expand);
        // Swaps the arrow icon to match the panel state: up when expanded, down when collapsed.
        expandableLayout0.setLayoutExpandListener(new ExpandableLayout.LayoutExpandListener() {
            @Override
            public void onExpand() {
                breakFastexpand.setImageDrawable(getResources().getDrawable(R.drawable.ic_up_arrow));
            }

            @Override
            public void onCollapse() {

                breakFastexpand.setImageDrawable(getResources().getDrawable(R.drawable.ic_down_arrow));
            }
        });

        // for Morning

        ExpandableLayout expandableLayout1 = (ExpandableLayout) findViewById(R.id.expand_mor);
        // Same wiring as the breakfast panel, stored in the mor_ fields.
        View parent1 = expandableLayout1.getContentLayout();
        morRecyleList = (RecyclerView) parent1.findViewById(R.id.list);
        morRecyleList.setLayoutManager(new LinearLayoutManager(this));
        mor_quickTrackSomethingHappeningParent = (RelativeLayout) parent1.findViewById(R.id.somethinghappening);
        mor_quickTrackSomethingHappeningParent.setBackgroundColor(getResources().getColor(color));
        mor_quickTrackProgress = (ProgressBar) parent1.findViewById(R.id.service_progress);
        mor_quickTrackErrorMessage = (TextView) parent1.findViewById(R.id.error);
        View header1 = expandableLayout1.getHeaderLayout();
        morBG = header1.findViewById(R.id.parent_bg);
        mor_Image = (ImageView) header1.findViewById(R.id.time_image);
        // The morning snack panel's own icon.
        mor_Image.setImageDrawable(getResources().getDrawable(R.drawable.m_snacks));
        mor_Title = (TextView) header1.findViewById(R.id.contest_title);
        mor_cal = (TextView) header1.findViewById(R.id.cal);
        final ImageView mor_expand = (ImageView) header1.findViewById(R.id.expand);
        expandableLayout1.setLayoutExpandListener(new ExpandableLayout.LayoutExpandListener() {
            @Override
            public void onExpand() {
                mor_expand.setImageDrawable(getResources().getDrawable(R.drawable.ic_up_arrow));
            }

            @Override
            public void onCollapse() {

                mor_expand.setImageDrawable(getResources().getDrawable(R.drawable.ic_down_arrow));
            }
        });


        // for lunch

        ExpandableLayout expandableLayout2 = (ExpandableLayout) findViewById(R.id.expand_lun);
        // Same wiring as the breakfast panel, stored in the lun_ and lunch_ fields.
        View parent2 = expandableLayout2.getContentLayout();
        lun_RecyleList = (RecyclerView) parent2.findViewById(R.id.list);
        lun_RecyleList.setLayoutManager(new LinearLayoutManager(this));
        lun_quickTrackSomethingHappeningParent = (RelativeLayout) parent2.findViewById(R.id.somethinghappening);
        lun_quickTrackSomethingHappeningParent.setBackgroundColor(getResources().getColor(color));
        lun_quickTrackProgress = (ProgressBar) parent2.findViewById(R.id.service_progress);
        lun_quickTrackErrorMessage = (TextView) parent2.findViewById(R.id.error);
        View header2 = expandableLayout2.getHeaderLayout();
        lunchBG = header2.findViewById(R.id.parent_bg);
        lunch_Image = (ImageView) header2.findViewById(R.id.time_image);
        lunch_Image.setImageDrawable(getResources().getDrawable(R.drawable.lunch));
        lunch_Title = (TextView) header2.findViewById(R.id.contest_title);
        lunch_cal = (TextView) header2.findViewById(R.id.cal);
        final ImageView lunch_expand = (ImageView) header2.findViewById(R.id.expand);
        expandableLayout2.setLayoutExpandListener(new ExpandableLayout.LayoutExpandListener() {
            @Override
            public void onExpand() {
                lunch_expand.setImageDrawable(getResources().getDrawable(R.drawable.ic_up_arrow));
            }

            @Override
            public void onCollapse() {

                lunch_expand.setImageDrawable(getResources().getDrawable(R.drawable.ic_down_arrow));
            }
        });


        // for eve
        ExpandableLayout expandableLayout3 = (ExpandableLayout) findViewById(R.id.expand_eve);
        // Same wiring as the breakfast panel, stored in the eve_ fields.
        View parent3 = expandableLayout3.getContentLayout();
        eve_RecyleList = (RecyclerView) parent3.findViewById(R.id.list);
        eve_RecyleList.setLayoutManager(new LinearLayoutManager(this));
        eve_quickTrackSomethingHappeningParent = (RelativeLayout) parent3.findViewById(R.id.somethinghappening);
        eve_quickTrackSomethingHappeningParent.setBackgroundColor(getResources().getColor(color));
        eve_quickTrackProgress = (ProgressBar) parent3.findViewById(R.id.service_progress);
        eve_quickTrackErrorMessage = (TextView) parent3.findViewById(R.id.error);
        View header3 = expandableLayout3.getHeaderLayout();
        eveBG = header3.findViewById(R.id.parent_bg);
        eve_Image = (ImageView) header3.findViewById(R.id.time_image);
        eve_Image.setImageDrawable(getResources().getDrawable(R.drawable.e_snacks));
        eve_Title = (TextView) header3.findViewById(R.id.contest_title);
        eve_cal = (TextView) header3.findViewById(R.id.cal);
        final ImageView eve_expand = (ImageView) header3.findViewById(R.id.expand);
        expandableLayout3.setLayoutExpandListener(new ExpandableLayout.LayoutExpandListener() {
            @Override
            public void onExpand() {
                eve_expand.setImageDrawable(getResources().getDrawable(R.drawable.ic_up_arrow));
            }

            @Override
            public void onCollapse() {

                eve_expand.setImageDrawable(getResources().getDrawable(R.drawable.ic_down_arrow));
            }
        });


        // for dinner

        ExpandableLayout expandableLayout4 = (ExpandableLayout) findViewById(R.id.expand_dinner);
        // Same wiring as the breakfast panel, stored in the dinner fields.
        View parent4 = expandableLayout4.getContentLayout();
        dinnerRecyleList = (RecyclerView) parent4.findViewById(R.id.list);
        dinnerRecyleList.setLayoutManager(new LinearLayoutManager(this));
        dinner_quickTrackSomethingHappeningParent = (RelativeLayout) parent4.findViewById(R.id.somethinghappening);
        dinner_quickTrackSomethingHappeningParent.setBackgroundColor(getResources().getColor(color));
        dinner_quickTrackProgress = (ProgressBar) parent4.findViewById(R.id.service_progress);
        dinner_quickTrackErrorMessage = (TextView) parent4.findViewById(R.id.error);
        View header4 = expandableLayout4.getHeaderLayout();
        dinnerBG = header4.findViewById(R.id.parent_bg);
        dinnerImage = (ImageView) header4.findViewById(R.id.time_image);
        dinnerImage.setImageDrawable(getResources().getDrawable(R.drawable.dinner));
        dinnerTitle = (TextView) header4.findViewById(R.id.contest_title);
        dinnercal = (TextView) header4.findViewById(R.id.cal);
        final ImageView dinnerexpand = (ImageView) header4.findViewById(R.id.expand);
        expandableLayout4.setLayoutExpandListener(new ExpandableLayout.LayoutExpandListener() {
            @Override
            public void onExpand() {
                dinnerexpand.setImageDrawable(getResources().getDrawable(R.drawable.ic_up_arrow));
            }

            @Override
            public void onCollapse() {

                dinnerexpand.setImageDrawable(getResources().getDrawable(R.drawable.ic_down_arrow));
            }
        });
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar must be the support action bar before getSupportActionBar() returns non-null
        // for the calls below.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The alpha byte of this ARGB string is zero, so the action bar draws no background of its
        // own.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        // The up arrow's click calls onBackPressed, so it acts like the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Sends one detail request per meal, each with that meal's id from foodItemTime and the
     * formatted selectedDate, then one consumption request for the same date. Each request updates
     * only its own panel or the summary, so they complete independently of one another.
     * foodItemTime must be non-null here.
     */
    private void refereshAllAddedFoodList() {
        fethUserFoodDetails(CommonUtil.convertInDateFormat(selectedDate), foodItemTime.getBreakfast().getId(), FoodActivity.FoodTime.BreakFast);
        fethUserFoodDetails(CommonUtil.convertInDateFormat(selectedDate), foodItemTime.getMorningsnacks().getId(), FoodActivity.FoodTime.MorningSnack);
        fethUserFoodDetails(CommonUtil.convertInDateFormat(selectedDate), foodItemTime.getLunch().getId(), FoodActivity.FoodTime.Lunch);
        fethUserFoodDetails(CommonUtil.convertInDateFormat(selectedDate), foodItemTime.getEveningsnacks().getId(), FoodActivity.FoodTime.EveningSnack);
        fethUserFoodDetails(CommonUtil.convertInDateFormat(selectedDate), foodItemTime.getDinner().getId(), FoodActivity.FoodTime.Dinner);
        getFoodConsumption(CommonUtil.convertInDateFormat(selectedDate));
    }

    /**
     * Appends the formatted date to the consumption endpoint and asks ApiExecutor for a
     * Gson-parsed FoodConsumption. Success fills the calorie summary and progress bar; errors are
     * only logged.
     */
    private void getFoodConsumption(String date) {
        String foodIds = "https://api.mealservice.example/v1/food/consumption?startDate=";
        new ApiExecutor<FoodConsumption>(this, new ResponseListener<FoodConsumption>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(FoodConsumption foodConsumption) {
                // The progress bar colours are set on every success, not once during setup.
                calProgress.setReachedBarColor(getResources().getColor(color));
                calProgress.setProgressTextColor(getResources().getColor(color));
                // A null response or a zero requirement both go to noFoodConsumption. The zero
                // check keeps the division below from dividing by zero.
                if (foodConsumption != null && DAILYREQ != 0) {
                    consumedcal.setText("" + Math.round(foodConsumption.getCalories()));
                    // Reads the label text from selecteDayName, so the label reflects whatever
                    // Changeddate set before this callback runs. Example: a requirement of 2000 on
                    // today gives " of 2000 eaten for Today".
                    totalCal.setText(" of " + Math.round(DAILYREQ) + " eaten for " + selecteDayName.getText().toString());
                    // Example: 1500 calories against DAILYREQ 2000 gives 1500 * 100 / 2000 = 75.0,
                    // which rounds to 75. 2500 calories gives 125.0, which the branch below caps
                    // at 100.
                    float percentage = foodConsumption.getCalories() * 100.0F / (float) DAILYREQ;
                    if (percentage > 100) {
                        calProgress.setProgress(100);
                    } else {
                        calProgress.setProgress(Math.round(percentage));
                    }
                } else {
                    noFoodConsumption();
                }

            }
        }, new ResponseErrorListener() {
            @Override
            public void onError(String error, ErrorType errorType) {
                // The previous summary stays on screen when this request fails.
                Logger.e("getFoodConsumption", error.toString());
            }
        }, 0, foodIds + date, RequestType.GSONREQUEST, FoodConsumption.class).execute();
    }

    /**
     * Resets the summary to zero eaten. With a non-zero requirement the percentage is 0. With a
     * zero requirement 0.0F / 0 is NaN, and Math.round(NaN) returns 0, so the bar still shows 0.
     */
    private void noFoodConsumption() {
        consumedcal.setText("0");
        totalCal.setText(" of " + Math.round(DAILYREQ) + " eaten for " + selecteDayName.getText().toString());
        float percentage = 0.0F / (float) DAILYREQ;
        calProgress.setProgress(Math.round(percentage));
    }

    /**
     * Fetches one meal's log for a date as a raw string. onStart shows that panel's spinner. On
     * success it shows the list, picks this meal's sub-object out of the JSON, parses it with Gson
     * and passes it to populateAddedUserFood. A parse failure or a request error ends in
     * noUserFood.
     */
    private void fethUserFoodDetails(String date, int mealTimeId, final FoodActivity.FoodTime foodTime) {
        new ApiExecutor<String>(this, new ResponseListener<String>() {
            @Override
            public void onStart() {
                // (false, "", true) is the loading state: spinner shown, error text and list gone.
                operateAddedFoodServcieProgress(false, "", true, foodTime);
            }

            @Override
            public void onSuccess(String json) {
                if (json != null) {
                    // The list is made visible before parsing. If parsing fails, noUserFood puts
                    // the overlay back with its message.
                    operateAddedFoodServcieProgress(true, "", false, foodTime);
                    String item = "";
                    Logger.d("fethUserFoodDetails", json.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // The response is keyed by the meal id as a string. For example, a
                        // breakfast id of 1 reads the object under "1". getJSONObject throws a
                        // JSONException when the key is missing or its value is not an object, and
                        // the catch below handles it.
                        switch (foodTime) {
                            case BreakFast:
                                item = jsonObject.getJSONObject("" + foodItemTime.getBreakfast().getId()).toString();
                                break;
                            case MorningSnack:
                                item = jsonObject.getJSONObject("" + foodItemTime.getMorningsnacks().getId()).toString();
                                break;
                            case Lunch:
                                item = jsonObject.getJSONObject("" + foodItemTime.getLunch().getId()).toString();
                                break;
                            case EveningSnack:
                                item = jsonObject.getJSONObject("" + foodItemTime.getEveningsnacks().getId()).toString();
                                break;
                            case Dinner:
                                item = jsonObject.getJSONObject("" + foodItemTime.getDinner().getId()).toString();
                                break;
                        }
                        Gson gson = new Gson();
                        AddedUserFoodDetails addedUserFoodDetails = gson.fromJson(item, AddedUserFoodDetails.class);
                        // An empty or missing item list shows the panel's empty state (see
                        // populateAddedUserFood).
                        if (addedUserFoodDetails != null) {
                            populateAddedUserFood(addedUserFoodDetails, foodTime);
                        }
                    } catch (Exception ex) {
                        Logger.e(" Parsing error in fethUserFoodDetails", ex.toString());
                        noUserFood(foodTime);
                    }
                }
            }
        }, new ResponseErrorListener() {
            @Override
            public void onError(String error, ErrorType errorType) {
                // Shows the error text, but noUserFood on the next line immediately replaces it
                // with "No log present" and resets the header to zero calories.
                operateAddedFoodServcieProgress(false, "" + error, false, foodTime);
                noUserFood(foodTime);
            }
        }, 0, getURLToFetchUSerFoodDetils(date, mealTimeId), RequestType.STRINGREQUEST, String.class).execute();
    }


    /**
     * One request for the chart data over a fixed period. A modal "Please Wait.." dialog is shown
     * in onStart and dismissed on both success and error; successful data goes to setDataOnChart.
     */
    private void fethUserFoodChartDetails() {
        new ApiExecutor<FoodChartDetails>(this, new ResponseListener<FoodChartDetails>() {
            @Override
            public void onStart() {
                progressDialog = CommonUtil.createProgressDailogue(MealDetailsActivity.this, "Please Wait..");
                progressDialog.show();
            }

            @Override
            public void onSuccess(FoodChartDetails foodChartDetails) {
                // The dialog is created only in onStart, so the null check protects against a
                // callback arriving without it.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // A null result leaves the chart with its no-data text.
                if (foodChartDetails != null) {
                    setDataOnChart(foodChartDetails);
                }
            }
        }, new ResponseErrorListener() {
            @Override
            public void onError(String error, ErrorType errorType) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }, 0,
                "https://api.mealservice.example/v1/food/charts?period=1",
                RequestType.JSONREQUEST, FoodChartDetails.class).execute();
    }


    /**
     * Configures chart interaction and builds one line data set. Each seriesData value becomes an
     * Entry at its array index, and getCategories supplies the x-axis labels in the same order, so
     * index i of both arrays forms one point. Example: series {1200, 1800} with categories {"Mon",
     * "Tue"} gives 1200 at x index 0 labelled Mon and 1800 at index 1 labelled Tue.
     */
    private void setDataOnChart(FoodChartDetails foodChartDetails) {
        chart.setDescription("");
        chart.setNoDataTextDescription("No data present.");
        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);
        chart.setPinchZoom(true);
        // Animates the x axis over 1000 milliseconds when the data is drawn.
        chart.animateX(1000);
        chart.getLegend().setForm(Legend.LegendForm.LINE);
        ArrayList<com.github.mikephil.charting.interfaces.datasets.ILineDataSet> dataSets = new ArrayList<com.github.mikephil.charting.interfaces.datasets.ILineDataSet>();
        ArrayList<Entry> entries = new ArrayList<Entry>();
        Float seriesData[] = foodChartDetails.getSeriesData();
        int count = 0;
        for (float value : seriesData) {
            // In this chart API Entry takes the y value first and the x index second.
            entries.add(new Entry(value, count));
            count++;
        }
        // The y-axis text from the response becomes the legend label of the data set.
        LineDataSet dataSet = new LineDataSet(entries, "" + foodChartDetails.getyAxisText());
        // Line, point circles and fill all use the theme colour.
        dataSet.setColor(getResources().getColor(color));
        dataSet.setCircleColor(getResources().getColor(color));
        dataSet.setFillColor(getResources().getColor(color));
        ArrayList<String> xVals = new ArrayList<String>();
        String text[] = foodChartDetails.getCategories();
        for (String stringIs : text) {
            xVals.add(stringIs);
        }
        dataSets.add(dataSet);
        // LineData pairs the x labels with the entries by index, so each entry's index must refer
        // to an existing category label.
        LineData data = new LineData(xVals, dataSets);
        chart.invalidate();
        chart.setData(data);
    }


    /**
     * Builds the detail endpoint with startDate and mealTypeId query values. Example: a date
     * string D and meal id 3 produce "...detailByDate?startDate=D&mealTypeId=3". The date is
     * appended without URL encoding, so the formatted date must not contain reserved characters.
     */
    private String getURLToFetchUSerFoodDetils(String date, int meal) {
        StringBuilder stringBuilder = new StringBuilder("https://api.mealservice.example/v1/food/detailByDate");
        stringBuilder.append("?startDate=" + date);
        stringBuilder.append("&mealTypeId=" + meal);
        Logger.d("getURLToFetchUSerFoodDetils", stringBuilder.toString());
        return stringBuilder.toString();
    }

    /**
     * Gives a list a fixed pixel height of one padding50 dimension per row, so the list inside the
     * expandable panel is tall enough for every item. A size of zero or less still gets one row,
     * which leaves room for the overlay message. The new params are LinearLayout params, so the
     * list's parent must be a LinearLayout.
     */
    private void reSizeAddedFoodList(final RecyclerView rv, int size) {
        if (size > 0) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The dimension is rounded to whole pixels before multiplying. Example: a dimension of
            // 100.4 px and 3 items gives 100 * 3 = 300 px.
            layoutParams.height = Math.round(getResources().getDimension(R.dimen.padding50)) * size;
            rv.setLayoutParams(layoutParams);
        } else {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.height = Math.round(getResources().getDimension(R.dimen.padding50)) * 1;
            rv.setLayoutParams(layoutParams);
        }
    }

    /**
     * Puts a panel into its empty state: the overlay shows "No log present", and the header shows
     * "(0 Cal)" and the meal's title. The list keeps its previous adapter, but the progress call
     * sets it INVISIBLE, so no old rows are seen.
     */
    private void noUserFood(FoodActivity.FoodTime foodItem) {
        VolleyAppController.getInstance(this).getImageLoader();
        switch (foodItem) {
            case BreakFast:
                operateAddedFoodServcieProgress(false, "No log present", false, foodItem);
                breakFastcal.setText("(0 Cal)");
                breakFastTitle.setText("BREAKFAST");
                break;
            case MorningSnack:
                operateAddedFoodServcieProgress(false, "No log present", false, foodItem);
                mor_cal.setText("(0 Cal)");
                mor_Title.setText("MORNING SNACK");
                break;
            case Lunch:
                operateAddedFoodServcieProgress(false, "No log present", false, foodItem);
                lunch_cal.setText("(0 Cal)");
                lunch_Title.setText("LUNCH");
                break;
            case EveningSnack:
                operateAddedFoodServcieProgress(false, "No log present", false, foodItem);
                eve_cal.setText("(0 Cal)");
                eve_Title.setText("EVENING SNACK");
                break;
            case Dinner:
                operateAddedFoodServcieProgress(false, "No log present", false, foodItem);
                dinnercal.setText("(0 Cal)");
                dinnerTitle.setText("DINNER");
                break;
        }

    }

    /**
     * Fills a panel only when the item list is non-empty. An empty or missing list puts the panel
     * in its empty state via noUserFood.
     */
    private void populateAddedUserFood(AddedUserFoodDetails addedUserFoodDetails, FoodActivity.FoodTime foodItem) {
        VolleyAppController.getInstance(this).getImageLoader();
        if (addedUserFoodDetails.getItems() != null && !addedUserFoodDetails.getItems().isEmpty()) {
            switch (foodItem) {
                case BreakFast:
                    // The calorie text comes from getResult() and the rows from getItems(). A new
                    // adapter replaces the previous day's rows, and the height is recalculated
                    // from the new item count.
                    breakFastcal.setText("(" + addedUserFoodDetails.getResult().getCalories() + " Cal)");
                    breakFastTitle.setText("BREAKFAST");
                    MealDetailsAdapter breakFastadapter = new MealDetailsAdapter(this, addedUserFoodDetails.getItems());
                    breakFastRecyleList.setAdapter(breakFastadapter);
                    reSizeAddedFoodList(breakFastRecyleList, addedUserFoodDetails.getItems().size());
                    break;
                case MorningSnack:
                    mor_cal.setText("(" + addedUserFoodDetails.getResult().getCalories() + " Cal)");
                    mor_Title.setText("MORNING SNACK");
                    MealDetailsAdapter morningadapter = new MealDetailsAdapter(this, addedUserFoodDetails.getItems());
                    morRecyleList.setAdapter(morningadapter);
                    reSizeAddedFoodList(morRecyleList, addedUserFoodDetails.getItems().size());
                    break;
                case Lunch:
                    lunch_cal.setText("(" + addedUserFoodDetails.getResult().getCalories() + " Cal)");
                    lunch_Title.setText("LUNCH");
                    MealDetailsAdapter lunadapter = new MealDetailsAdapter(this, addedUserFoodDetails.getItems());
                    lun_RecyleList.setAdapter(lunadapter);
                    reSizeAddedFoodList(lun_RecyleList, addedUserFoodDetails.getItems().size());
                    break;
                case EveningSnack:
                    eve_cal.setText("(" + addedUserFoodDetails.getResult().getCalories() + " Cal)");
                    eve_Title.setText("EVENING SNACK");
                    MealDetailsAdapter evaeadapter = new MealDetailsAdapter(this, addedUserFoodDetails.getItems());
                    eve_RecyleList.setAdapter(evaeadapter);
                    reSizeAddedFoodList(eve_RecyleList, addedUserFoodDetails.getItems().size());
                    break;
                case Dinner:
                    dinnercal.setText("(" + addedUserFoodDetails.getResult().getCalories() + " Cal)");
                    dinnerTitle.setText("DINNER");
                    MealDetailsAdapter dinneradapter = new MealDetailsAdapter(this, addedUserFoodDetails.getItems());
                    dinnerRecyleList.setAdapter(dinneradapter);
                    reSizeAddedFoodList(dinnerRecyleList, addedUserFoodDetails.getItems().size());
                    break;
            }
        } else {
            noUserFood(foodItem);
        }
    }

    /**
     * Shrinks all five lists to the one-row height that reSizeAddedFoodList uses for size zero.
     */
    private void resetAddedFoodlListSize() {
        reSizeAddedFoodList(breakFastRecyleList, 0);
        reSizeAddedFoodList(morRecyleList, 0);
        reSizeAddedFoodList(lun_RecyleList, 0);
        reSizeAddedFoodList(eve_RecyleList, 0);
        reSizeAddedFoodList(dinnerRecyleList, 0);
    }

    /**
     * Sets one panel's overlay and list to one of three states. success true hides the overlay and
     * shows the list, and visible is then ignored. success false with visible true shows the
     * spinner and removes the list. Both false show errorMessage and make the list INVISIBLE.
     * Callers use (false, "", true) on start, (true, "", false) on a response, and (false,
     * message, false) for errors and empty days.
     */
    private void operateAddedFoodServcieProgress(boolean success, String errorMessage, boolean visible, FoodActivity.FoodTime foodItem) {
        switch (foodItem) {
            case BreakFast:
                if (success) {
                    quickTrackSomethingHappeningParent.setVisibility(View.GONE);
                    breakFastRecyleList.setVisibility(View.VISIBLE);
                } else {
                    if (visible) {
                        quickTrackSomethingHappeningParent.setVisibility(View.VISIBLE);
                        quickTrackProgress.setVisibility(View.VISIBLE);
                        quickTrackErrorMessage.setVisibility(View.GONE);
                        // GONE removes the list's height while loading, so only the overlay takes
                        // space.
                        breakFastRecyleList.setVisibility(View.GONE);
                    } else {
                        quickTrackSomethingHappeningParent.setVisibility(View.VISIBLE);
                        quickTrackProgress.setVisibility(View.GONE);
                        quickTrackErrorMessage.setVisibility(View.VISIBLE);
                        quickTrackErrorMessage.setText(errorMessage);
                        // INVISIBLE keeps the list's height from reSizeAddedFoodList, at least one
                        // row, so the panel keeps its size while showing the message.
                        breakFastRecyleList.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            // Same three states for the morning snack overlay and list.
            case MorningSnack:
                if (success) {
                    mor_quickTrackSomethingHappeningParent.setVisibility(View.GONE);
                    morRecyleList.setVisibility(View.VISIBLE);
                } else {
                    if (visible) {
                        mor_quickTrackSomethingHappeningParent.setVisibility(View.VISIBLE);
                        mor_quickTrackProgress.setVisibility(View.VISIBLE);
                        mor_quickTrackErrorMessage.setVisibility(View.GONE);
                        morRecyleList.setVisibility(View.GONE);
                    } else {
                        mor_quickTrackSomethingHappeningParent.setVisibility(View.VISIBLE);
                        mor_quickTrackProgress.setVisibility(View.GONE);
                        mor_quickTrackErrorMessage.setVisibility(View.VISIBLE);
                        mor_quickTrackErrorMessage.setText(errorMessage);
                        morRecyleList.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            // Same three states for the lunch overlay and list.
            case Lunch:
                if (success) {
                    lun_quickTrackSomethingHappeningParent.setVisibility(View.GONE);
                    lun_RecyleList.setVisibility(View.VISIBLE);
                } else {
                    if (visible) {
                        lun_quickTrackSomethingHappeningParent.setVisibility(View.VISIBLE);
                        lun_quickTrackProgress.setVisibility(View.VISIBLE);
                        lun_quickTrackErrorMessage.setVisibility(View.GONE);
                        lun_RecyleList.setVisibility(View.GONE);
                    } else {
                        lun_quickTrackSomethingHappeningParent.setVisibility(View.VISIBLE);
                        lun_quickTrackProgress.setVisibility(View.GONE);
                        lun_quickTrackErrorMessage.setVisibility(View.VISIBLE);
                        lun_quickTrackErrorMessage.setText(errorMessage);
                        lun_RecyleList.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            // Same three states for the evening snack overlay and list.
            case EveningSnack:
                if (success) {
                    eve_quickTrackSomethingHappeningParent.setVisibility(View.GONE);
                    eve_RecyleList.setVisibility(View.VISIBLE);
                } else {
                    if (visible) {
                        eve_quickTrackSomethingHappeningParent.setVisibility(View.VISIBLE);
                        eve_quickTrackProgress.setVisibility(View.VISIBLE);
                        eve_quickTrackErrorMessage.setVisibility(View.GONE);
                        eve_RecyleList.setVisibility(View.GONE);
                    } else {
                        eve_quickTrackSomethingHappeningParent.setVisibility(View.VISIBLE);
                        eve_quickTrackProgress.setVisibility(View.GONE);
                        eve_quickTrackErrorMessage.setVisibility(View.VISIBLE);
                        eve_quickTrackErrorMessage.setText(errorMessage);
                        eve_RecyleList.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            // Same three states for the dinner overlay and list.
            case Dinner:
                if (success) {
                    dinner_quickTrackSomethingHappeningParent.setVisibility(View.GONE);
                    dinnerRecyleList.setVisibility(View.VISIBLE);
                } else {
                    if (visible) {
                        dinner_quickTrackSomethingHappeningParent.setVisibility(View.VISIBLE);
                        dinner_quickTrackProgress.setVisibility(View.VISIBLE);
                        dinner_quickTrackErrorMessage.setVisibility(View.GONE);
                        dinnerRecyleList.setVisibility(View.GONE);
                    } else {
                        dinner_quickTrackSomethingHappeningParent.setVisibility(View.VISIBLE);
                        dinner_quickTrackProgress.setVisibility(View.GONE);
                        dinner_quickTrackErrorMessage.setVisibility(View.VISIBLE);
                        dinner_quickTrackErrorMessage.setText(errorMessage);
                        dinnerRecyleList.setVisibility(View.INVISIBLE);
                    }
                }
                break;
        }
    }


}
