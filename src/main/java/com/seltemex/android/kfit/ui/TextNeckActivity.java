/*
 * Shows the live neck tilt reported by a background monitoring service and charts how long the
 * user spent in each tilt band. onCreate checks for an accelerometer and a magnetic-field sensor.
 * With both, it builds the full screen; otherwise it uses a reduced layout with only the video
 * tips and an info link. While the activity sits between onResume and onPause it is registered on
 * the default EventBus, and each PitchEvent tilts the head view, animates the bar colours and
 * shows the matching band and spine load. The pie chart shows today's minutes per band from
 * spentTime, and the bar chart stacks the same five bands for each stored day from today back six
 * days.
 */
package com.seltemex.android.kfit.ui;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.bean.Chart;
import com.seltemex.android.kfit.custom.MyValueFormatter;
import com.seltemex.android.kfit.neckposture.helper.NeckPostureValueFormatter;
import com.seltemex.android.kfit.neckposture.helper.SensorHelper;
import com.seltemex.android.kfit.neckposture.model.AngleSlot;
import com.seltemex.android.kfit.neckposture.model.NeckPostureData;
import com.seltemex.android.kfit.neckposture.model.PitchEvent;
import com.seltemex.android.kfit.neckposture.service.NeckPostureService;
import com.seltemex.android.kfit.neckposture.view.HeadView;
import com.seltemex.android.kfit.util.Constants;
import com.seltemex.android.bleutils.helper.DateUtil;
import com.seltemex.android.kfit.util.Logger;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.ThreadMode;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.exceptions.RealmMigrationNeededException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TextNeckActivity extends BaseActivity {
    private static final String TAG                   = TextNeckActivity.class.getSimpleName();
    private static final String SHOWCASE_ID           = "text_neck_showcase";
    /**
     * Hawk key that holds the notification switch state; the switch reads it with a default of
     * false when it is set up.
     */
    public static final String  KEY_IS_NOTIFICATION_ENABLED="key_notification_enabled";
    private static final String VIDEO_URL_CORRECTION="https://player.vimeo.com/external/152409565.sd.mp4?s=d44066557079a0032c5958b7e608d48e6b6961fb&profile_id=112";
    private static final String VIDEO_URL_ROTATION="https://player.vimeo.com/external/153743378.sd.mp4?s=8785a96bdc46256c090fbe579e3ef7ecc6c85e24&profile_id=112";
    /**
     * Request code passed to startActivityForResult for the overlay settings screen;
     * onActivityResult returns early for any other code.
     */
    public static int OVERLAY_PERMISSION_REQ_CODE = 1;

    /**
     * Labels for the five tilt bands, in degrees; index i here matches spentTime[i],
     * weightOnSpine[i] and the i-th colour of NECKPOSTURE_COLORS.
     */
    private String[] angleSlots = new String[] {"0~15", "15~30", "30~45", "45~60", "60~90"};
    /**
     * Spine load text shown for each band, indexed the same way as angleSlots.
     */
    private String[] weightOnSpine = new String[] {"4.5 kg", "12.2 kg", "18.1 kg", "22.2 kg", "27.2 kg"};
    /**
     * Whole minutes spent today in each band. Every entry is null until fetchTimeSpent fills all
     * five, and setPieData unboxes them, so the fill must come first.
     */
    private Long[]   spentTime = new Long[5];
    private FloatingActionButton serviceStartButton;
    private TextView angleSlotTv;
    private HeadView headView;
    private Button todayGraph;
    private Button dailyGraph;
    private PieChart neckPostureChart;
    private BarChart neckPostureBarChart;
    private AppBarLayout  appBarLayout;
    private TextView weightPressure;
    /**
     * Colour of the last PitchEvent, used as the start colour of the next animation; it holds 0
     * until the first event arrives.
     */
    private int previousColor;
    /**
     * Bound only on the sensor path; animateColorTransition uses it to set the status bar colour.
     */
    Window window;

    private SwitchCompat switchCompat;
    private ImageView rotation;
    private ImageView correction;
    private ImageView help;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SensorHelper sensorHelper=new SensorHelper(this);
        // Both sensors are required. When either is absent, only the reduced layout's views are
        // bound, and the chart, head and button fields stay null.
        if(sensorHelper.hasSensor(Sensor.TYPE_ACCELEROMETER)&&sensorHelper.hasSensor(Sensor.TYPE_MAGNETIC_FIELD)){
            setContentView(R.layout.activity_text_neck);
            window = getWindow();
            initViews();
            // The showcase targets the switch, head view, button and graph buttons, so it must run
            // after initViews has bound them.
            presentShowcaseSequence();
        }else{
            setContentView(R.layout.activity_text_neck_if_sensor_not_available);
            initViewsIfSensorNotPresent();
        }
        // The toolbar is looked up after either branch, so it comes from whichever layout was set
        // above.
        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initViews() {
        Logger.d(TAG,"Is Neck Posture Service running:"+isNeckPostureServiceRunning());

        serviceStartButton = (FloatingActionButton) findViewById(R.id.service_start);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        headView = (HeadView) findViewById(R.id.firstView);
        rotation = (ImageView) findViewById(R.id.rotation);
        correction = (ImageView) findViewById(R.id.correction);
        help=(ImageView)findViewById(R.id.help);
        todayGraph = (Button) findViewById(R.id.next);
        dailyGraph = (Button) findViewById(R.id.prev);
        angleSlotTv = (TextView) findViewById(R.id.neck_angle);
        weightPressure = (TextView) findViewById(R.id.weight_pressure);
        switchCompat = (SwitchCompat) findViewById(R.id.notification_switch);
        neckPostureChart = (PieChart) findViewById(R.id.text_neck_piechart);
        neckPostureBarChart = (BarChart) findViewById(R.id.text_neck_bar_chart);


        // updateFab takes a "stopped" flag, hence the negation: a running service shows the pause
        // icon, a stopped one the play icon.
        updateFab(!isNeckPostureServiceRunning());
        serviceStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The running state is queried from ActivityManager on every click, so no flag has
                // to be kept in step with the service.
                if(isNeckPostureServiceRunning()){
                    Logger.d(TAG,"Neck Posture Service running,stopping..");
                    // The icon is switched before stopService is called, so the button shows play
                    // as soon as the stop is requested.
                    updateFab(true);
                    stopService(new Intent(TextNeckActivity.this, NeckPostureService.class));
                }else{
                    updateFab(false);
                    Logger.d(TAG,"Neck Posture Service Stopped,Starting..");
                    Intent intent = new Intent(TextNeckActivity.this, NeckPostureService.class);
                    startService(intent);
                }
            }
        });
        // On API 23 and up, evaluating this condition opens the overlay permission settings screen
        // when drawing over other apps is not yet allowed.
        if (Build.VERSION.SDK_INT < 23 || !mayRequestSystemOverlayPermission()) {
            todayGraph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The charts are switched directly here and then crossfaded, so the pie chart ends
                // up visible even if an earlier fade was cut short.
                neckPostureChart.setVisibility(View.VISIBLE);
                neckPostureBarChart.setVisibility(View.GONE);
                todayGraph.setBackground(getResources().getDrawable(R.drawable.gray_bg));
                todayGraph.setTextColor(getResources().getColor(R.color.white_text));
                dailyGraph.setBackground(getResources().getDrawable(R.drawable.white_bg_gray_border));
                dailyGraph.setTextColor(getResources().getColor(R.color.gray_text));
                // Arguments are (from, to): the bar chart fades out and the pie chart fades in.
                crossfade(neckPostureBarChart, neckPostureChart);

            }
        });

            // Mirrors the today button: it swaps the highlighted style between the two buttons and
            // crossfades from the pie chart to the bar chart.
            dailyGraph.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    neckPostureChart.setVisibility(View.GONE);
                    neckPostureBarChart.setVisibility(View.VISIBLE);
                    dailyGraph.setBackground(getResources().getDrawable(R.drawable.gray_bg));
                    dailyGraph.setTextColor(getResources().getColor(R.color.white_text));
                    todayGraph.setBackground(getResources().getDrawable(R.drawable.white_bg_gray_border));
                    todayGraph.setTextColor(getResources().getColor(R.color.gray_text));
                    crossfade(neckPostureChart, neckPostureBarChart);
                }
            });
            initializeVideotips();
            // The switch starts from the stored value, or off when nothing was saved. The listener
            // is attached after setChecked, so restoring the state does not write it back to Hawk.
            switchCompat.setChecked(Hawk.get(KEY_IS_NOTIFICATION_ENABLED, false));
            switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean enabled) {
                    Logger.d(TAG, "Is Notification Enabled:" + enabled);
                    // Each toggle is saved at once, so the value survives the activity being
                    // destroyed.
                    Hawk.put(KEY_IS_NOTIFICATION_ENABLED, enabled);
                }
            });
            help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showInfo();
                }
            });

            // Order matters: fetchTimeSpent fills spentTime, which setUpPieChart reads through
            // setPieData.
            fetchTimeSpent();
            setUpPieChart();
            setUpBarChart();
        }
    }

    /**
     * Shared by both layouts. The rotation and correction fields must already be bound before this
     * runs, which is why initViewsIfSensorNotPresent looks them up first.
     */
    private void initializeVideotips(){
        rotation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(TextNeckActivity.this,VideoPlayerActivity.class);
                // VideoPlayerActivity receives the clip address in the "VIDEO_URL" extra.
                intent.putExtra("VIDEO_URL",VIDEO_URL_ROTATION);
                startActivity(intent);
            }
        });

        correction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(TextNeckActivity.this,VideoPlayerActivity.class);
                intent.putExtra("VIDEO_URL",VIDEO_URL_CORRECTION);
                startActivity(intent);
            }
        });
    }
    private void showInfo(){
        Intent info=new Intent(TextNeckActivity.this,TextNeckInfoActivity.class);
        startActivity(info);
    }
    /**
     * Runs on the main thread because it changes views. It receives events only while the activity
     * is registered, between onResume and onPause.
     */
    @de.greenrobot.event.Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(PitchEvent pitchEvent) {
        if (pitchEvent != null) {
            // The pitch is negated before it is passed to the head view.
            headView.update(-pitchEvent.pitch);
            // previousColor is updated only at the end of this handler, so the animation runs from
            // the last event's colour to this event's colour.
            animateColorTransition(previousColor, pitchEvent.color);
            // AngleSlot maps the raw pitch to a band, and each case uses the same index for the
            // label and the load. For example, ANGLE_SLOT_30_45 shows angleSlots[2] "30~45" and
            // weightOnSpine[2] "18.1 kg".
            AngleSlot slot = AngleSlot.getAngleSlot(pitchEvent.pitch);
            switch (slot) {
                case ANGLE_SLOT_0_15:
                    angleSlotTv.setText(angleSlots[0]);
                    weightPressure.setText(weightOnSpine[0]);
                    break;

                case ANGLE_SLOT_15_30:
                    angleSlotTv.setText(angleSlots[1]);
                    weightPressure.setText(weightOnSpine[1]);
                    break;

                case ANGLE_SLOT_30_45:
                    angleSlotTv.setText(angleSlots[2]);
                    weightPressure.setText(weightOnSpine[2]);
                    break;
                case ANGLE_SLOT_45_60:
                    angleSlotTv.setText(angleSlots[3]);
                    weightPressure.setText(weightOnSpine[3]);
                    break;
                case ANGLE_SLOT_60_90:
                    angleSlotTv.setText(angleSlots[4]);
                    weightPressure.setText(weightOnSpine[4]);
                    break;
                // Any slot not listed clears both texts.
                default:
                    angleSlotTv.setText("");
                    weightPressure.setText("");
            }
            previousColor = pitchEvent.color;
        } else {
            // A null event sets the app bar to the first palette colour without animating, and
            // leaves previousColor unchanged.
            appBarLayout.setBackground(new ColorDrawable(Constants.NECKPOSTURE_COLORS[0]));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    @TargetApi(23)
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only the result of the overlay permission request is handled here.
        if (requestCode != OVERLAY_PERMISSION_REQ_CODE) {
            return;
        }
        if (!Settings.canDrawOverlays(this)) {
            // SYSTEM_ALERT_WINDOW permission not granted
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister call in onPause, so pitch events reach the views only while
        // the activity is in the foreground.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every register in onResume is matched here, so the bus does not keep delivering to this
        // activity after it leaves the foreground.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * stopped = true shows the play icon (tap to start) and false shows the pause icon. From
     * Lollipop on, the theme-aware getDrawable overload is used.
     */
    private void updateFab(boolean stopped) {
        if (stopped) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                serviceStartButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_black_24dp_2x, getTheme()));
            } else {
                serviceStartButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_black_24dp_2x));
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                serviceStartButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_black_24dp_2x, getTheme()));
            } else {
                serviceStartButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_black_24dp_2x));
            }
        }
    }

    /**
     * Returns true only below API 23, where no runtime overlay permission exists. On 23 and up it
     * returns false whether or not the permission is held, and when the permission is missing it
     * first launches the system overlay settings for this package.
     */
    @TargetApi(23)
    private boolean mayRequestSystemOverlayPermission() {

        if (Build.VERSION.SDK_INT < 23) {
            // pre marshmallow device, no permission: all good
            return true;

        } else {
            //check for system overlay permission
            if (!Settings.canDrawOverlays(this)) {

                // The "package:" URI opens the settings entry for this app. The outcome comes back
                // to onActivityResult with OVERLAY_PERMISSION_REQ_CODE.
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE);
            }
            return false;
        }
    }

    /**
     * Sets the pie chart's appearance and legend, then loads data through setPieData; spentTime
     * must already be filled.
     */
    private void setUpPieChart() {

        neckPostureChart.setUsePercentValues(true);
        neckPostureChart.setDescription("");
        neckPostureChart.setNoDataText("No data available");
        neckPostureChart.setDragDecelerationFrictionCoef(0.95f);
        neckPostureChart.setDrawHoleEnabled(false);
        neckPostureChart.setHoleColorTransparent(true);
        neckPostureChart.setTransparentCircleColor(Color.WHITE);
        neckPostureChart.setTransparentCircleAlpha(110);
        neckPostureChart.setHoleRadius(58f);
        neckPostureChart.setTransparentCircleRadius(61f);
        neckPostureChart.setDrawCenterText(true);
        neckPostureChart.setDrawSliceText(false);
        // This later call overrides the earlier setUsePercentValues(true), so slices carry raw
        // minutes, which NeckPostureValueFormatter formats.
        neckPostureChart.setUsePercentValues(false);
        neckPostureChart.setRotationAngle(0);
        setPieData();
        // Slices grow along the Y direction over 1500 ms with ease-in-out easing.
        neckPostureChart.animateY(1500, com.github.mikephil.charting.animation.Easing.EasingOption.EaseInOutQuad);
        com.github.mikephil.charting.components.Legend legend = neckPostureChart.getLegend();
        legend.setPosition(com.github.mikephil.charting.components.Legend.LegendPosition.BELOW_CHART_LEFT);
        legend.setXEntrySpace(7);
        legend.setYEntrySpace(0);
        legend.setYOffset(0);
        legend.setDirection(com.github.mikephil.charting.components.Legend.LegendDirection.LEFT_TO_RIGHT);
        legend.setWordWrapEnabled(true);
    }

    /**
     * Builds one entry per band from spentTime at x index i, labelled by angleSlots[i]. Both
     * arrays have five items, so labels and entries line up.
     */
    private void setPieData() {

        ArrayList<Entry> entries = new ArrayList<>();
        for (int i = 0; i < spentTime.length; i++) {
            // Entry takes a float, so each Long is unboxed and widened here; a null entry would
            // throw a NullPointerException while unboxing.
            entries.add(new Entry(spentTime[i], i));
        }

        ArrayList<String> labels = new ArrayList<>();
        for (int i = 0; i < angleSlots.length; i++) {
            labels.add(angleSlots[i]);
        }

        PieDataSet dataSet = new PieDataSet(entries, "Neck Posture");
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);

        // Colours are applied by index, so slice i gets NECKPOSTURE_COLORS[i], the same palette
        // used for the app bar and the bar chart stacks.
        dataSet.setColors(Constants.NECKPOSTURE_COLORS);
        PieData data = new PieData(labels, dataSet);
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        data.setValueFormatter(new NeckPostureValueFormatter());
        neckPostureChart.setData(data);


        // undo all highlights
        neckPostureChart.highlightValues((com.github.mikephil.charting.highlight.Highlight[]) null);
        // Redraws the chart with the new data and the cleared highlights.
        neckPostureChart.invalidate();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.d(TAG, "onSaveInstanceState");

    }

    /**
     * Sets the bar chart's appearance and legend, then loads and shows the stored daily records
     * for the last seven days.
     */
    private void setUpBarChart() {
        neckPostureBarChart.setDescription("");
        neckPostureBarChart.setMaxVisibleValueCount(60);
        neckPostureBarChart.setPinchZoom(false);
        neckPostureBarChart.setDrawGridBackground(false);
        neckPostureBarChart.setDrawBarShadow(false);
        neckPostureBarChart.setDrawValueAboveBar(false);

        // The left axis uses the same formatter as the pie values, and the right axis is hidden,
        // so only one set of axis labels shows.
        neckPostureBarChart.getAxisLeft().setValueFormatter(new NeckPostureValueFormatter());

        neckPostureBarChart.getAxisRight().setEnabled(false);

        neckPostureBarChart.getXAxis().setPosition(XAxis.XAxisPosition.TOP);

        com.github.mikephil.charting.components.Legend legend = neckPostureBarChart.getLegend();
        legend.setPosition(com.github.mikephil.charting.components.Legend.LegendPosition.BELOW_CHART_LEFT);
        legend.setXEntrySpace(7);
        legend.setYEntrySpace(0);
        legend.setYOffset(0);
        legend.setDirection(com.github.mikephil.charting.components.Legend.LegendDirection.LEFT_TO_RIGHT);
        legend.setWordWrapEnabled(true);

        // The range is today back to six days earlier; getDailyNeckPostureData loads only the
        // stored records within these dates.
        Chart chart = getDailyNeckPostureData(new Date(), DateUtil.getPreviousDate(new Date(), 6));
        // Passes the built Chart on; a null Chart would leave the bar chart empty.
        setBarChartData(chart);
    }

    /**
     * Turns a Chart into one stacked BarEntry per category (date), where stack k holds series k's
     * value for that date. For example, two dates and five series give two entries, each a
     * float[5]. A null Chart is ignored.
     */
    private void setBarChartData(Chart barChartData) {

        if (barChartData != null) {
        // Setting categories
        ArrayList<String> categories = new ArrayList<>();
        ArrayList<Chart.DataList> seriesDatasList = new ArrayList<>();
        seriesDatasList.addAll(barChartData.getSeriesDataList());
        // Sized to the number of series and filled below as the stack labels, one name per stack.
        String[] names = new String[seriesDatasList.size()];

        for (int categoryIndex = 0; categoryIndex < barChartData.getCategories().size(); categoryIndex++) {
            categories.add(barChartData.getCategories().get(categoryIndex));
        }

        // Setting values
        ArrayList<BarEntry> values = new ArrayList<>();
        for (int datesIndex = 0; datesIndex < barChartData.getCategories().size(); datesIndex++) {
            float[] value = new float[seriesDatasList.size()];
            for (int seriesSlotsIndex = 0; seriesSlotsIndex < seriesDatasList.size(); seriesSlotsIndex++) {
                // Each series' data array is indexed by date position, so it needs at least as
                // many items as there are categories. getDailyNeckPostureData builds them with
                // exactly that length.
                value[seriesSlotsIndex] = seriesDatasList.get(seriesSlotsIndex).getData()[datesIndex];
            }
            values.add(new BarEntry(value, datesIndex));
        }

        com.github.mikephil.charting.data.BarDataSet set1 = new com.github.mikephil.charting.data.BarDataSet(values, barChartData.getyAxisText());
        // Stack k gets colour k, matching the pie slice for the same band.
        set1.setColors(Constants.NECKPOSTURE_COLORS);
        set1.setDrawValues(false);
        for (int index = 0; index < seriesDatasList.size(); index++) {
            names[index] = seriesDatasList.get(index).getName();
        }
        // Stack labels come from the series names, so the legend shows one entry per band.
        set1.setStackLabels(names);
        set1.setBarSpacePercent(75f);
        ArrayList<com.github.mikephil.charting.interfaces.datasets.IBarDataSet> dataSets = new ArrayList<com.github.mikephil.charting.interfaces.datasets.IBarDataSet>();
        dataSets.add(set1);

        com.github.mikephil.charting.data.BarData data = new com.github.mikephil.charting.data.BarData(categories, dataSets);
        data.setValueFormatter(new MyValueFormatter());
        neckPostureBarChart.setData(data);
        neckPostureBarChart.invalidate();
    }
    }

    /**
     * Loads the daily records between the two dates and builds a Chart with one category per
     * record (its date as dd-MM-yyyy) and five series, one per band, holding whole minutes.
     * Records are matched on midnight dates, which is why both bounds are normalised first.
     */
    private Chart getDailyNeckPostureData(Date toDate, Date fromDate) {
        try {
            // Both dates are reduced to midnight so they match the midnight-keyed records below.
            toDate = new SimpleDateFormat("dd-MM-yyyyy").parse(DateUtil.DateToString(toDate, "dd-MM-yyyy"));
            fromDate = new SimpleDateFormat("dd-MM-yyyyy").parse(DateUtil.DateToString(fromDate, "dd-MM-yyyy"));
        } catch (ParseException e) {
            // If parsing fails, the exception is printed and the date keeps its time of day.
            e.printStackTrace();
        }

        Realm realm = null;
        try {
            // On a schema mismatch, the default realm file is deleted and reopened. Every stored
            // posture record is lost, and the query below then finds nothing.
            realm = Realm.getInstance(this);
        } catch (RealmMigrationNeededException ex) {
            ex.printStackTrace();
            Realm.deleteRealm(new RealmConfiguration.Builder(getApplicationContext()).name("default.realm").build());
                /* Now that it is deleted, we can recreate realm configuration */
            realm = Realm.getInstance(this);
        }

        Chart chart = new Chart();
        ArrayList<String> categories = new ArrayList<>();
        ArrayList<Chart.DataList> seriesDatasList = new ArrayList<>();

        // DataList is an inner class of Chart, so each one is created through the chart instance.
        Chart.DataList dataList1 = chart.new DataList();
        // Series names match angleSlots, so the bar stack labels match the pie legend labels.
        dataList1.setName("0~15");

        Chart.DataList dataList2 = chart.new DataList();
        dataList2.setName("15~30");
        Chart.DataList dataList3 = chart.new DataList();
        dataList3.setName("30~45");
        Chart.DataList dataList4 = chart.new DataList();
        dataList4.setName("45~60");
        Chart.DataList dataList5 = chart.new DataList();
        dataList5.setName("60~90");

        // Realm's between includes both bounds, so a range from six days back to today can return
        // up to seven daily records.
        RealmResults<NeckPostureData> neckPostureRealmResults = realm.where(NeckPostureData.class).between("date", fromDate, toDate).findAll();
        neckPostureRealmResults.sort("date", Sort.ASCENDING);

        if (neckPostureRealmResults != null) {
            Logger.d(TAG, "Neck Posture Data is not null and size is:" + neckPostureRealmResults.size());
            // Each band gets one slot per record, so all five arrays and the categories list share
            // the same length and index.
            Integer[] time1 = new Integer[neckPostureRealmResults.size()];
            Integer[] time2 = new Integer[neckPostureRealmResults.size()];
            Integer[] time3 = new Integer[neckPostureRealmResults.size()];
            Integer[] time4 = new Integer[neckPostureRealmResults.size()];
            Integer[] time5 = new Integer[neckPostureRealmResults.size()];

            for (int i = 0; i < neckPostureRealmResults.size(); i++) {
                NeckPostureData neckPostureData = neckPostureRealmResults.get(i);
                // Stored times are milliseconds; integer division by 60000 gives whole minutes,
                // for example 150000 ms gives 2.
                time1[i] = (int) (neckPostureData.getTimeSpentOnSlot1() / 60000);
                time2[i] = (int) (neckPostureData.getTimeSpentOnSlot2() / 60000);
                time3[i] = (int) (neckPostureData.getTimeSpentOnSlot3() / 60000);
                time4[i] = (int) (neckPostureData.getTimeSpentOnSlot4() / 60000);
                time5[i] = (int) (neckPostureData.getTimeSpentOnSlot5() / 60000);
                // The record's date becomes the category label for the bar at index i.
                String date = DateUtil.DateToString(neckPostureData.getDate(), "dd-MM-yyyy");
                Logger.d(TAG, "Neck Posture data found for date:" + date);
                categories.add(date);
            }
            dataList1.setData(time1);
            dataList2.setData(time2);
            dataList3.setData(time3);
            dataList4.setData(time4);
            dataList5.setData(time5);
            seriesDatasList.add(dataList1);
            seriesDatasList.add(dataList2);
            seriesDatasList.add(dataList3);
            seriesDatasList.add(dataList4);
            seriesDatasList.add(dataList5);
            // The series are added in band order, so series k matches stack colour k and
            // angleSlots[k].
            chart.setSeriesDataList(seriesDatasList);
            chart.setCategories(categories);
        } else {
            Logger.d(TAG, "Neck Posture Data is null");
        }
        return chart;
    }

    /**
     * Animates between two ARGB colours over 250 ms using ArgbEvaluator. Each step applies the
     * in-between colour to the app bar, the status bar (API 21+), the button tint and the action
     * bar, so all of them change together.
     */
    private void animateColorTransition(int from, int to) {
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), from, to);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                appBarLayout.setBackgroundColor((Integer) valueAnimator.getAnimatedValue());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // setStatusBarColor is available only from Lollipop, hence the version check.
                    window.setStatusBarColor((Integer) valueAnimator.getAnimatedValue());
                }
                serviceStartButton.setBackgroundTintList(ColorStateList.valueOf((Integer) valueAnimator.getAnimatedValue()));
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable((Integer) valueAnimator.getAnimatedValue()));
            }
        });
        animator.start();
    }

    /**
     * Reads today's record and fills all five spentTime entries with whole minutes, or with zeros
     * when no record exists. The realm is closed after the values are copied.
     */
    private void fetchTimeSpent() {
        Realm realm = null;
        try {
            // Same schema-mismatch handling as getDailyNeckPostureData: the default realm is
            // deleted and reopened empty.
            realm = Realm.getInstance(this);
        } catch (RealmMigrationNeededException ex) {
            ex.printStackTrace();
            Realm.deleteRealm(new RealmConfiguration.Builder(getApplicationContext()).name("default.realm").build());
                /* Now that it is deleted, we can recreate realm configuration */
            realm = Realm.getInstance(this);
        }


        // Formatting to day text and parsing it back gives today at midnight. equalTo needs an
        // exact match with the stored date, so the time of day must be dropped.
        String date = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        Date today = DateUtil.stringToDate(date, "dd-MM-yyyy");
        // Only the first matching record is used, so one record per day is assumed.
        NeckPostureData neckPostureData = realm.where(NeckPostureData.class).equalTo("date", today).findFirst();
        if (neckPostureData != null) {
            // Integer division drops the remainder, for example 125000 ms becomes 2 minutes.
            spentTime[0] = neckPostureData.getTimeSpentOnSlot1() / (60 * 1000);
            spentTime[1] = neckPostureData.getTimeSpentOnSlot2() / (60 * 1000);
            spentTime[2] = neckPostureData.getTimeSpentOnSlot3() / (60 * 1000);
            spentTime[3] = neckPostureData.getTimeSpentOnSlot4() / (60 * 1000);
            spentTime[4] = neckPostureData.getTimeSpentOnSlot5() / (60 * 1000);
        } else {
            // With no record for today, every band shows 0, so setPieData never unboxes a null.
            spentTime[0] = 0l;
            spentTime[1] = 0l;
            spentTime[2] = 0l;
            spentTime[3] = 0l;
            spentTime[4] = 0l;
        }
        // Closed only after the values are copied into spentTime, since the record's getters read
        // through the open realm.
        realm.close();
    }

    /**
     * Fades "to" from 0 to 1 and "from" from 1 to 0 in parallel, 100 ms each. "from" is set GONE
     * only when its fade ends. setListener(null) on "to" clears an end listener left from an
     * earlier fade in which that view was "from", which would otherwise hide it.
     */
    private void crossfade(final View from, final View to) {
        to.setAlpha(0f);
        to.setVisibility(View.VISIBLE);
        to.animate()
                .alpha(1f)

                .setDuration(100)
                .setListener(null);

        from.animate()
                .alpha(0f)

                .setDuration(100)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        from.setVisibility(View.GONE);
                    }
                });
    }


    private boolean isNeckPostureServiceRunning(){
        boolean isRunning=false;
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service with no cap, and the loop matches them
        // by class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (NeckPostureService.class.getName().equals(service.service.getClassName())) {
                isRunning=true;
            }
        }
        return isRunning;
    }

    /**
     * Shows the tour over five views in the order added. SHOWCASE_ID lets the library remember
     * that this sequence has already been shown.
     */
    private void presentShowcaseSequence() {
        new ShowcaseConfig().setDelay(500);
        MaterialShowcaseSequence showcaseView = new MaterialShowcaseSequence(this, SHOWCASE_ID);
        showcaseView.addSequenceItem(switchCompat, "Turn Text-Neck notification on/off", "GOT IT");
        showcaseView.addSequenceItem(headView, "Your neck angle", "GOT IT");
        showcaseView.addSequenceItem(serviceStartButton, "Start monitoring your neck angle", "GOT IT");
        showcaseView.addSequenceItem(todayGraph, "Click for today graph", "GOT IT");
        showcaseView.addSequenceItem(dailyGraph, "Click for daily graph", "GOT IT");
        showcaseView.start();
    }
    /**
     * initialize views for text neck activity in case sensor are not available
     */
    private void initViewsIfSensorNotPresent(){
        // Only the views in the reduced layout are bound. Every chart, head and button field stays
        // null on this path.
        TextView more= (TextView)findViewById(R.id.read_more);
        rotation = (ImageView) findViewById(R.id.rotation);
        correction = (ImageView) findViewById(R.id.correction);
        initializeVideotips();
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInfo();
            }
        });

    }

}
