/*
 * Shows the details of one finished game passed in through the intent: header image, name, view,
 * like and comment counts, start and end dates, status, points, a tappable summary sentence and a
 * line chart of activity. onCreate reads the extras, inflates the layout, and then calls
 * setlayoutRef, which binds the views, applies the colour and prepares the chart hidden. setData
 * then fills the views from gameHistory. Network requests through ApiExecutor fill the chart and,
 * for challenges, the participant list later in callbacks. The views must be bound before setData
 * or any callback runs, and the colour key must be read before setlayoutRef uses it.
 */
package com.seltemex.android.kfit.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.ImageLoader;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.adapters.GameHistoryAdapter;
import com.seltemex.android.kfit.adapters.GameUsers;
import com.seltemex.android.kfit.api.ApiExecutor;
import com.seltemex.android.kfit.api.RequestType;
import com.seltemex.android.kfit.api.ResponseErrorListener;
import com.seltemex.android.kfit.api.ResponseListener;
import com.seltemex.android.kfit.bean.ActiveGames;
import com.seltemex.android.kfit.bean.ChallengeType;
import com.seltemex.android.kfit.bean.ErrorType;
import com.seltemex.android.kfit.bean.GameGraph;
import com.seltemex.android.kfit.bean.GameHistory;
import com.seltemex.android.kfit.bean.QuestGameGraph;
import com.seltemex.android.kfit.bean.Span;
import com.seltemex.android.kfit.custom.KfitCodeTemplate;
import com.seltemex.android.kfit.custom.MyValueFormatter;
import com.seltemex.android.kfit.exception.SpanException;
import com.seltemex.android.kfit.ui.util.RandomColour;
import com.seltemex.android.kfit.util.CommonUtil;
import com.seltemex.android.kfit.util.Constants;
import com.seltemex.android.kfit.util.Logger;
import com.seltemex.android.kfit.util.Methods;
import com.seltemex.android.kfit.util.PrefUtils;
import com.seltemex.android.kfit.util.RoundedImageView;
import com.seltemex.android.kfit.util.SpanUtil;
import com.seltemex.android.kfit.util.VolleyAppController;
import com.seltemex.android.koasterlibrary.ui.MyMarkerView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Most state is filled once in onCreate. mChart, includedUserList and gameUsers are also changed
 * later by the network callbacks.
 */
public class GameHistoryDetailsActivity extends BaseActivity {

    private static String TAG = GameHistoryDetailsActivity.class.getSimpleName();
    /**
     * Deserialized from the "GameHistory" extra. setData and getChallengeSummery do nothing when
     * it is null.
     */
    private GameHistory gameHistory;
    private TextView textViewSummary, name, gameStatus;
    private TextView tvViews, tvLike, tvComment;
    private LineChart mChart;
    /**
     * Read from the "ColorKey" extra and used as a colour resource id. It goes to
     * getResources().getColor for text, the page background and the quest or dare line, and to
     * RandomColour.getOvalBg for the icon background.
     */
    private int colourKey;
    /**
     * Taken from the "gameid" extra, or -1 when absent. Its only use is building the participant
     * request URL.
     */
    private int gameId;
    private RoundedImageView image_header;
    private RoundedImageView dareIcon_bg;
    private TextView mStartDate, mEndDate;
    /**
     * Created empty up front so setUserListVisibilty can call isEmpty before any response arrives.
     * The GameUsers adapter is built over this same list, so appending to it and notifying the
     * adapter updates the RecyclerView.
     */
    private List<ActiveGames.GameCategory> includedUserList = new ArrayList<>();
    /**
     * Stays null until the first participant response that has at least one entry.
     */
    private GameUsers gameUsers;
    private RecyclerView includedUserRecycle;
    private TextView healthyPoints, lossPoints;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameHistory = (GameHistory) getIntent().getSerializableExtra("GameHistory");
        // Read before setlayoutRef because that method tints views with it at once.
        colourKey = getIntent().getIntExtra("ColorKey", -1);
        gameId = getIntent().getIntExtra("gameid", -1);

        // The layout must be inflated before setlayoutRef, since every findViewById there depends
        // on it.
        setContentView(R.layout.content_game_history_details);
        setlayoutRef();
        setData();
        // Only the challenge type loads the multi-series GameGraph and the participant list. Any
        // other type id goes to the single-series quest or dare request.
        if (gameHistory != null && gameHistory.getTypeId() == ChallengeType.CHALLENGE.getValue()) {
            getGameGarphDetails();
            getuserStatusDetails();
        } else {
            getGameQuestOrDareGarphDetails();
        }
    }


    /**
     * Binds the views and sets up the toolbar, the colours and the chart defaults, then leaves the
     * chart hidden until data arrives.
     */
    public void setlayoutRef() {
        textViewSummary = (TextView) findViewById(R.id.dare_summary);
        name = (TextView) findViewById(R.id.name);
        image_header = (RoundedImageView) findViewById(R.id.image_header);

        dareIcon_bg = (RoundedImageView) findViewById(R.id.dareIcon_bg);

        tvViews = (TextView) findViewById(R.id.tv_views);
        tvLike = (TextView) findViewById(R.id.tv_like);
        tvComment = (TextView) findViewById(R.id.tv_comment);
        mStartDate = (TextView) findViewById(R.id.start_date);
        mEndDate = (TextView) findViewById(R.id.end_date);
        gameStatus = (TextView) findViewById(R.id.result);
        includedUserRecycle = (RecyclerView) findViewById(R.id.included_users);
        // Participants scroll sideways in one row.
        includedUserRecycle.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        healthyPoints = (TextView) findViewById(R.id.winpoints);
        lossPoints = (TextView) findViewById(R.id.losspoints);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A fully transparent action bar lets the parent_view colour set below show behind the
        // toolbar.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's up arrow acts the same as the system back button.
                GameHistoryDetailsActivity.this.onBackPressed();
            }
        });

        RandomColour.getInstance();
        // Picks the oval icon background that matches colourKey.
        dareIcon_bg.setBackground(getResources().getDrawable(RandomColour.getOvalBg(colourKey)));
        mStartDate.setTextColor(getResources().getColor(colourKey));
        mEndDate.setTextColor(getResources().getColor(colourKey));
        gameStatus.setTextColor(getResources().getColor(colourKey));

        // The whole page background takes the game's colour, so the status and date texts coloured
        // above sit on the same shade.
        findViewById(R.id.parent_view).setBackgroundColor(getResources().getColor(colourKey));

        mChart = (LineChart) findViewById(R.id.chart);
        setUpChart();
        // Hidden here; the graph callbacks show it only when a response object arrives.
        mChart.setVisibility(View.GONE);
        // The list is still empty at this point, so the "people included" label starts hidden.
        setUserListVisibilty();
    }

    /**
     * Each view is filled only when its source value is non-null. Otherwise it keeps whatever the
     * layout supplies.
     */
    private void setData() {
        ImageLoader mImageLoader;
        mImageLoader = VolleyAppController.getInstance(this).getImageLoader();

        if (gameHistory != null) {
            GameHistory.GameBean gameBean = gameHistory.getGame();
            if (gameBean != null) {
                if (gameBean.getAppImageUrl() != null) {
                    image_header.setImageUrl(Methods.getUrl(gameBean.getAppImageUrl()), mImageLoader);
                }
                if (gameBean.getName() != null) {
                    name.setText(gameBean.getName());
                }
                // Appending "" turns the count into a String. Passing the raw int to setText would
                // be read as a string resource id.
                tvViews.setText(gameBean.getViewCount() + "");
                tvLike.setText(gameBean.getLikeCount() + "");
                tvComment.setText(gameBean.getReviewCount() + "");
            }

            GameHistory.ActiveUserMissionDetailsBean activeUserMissionDetailsBean = gameHistory.getActiveUserMissionDetails();
            if (activeUserMissionDetailsBean != null) {
                if (activeUserMissionDetailsBean.getStartDate() != null) {
                    Date startdate = null;
                    try {
                        // The date is parsed with the invitation format and shown with
                        // Constants.dateFormat. On a ParseException the stack trace is printed and
                        // the text keeps its layout default.
                        startdate = Constants.GAME_INVITATION_START_DATE_FORMAT.parse(activeUserMissionDetailsBean.getStartDate());
                        // Shown with a leading ": ", the same prefix the status text uses.
                        mStartDate.setText(": " + Constants.dateFormat.format(startdate));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }
                if (activeUserMissionDetailsBean.getEndDate() != null) {

                    Date enddate = null;
                    try {
                        // The end date is parsed with the same input format as the start date.
                        enddate = Constants.GAME_INVITATION_START_DATE_FORMAT.parse(activeUserMissionDetailsBean.getEndDate());
                        mEndDate.setText(": " + Constants.dateFormat.format(enddate));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
            GameHistory.GameStatusBean gameStatusBean = gameHistory.getGameStatus();
            if (gameStatusBean != null) {
                if (gameStatusBean.getName() != null) {
                    gameStatus.setText(": " + gameStatusBean.getName());
                }
            }
            if (gameBean != null) {
                // Win and loss points are shown only when the game carries a points object.
                if (gameBean.getPoints() != null) {
                    GameHistory.GameBean.PointsBean pointsBean = gameBean.getPoints();

                    if (pointsBean != null) {
                        healthyPoints.setText(pointsBean.getSuccessPoints() + "");
                        lossPoints.setText(pointsBean.getFailurePoints() + "");
                    }
                }
            }

            // May return null, for example when there is no status name or SpanUtil fails. The
            // summary view is then left unset.
            SpannableString dareSummery = getChallengeSummery(gameHistory);
            if (dareSummery != null) {
                textViewSummary.setText(dareSummery);
                // Without LinkMovementMethod, the ClickableSpans built by buildLink would not
                // respond to taps.
                textViewSummary.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    /**
     * Sends a GET for the game's participants, deserialized by Gson into a GameCategory array.
     * Entries are appended to includedUserList and are never cleared, so each call adds its
     * results to what is already there.
     */
    private void getuserStatusDetails() {

        ApiExecutor<ActiveGames.GameCategory[]> gameQuestsApiExecutor = new ApiExecutor<ActiveGames.GameCategory[]>(this, new ResponseListener<ActiveGames.GameCategory[]>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ActiveGames.GameCategory[] response) {
                Logger.d("url", getuserStatusDetailsURL());
                if (response != null) {
                    // Arrays.asList wraps the array. An empty array leaves the list and the
                    // adapter untouched.
                    List<ActiveGames.GameCategory> gameCategories = Arrays.asList(response);
                    if (gameCategories != null && gameCategories.size() > 0) {
                        includedUserList.addAll(gameCategories);
                        refereshUserList();
                    }
                }
                // Visibility is recomputed after every success, including an empty or null
                // response, so the label tracks the list.
                setUserListVisibilty();
            }
        }, new ResponseErrorListener() {
            @Override
            public void onError(String message, ErrorType errorType) {
                // On error a toast is shown and the label is recomputed, so it stays hidden unless
                // earlier data exists.
                Toast.makeText(GameHistoryDetailsActivity.this, "Something went wrong,Please try again", Toast.LENGTH_LONG).show();
                setUserListVisibilty();
            }
        }, Request.Method.GET, getuserStatusDetailsURL(), RequestType.GSONREQUEST, ActiveGames.GameCategory[].class);
        gameQuestsApiExecutor.execute();
    }

    /**
     * Built from gameId, so a launch without the "gameid" extra asks for game -1.
     */
    private String getuserStatusDetailsURL() {
        return "https://api.fitapp.example/v1/game/" + gameId + "/users";
    }

    /**
     * The first call creates the adapter over includedUserList and attaches it. Later calls only
     * notify it, because it already reads the same list.
     */
    private void refereshUserList() {
        if (gameUsers == null) {
            gameUsers = new GameUsers(this, includedUserList);
            includedUserRecycle.setAdapter(gameUsers);
        } else {
            gameUsers.notifyDataSetChanged();
        }
    }

    /**
     * The label is visible exactly when includedUserList has entries. The RecyclerView's own
     * visibility is not changed here.
     */
    private void setUserListVisibilty() {
        if (includedUserList.isEmpty()) {
            findViewById(R.id.people_included_label).setVisibility(View.GONE);
        } else {
            findViewById(R.id.people_included_label).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Challenge graph request. A GameGraph response shows the chart and draws one line per series,
     * while a null response or an error keeps it hidden.
     */
    private void getGameGarphDetails() {
        Logger.e("graph url is ", getGameGarphURL());
        ApiExecutor<GameGraph> gameQuestsApiExecutor = new ApiExecutor<GameGraph>(this, new ResponseListener<GameGraph>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(GameGraph response) {

                // Visibility is set before the data is applied, so the chart is shown even if the
                // response has no series.
                if (response != null) {
                    mChart.setVisibility(View.VISIBLE);
                    setChallengeGraphData(response);
                } else {
                    mChart.setVisibility(View.GONE);
                }
            }
        }, new ResponseErrorListener() {
            @Override
            public void onError(String message, ErrorType errorType) {
                Logger.e(TAG, message + "");
                mChart.setVisibility(View.GONE);
            }
        }, Request.Method.GET, getGameGarphURL(), RequestType.GSONREQUEST, GameGraph.class);
        gameQuestsApiExecutor.execute();
    }

    /**
     * Quest and dare graph request, using the same URL builder but deserializing into the
     * single-series QuestGameGraph.
     */
    private void getGameQuestOrDareGarphDetails() {
        Logger.e("graph url is ", getGameGarphURL());
        ApiExecutor<QuestGameGraph> gameQuestsApiExecutor = new ApiExecutor<QuestGameGraph>(this, new ResponseListener<QuestGameGraph>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(QuestGameGraph response) {

                if (response != null) {
                    mChart.setVisibility(View.VISIBLE);
                    setDareOrQuestGraphData(response);
                } else {
                    mChart.setVisibility(View.GONE);
                }
            }
        }, new ResponseErrorListener() {
            @Override
            public void onError(String message, ErrorType errorType) {
                Logger.e(TAG, message + "");
                mChart.setVisibility(View.GONE);
            }
        }, Request.Method.GET, getGameGarphURL(), RequestType.GSONREQUEST, QuestGameGraph.class);
        gameQuestsApiExecutor.execute();
    }

    private String getGameGarphURL() {
        // Uses gameHistory's type id and id as path segments. Both graph requests share this URL
        // and differ only in the response class.
        return "https://api.fitapp.example/v1/game/activityChartData/" + gameHistory.getTypeId() + "/" + gameHistory.getId();
    }

    /**
     * Called once from setlayoutRef as the baseline setup. The data setters later override several
     * of these settings: they move the x axis to the bottom, turn grid lines off, switch the
     * legend form to LINE and enable pinch zoom.
     */
    private void setUpChart() {
        // no description text
        mChart.setDescription("");

        // if more than 60 entries are displayed in the chart, no values will be
        // drawn
        mChart.setMaxVisibleValueCount(60);

        // scaling can now only be done on x- and y-axis separately
        mChart.setPinchZoom(false);

        mChart.setDrawGridBackground(false);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.TOP);
        xAxis.setDrawGridLines(true);
        // Keeps two label widths between x-axis labels so category names do not overlap.
        xAxis.setSpaceBetweenLabels(2);


        MyValueFormatter myValueFormatter = new MyValueFormatter();

        // The axis returned by getAxisLeft is the one drawn. It gets about 8 labels (not forced to
        // exactly 8), formatted by MyValueFormatter, and a floor of 0.
        YAxis rightAxis = mChart.getAxisLeft();
        rightAxis.setLabelCount(8, false);
        rightAxis.setValueFormatter(myValueFormatter);
        rightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // Leaves 15 percent headroom above the highest value so the top point is not cut off.
        rightAxis.setSpaceTop(15f);
        rightAxis.setAxisMinValue(0f);


        // The right axis gets the same scale settings, so it would line up with the left one if
        // enabled. It stays disabled and is not drawn.
        YAxis rightAxis_left = mChart.getAxisRight();
        rightAxis_left.setDrawGridLines(false);

        rightAxis_left.setLabelCount(8, false);
        rightAxis_left.setValueFormatter(myValueFormatter);
        rightAxis_left.setSpaceTop(15f);
        rightAxis_left.setAxisMinValue(0f);
        rightAxis_left.setEnabled(false);

        // A left-aligned, word-wrapped legend below the chart keeps long series names readable
        // when there are many series.
        Legend l = mChart.getLegend();
        l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        l.setForm(Legend.LegendForm.SQUARE);
        l.setFormSize(9f);
        l.setTextSize(11f);
        l.setXEntrySpace(4f);
        l.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        l.setWordWrapEnabled(true);
    }

    /**
     * Builds one LineDataSet per series over shared x labels taken from getCategories. Each
     * value's x index is its position in the series' data array, so a series with data [3, 5, 2]
     * becomes entries (3, 0), (5, 1) and (2, 2), lined up with category labels 0, 1 and 2.
     */
    private void setChallengeGraphData(GameGraph response) {

        mChart.setDescription("");

        mChart.setNoDataTextDescription("");

        mChart.setDescriptionColor(R.color.blue_color);

        // The marker view pops up over a highlighted point when the user touches the chart.
        MyMarkerView mv = new MyMarkerView(this,
                R.layout.kcustom_marker_view);
        mChart.setMarkerView(mv);

        // enable touch gestures
        mChart.setTouchEnabled(true);

        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);

        // if disabled, scaling can be done on x- and y-axis separately
        mChart.setPinchZoom(true);

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();

        mChart.getXAxis().setDrawGridLines(true);
        mChart.getAxisLeft().setDrawGridLines(true);
        ArrayList<String> XVALS = new ArrayList<>();

        // The category labels are copied in order, and label i names x index i in every series.
        for (int i = 0; i < response.getCategories().size(); i++) {
            XVALS.add(response.getCategories().get(i));
        }

        ArrayList<GameGraph.SeriesDataListBean> seriesDataListBeen = new ArrayList<>();
        // A null series list leaves this empty. The loop then never runs, and setData is never
        // called.
        if (response.getSeriesDataList() != null) {
            seriesDataListBeen.addAll(response.getSeriesDataList());
        }

        for (int i = 0; i < seriesDataListBeen.size(); i++) {

            GameGraph.SeriesDataListBean seriesDataListBean = seriesDataListBeen.get(i);

            ArrayList<Entry> entries = new ArrayList<Entry>();
            int count = 0;
            // In this Entry constructor the first argument is the y value and the second is the x
            // index.
            for (int val : seriesDataListBean.getData()) {
                entries.add(new Entry(val, count));
                count++;
            }

            LineDataSet dataSet = new LineDataSet(entries,
                    seriesDataListBean.getName());

            if (response.getSeriesDataList() != null) {
                // getColour(i) cycles through the palette, so series i and i plus the palette
                // length share a colour.
                dataSet.setColor(getColour(i));
            }
            dataSet.setLineWidth(3f);
            dataSet.setCircleColor(getColour(i));
            dataSet.setDrawCircleHole(false);
            dataSet.setValueTextSize(9f);
            dataSet.setFillAlpha(65);
            dataSet.setDrawFilled(false);
            // Point values are not printed on the line; the marker view shows them on touch.
            dataSet.setDrawValues(false);

            dataSets.add(dataSet);

            // starts the graph animation
            mChart.animateX(1000);

            Legend l = mChart.getLegend();

            l.setForm(Legend.LegendForm.LINE);

            mChart.invalidate();

            mChart.setBackgroundColor(getResources().getColor(
                    android.R.color.transparent));

            mChart.setDrawGridBackground(false);
            // This LineData holds every data set added so far. Because setData runs on each pass,
            // the chart ends up showing all series after the last one.
            LineData lineData = new LineData(
                    XVALS, dataSets);
            XAxis xAxis = mChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);

            YAxis leftAxis = mChart.getAxisLeft();
            leftAxis.removeAllLimitLines();
            leftAxis.setAxisMinValue(0f);

            // The y axis starts at zero even when every value is large.
            leftAxis.setStartAtZero(true);
            YAxis rightAxis = mChart.getAxisRight();
            rightAxis.setEnabled(false);

            // Replaces the chart's data with the sets accumulated so far.
            mChart.setData(lineData);
        }
    }

    /**
     * Draws a single line from getSeriesData, with entry i at x index i. The line and its circles
     * use colourKey, so the graph matches the page colour. A null series list gives a data set
     * with no entries.
     */
    private void setDareOrQuestGraphData(QuestGameGraph response) {

        mChart.setDescription("");

        mChart.setNoDataTextDescription("");

        mChart.setDescriptionColor(R.color.blue_color);


        MyMarkerView mv = new MyMarkerView(this,
                R.layout.kcustom_marker_view);
        mChart.setMarkerView(mv);

        // enable touch gestures
        mChart.setTouchEnabled(true);

        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);

        // if disabled, scaling can be done on x- and y-axis separately
        mChart.setPinchZoom(true);

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();

        mChart.getXAxis().setDrawGridLines(true);
        mChart.getAxisLeft().setDrawGridLines(true);
        ArrayList<String> XVALS = new ArrayList<>();

        // The category labels are copied in order. Value i is plotted against label i.
        for (int i = 0; i < response.getCategories().size(); i++) {
            XVALS.add(response.getCategories().get(i));
        }

        ArrayList<Integer> seriesDataList = new ArrayList<>();
        if (response.getSeriesData() != null) {
            seriesDataList.addAll(response.getSeriesData());
        }
        ArrayList<Entry> entries = new ArrayList<>();

        for (int i = 0; i < seriesDataList.size(); i++) {

            Integer value = seriesDataList.get(i);

            // intValue() unboxes the value. A null element in the list would throw here.
            entries.add(new Entry(value.intValue(), i));
        }

        LineDataSet dataSet = new LineDataSet(entries,
                response.getSeriesName() + "");

        dataSet.setColor(getResources().getColor(colourKey));
        dataSet.setCircleColor(getResources().getColor(colourKey));
        dataSet.setLineWidth(3f);
        dataSet.setDrawCircleHole(false);
        dataSet.setValueTextSize(9f);
        dataSet.setFillAlpha(65);
        dataSet.setDrawFilled(false);
        dataSet.setDrawValues(false);

        dataSets.add(dataSet);

        // starts the graph animation
        mChart.animateX(1000);

        Legend l = mChart.getLegend();

        l.setForm(Legend.LegendForm.LINE);

        mChart.invalidate();

        mChart.setBackgroundColor(getResources().getColor(
                android.R.color.transparent));

        mChart.setDrawGridBackground(false);
        // Pairs the x labels with the single data set; setData at the end replaces any earlier
        // chart data.
        LineData lineData = new LineData(XVALS, dataSets);
        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.removeAllLimitLines();
        leftAxis.setAxisMinValue(0f);

        leftAxis.setStartAtZero(true);
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        mChart.setData(lineData);
    }

    /**
     * The modulo wraps pos into the palette. With a palette of length 5, pos 6 picks index 1.
     */
    public int getColour(int pos) {
        return KfitCodeTemplate.VORDIPLOM_COLORS[pos % KfitCodeTemplate.VORDIPLOM_COLORS.length];
    }


    /**
     * Builds the summary sentence from the status and the two users. If the sender is absent, has
     * id 0, or is the signed-in user, the game counts as sent by the current user and the sentence
     * names the recipient. Otherwise it names the sender. Returns null when the status or its name
     * is absent, the recipient has no first name, or the status or type id matches no branch.
     */
    public SpannableString getChallengeSummery(GameHistory gameHistory) {
        SpannableString dareSummery = null;

        if (gameHistory != null) {

            GameHistory.FromUserBean fromUserBean = gameHistory.getFromUser();

            GameHistory.GameStatusBean gameStatusBean = gameHistory.getGameStatus();
            if (gameStatusBean != null && gameStatusBean.getName() != null) {
                // The signed-in user's id comes from PrefUtils.getUser and is compared with the
                // sender id.
                if (fromUserBean == null || (fromUserBean.getId() == 0 || fromUserBean.getId() == PrefUtils.getUser(this).getUserId())) {

                    int typeId = gameHistory.getTypeId();
                    GameHistory.ToUserBean toUserBean = gameHistory.getToUser();
                    // When the recipient or their first name is absent, only a log line is written
                    // and the method returns null.
                    if (toUserBean != null && toUserBean.getFirstName() != null) {
                        if (gameHistory.getGameStatus().getId() == GameHistoryAdapter.GameStatusCode.Success.getValue()) {
                            if (typeId == ChallengeType.QUEST.getValue()) {
                                // A quest has no other player, so the empty name and profile id 0
                                // make the name span's click do nothing.
                                String historyFormatString = String.format(GameHistoryAdapter.mQuestString, GameHistoryAdapter.replaceGameStatusMessage(gameStatusBean.getId()));
                                dareSummery  = buildLink(historyFormatString, "", 0);
                            } else if (typeId == ChallengeType.CHALLENGE.getValue()) {
                                // The recipient's full name goes into the message and is also
                                // passed as the span text, so the matching words become a link to
                                // the recipient's profile.
                                String challengeString = String.format(GameHistoryAdapter.mChallengeCreatedByYouAndWonString, GameHistoryAdapter.replaceGameStatusMessage(gameStatusBean.getId()), CommonUtil.getName(toUserBean.getFirstName(), toUserBean.getLastName()));
                                dareSummery = buildLink(challengeString, CommonUtil.getName(toUserBean.getFirstName(), toUserBean.getLastName()), toUserBean.getId());

                            } else if (typeId == ChallengeType.DARE.getValue()) {
                                // Dares get their status wording from
                                // replaceGameStatusMessageForDare and not from
                                // replaceGameStatusMessage.
                                String mdareWonFormatString = String.format(GameHistoryAdapter.mDareCreatedByYouAndWonString, GameHistoryAdapter.replaceGameStatusMessageForDare(gameStatusBean.getId()), CommonUtil.getName(toUserBean.getFirstName(), toUserBean.getLastName()));
                                dareSummery = buildLink(mdareWonFormatString, CommonUtil.getName(toUserBean.getFirstName(), toUserBean.getLastName()), toUserBean.getId());
                            }
                        } else if (gameHistory.getGameStatus().getId() == GameHistoryAdapter.GameStatusCode.Failed.getValue()) {
                            if (typeId == ChallengeType.QUEST.getValue()) {
                                // For a failed quest the wording comes from
                                // replaceQuestLostMessage.
                                String historyFormatString = String.format(GameHistoryAdapter.mQuestString, GameHistoryAdapter.replaceQuestLostMessage(gameStatusBean.getId()));
                                dareSummery  = buildLink(historyFormatString, "", 0);
                            } else if (typeId == ChallengeType.CHALLENGE.getValue()) {

                                // When the recipient is the signed-in user, the string is
                                // formatted with only the status argument and no name link is
                                // built.
                                if (toUserBean.getId() == PrefUtils.getUser(this).getUserId()) {
                                    String challengeString = String.format(GameHistoryAdapter.mChallengeCreatedByYouAndWonString, GameHistoryAdapter.replaceGameStatusMessage(gameStatusBean.getId()));
                                    dareSummery  = buildLink(challengeString, "", 0);

                                } else {
                                    // Otherwise the "lost" wording names the recipient and links
                                    // to their profile.
                                    String challengeString = String.format(GameHistoryAdapter.mChallengeCreatedByYouAndLostString, GameHistoryAdapter.replaceGameStatusMessage(gameStatusBean.getId()), CommonUtil.getName(toUserBean.getFirstName(), toUserBean.getLastName()));
                                    dareSummery = buildLink(challengeString, CommonUtil.getName(toUserBean.getFirstName(), toUserBean.getLastName()), toUserBean.getId());

                                }

                            } else if (typeId == ChallengeType.DARE.getValue()) {
                                // The same split as for challenges: a self-targeted dare gets a
                                // sentence without a name link.
                                if (toUserBean.getId() == PrefUtils.getUser(this).getUserId()) {
                                    String challengeString = String.format(GameHistoryAdapter.mDareCreatedByYouAndWonString, GameHistoryAdapter.replaceGameStatusMessageForDare(gameStatusBean.getId()));
                                    dareSummery  = buildLink(challengeString, "", 0);

                                } else {
                                    String challengeString = String.format(GameHistoryAdapter.mDareCreatedByYouAndLostString, GameHistoryAdapter.replaceGameStatusMessageForDare(gameStatusBean.getId()), CommonUtil.getName(toUserBean.getFirstName(), toUserBean.getLastName()));
                                    dareSummery = buildLink(challengeString, CommonUtil.getName(toUserBean.getFirstName(), toUserBean.getLastName()), toUserBean.getId());
                                }
                            }
                        }
                    } else {
                        Logger.e(TAG, "To user is null");
                    }
                } else {
                    // Reached only when fromUserBean is non-null and is not the current user, so
                    // its name can be read without a null check.
                    int typeId = gameHistory.getTypeId();
                    String mChallengeNetworkName = CommonUtil.getName(fromUserBean.getFirstName(), fromUserBean.getLastName());

                    if (typeId == ChallengeType.QUEST.getValue()) {
                        // A quest received from someone else uses replaceQuestLostMessage whatever
                        // the status id is.
                        String challengeString = String.format(GameHistoryAdapter.mQuestString, GameHistoryAdapter.replaceQuestLostMessage(gameStatusBean.getId()));
                        dareSummery = buildLink(challengeString, "", 0);
                    } else if (typeId == ChallengeType.CHALLENGE.getValue()) {
                        String challengeString = String.format(GameHistoryAdapter.mChallengeString, GameHistoryAdapter.replaceGameStatusMessage(gameStatusBean.getId()), mChallengeNetworkName);
                        // The sender's name is both formatted into the text and passed as the span
                        // text, so it links to the sender's profile.
                        dareSummery = buildLink(challengeString, CommonUtil.getName(fromUserBean.getFirstName(), fromUserBean.getLastName()), fromUserBean.getId());

                    } else if (typeId == ChallengeType.DARE.getValue()) {
                        String challengeString = String.format(GameHistoryAdapter.mDareString, GameHistoryAdapter.replaceGameStatusMessage(gameStatusBean.getId()), mChallengeNetworkName);
                        dareSummery = buildLink(challengeString, CommonUtil.getName(fromUserBean.getFirstName(), fromUserBean.getLastName()), fromUserBean.getId());
                    }
                }

            } else {
                Logger.e(TAG, "Game status is null");
            }
        }
        // Null unless one of the branches above built a sentence.
        return dareSummery;
    }

    /**
     * Wraps the text in two clickable spans. "You" opens the current user's profile, and userName
     * opens profileId. The -1 passed to SpanUtil and the way spans are matched inside format come
     * from SpanUtil. Returns null if SpanUtil throws SpanException, and the caller then leaves the
     * summary unset.
     */
    private SpannableString buildLink(String format, String userName, final int profileId) {
        SpannableString spannableString = null;
        List<Span> mSpans = new ArrayList<>();
        Span youSpan = new Span();
        youSpan.setOnSpanClickListener(new SpanUtil.OnSpanClickListener() {
            @Override
            public void onSpanClick() {
                // Opens the signed-in user's profile, reading the id at click time.
                UserProfileActivity.openProfile(GameHistoryDetailsActivity.this, PrefUtils.getUserId(GameHistoryDetailsActivity.this));
            }
        });
        Span nameSpan = new Span();
        nameSpan.setOnSpanClickListener(new SpanUtil.OnSpanClickListener() {
            @Override
            public void onSpanClick() {
                // Profile id 0, passed for quests and self-targeted summaries, makes this span
                // ignore taps.
                if (profileId != 0)
                    UserProfileActivity.openProfile(GameHistoryDetailsActivity.this, profileId);
            }
        });
        youSpan.setSpanString("You");
        nameSpan.setSpanString(userName);
        // Both spans are always passed, including a name span with empty text.
        mSpans.add(youSpan);
        mSpans.add(nameSpan);
        try {
            spannableString = SpanUtil.getSpannableString(format, mSpans, -1);

        } catch (SpanException e) {
            Logger.e(TAG, e.toString());
        }
        return spannableString;
    }

}
