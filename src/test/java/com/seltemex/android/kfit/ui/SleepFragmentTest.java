/*
 * Drives the sleep tab of the home screen's Kstep page through Robolectric against a scripted
 * BackendServer. It checks what the page shows and which day it asks the server for. Each test
 * stores a user, opens HomeActivity with the SYNC_KSTEP action, switches to the sleep tab and then
 * acts through the date header, the date picker and the week strip. Every day change is checked
 * through the query of the latest pedometerDetails request, while chart history comes from graph
 * data stored in preferences beforehand.
 */
package com.seltemex.android.kfit.ui;

import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.seltemex.android.kfit.AppTestSupport;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.bean.Period;
import com.seltemex.android.kfit.util.Constants;
import com.seltemex.android.kfit.util.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;

/**
 * The sleep page of the Kstep screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SleepFragmentTest {

    /**
     * Path of the one-day detail request; lastDetailsQuery looks only at requests to this path, so
     * other calls the page makes do not disturb the date checks.
     */
    private static final String DETAILS = "/v1/activities/pedometerDetails";

    private Application app;
    private BackendServer backend;
    private ActivityController<HomeActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Starts Robolectric's clock at real wall time, so the day the app treats as today matches
        // the one the Calendar helpers below compute.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        app = RuntimeEnvironment.getApplication();
        // Empties preferences first, since stored graph data or a user left by an earlier test
        // would otherwise be read by the page.
        PrefUtils.getSharedPreferences(app).edit().clear().commit();
        backend = AppTestSupport.backend();
        PrefUtils.storeUser(app, "{\"id\":7,\"firstName\":\"Asha\"}");
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // controller stays null when a test failed before openSleepPage set it, so the
            // lifecycle is only finished when an activity exists.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void sleepPageShowsLastNightAndTheSleepCharts() throws Exception {
        // Weekly history holds three nights and monthly two, so the later assertions can tell
        // which set the history chart shows.
        PrefUtils.storeActivityGraphData(app, sleepChart(7.5f, 6f, 8f), Period.WEEKLY, Constants.ActivityType.SLEEPING);
        PrefUtils.storeActivityGraphData(app, sleepChart(7f, 6.5f), Period.MONTHLY, Constants.ActivityType.SLEEPING);
        // One answer serves every details request, whichever date it names: value 6.5 for the
        // hours and three slots for the night chart.
        backend.answer("GET", DETAILS, "{\"value\":6.5,\"slots\":[{\"sleepTime\":0},{\"sleepTime\":15},{\"sleepTime\":10}]}");

        View page = openSleepPage();

        assertEquals("6.5", text(page, R.id.sleepHours));
        assertEquals("yesterday", text(page, R.id.kstep_header_text));
        // Opening the page loads yesterday, with activityId 4 in the query.
        assertEquals("startDate=" + day(-1, "yyyy-MM-dd") + "&activityId=4", lastDetailsQuery());
        LineChart night = (LineChart) page.findViewById(R.id.chart1);
        // The night chart keeps 96 x labels (24 × 4) although only three slots came back; its
        // entries are the three sleepTime values in order.
        assertEquals(96, night.getData().getXValCount());
        assertEquals("12:00", night.getData().getXVals().get(0));
        assertEquals(List.of(0f, 15f, 10f), values(night));
        LineChart history = (LineChart) page.findViewById(R.id.daily_activity_line);
        assertEquals(List.of(7.5f, 6f, 8f), values(history));
        // The monthly tab replaces the data of the same history chart object.
        page.findViewById(R.id.graph_tab_monthly).performClick();
        assertEquals(List.of(7f, 6.5f), values(history));
    }

    @Test
    public void aPastDayCanBePickedButTheFutureIsRefused() throws Exception {
        backend.answer("GET", DETAILS, "{\"value\":9,\"slots\":[{\"sleepTime\":15}]}");
        View page = openSleepPage();

        pickDate(page, -10);
        assertEquals("startDate=" + day(-10, "yyyy-MM-dd") + "&activityId=4", lastDetailsQuery());
        assertEquals(day(-10, "dd MMM yyyy"), text(page, R.id.kstep_header_text));
        // The value 9 from the server is shown in float form.
        assertEquals("9.0", text(page, R.id.sleepHours));

        // The week strip now shows that week; a tap on another of its days loads that day.
        Calendar picked = calendar(-10);
        // Chooses a strip day other than the picked one: Tuesday (index 1) when the picked day is
        // a Monday, otherwise Monday (index 0), so the tap always changes the date.
        int other = picked.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY ? 1 : 0;
        tapWeekDay(page, other);
        Calendar tapped = (Calendar) picked.clone();
        // Moves the picked date to the tapped cell's day in the same week; e.g. a picked Thursday
        // has index 3, so tapping index 0 goes back three days.
        tapped.add(Calendar.DATE, other - mondayBased(picked));
        assertEquals("startDate=" + new SimpleDateFormat("yyyy-MM-dd").format(tapped.getTime()) + "&activityId=4", lastDetailsQuery());

        pickDate(page, 1);
        // The request count is taken after picking tomorrow, so the check below concerns only the
        // strip tap.
        int requests = backend.requests().size();
        // Taps tomorrow's cell in the strip; this must raise a toast and send no details request.
        tapWeekDay(page, mondayBased(calendar(1)));
        AppTestSupport.settle();
        assertEquals("Oops we can't fetch sleep data for future", ShadowToast.getTextOfLatestToast());
        assertEquals(requests, backend.requests().size());
    }

    /** Opens the Kstep screen as the SYNC_KSTEP action does and turns to its sleep tab. */
    private View openSleepPage() throws Exception {
        Intent intent = new Intent("com.seltemex.android.kfit.service.action.SYNC_KSTEP");
        controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        AppTestSupport.settle();
        Fragment home = controller.get().getSupportFragmentManager().findFragmentById(R.id.container);
        RecyclerView tabs = (RecyclerView) home.getView().findViewById(R.id.recycler_tab_layout);
        // Taps the tab at adapter position 1; the loop below then looks for a SleepFragment among
        // the home fragment's children and fails if none came up.
        tabs.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppTestSupport.settle();
        for (Fragment page : home.getChildFragmentManager().getFragments()) {
            if (page instanceof SleepFragment) {
                return page.getView();
            }
        }
        throw new AssertionError("no sleep page");
    }

    /** Taps the date header and sets the picker to {@code offset} days from today. */
    private void pickDate(View page, int offset) throws Exception {
        page.findViewById(R.id.kstep_header_text).performClick();
        // The picker is added through the framework FragmentManager; running pending transactions
        // first makes it findable by its tag.
        controller.get().getFragmentManager().executePendingTransactions();
        DatePickerFragment picker = (DatePickerFragment) controller.get().getFragmentManager().findFragmentByTag("datePicker");
        DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
        Calendar day = calendar(offset);
        // Calendar.MONTH and the dialog's month are both zero-based, so the value passes through
        // unchanged.
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        // The positive button applies the date; updateDate alone only moves the picker.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.settle();
    }

    /** Taps the cell of the week strip for the day {@code index} (0 is Monday). */
    private void tapWeekDay(View page, int index) throws Exception {
        View week = page.findViewById(R.id.weekCalendar);
        // Aims at the centre of the index-th of seven equal cells; e.g. a 700 px strip and index 2
        // give x = 100 × 2.5 = 250.
        float x = week.getWidth() / 7f * (index + 0.5f);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap; y = 5 lies just inside the
        // strip's top edge.
        week.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        week.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 5, 0));
        AppTestSupport.settle();
    }

    /**
     * Returns the query of the latest request to DETAILS, or null when the page sent none.
     */
    private String lastDetailsQuery() {
        String query = null;
        for (BackendServer.Request request : backend.requests()) {
            if (request.path.equals(DETAILS)) {
                query = request.query;
            }
        }
        return query;
    }

    private static int mondayBased(Calendar day) {
        // Maps Calendar.DAY_OF_WEEK (Sunday 1 to Saturday 7) to strip indexes with Monday 0:
        // Monday 2 gives 7 % 7 = 0, Saturday 7 gives 5, Sunday 1 gives 6.
        return (day.get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    private static Calendar calendar(int offset) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, offset);
        return day;
    }

    private static String day(int offset, String format) {
        return new SimpleDateFormat(format).format(calendar(offset).getTime());
    }

    /** A sleep chart as the server sends it, one value a day. */
    private static String sleepChart(float... hours) {
        StringBuilder categories = new StringBuilder();
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < hours.length; i++) {
            // Labels cover the hours.length days before today; e.g. three values give days −3, −2
            // and −1, ending yesterday.
            categories.append(i == 0 ? "" : ",").append("\"").append(day(i - hours.length, "dd MMM")).append("\"");
            data.append(i == 0 ? "" : ",").append(hours[i]);
        }
        return "{\"categories\":[" + categories + "],\"seriesData\":[" + data + "],\"yAxisText\":\"Hours\"}";
    }

    private static List<Float> values(LineChart chart) {
        // Reads the y values of the chart's first data set in entry order.
        ILineDataSet set = chart.getData().getDataSetByIndex(0);
        List<Float> values = new ArrayList<>();
        for (int i = 0; i < set.getEntryCount(); i++) {
            values.add(set.getEntryForIndex(i).getVal());
        }
        return values;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
