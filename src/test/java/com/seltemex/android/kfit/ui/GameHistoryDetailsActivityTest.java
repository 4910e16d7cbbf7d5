/*
 * Robolectric tests that start GameHistoryDetailsActivity directly with a GameHistory parsed by
 * Gson from a JSON fixture and passed as an intent extra. They check the summary text, dates,
 * points, participant list and chart. Any backend answers are registered before launch because the
 * activity requests participants and chart data as it starts. GameFragmentTest reuses both
 * fixtures for its history list.
 */
package com.seltemex.android.kfit.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.Gson;
import com.seltemex.android.kfit.AppTestSupport;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.bean.GameHistory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GameHistoryDetailsActivityTest {

    /**
     * A challenge (typeId 10, id 31) given by Ravi to the logged-in user and won. Its
     * successPoints 30 is shown as the win points, and its mission start and end dates are shown
     * on screen.
     */
    static final String CHALLENGE_WON = "{\"id\":31,\"typeId\":10,\"game\":{\"name\":\"Stairs Only\",\"viewCount\":12,"
            + "\"likeCount\":4,\"reviewCount\":2,\"points\":{\"successPoints\":30,\"failurePoints\":5}},"
            + "\"gameStatus\":{\"id\":5,\"name\":\"Success\"},\"fromUser\":{\"id\":9,\"firstName\":\"Ravi\",\"lastName\":\"Kumar\"},"
            + "\"toUser\":{\"id\":7,\"firstName\":\"Asha\",\"lastName\":\"Rao\"},\"activeUserMissionDetails\":"
            + "{\"startDate\":\"2016-05-01T12:00:00.000+0000\",\"endDate\":\"2016-05-08T12:00:00.000+0000\"}}";
    /**
     * A failed quest (typeId 18, id 32) where the giver and receiver are the same user. It has no
     * mission details and no points.
     */
    static final String QUEST_FAILED = "{\"id\":32,\"typeId\":18,\"game\":{\"name\":\"Early Riser\"},"
            + "\"gameStatus\":{\"id\":6,\"name\":\"Failed\"},\"fromUser\":{\"id\":7,\"firstName\":\"Asha\",\"lastName\":\"Rao\"},"
            + "\"toUser\":{\"id\":7,\"firstName\":\"Asha\",\"lastName\":\"Rao\"}}";

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.backend();
        AppTestSupport.logIn(AppTestSupport.ASHA);
    }

    @Test
    public void challengeHistoryShowsSummaryParticipantsAndProgressChart() throws Exception {
        // The chart path is built as typeId/id, 10/31 here, and the users path from the game
        // history id.
        backend.answer("GET", "/v1/game/31/users", "[" + member(7, "Asha") + "," + member(9, "Ravi") + "]");
        backend.answer("GET", "/v1/game/activityChartData/10/31", "{\"categories\":[\"Mon\",\"Tue\"],"
                + "\"seriesDataList\":[{\"name\":\"Asha\",\"data\":[1,2]},{\"name\":\"Ravi\",\"data\":[0,1]}]}");

        GameHistoryDetailsActivity activity = launch(CHALLENGE_WON);

        assertEquals("Stairs Only", text(activity, R.id.name));
        assertEquals("You won this challenge, given by Ravi Kumar.", text(activity, R.id.dare_summary));
        // Both mission timestamps are shown after a colon as two-digit day, short month name and
        // year.
        assertEquals(": 01 May 2016", text(activity, R.id.start_date));
        assertEquals(": 08 May 2016", text(activity, R.id.end_date));
        assertEquals(": Success", text(activity, R.id.result));
        assertEquals("30", text(activity, R.id.winpoints));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.people_included_label).getVisibility());
        // Each member returned by the users call becomes one row in the participants list.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.included_users)).getAdapter().getItemCount());
        LineChart chart = (LineChart) activity.findViewById(R.id.chart);
        assertEquals(View.VISIBLE, chart.getVisibility());
        // Each named series in the chart answer becomes one line data set, two in all.
        assertEquals(2, chart.getData().getDataSetCount());
    }

    @Test
    public void questHistoryUsesTheSingleSeriesChartAndHidesItWithoutData() throws Exception {
        GameHistoryDetailsActivity activity = launch(QUEST_FAILED);

        assertEquals("You failed this quest.", text(activity, R.id.dare_summary));
        // For this quest the chart request, at path 18/32, is the only request; the participants
        // request is not sent.
        assertEquals("/v1/game/activityChartData/18/32", backend.requests().get(0).path);
        assertEquals(1, backend.requests().size());
        // No chart answer is registered for the quest, and the test expects the chart and the
        // participants label to be hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.chart).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.people_included_label).getVisibility());
    }

    /**
     * Passes the parsed history, its id as "gameid" and a color resource. setup() then runs the
     * activity through its lifecycle, and settle() lets the startup requests finish before the
     * asserts.
     */
    private static GameHistoryDetailsActivity launch(String history) throws InterruptedException {
        GameHistory gameHistory = new Gson().fromJson(history, GameHistory.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameHistoryDetailsActivity.class)
                .putExtra("GameHistory", gameHistory)
                .putExtra("gameid", gameHistory.getId())
                .putExtra("ColorKey", R.color.game_blue);
        GameHistoryDetailsActivity activity = Robolectric.buildActivity(GameHistoryDetailsActivity.class, intent).setup().get();
        AppTestSupport.settle();
        return activity;
    }

    /**
     * Builds one participant whose toUser id equals the member id, with completedPercentage 50.
     */
    private static String member(int id, String name) {
        return "{\"id\":" + id + ",\"toUser\":{\"id\":" + id + ",\"firstName\":\"" + name + "\"},\"completedPercentage\":50}";
    }

    private static String text(GameHistoryDetailsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
