/*
 * Shows how the stored time for five neck-angle ranges is split, as a donut pie chart, and lets
 * the user start or stop the neck posture background service. onCreate may first open the system
 * overlay-permission screen on API 23 and above. It then reads the five stored totals from Hawk
 * into spentTime, wires the two buttons and builds the chart through setUpChart, which calls
 * setData. angleSlots labels and spentTime values are paired by index, so both arrays must keep
 * the same order and a length of five.
 */
package com.seltemex.android.kfit.ui;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import com.orhanobut.hawk.Hawk;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.neckposture.model.AngleSlot;
import com.seltemex.android.kfit.neckposture.service.NeckPostureService;
import com.seltemex.android.kfit.util.Constants;

import java.util.ArrayList;

public class NeckPostureActivity extends AppCompatActivity {
    /**
     * Request code sent with the overlay-permission intent and matched again in onActivityResult.
     */
    public static int OVERLAY_PERMISSION_REQ_CODE = 1;
    private static final String TAG = NeckPostureActivity.class.getSimpleName();
    private Application application;
    private String[] angleSlots = {"0~15", "15~30", "30~45", "45~60", "60~90"};
    /**
     * Stored totals per angle range, indexed like angleSlots. The boxed Longs stay null until
     * onCreate fills them, and setData reads them.
     */
    private Long spentTime[] = new Long[5];
    private PieChart neckPostureChart;
    private Button startButton;
    private Button stopButton;
    /**
     * Static, so the intent from the last start tap outlives this activity instance and a later
     * stop tap can reuse it.
     */
    private static Intent service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (Application) getApplicationContext();
        setContentView(R.layout.activity_neck_posture_activity_new);
        neckPostureChart = (PieChart) findViewById(R.id.neck_posture_chart);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // On API 23 and above mayRequestSystemOverlayPermission returns false in every case, so
        // onCreate goes on to load data and build the chart even while the permission screen is
        // open.
        if (Build.VERSION.SDK_INT >= 23) {
            if (mayRequestSystemOverlayPermission()) {
                return;
            }
        }
        // Hawk.get returns the given default when the key is absent, so a range that was never
        // recorded counts as 0.
        spentTime[0] = Hawk.get(AngleSlot.ANGLE_SLOT_0_15.getName(), 0l);
        spentTime[1] = Hawk.get(AngleSlot.ANGLE_SLOT_15_30.getName(), 0l);
        spentTime[2] = Hawk.get(AngleSlot.ANGLE_SLOT_30_45.getName(), 0l);
        spentTime[3] = Hawk.get(AngleSlot.ANGLE_SLOT_45_60.getName(), 0l);
        spentTime[4] = Hawk.get(AngleSlot.ANGLE_SLOT_60_90.getName(), 0l);
        startButton = (Button) findViewById(R.id.startButton);
        stopButton = (Button) findViewById(R.id.stopButton);
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static intent is null if there was no start tap in this process; a fresh
                // intent naming the same service class is used instead.
                if (service != null) {
                    application.stopService(service);
                } else {
                    application.stopService(new Intent(application, NeckPostureService.class));
                }
            }
        });
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                service = new Intent(application, NeckPostureService.class);
                application.startService(service);
            }
        });
        setUpChart();
    }

    /**
     * Below API 23, overlays need no runtime grant and true is returned. Otherwise the overlay
     * settings for this package open only when drawing over other apps is not yet allowed, and
     * false is returned either way.
     */
    private boolean mayRequestSystemOverlayPermission() {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }

        if (!Settings.canDrawOverlays(this)) {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())),
                    OVERLAY_PERMISSION_REQ_CODE);
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == OVERLAY_PERMISSION_REQ_CODE) {
            if (!Settings.canDrawOverlays(this)) {
                // You can handle permission not granted here
            }
        }
    }

    private void setUpChart() {
        // Percent mode makes each slice its share of the total. Example: totals 30, 10, 0, 0, 0
        // show as 75% and 25%.
        neckPostureChart.setUsePercentValues(true);
        neckPostureChart.setDescription("");
        neckPostureChart.setDragDecelerationFrictionCoef(0.95f);
        // draw hole in chart center
        neckPostureChart.setDrawHoleEnabled(true);
        neckPostureChart.setHoleColorTransparent(true);
        neckPostureChart.setTransparentCircleColor(Color.WHITE);
        neckPostureChart.setTransparentCircleAlpha(110);
        neckPostureChart.setHoleRadius(58f);
        neckPostureChart.setTransparentCircleRadius(61f);
        neckPostureChart.setDrawCenterText(true);
        neckPostureChart.setRotationAngle(0f);
        neckPostureChart.setRotationEnabled(true);

        // setData needs spentTime already filled, which onCreate does before it calls setUpChart.
        setData();

        neckPostureChart.animateY(1500, com.github.mikephil.charting.animation.Easing.EasingOption.EaseInOutQuad);
        Legend legend = neckPostureChart.getLegend();
        legend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        legend.setXEntrySpace(7f);
        legend.setYEntrySpace(0f);
        legend.setYOffset(0f);
    }

    private void setData() {
        ArrayList<Entry> yVals = new ArrayList<Entry>();
        for (int i = 0; i < spentTime.length; i++) {
            // Entry takes the value and its x-index; index i links the slice to the label at the
            // same position in xVals.
            yVals.add(new Entry(spentTime[i], i));
        }
        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < angleSlots.length; i++) {
            xVals.add(angleSlots[i]);
        }

        PieDataSet dataSet = new PieDataSet(yVals, "Neck Posture");
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);
        int[] colorList = Constants.NECKPOSTURE_COLORS;
        dataSet.setColors(colorList);
        PieData data = new PieData(xVals, dataSet);
        PercentFormatter formatter = new PercentFormatter();
        data.setValueFormatter(formatter);
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        neckPostureChart.setData(data);
        // Passing null clears any highlighted slice before invalidate redraws the chart.
        neckPostureChart.highlightValues((com.github.mikephil.charting.highlight.Highlight[]) null);
        neckPostureChart.invalidate();
    }
}
