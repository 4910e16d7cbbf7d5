/*
 * Builds one page of a three-page introductory tour. newInstance stores a layout resource id and a
 * page index in the argument bundle, onCreate reads them back, and onCreateView inflates that
 * layout and styles its text according to the index. The last page also draws a fixed five-point
 * line chart and wires a button that opens TourScreenActivity and closes the host activity.
 * fillDemoCoordinate supplies the points, and fillChartData turns them into chart data with
 * labels, grid lines, axis lines, legend and touch all switched off.
 */
package com.seltemex.android.kfit.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.bean.SleepQuality;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link TourFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TourFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_LAYOUT = "param1";
    /**
     * The two keys must differ, because putInt under a shared key would overwrite the layout id
     * with the position.
     */
    private static final String ARG_POSITION = "param2";

    /**
     * Both values are set in onCreate and read in onCreateView, which the fragment lifecycle runs
     * after onCreate.
     */
    private int mLayoutResId, position;

    /**
     * Assigned only on page 2, just before fillChartData uses it; on other pages it stays null.
     */
    private LineChart chart;

    /**
     * position is the tour page (0 to 2) that selects which views to style.
     */
    public static TourFragment newInstance(int layoutResId,int position) {
        TourFragment fragment = new TourFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_LAYOUT, layoutResId);
        args.putInt(ARG_POSITION, position);
        // Keeping the values in the arguments bundle rather than only in fields lets them return
        // after the system recreates the fragment through the empty constructor.
        fragment.setArguments(args);
        return fragment;
    }

    public TourFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent only when the fragment is not built through newInstance; then
        // mLayoutResId stays 0 and inflate fails.
        if (getArguments() != null) {
            mLayoutResId = getArguments().getInt(ARG_LAYOUT);
            position = getArguments().getInt(ARG_POSITION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Inflate the layout for this fragment
        View view = inflater.inflate(mLayoutResId, container, false);

        // Both typefaces load from assets on every view creation, even for positions that match no
        // branch; createFromAsset throws if an asset file is missing.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/gotham.ttf");
        Typeface typeface2 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/gothmbold.ttf");

        // Page-specific setup keyed by position; each branch looks up ids from that page's layout,
        // so mLayoutResId and position must agree or findViewById returns null and the setTypeface call
        // throws. Positions other than 0 to 2 get no setup.
        if (position == 0) {
            TextView t1 = (TextView) view.findViewById(R.id.tour_screen1_title);
            TextView t2 = (TextView) view.findViewById(R.id.tour_screen1_header_title);

            t1.setTypeface(typeface);
            t2.setTypeface(typeface2);
        }//tour screen 01

        else if (position == 1) {
            TextView t1 = (TextView) view.findViewById(R.id.tour_screen2_title1);
            TextView t2 = (TextView) view.findViewById(R.id.tour_screen2_title2);

            t1.setTypeface(typeface);
            t2.setTypeface(typeface);

            // A single bold span over the whole of title2 makes the full text render bold on top
            // of the regular typeface.
            SpannableString spannableString= new SpannableString(t2.getText().toString());
            StyleSpan styleSpan = new StyleSpan(android.graphics.Typeface.BOLD);
            spannableString.setSpan(styleSpan,0, t2.getText().toString().length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            t2.setText(spannableString);

        }// tour screen 2

        else if (position == 2) {
            TextView t1 = (TextView) view.findViewById(R.id.tour_screen3_title1);
            t1.setTypeface(typeface);
            SpannableString spannableString= new SpannableString(t1.getText().toString());
            StyleSpan styleSpan = new StyleSpan(android.graphics.Typeface.BOLD);
            // Spans are end-exclusive, so characters 0 to 7 and 9 to 14 turn bold and index 8
            // stays plain; the title needs at least 15 characters or setSpan throws
            // IndexOutOfBoundsException.
            spannableString.setSpan(styleSpan,0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),9, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            t1.setText(spannableString);

            chart = (LineChart) view.findViewById(R.id.chart1);
            // The chart shows hard-coded demo points, not recorded data.
            final List<SleepQuality> graphCoordinate = fillDemoCoordinate();
            fillChartData(graphCoordinate);

            Button b = (Button) view.findViewById(R.id.getstarted);
            b.setTypeface(typeface);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishing the current activity after starting the next one removes the tour
                    // from the back stack, so Back does not return to it.
                    Intent mSub = new Intent(getActivity(), TourScreenActivity.class);
                    getActivity().startActivity(mSub);
                    getActivity().finish();
                }
            });
        }

        return view;

    }

    private void fillChartData(List<SleepQuality> graphCoordinates) {

        // Each point's time becomes an x label; the string concatenation turns a null time into
        // the text "null" instead of throwing.
        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < graphCoordinates.size(); i++) {
            xVals.add(graphCoordinates.get(i).getTime()+"");

        }

        ArrayList<Entry> yVals = new ArrayList<Entry>();

        for (int i = 0; i < graphCoordinates.size(); i++) {

            // Entry takes the y value first and the x index second, so the demo data plots (0,10),
            // (1,50), (2,60), (3,90), (4,90) with even spacing whatever the times are.
            yVals.add(new Entry(graphCoordinates.get(i).getSleepQuality(), i));

        }

        // The label is left empty because the legend is disabled further down.
        LineDataSet set1 = new LineDataSet(yVals, "");
        set1.setDrawValues(false);
        set1.setDrawCircles(true);
        set1.setLineWidth(3.0f);
        set1.setCircleSize(10f);
        set1.setColor(getResources().getColor(R.color.green_lime));
        set1.setCircleColor(getResources().getColor(R.color.white_text));
        set1.setDrawHorizontalHighlightIndicator(false);
        set1.setCircleColorHole(getResources().getColor(R.color.green_lime));
        // Both lists come from the same loop bounds, so there is one x label for every entry.
        LineData data = new LineData(xVals, set1);
        data.setValueTextSize(1f);
        data.setDrawValues(false);
        data.setValueTextColor(getResources().getColor(R.color.transparent));
        chart.animateX(1200);
        chart.setData(data);
        chart.setGridBackgroundColor(getResources().getColor(R.color.transparent));
        chart.setDescription("");
        chart.setPinchZoom(false);
        chart.setDrawBorders(false);
        chart.getXAxis().setDrawGridLines(false);
        // Formatters that return empty strings hide every axis label while the axes keep their
        // scaling.
        chart.getXAxis().setValueFormatter(new com.github.mikephil.charting.formatter.XAxisValueFormatter() {
            @Override
            public String getXValue(String original, int index, com.github.mikephil.charting.utils.ViewPortHandler viewPortHandler) {
                return "";
            }
        });
        chart.getAxisLeft().setValueFormatter(new com.github.mikephil.charting.formatter.YAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                return "";
            }
        });
        chart.getAxisRight().setValueFormatter(new com.github.mikephil.charting.formatter.YAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                return "";
            }
        });
        chart.getAxisRight().setDrawGridLines(false);
        chart.getAxisLeft().setDrawGridLines(false);
        chart.getAxisRight().setDrawAxisLine(false);
        chart.getAxisLeft().setDrawAxisLine(false);
        chart.getXAxis().setDrawAxisLine(false);
        // With touch disabled, the chart can't be panned, zoomed or highlighted, so it stays a
        // static illustration.
        chart.setTouchEnabled(false);
        chart.getLegend().setEnabled(false);
        // The redraw is requested only after every setting is applied, so the first frame already
        // uses the full configuration.
        chart.invalidate();

    }


    /**
     * Returns five points in ascending time order (20, 40, 45, 60, 70); the quality values parse
     * from literals to 10, 50, 60, 90 and 90, and each point is a new object, so no entry is
     * shared.
     */
    private List<SleepQuality> fillDemoCoordinate() {

        List<SleepQuality> list = new ArrayList<>();

        SleepQuality qual = new SleepQuality();
        qual.setTime("20");
        qual.setSleepQuality(Float.parseFloat("10"));
        list.add(qual);

        qual = new SleepQuality();
        qual.setTime("40");
        qual.setSleepQuality(Float.parseFloat("50"));
        list.add(qual);

        qual = new SleepQuality();
        qual.setTime("45");
        qual.setSleepQuality(Float.parseFloat("60"));
        list.add(qual);

        qual = new SleepQuality();
        qual.setTime("60");
        qual.setSleepQuality(Float.parseFloat("90"));
        list.add(qual);

        qual = new SleepQuality();
        qual.setTime("70");
        qual.setSleepQuality(Float.parseFloat("90"));
        list.add(qual);

        return list;
    }

}
