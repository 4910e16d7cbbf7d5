/*
 * Shows one day's sleep and a longer-period sleep trend. The host creates it through newInstance,
 * and onCreateView inflates the layout and passes it to initViews. initViews binds the views,
 * wires the date header, week strip and period tabs, draws the stored weekly trend and requests
 * sleep slots for the day DateUtil.getPreviousDate gives for one day back. Picking a date in the
 * picker or week strip calls fetchSleepQualityData, whose success callback fills the progress
 * ring, hours label, header text and the 15-minute slot chart mChart. The period tabs read a
 * stored ActivityChart from PrefUtils and redraw dailyActivityLineChart.
 */
package com.seltemex.android.kfit.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.api.ApiExecutor;
import com.seltemex.android.kfit.api.RequestType;
import com.seltemex.android.kfit.api.ResponseErrorListener;
import com.seltemex.android.kfit.api.ResponseListener;
import com.seltemex.android.kfit.bean.ActivityChart;
import com.seltemex.android.kfit.bean.Chart;
import com.seltemex.android.kfit.bean.ErrorType;
import com.seltemex.android.kfit.bean.KstepSlotData;
import com.seltemex.android.kfit.bean.Period;
import com.seltemex.android.koasterlibrary.ui.MyMarkerView;
import com.seltemex.android.kfit.custom.widgets.fitchart.FitChart;
import com.seltemex.android.kfit.custom.widgets.fitchart.FitChartValue;
import com.seltemex.android.kfit.util.Constants;
import com.seltemex.android.bleutils.helper.DateUtil;
import com.seltemex.android.kfit.util.Logger;
import com.seltemex.android.kfit.util.PrefUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;

import kstep.android.seltemex.com.weekview.WeekView;
import kstep.android.seltemex.com.weekview.listeners.OnDateClickListener;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class SleepFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Scales the progress ring: reaching or passing this many hours fills the ring to 100.
     */
    private static final int SLEEP_GOAL=8;//In hours

    private String mParam1;
    private String mParam2;
    /**
     * Set in onCreate from getActivity(); the date-picker click casts it to Activity, and the
     * success callback checks it is non-null before touching views.
     */
    private Context mContext;
    /**
     * initViews sets its maximum to 100, so the values given to it are percentages of SLEEP_GOAL.
     */
    private FitChart progress;
    private TextView sleepHours;
    private TextView kstepHeaderText;
    /**
     * Trend chart for the selected period tab, fed by setDailyGraphData from stored data and kept
     * separate from mChart.
     */
    private LineChart dailyActivityLineChart;
    private Button weeklyGraphBtn,monthlyGraphBtn,yearlyGraphBtn;
    /**
     * Chart of one night's sleep slots, fed by setGraphData from the fetchSleepQualityData reply.
     */
    private LineChart mChart;
    private WeekView weekCalendar;

    /**
     * Puts both strings into the argument Bundle, which the framework keeps across recreation of
     * the fragment; onCreate reads them back.
     */
    public static SleepFragment newInstance(String param1, String param2) {
        SleepFragment fragment = new SleepFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public SleepFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=getActivity();
        // Arguments are absent when the public constructor is used directly, which leaves both
        // params null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_sleep, container, false);
        // initViews must run before the view is returned, because it also starts the first chart
        // draw and the first network fetch.
        initViews(view);

        return view;
    }

    private void initViews(View view) {
        weekCalendar = (WeekView) view.findViewById(R.id.weekCalendar);
        progress= (FitChart) view.findViewById(R.id.todayProgress);
        mChart = (LineChart) view.findViewById(R.id.chart1);
        kstepHeaderText= (TextView) view.findViewById(R.id.kstep_header_text);
        sleepHours= (TextView) view.findViewById(R.id.sleepHours);

        weeklyGraphBtn= (Button) view.findViewById(R.id.graph_tab_weekly);
        monthlyGraphBtn= (Button) view.findViewById(R.id.graph_tab_monthly);
        yearlyGraphBtn= (Button) view.findViewById(R.id.graph_tab_annually);
        dailyActivityLineChart= (LineChart) view.findViewById(R.id.daily_activity_line);

        kstepHeaderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is shown through the framework FragmentManager of the host Activity,
                // so mContext must be an Activity here.
                DatePickerFragment newFragment = DatePickerFragment.newInstance(true);
                FragmentManager manager = ((Activity) mContext).getFragmentManager();
                newFragment.show(manager, "datePicker");
                newFragment.setCalback(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // The Calendar starts at the current moment, so only year, month and day
                        // change. monthOfYear is zero-based, as DatePickerDialog reports it and
                        // Calendar.set expects, so 2 means March.
                        Calendar cal=Calendar.getInstance();
                        cal.set(year,monthOfYear,dayOfMonth);
                        String date=Constants.dateFormat.format(cal.getTime());
                        kstepHeaderText.setText(date);
                        // Keeps the week strip in step with the picked date; the week strip's own
                        // click path does not do this.
                        weekCalendar.setSelectedDate(new DateTime(cal));
                        fetchSleepQualityData(cal.getTime());
                    }
                });
            }
        });

        weekCalendar.setOnDateClickListener(new OnDateClickListener() {
            @Override
            public void onDateClick(DateTime dateTime) {
                //Do action on date Click
                if(dateTime.isBeforeNow()) {
                    String dateStr = Constants.dateFormat.format(dateTime.getMillis());
                    kstepHeaderText.setText(dateStr);
                    fetchSleepQualityData(new Date(dateTime.getMillis()));
                }else{
                    Toast.makeText(mContext,"Oops we can't fetch sleep data for future",Toast.LENGTH_LONG).show();
                }
            }
        });

        weeklyGraphBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab marks itself selected with the green background and white text and
                // resets the other two to the bordered style, so after any click only the clicked
                // tab looks active.
                weeklyGraphBtn.setBackground(getResources().getDrawable(R.drawable.green_bg));
                weeklyGraphBtn.setTextColor(getResources().getColor(R.color.white_text));

                monthlyGraphBtn.setBackground(getResources().getDrawable(R.drawable.white_bg_green_border));
                monthlyGraphBtn.setTextColor(getResources().getColor(R.color.primary_color));
                yearlyGraphBtn.setBackground(getResources().getDrawable(R.drawable.white_bg_green_border));
                yearlyGraphBtn.setTextColor(getResources().getColor(R.color.primary_color));
                // Reads the stored weekly sleep chart rather than the network; if PrefUtils yields
                // null, setDailyGraphData leaves the chart as it was.
                setDailyGraphData(PrefUtils.getActivityChart(mContext, Period.WEEKLY, Constants.ActivityType.SLEEPING));
            }
        });
        // Turns ring values into percentages; the success callback passes values from 0 to 100.
        progress.setMaxValue(100f);
        monthlyGraphBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthlyGraphBtn.setBackground(getResources().getDrawable(R.drawable.green_bg));
                monthlyGraphBtn.setTextColor(getResources().getColor(R.color.white_text));

                weeklyGraphBtn.setBackground(getResources().getDrawable(R.drawable.white_bg_green_border));
                weeklyGraphBtn.setTextColor(getResources().getColor(R.color.primary_color));
                yearlyGraphBtn.setBackground(getResources().getDrawable(R.drawable.white_bg_green_border));
                yearlyGraphBtn.setTextColor(getResources().getColor(R.color.primary_color));
                setDailyGraphData(PrefUtils.getActivityChart(mContext, Period.MONTHLY, Constants.ActivityType.SLEEPING));
            }
        });
        yearlyGraphBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yearlyGraphBtn.setBackground(getResources().getDrawable(R.drawable.green_bg));
                yearlyGraphBtn.setTextColor(getResources().getColor(R.color.white_text));

                monthlyGraphBtn.setBackground(getResources().getDrawable(R.drawable.white_bg_green_border));
                monthlyGraphBtn.setTextColor(getResources().getColor(R.color.primary_color));
                weeklyGraphBtn.setBackground(getResources().getDrawable(R.drawable.white_bg_green_border));
                weeklyGraphBtn.setTextColor(getResources().getColor(R.color.primary_color));
                setDailyGraphData(PrefUtils.getActivityChart(mContext, Period.YEARLY,Constants.ActivityType.SLEEPING));
            }
        });

        // Styling runs before any data is set, so both the stored weekly trend and the later fetch
        // reply draw into configured charts.
        setUpChart();
        setUpDailyChart();
        setDailyGraphData(PrefUtils.getActivityChart(mContext, Period.WEEKLY,Constants.ActivityType.SLEEPING));
        // The first load asks for the day DateUtil.getPreviousDate returns for one day back; its
        // reply then sets the header to today, yesterday or a date.
        fetchSleepQualityData(DateUtil.getPreviousDate(new Date(),1));

    }

    /**
     * Both y axes and the legend are hidden, so the slot chart shows only the line and the time
     * labels along the bottom.
     */
    private void setUpChart() {

        // An empty description removes the chart's default description text.
        mChart.setDescription("");

        // enable touch gestures
        mChart.setTouchEnabled(true);

        // enable dragging
        mChart.setDragEnabled(true);

        // enable scaling and dragging
        mChart.setScaleEnabled(true);

        mChart.setPinchZoom(false);
        mChart.setDrawGridBackground(false);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis yAxis = mChart.getAxisLeft();

        yAxis.setLabelCount(5, false);
        yAxis.setEnabled(false);

        YAxis yAxisRight = mChart.getAxisRight();
        yAxisRight.setEnabled(false);

        Legend l = mChart.getLegend();
        l.setEnabled(false);

        // animate calls invalidate()...
        mChart.animateXY(2000, 2000);
        mChart.invalidate();
    }

    /**
     * Turns a Chart into one smoothed line on mChart. Categories become x labels in order, and the
     * values of the first series become entries at matching indexes. A null chart leaves mChart
     * untouched; at least one series must exist, because get(0) is read without a check.
     */
    private void setGraphData(Chart chartData) {

        if (chartData != null) {

            ArrayList<String> xVals = new ArrayList<String>();

                for (int i1 = 0; i1 < chartData.getCategories().size(); i1++) {
                    String axisLabelName = chartData.getCategories().get(i1);
                    xVals.add(axisLabelName);
                }

            ArrayList<Entry> yVals = new ArrayList<Entry>();

                int xValIndex = 0;
                // Null slots become 0 so every label keeps an entry and later points do not shift;
                // for example, data [3, null, 5] gives entries (3,0), (0,1), (5,2).
                for (Integer yValue : chartData.getSeriesDataList().get(0).getData()) {
                    if (yValue != null) {
                        yVals.add(new Entry(yValue, xValIndex));
                    } else {
                        yVals.add(new Entry(0, xValIndex));
                    }
                    xValIndex++;
                }


            // create a dataset and give it a type
            LineDataSet set1 = new LineDataSet(yVals, "DataSet 1");
            // Cubic drawing at intensity 0.2 softens the steps between adjacent 15-minute slots.
            set1.setDrawCubic(true);
            set1.setCubicIntensity(0.2f);
            set1.setDrawCircles(false);
            set1.setLineWidth(2f);//width of line
            set1.setCircleSize(5f);//size of dot

            set1.setHighLightColor(Color.rgb(244, 117, 117));
            set1.setColor(Color.rgb(0, 122, 255));

            set1.setFillColor(com.github.mikephil.charting.utils.ColorTemplate.getHoloBlue());
            set1.setDrawHorizontalHighlightIndicator(false);

            // create a data object with the datasets

            LineData data = new LineData(xVals, set1);
            data.setValueTextSize(9f);

            // Per-point value labels are hidden, so the 9f text size shows only if values are
            // switched back on.
            data.setDrawValues(false);
            mChart.animateX(2500);

            // set data
            mChart.setData(data);
            mChart.invalidate();

        }
    }

    /**
     * Builds 96 HH:mm labels at 15-minute steps, one per slot of a night, from 12:00 to 11:45 the
     * next morning. The first loop runs 48 steps from 12:00 to 23:45 and leaves the calendar at
     * midnight; the second restarts at 00:00 and runs to 11:45. Only hour and minute are printed,
     * so the day moved by add(DATE,1) never shows in the labels.
     */
    private ArrayList<String> getSleepingHoursSlot() {
        ArrayList<String> sleepSlot = new ArrayList<>();
        // HH gives 24-hour labels, such as 13:15 instead of 1:15.
        DateFormat sdf=new SimpleDateFormat("HH:mm");
        Calendar c=Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY,12);
        c.set(Calendar.MINUTE,0);
        c.set(Calendar.SECOND,0);
        for (int i=0;i<48;i++){
            sleepSlot.add(sdf.format(c.getTime()));
            c.add(Calendar.MINUTE,15);
        }
        c.add(Calendar.DATE,1);
        c.set(Calendar.HOUR_OF_DAY,0);
        c.set(Calendar.MINUTE,0);
        c.set(Calendar.SECOND,0);
        for (int i=0;i<48;i++){
            sleepSlot.add(sdf.format(c.getTime()));
            c.add(Calendar.MINUTE,15);
        }
        return sleepSlot;
    }

    private void fetchSleepQualityData(final Date date) {

        // The query carries the day as yyyy-MM-dd together with the SLEEPING activity id; these
        // two values select the returned data.
        String selectedDateStr= DateUtil.DateToString(date,"yyyy-MM-dd");
        StringBuilder sb = new StringBuilder();
        sb.append("https://api.fitness-tracker.example/v1/activities/pedometerDetails?");
        sb.append("startDate=").append(selectedDateStr).append("&activityId=").append(Constants.ActivityType.SLEEPING.getValue());
        Logger.d("SleepFragment", "URL SLOT DATA:" + sb.toString());

        // GSONREQUEST with KstepSlotData.class has the reply parsed into that type before
        // onSuccess. onStart and onError are empty, so a failed request leaves the ring, labels
        // and charts showing what they showed before.
        ApiExecutor<KstepSlotData> apiExecutor = new ApiExecutor<KstepSlotData>(mContext, new ResponseListener<KstepSlotData>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(KstepSlotData response) {
                // The reply can arrive after the fragment is detached; isAdded guards getResources
                // and the view updates, which need an attached fragment.
                if(isAdded() && mContext!=null) {
                    ArrayList<Integer> slotData = new ArrayList<Integer>();

                    if(response!=null){
                        for(KstepSlotData.Slot slot:response.getSlots()) {
                            slotData.add(slot.getSleepTime());
                        }

                        int progressVal=0;
                        // Ring percent: values above SLEEP_GOAL cap at 100; otherwise the value
                        // over the goal is scaled to 100 and truncated by the int cast. For
                        // example, 8 hours gives 8/8*100 = 100, and 10 hours takes the cap branch.
                        if(response.getValue()>SLEEP_GOAL){
                            progressVal=100;
                        }else{
                            progressVal= (int) ((response.getValue()/SLEEP_GOAL) *100.0);
                        }
                        // Both branches draw a single primary-colour value; the first uses a
                        // literal 100f, which equals progressVal in that case.
                        if(response.getValue()>SLEEP_GOAL) {
                            Resources res = getResources();
                            Collection<FitChartValue> chartValues = new ArrayList<>();
                            Integer color = res.getColor(R.color.primary_color);
                            chartValues.add(new FitChartValue(100f, color));
                            progress.setValues(chartValues);
                        }else{
                            Resources res = getResources();
                            Collection<FitChartValue> chartValues = new ArrayList<>();
                            Integer color = res.getColor(R.color.primary_color);
                            chartValues.add(new FitChartValue(progressVal, color));
                            progress.setValues(chartValues);
                        }

                        // Shows the raw response value, without rounding or units.
                        sleepHours.setText(String.valueOf(response.getValue()));

                        LocalDate selDate=new LocalDate(date);
                        LocalDate today=new LocalDate();

                        // The header is chosen from the requested date rather than the reply:
                        // today gives "today", the day before gives "yesterday", and any other day
                        // gives the formatted date. This replaces any text the click handlers set.
                        if(selDate.equals(today)){
                            kstepHeaderText.setText("today");
                        }else if(selDate.plusDays(1).equals(today)){
                            kstepHeaderText.setText("yesterday");
                        }else {
                            String dateStr=Constants.dateFormat.format(selDate.toDate());
                            kstepHeaderText.setText(dateStr);
                        }

                        // One chart point per returned slot, in reply order, against the 96 slot
                        // labels; the first slot always sits at index 0, labelled 12:00.
                        Integer[] slotDataArray = slotData.toArray(new Integer[slotData.size()]);

                            Chart sleepChart = new Chart();
                            ArrayList<String> categories = getSleepingHoursSlot();
                            ArrayList<Chart.DataList> seriesDataList = new ArrayList<>();
                            // DataList is an inner class, so it has to be created through the
                            // sleepChart instance.
                            Chart.DataList list = sleepChart.new DataList();
                            list.setData(slotDataArray);
                            seriesDataList.add(list);
                            sleepChart.setCategories(categories);
                            sleepChart.setSeriesDataList(seriesDataList);


                        setGraphData(sleepChart);
                    }
                }
            }
        }, new ResponseErrorListener() {
            @Override
            public void onError(String message, ErrorType errorType) {
            }
        }, 0, sb.toString(), RequestType.GSONREQUEST, KstepSlotData.class);

        // Sends the request; its results reach the fragment only through the two listeners above.
        apiExecutor.execute();

    }

    /**
     * Styles the trend chart once; data and axes are set later in setDailyGraphData, on the first
     * load and on each tab click. Unlike mChart, it allows pinch zoom.
     */
    private void setUpDailyChart() {
        dailyActivityLineChart.setDescription("");
        dailyActivityLineChart.setNoDataTextDescription("No data present.");
        // A touched point is marked with a view inflated from kcustom_marker_view.
        MyMarkerView mv = new MyMarkerView(mContext, R.layout.kcustom_marker_view);
        dailyActivityLineChart.setMarkerView(mv);
        dailyActivityLineChart.setTouchEnabled(true);
        dailyActivityLineChart.setDragEnabled(true);
        dailyActivityLineChart.setScaleEnabled(true);
        dailyActivityLineChart.setBackgroundColor(getResources().getColor(R.color.transparent));
        dailyActivityLineChart.setDrawGridBackground(false);
        dailyActivityLineChart.setPinchZoom(true);


    }

    /**
     * Draws a stored ActivityChart on dailyActivityLineChart as one line named by its y-axis text,
     * with categories as x labels and series values at indexes 0, 1, 2 and on. Null input changes
     * nothing, and null categories give an empty label list.
     */
    private void setDailyGraphData(ActivityChart chartData) {
        if (chartData != null) {
            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            ArrayList<String> xVals = new ArrayList<>();

            ArrayList categoriesXAx = new ArrayList<String>();
            if (chartData.getCategories() != null)
                categoriesXAx.addAll(chartData.getCategories());

            ArrayList<Integer> colors = new ArrayList<Integer>();
            for (int c : com.github.mikephil.charting.utils.ColorTemplate.COLORFUL_COLORS)
                colors.add(c);

            for (int c : com.github.mikephil.charting.utils.ColorTemplate.LIBERTY_COLORS)
                colors.add(c);

            for (int c : com.github.mikephil.charting.utils.ColorTemplate.PASTEL_COLORS)
                colors.add(c);

            for (String labelX : (ArrayList<String>)categoriesXAx) {
                xVals.add(labelX);
            }

            // Values keep their order; for example, a series [6.5, 7.0] gives entries (6.5,0) and
            // (7.0,1), labelled by the first two categories.
            int xValIndex = 0;
            ArrayList<Entry> values = new ArrayList<>();
            for (Float yValue : chartData.getSeriesData()) {
                values.add(new Entry(yValue, xValIndex));
                xValIndex++;
            }

            LineDataSet d = new LineDataSet(values, chartData.getyAxisText());
            d.setColor(getResources().getColor(R.color.primary_color));
            d.setCircleColor(getResources().getColor(R.color.primary_color));
            d.setLineWidth(3f);// width of the line
            d.setCircleSize(5f);
            d.setDrawCircleHole(false);
            d.setValueTextSize(9f);// text size of value label
            d.setFillAlpha(65);// opacity

            d.setDrawFilled(false);
            d.setDrawValues(false);

            dataSets.add(d); // add the datasets

            dailyActivityLineChart.animateX(1000);
            dailyActivityLineChart.getLegend().setForm(Legend.LegendForm.LINE);
            LineData data = new LineData(xVals, dataSets);

            XAxis xAxis = dailyActivityLineChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

            YAxis axisLeft = dailyActivityLineChart.getAxisLeft();
            // Clears any limit lines and pins the left axis to start at 0, so values are drawn
            // from zero rather than from the smallest value.
            axisLeft.removeAllLimitLines();
            axisLeft.setAxisMinValue(0f);
            axisLeft.setStartAtZero(true);
            axisLeft.setDrawGridLines(true);

            dailyActivityLineChart.getAxisRight().setEnabled(false);
            // set data
            dailyActivityLineChart.setData(data);
        }
    }

}
