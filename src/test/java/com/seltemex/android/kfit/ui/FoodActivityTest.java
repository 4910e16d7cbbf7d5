/*
 * Tests the food log: meal pages in FoodActivity, adding a food by quick track or by search,
 * editing and deleting a logged item, switching the day, copying yesterday's meal, and the meal
 * details screen with its chart. setUp answers the shared food calls once, so every test sees a
 * breakfast log of two idli worth 120 calories and 500 calories eaten that day. Tests add answers
 * for the POST, copy or chart calls they need. Screens opened for a result are built from the
 * recorded intent, and their result is handed back with receiveResult before the request body is
 * checked.
 */
package com.seltemex.android.kfit.ui;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.github.mikephil.charting.charts.LineChart;
import com.seltemex.android.kfit.AppTestSupport;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.custom.ExpandableLayout;
import com.seltemex.android.kfit.util.CommonUtil;
import com.seltemex.android.kfit.util.PrefUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FoodActivityTest {

    /**
     * Keyed by meal type id 1, the breakfast id seen in the posted bodies. It holds one item of
     * quantity 2 of a 60-calorie food, for a total of 120.
     */
    private static final String BREAKFAST_LOG = "{\"1\":{\"items\":[{\"id\":11,\"quantity\":2,"
            + "\"food\":{\"id\":5,\"name\":\"Idli\",\"calories\":60,\"quantity\":1,\"quantityUnit\":\"piece\"}}],"
            + "\"result\":{\"calories\":120}}}";

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.backend();
        // Stores the user straight in preferences instead of logging in through AppTestSupport.
        PrefUtils.storeUser(RuntimeEnvironment.getApplication(), "{\"id\":7,\"firstName\":\"Asha\"}");
        // answer returns the server so calls chain. The PUT and delete answers refer to logged
        // item 11.
        backend.answer("GET", "/v1/food/detailByDate", BREAKFAST_LOG)
                .answer("GET", "/v1/food/consumption", "{\"calories\":500}")
                .answer("GET", "/v1/food/suggestion", "[{\"id\":7,\"name\":\"Banana\",\"calories\":90,\"quantity\":1,\"quantityUnit\":\"piece\"}]")
                .answer("PUT", "/v1/food", "{\"id\":11,\"quantity\":3}")
                .answer("GET", "/v1/food/delete/11", "{\"code\":200}")
                .answer("GET", "/v1/food/search", "[{\"id\":21,\"name\":\"Boiled Egg\",\"calories\":78,\"quantity\":1,\"quantityUnit\":\"egg\"}]");
    }

    @Test
    public void mealPageShowsTheDaysLogAndAddsAQuickTrackFood() throws Exception {
        backend.answer("POST", "/v1/food", "{\"id\":12,\"quantity\":1}");
        FoodActivity food = launch();
        View breakfast = page(food, "Break Fast");

        // 2 × 60 gives the meal's 120.0. Eating 500 of the 2000 daily requirement passed by launch
        // fills the bar to 25.
        assertEquals("120.0 Cal", text(breakfast, R.id.timeCal));
        assertEquals("500", text(breakfast, R.id.consumedcal));
        assertEquals(" of 2000 eaten for Today", text(breakfast, R.id.total_cal));
        assertEquals(25, ((NumberProgressBar) breakfast.findViewById(R.id.cal_progress)).getProgress());
        View logged = row(breakfast, R.id.addedfoodlist, 0);
        assertEquals("Idli", text(logged, R.id.fooditem_name));
        // Quantity 2 with unit piece shows as 2 pieces in brackets.
        assertEquals("(2 pieces)", text(logged, R.id.food_qty));
        assertEquals("120.0", text(logged, R.id.food_cal));

        ((ExpandableLayout) breakfast.findViewById(R.id.expand_contest)).getHeaderLayout().performClick();
        // Idles the main looper so the expanded quick-track list is laid out before its rows are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        View banana = row(breakfast, R.id.quick_tracklist, 0);
        assertEquals("Banana", text(banana, R.id.fooditem_name));
        banana.performClick();
        AppTestSupport.settle();

        // The added item is Banana, id 7, quantity 1. It goes to breakfast (meal type 1) with the
        // 6 to 10 window and today's date as formatted by CommonUtil.
        JSONObject added = new JSONObject(AppTestSupport.last(backend, "POST", "/v1/food").body);
        assertEquals(7, added.getInt("foodId"));
        assertEquals(1, added.getInt("quantity"));
        assertEquals(1, added.getInt("mealTypeId"));
        assertEquals(6, added.getInt("mealStartTime"));
        assertEquals(10, added.getInt("mealEndTime"));
        assertEquals(CommonUtil.convertInDateFormat(Calendar.getInstance()), added.getString("startDate"));
        assertEquals("Successfully added", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSearchedFoodIsAddedToTheMealItWasSearchedFor() throws Exception {
        backend.answer("POST", "/v1/food", "{\"id\":22,\"quantity\":1}");
        FoodActivity food = launch();
        View lunch = page(food, "Lunch");
        lunch.findViewById(R.id.search).performClick();
        // Search opens for a result so the chosen food can be added to the page that started it.
        ShadowActivity.IntentForResult search = shadowOf(food).getNextStartedActivityForResult();
        assertEquals(FoodSearchActivity.class.getName(), search.intent.getComponent().getClassName());

        FoodSearchActivity searchScreen = Robolectric.buildActivity(FoodSearchActivity.class, search.intent).setup().get();
        ((EditText) searchScreen.findViewById(R.id.search_food)).setText("egg");
        // Typing triggers the search call, and its query carries the typed text.
        AppTestSupport.settle();
        assertEquals("searchTxt=egg", AppTestSupport.last(backend, "GET", "/v1/food/search").query);
        row(searchScreen.findViewById(android.R.id.content), R.id.food_list, 0).performClick();
        // Picking a row sets the result and finishes the search screen.
        assertTrue(searchScreen.isFinishing());

        shadowOf(food).receiveResult(search.intent, shadowOf(searchScreen).getResultCode(), shadowOf(searchScreen).getResultIntent());
        AppTestSupport.settle();

        JSONObject added = new JSONObject(AppTestSupport.last(backend, "POST", "/v1/food").body);
        assertEquals(21, added.getInt("foodId"));
        // The food goes to lunch, meal type 3 with the 12 to 16 window, because the search started
        // from the Lunch page.
        assertEquals(3, added.getInt("mealTypeId"));
        assertEquals(12, added.getInt("mealStartTime"));
        assertEquals(16, added.getInt("mealEndTime"));
    }

    @Test
    public void aLoggedFoodIsEditedAndDeleted() throws Exception {
        FoodActivity food = launch();
        View breakfast = page(food, "Break Fast");

        row(breakfast, R.id.addedfoodlist, 0).findViewById(R.id.food_edit).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(food).getNextStartedActivityForResult();
        EditFoodQtyActivity editScreen = Robolectric.buildActivity(EditFoodQtyActivity.class, edit.intent).setup().get();
        assertEquals("Idli", text(editScreen.findViewById(android.R.id.content), R.id.foodname));
        ((NumberPicker) editScreen.findViewById(R.id.qty_numberpicker)).setValue(3);
        ((NumberPicker) editScreen.findViewById(R.id.time_numberpicker)).setValue(7);
        editScreen.findViewById(R.id.ok).performClick();
        shadowOf(food).receiveResult(edit.intent, shadowOf(editScreen).getResultCode(), shadowOf(editScreen).getResultIntent());
        AppTestSupport.settle();

        JSONObject updated = new JSONObject(AppTestSupport.last(backend, "PUT", "/v1/food").body);
        assertEquals(11, updated.getInt("id"));
        assertEquals(3, updated.getInt("quantity"));
        // Time picker value 7 comes out as an 8 to 9 window in the update, next to quantity 3 from
        // the other picker.
        assertEquals(8, updated.getInt("mealStartTime"));
        assertEquals(9, updated.getInt("mealEndTime"));
        assertEquals("Successfully updated", ShadowToast.getTextOfLatestToast());

        // Counts log loads before the delete so that a load after it can be told apart.
        int loads = requests("GET", "/v1/food/detailByDate").size();
        row(breakfast, R.id.addedfoodlist, 0).findViewById(R.id.food_delete).performClick();
        AppTestSupport.settle();
        AppTestSupport.last(backend, "GET", "/v1/food/delete/11");
        // Deleting reloads the day's log, so there are more detailByDate calls than before.
        assertTrue(requests("GET", "/v1/food/detailByDate").size() > loads);
    }

    @Test
    public void dayToggleSwitchesBetweenTodayAndYesterday() throws Exception {
        FoodActivity food = launch();
        View breakfast = page(food, "Break Fast");
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);

        breakfast.findViewById(R.id.change_day).performClick();
        AppTestSupport.settle();
        assertEquals("Yesterday", text(breakfast, R.id.day_name));
        assertEquals(" of 2000 eaten for Yesterday", text(breakfast, R.id.total_cal));
        List<BackendServer.Request> loads = requests("GET", "/v1/food/detailByDate");
        // The reload sends yesterday's date and the page's meal type 1; the latest matching
        // request is the one checked.
        assertEquals("startDate=" + CommonUtil.convertInDateFormat(yesterday) + "&mealTypeId=1", loads.get(loads.size() - 1).query);

        // The other-day control switches the page back to today.
        breakfast.findViewById(R.id.change_anotherday).performClick();
        AppTestSupport.settle();
        assertEquals("Today", text(breakfast, R.id.day_name));
        loads = requests("GET", "/v1/food/detailByDate");
        assertEquals("startDate=" + CommonUtil.convertInDateFormat(Calendar.getInstance()) + "&mealTypeId=1",
                loads.get(loads.size() - 1).query);
    }

    @Test
    public void yesterdaysMealIsCopiedIntoTheShownDay() throws Exception {
        // The 3 in the path is the lunch meal type; the answer body is just text.
        backend.answer("POST", "/v1/food/copy/3", "copied");
        FoodActivity food = launch();
        View lunch = page(food, "Lunch");
        int loads = requests("GET", "/v1/food/detailByDate").size();

        ((ExpandableLayout) lunch.findViewById(R.id.expand_contest)).getHeaderLayout().performClick();
        lunch.findViewById(R.id.copy_from_yesterday).performClick();
        AppTestSupport.settle();

        // The copy request carries the shown day, today, as startDate.
        assertEquals("startDate=" + CommonUtil.convertInDateFormat(Calendar.getInstance()),
                AppTestSupport.last(backend, "POST", "/v1/food/copy/3").query);
        // Copying reloads the day's log, so the load count grows.
        assertTrue(requests("GET", "/v1/food/detailByDate").size() > loads);
    }

    @Test
    public void mealDetailsShowEveryMealOfTheDayAndTheChart() throws Exception {
        backend.answer("GET", "/v1/food/charts", "{\"categories\":[\"Mon\",\"Tue\"],\"seriesData\":[1800,2100],\"yAxisText\":\"Calories\"}");
        FoodActivity food = launch();
        // Tapping a page's card starts the meal details screen as a plain activity, not for a
        // result.
        page(food, "Break Fast").findViewById(R.id.feed_item_container).performClick();
        Intent detailsIntent = shadowOf(food).getNextStartedActivity();

        MealDetailsActivity details = Robolectric.buildActivity(MealDetailsActivity.class, detailsIntent).setup().get();
        AppTestSupport.settle();
        View content = details.findViewById(android.R.id.content);

        View breakfast = ((ExpandableLayout) details.findViewById(R.id.expand_break)).getHeaderLayout();
        // Breakfast shows its 120 calories. Lunch has no entry in the answer, so it shows 0 and
        // the no-log message.
        assertEquals("(120.0 Cal)", text(breakfast, R.id.cal));
        View lunch = ((ExpandableLayout) details.findViewById(R.id.expand_lun)).getHeaderLayout();
        assertEquals("(0 Cal)", text(lunch, R.id.cal));
        assertEquals("No log present", text(((ExpandableLayout) details.findViewById(R.id.expand_lun)).getContentLayout(), R.id.error));
        assertEquals("500", text(content, R.id.consumedcal));
        assertEquals(" of 2000 eaten for Today", text(content, R.id.total_cal));
        LineChart chart = (LineChart) details.findViewById(R.id.daily_activity_line);
        // The chart answer has two categories, which give two x values.
        assertEquals(2, chart.getData().getXValCount());
    }

    @Test
    public void mealDetailsOfADayWithoutItemsShowNoLog() throws Exception {
        FoodActivity food = launch();
        page(food, "Break Fast").findViewById(R.id.feed_item_container).performClick();
        MealDetailsActivity details = Robolectric.buildActivity(MealDetailsActivity.class, shadowOf(food).getNextStartedActivity()).setup().get();
        AppTestSupport.settle();

        // Re-answers with an empty breakfast so the reload after the day change has no items.
        backend.answer("GET", "/v1/food/detailByDate", "{\"1\":{\"items\":[],\"result\":{\"calories\":0}}}");
        details.findViewById(R.id.change_day).performClick();
        AppTestSupport.settle();
        ExpandableLayout breakfast = (ExpandableLayout) details.findViewById(R.id.expand_break);
        assertEquals("(0 Cal)", text(breakfast.getHeaderLayout(), R.id.cal));
        assertEquals("No log present", text(breakfast.getContentLayout(), R.id.error));
    }

    private static FoodActivity launch() throws InterruptedException {
        // dailyREq 2000.0 is the daily target behind the 'of 2000' text and the progress bar.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FoodActivity.class).putExtra("dailyREq", 2000.0);
        FoodActivity food = Robolectric.buildActivity(FoodActivity.class, intent).setup().get();
        AppTestSupport.settle();
        return food;
    }

    /** Shows the meal page with the given title and returns its view. */
    private static View page(FoodActivity food, String title) throws InterruptedException {
        // Pages exist only near the current item, so each index is selected and settled before its
        // children are searched by title.
        ViewPager pager = (ViewPager) food.findViewById(R.id.pager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i, false);
            AppTestSupport.settle();
            for (int c = 0; c < pager.getChildCount(); c++) {
                View page = pager.getChildAt(c);
                if (title.equals(text(page, R.id.title))) {
                    return page;
                }
            }
        }
        // Fails the test when no page carries the title.
        throw new AssertionError("no page " + title);
    }

    private static View row(View parent, int listId, int position) {
        RecyclerView list = (RecyclerView) parent.findViewById(listId);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Filters the recorded requests by method and exact path, keeping them in recorded order.
     */
    private List<BackendServer.Request> requests(String method, String path) {
        List<BackendServer.Request> found = new ArrayList<>();
        for (BackendServer.Request request : backend.requests()) {
            if (request.method.equals(method) && request.path.equals(path)) {
                found.add(request);
            }
        }
        return found;
    }
}
