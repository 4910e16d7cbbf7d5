/*
 * Shows a bar chart of step counts for either the current user or their team in a company trek,
 * over a daily period. newInstance packs the chart kind, trek and team into the argument bundle,
 * and onCreate reads them back into fields. onCreateView then builds a request URL and starts an
 * ApiExecutor request, but only when a team is present. The success callback passes the parsed
 * Chart to setUpChart, which styles the axes and legend and then fills the chart with either one
 * plain series (MY) or stacked series (TEAM). onCreate must have set the fields before
 * onCreateView runs, because the URL builders read companyTrek and myTeam.
 */
package com.seltemex.android.kfit.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.BarDataSet;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.api.ApiExecutor;
import com.seltemex.android.kfit.api.RequestType;
import com.seltemex.android.kfit.api.ResponseErrorListener;
import com.seltemex.android.kfit.api.ResponseListener;
import com.seltemex.android.kfit.bean.Chart;
import com.seltemex.android.kfit.bean.ChartUnitType;
import com.seltemex.android.kfit.bean.CompanyTrek;
import com.seltemex.android.kfit.bean.ErrorType;
import com.seltemex.android.kfit.bean.MyTeam;
import com.seltemex.android.kfit.bean.Period;
import com.seltemex.android.kfit.custom.KfitCodeTemplate;
import com.seltemex.android.koasterlibrary.ui.MyMarkerView;
import com.seltemex.android.kfit.custom.MyValueFormatter;
import com.seltemex.android.kfit.util.CommonUtil;
import com.seltemex.android.kfit.util.ProgressController;

import java.util.ArrayList;
import java.util.List;

public class GraphFragment extends Fragment {
    /**
     * Bundle keys shared by newInstance and onCreate; a value stored under one key must be read
     * back under the same key with the matching cast.
     */
    public static final String COMPANY_TREK = "company_trek";
    public static final String GRAPH_TYPE = "graph_type";
    public static final String MY_TEAM = "my_team";
    private BarChart mChart;
    private Context mContext;
    /**
     * Read from the arguments in onCreate; it selects which request onCreateView sends.
     */
    private GraphType graphType;
    private CompanyTrek companyTrek;
    private MyTeam myTeam;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment GraphFragment.
     */
    public static GraphFragment newInstance(GraphType graphType, CompanyTrek companyTrek, MyTeam mTeam) {
        // Values travel in the argument bundle, so the system can rebuild the fragment through the
        // empty constructor and onCreate restores the same fields; each value is stored with
        // putSerializable.
        GraphFragment fragment = new GraphFragment();
        Bundle args = new Bundle();
        args.putSerializable(GRAPH_TYPE, graphType);
        args.putSerializable(COMPANY_TREK, companyTrek);
        args.putSerializable(MY_TEAM, mTeam);
        fragment.setArguments(args);
        return fragment;
    }

    public GraphFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here and used later by the connectivity check, the request executor and the
        // toasts.
        mContext = getActivity();
        // Without arguments, graphType, companyTrek and myTeam stay null, and onCreateView then
        // hides the chart because myTeam is null.
        if (getArguments() != null) {
            graphType = (GraphType) getArguments().getSerializable(GRAPH_TYPE);
            companyTrek = (CompanyTrek) getArguments().getSerializable(COMPANY_TREK);
            myTeam = (MyTeam) getArguments().getSerializable(MY_TEAM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_graph, container, false);
        mChart = (BarChart) view.findViewById(R.id.chart1);

        // Data is requested only when a team is known; otherwise the chart is set to GONE so it
        // takes no layout space. Both branches ask for steps over a daily period, and the result
        // arrives later through callbacks, so the view is returned before the chart has any data.
        if (myTeam != null)
        {
            mChart.setVisibility(View.VISIBLE);
            // graphType must be non-null here, since switching on a null enum throws a
            // NullPointerException.
            switch (graphType){
                case MY:
                    getUserGraphData(GraphFragment.this.getMyStatsRequestUrl(ChartUnitType.CHART_UNIT_TYPE_STEPS, Period.DAILY));
                    break;
                case TEAM:
                    getTeamGraphData(GraphFragment.this.getTeamStatsRequestUrl(ChartUnitType.CHART_UNIT_TYPE_STEPS, Period.DAILY));
                    break;
            }

        }
        else
        {
            mChart.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Applies the styling shared by both chart kinds on each successful response, before any data
     * is set. Both y axes start at zero with 15 percent headroom, only the left axis is shown, and
     * the legend sits below the chart and wraps. The graphType parameter, not the field, picks the
     * fill method, so each callback passes the kind it requested.
     */
    private void setUpChart(Chart chartDetail, GraphType graphType) {
        mChart.setDescription("");
        // Value labels would only be drawn while fewer than 60 entries are visible; both fill
        // methods also turn values off per data set.
        mChart.setMaxVisibleValueCount(60);
        // scaling can now only be done on x- and y-axis separately
        mChart.setPinchZoom(false);
        mChart.setDrawGridBackground(false);
        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(false);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.TOP);
        xAxis.setDrawGridLines(true);
        xAxis.setSpaceBetweenLabels(2);
        // One formatter instance is shared by both y axes so that their labels are formatted the
        // same way.
        MyValueFormatter custom = new MyValueFormatter();
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setLabelCount(8, false);
        leftAxis.setValueFormatter(custom);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);
        leftAxis.setAxisMinValue(0f);
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setLabelCount(8, false);
        rightAxis.setValueFormatter(custom);
        rightAxis.setSpaceTop(15f);
        rightAxis.setAxisMinValue(0f);
        rightAxis.setEnabled(false);

        Legend l = mChart.getLegend();
        l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        l.setForm(Legend.LegendForm.SQUARE);
        l.setFormSize(9f);
        l.setTextSize(11f);
        l.setXEntrySpace(4f);
        l.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        l.setWordWrapEnabled(true);
        switch (graphType) {
            case MY:
                setGraphData(chartDetail);
                break;
            case TEAM:
                setGraphDataTeam(chartDetail);
                break;
        }
    }

    /**
     * Builds one stacked bar per category, where slice j is series j's value for that category.
     * For example, with categories [Mon, Tue] and series A=[3,5] and B=[1,2], the entries are
     * {3,1} at x 0 and {5,2} at x 1. Every series data array must hold at least as many values as
     * there are categories, or data[i] goes out of bounds.
     */
    private void setGraphDataTeam(Chart chartDetail) {
        if (chartDetail != null) {
            ArrayList<String> xVals = new ArrayList<String>();
            List<Chart.DataList> dataList = new ArrayList<Chart.DataList>();
            dataList.addAll(chartDetail.getSeriesDataList());
            // Holds one stack label per series, filled after the entries are built, in the same
            // order as the slices in each entry.
            String[] keysList = new String[dataList.size()];
            for (int i = 0; i < chartDetail.getCategories().size(); i++) {
                xVals.add(chartDetail.getCategories().get(i));
            }

            ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();

            // one stacked entry per category, one stack value per series
            for (int i = 0; i < chartDetail.getCategories().size(); i++) {
                float[] value = new float[dataList.size()];
                for (int j = 0; j < dataList.size(); j++)
                    value[j] = (float) (dataList.get(j).getData()[i]);
                yVals1.add(new BarEntry(value, i));
            }
            BarDataSet set1;
            set1 = new BarDataSet(yVals1, chartDetail.getyAxisText());
            // One color per series, so each stack slice and its legend entry share a color.
            set1.setColors(getColors(chartDetail));
            set1.setDrawValues(false);
            for (int i = 0; i < dataList.size(); i++)
                keysList[i] = dataList.get(i).getName();
            set1.setStackLabels(keysList);
            ArrayList<com.github.mikephil.charting.interfaces.datasets.IBarDataSet> dataSets = new ArrayList<com.github.mikephil.charting.interfaces.datasets.IBarDataSet>();
            dataSets.add(set1);
            com.github.mikephil.charting.data.BarData data = new com.github.mikephil.charting.data.BarData(xVals, dataSets);
            data.setValueFormatter(new MyValueFormatter());

            mChart.setData(data);
            mChart.invalidate();
        }
    }

    /**
     * Plots only the first series as plain bars, with the series name as the legend label. Each
     * bar's x position is its index in the data array, so the data must line up with the
     * categories: with categories [Mon, Tue, Wed] and data [120, 80, 0], the bars sit at 0, 1 and
     * 2. The series list must not be empty, because get(0) is read directly.
     */
    private void setGraphData(Chart chartDetail) {
        if (chartDetail != null) {
            ArrayList<String> xVals = new ArrayList<String>();
            for (int i = 0; i < chartDetail.getCategories().size(); i++) {
                xVals.add(chartDetail.getCategories().get(i));
            }

            ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();

            int index = 0;
            Integer[] values = chartDetail.getSeriesDataList().get(0).getData();
            for (Integer value : values) {
                yVals.add(new BarEntry(value, index));
                index++;
            }

            BarDataSet set1 = new BarDataSet(yVals, chartDetail.getSeriesDataList().get(0).getName());
            set1.setBarSpacePercent(35f);
            set1.setDrawValues(false);

            ArrayList<com.github.mikephil.charting.interfaces.datasets.IBarDataSet> dataSets = new ArrayList<com.github.mikephil.charting.interfaces.datasets.IBarDataSet>();
            dataSets.add(set1);

            /**
             *	create a custom MarkerView (extend MarkerView) and specify the layout
             *	to use for it.
             *	you can create the marker view based on your labels and
             *	plot value.
             */
            MyMarkerView mv = new MyMarkerView(getActivity(), R.layout.kcustom_marker_view);

            com.github.mikephil.charting.data.BarData data = new com.github.mikephil.charting.data.BarData(xVals, dataSets);
            data.setValueTextSize(10f);
            mChart.setData(data);
            // The marker view appears when a bar is highlighted and shows the value in the custom
            // layout; only the user chart sets one.
            mChart.setMarkerView(mv);
            mChart.invalidate();
        }
    }

    /**
     * Cycles through the palette with a modulo, so with a palette of n colors, series i and series
     * i+n get the same color. The result has exactly one color per series.
     */
    private int[] getColors(Chart chartDetail) {
        List<Chart.DataList> dataList = chartDetail.getSeriesDataList();
        int[] colors = new int[dataList.size()];

        for (int i = 0; i < dataList.size(); i++) {
            colors[i] = KfitCodeTemplate.VORDIPLOM_COLORS[i % KfitCodeTemplate.VORDIPLOM_COLORS.length];
        }
        return colors;
    }

    /**
     * Builds the user chart query from the unit type, trek id, period and trek start date,
     * appending each value as-is. companyTrek must be non-null when this runs.
     */
    private String getMyStatsRequestUrl(ChartUnitType chartUnitType, Period period) {
        StringBuilder s = new StringBuilder();
        s.append("https://api.fitness-app.example/v1/companyTrek/user/chart?")
                .append("chartUnitType=")
                .append(chartUnitType.getValue())
                .append("&companyTrekId=")
                .append(companyTrek.getId())
                .append("&period=")
                .append(period.getValue())
                .append("&trekStartDate=")
                .append(companyTrek.getTrekStartDate());

        Log.d("Graph Url", s.toString());
        return s.toString();
    }

    /**
     * Uses the same query as the user URL plus the team id, so both companyTrek and myTeam must be
     * set.
     */
    private String getTeamStatsRequestUrl(ChartUnitType chartUnitType, Period period) {
        StringBuilder s = new StringBuilder();
        s.append("https://api.fitness-app.example/v1/companyTrek/team/chart?").append("chartUnitType=")
                .append(chartUnitType.getValue())
                .append("&companyTrekId=")
                .append(companyTrek.getId())
                .append("&period=")
                .append(period.getValue())
                .append("&teamId=")
                .append(myTeam.getId())
                .append("&trekStartDate=")
                .append(companyTrek.getTrekStartDate());
        Log.d("Graph Url", s.toString());
        return s.toString();
    }

    /**
     * Sends the request only when the device is connected and a trek is set; otherwise nothing is
     * sent and the chart stays empty. The response body is parsed into a Chart through the
     * GSONREQUEST type.
     */
    private void getUserGraphData(String apiUrl) {
        if (CommonUtil.isConnected(mContext) && companyTrek != null) {
            new ApiExecutor<Chart>(mContext, new ResponseListener<Chart>() {
                @Override
                public void onSuccess(Chart response) {
                    // isAdded guards against the reply arriving after the fragment has left its
                    // activity, so the chart and context are not touched then.
                    if (isAdded()) {
                        if (response != null)
                            setUpChart(response, GraphType.MY);
                        else
                            Toast.makeText(mContext, "Nothing to show", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onStart() {
                }
            }, new ResponseErrorListener() {
                @Override
                public void onError(String error, ErrorType errorType) {

                }
            }, 0,
                    apiUrl,
                    RequestType.GSONREQUEST,
                    Chart.class)
                    .execute();
        }
    }

    private void getTeamGraphData(String apiUrl) {
        if (CommonUtil.isConnected(mContext) && companyTrek != null) {
            new ApiExecutor<Chart>(mContext, new ResponseListener<Chart>() {
                @Override
                public void onSuccess(Chart response) {
                    if(isAdded()) {
                        // The team path dismisses the ProgressController dialog on both success
                        // and error, but only while the fragment is attached.
                        ProgressController.dismissProgressDialog();
                        if (response != null)
                            setUpChart(response, GraphType.TEAM);
                        else
                            Toast.makeText(mContext, "Nothing to show", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onStart() {
                }
            }, new ResponseErrorListener() {
                @Override
                public void onError(String error, ErrorType errorType) {
                    if(isAdded()) {
                        ProgressController.dismissProgressDialog();
                    }

                }
            }, 0,
                    apiUrl,
                    RequestType.GSONREQUEST,
                    Chart.class)
                    .execute();
        }
    }

    /**
     * Chart kinds, each with a fixed int code exposed by getValue: TEAM is 0 and MY is 1. Within
     * this class the switches use the constants, not the codes.
     */
    public enum GraphType {
        TEAM(0), MY(1);
        private int value;

        GraphType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

    }
}
