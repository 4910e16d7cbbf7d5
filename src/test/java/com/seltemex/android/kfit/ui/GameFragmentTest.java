/*
 * Robolectric tests that open the Challenges screen of HomeActivity through the drawer and check
 * the pages inside GameFragment's ViewPager: active games with the score card, all games with
 * filter and like, and history. A stub BackendServer answers REST calls by method and path. Each
 * test registers its answers before it opens the screen, because the pages request data as they
 * are created. After each action that causes a request, the test calls AppTestSupport.settle()
 * before it asserts. The page() helper finds a pager page among GameFragment's child fragments,
 * and the string helpers build the JSON bodies the stub returns.
 */
package com.seltemex.android.kfit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltemex.android.kfit.AppTestSupport;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.bean.ChallengeType;
import com.seltemex.android.kfit.bean.Filter;
import com.seltemex.android.kfit.util.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameFragmentTest {

    /**
     * Score card fixture. activeCount 2 and totalCount 8 are shown as "2/8", successPoints as
     * "+40" and failurePoints as "-10"; the participation value expected from these numbers is
     * "25%".
     */
    private static final String SCORE_CARD = "{\"totalCount\":8,\"activeCount\":2,\"successCount\":3,"
            + "\"failedCount\":1,\"successPoints\":40,\"failurePoints\":10}";

    /**
     * A fresh stub for each test, taken from AppTestSupport in setUp; the tests register answers
     * on it and read back the requests it recorded.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every screen is built with the ASHA user logged in.
        backend = AppTestSupport.backend();
        AppTestSupport.logIn(AppTestSupport.ASHA);
    }

    @Test
    public void challengesFromTheDrawerShowActiveGamesAndScoreCard() throws Exception {
        // The logged-in user has id 7. Challenge 101 is from Ravi (9) to her, dare 102 is from her
        // to Ravi, and dare 103 is from Ravi to her; the quest list is empty.
        backend.answer("GET", "/v1/game/active/", "{\"challenge\":[" + activeGame(101, 11, "Stairs Only", 9, "Ravi", 7, "Asha")
                + "],\"dare\":[" + activeGame(102, 12, "No Sugar", 7, "Asha", 9, "Ravi") + ","
                + activeGame(103, 13, "Walk Home", 9, "Ravi", 7, "Asha") + "],\"quest\":[]}");
        backend.answer("GET", "/v1/game/scoreCard", SCORE_CARD);

        HomeActivity home = openChallenges();
        View gameHome = page(home, GameHomeFragment.class).getView();

        assertEquals("Challenges", home.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, gameHome.findViewById(R.id.data_container).getVisibility());
        // The counts come from the array sizes: one challenge entry and two dare entries.
        assertEquals("1", text(gameHome, R.id.totalChallanges_tv));
        assertEquals("2", text(gameHome, R.id.totalDares_tv));
        assertEquals("Challenge", text(gameHome, R.id.challenges_label));
        assertEquals("Dares", text(gameHome, R.id.dare_label));
        // The dare the user sent goes to the dared list, the one sent to the user to the dare list.
        assertEquals("1 in Progress", text(gameHome, R.id.inprogess_dare));
        // The quest array is empty, so the quests section is hidden rather than shown with nothing
        // in it.
        assertEquals(View.GONE, gameHome.findViewById(R.id.questsplace).getVisibility());
        assertEquals("2/8", text(gameHome, R.id.gamesInProgress_tv));
        assertEquals("+40", text(gameHome, R.id.wonPoints_tv));
        assertEquals("-10", text(gameHome, R.id.lostPoints_tv));
        assertEquals("25%", text(gameHome, R.id.paticipation_tv));

        RecyclerView challenges = (RecyclerView) gameHome.findViewById(R.id.challenges_list);
        View row = challenges.getChildAt(0);
        assertEquals("Stairs Only", text(row, R.id.dare_title));
        // The lastName helper gives "Kumar" for Ravi. Because the toUser is the logged-in user,
        // the text reads "You".
        assertEquals("Ravi Kumar has challenged You.", text(row, R.id.dareDetail));

        // The card click records an intent for TeamStatusActivity. "gameid" is the active entry's
        // id (101), "id" is the nested game id (11), and the label is the same text the row shows.
        row.findViewById(R.id.cardview).performClick();
        Intent status = shadowOf(home).getNextStartedActivity();
        assertEquals(TeamStatusActivity.class.getName(), status.getComponent().getClassName());
        assertEquals(101, status.getIntExtra("gameid", -1));
        assertEquals(11, status.getIntExtra("id", -1));
        assertEquals(ChallengeType.CHALLENGE, status.getSerializableExtra("ChallengeType"));
        assertEquals("Ravi Kumar has challenged You.", status.getStringExtra("game_label"));
        // Only a positive color resource id is required here, not a particular color.
        assertTrue(status.getIntExtra("ColorKey", -1) > 0);
    }

    @Test
    public void scoreCardErrorOffersRetry() throws Exception {
        // No answer is registered for the score card path, and the test expects the page to show
        // the network error text and a retry button with the data hidden.
        backend.answer("GET", "/v1/game/active/", "{\"challenge\":[],\"dare\":[],\"quest\":[]}");

        HomeActivity home = openChallenges();
        View gameHome = page(home, GameHomeFragment.class).getView();

        assertEquals("No network connection", text(gameHome, R.id.error));
        assertEquals(View.VISIBLE, gameHome.findViewById(R.id.retry).getVisibility());
        assertEquals(View.GONE, gameHome.findViewById(R.id.data_container).getVisibility());

        // The answer is registered before retry is clicked, so the repeated request finds it and
        // the data container appears.
        backend.answer("GET", "/v1/game/scoreCard", SCORE_CARD);
        gameHome.findViewById(R.id.retry).performClick();
        AppTestSupport.settle();

        assertEquals(View.VISIBLE, gameHome.findViewById(R.id.data_container).getVisibility());
        assertEquals("2/8", text(gameHome, R.id.gamesInProgress_tv));
    }

    @Test
    public void filterAppliedOnAllGamesRebuildsTheList() throws Exception {
        // Two games, each with likeCount 3, plus facets: four categories, three levels, and points
        // and popularity ranges.
        backend.answer("GET", "/v1/game/list", "[" + game(21, "Drink Water") + "," + game(22, "Quit Soda") + "]");
        backend.answer("GET", "/v1/game/facets", "{\"category\":[" + idName(1, "Food") + "," + idName(2, "Hydration") + ","
                + idName(3, "Addiction") + "," + idName(4, "Active life") + "],\"level\":[" + idName(5, "Easy") + ","
                + idName(6, "Medium") + "," + idName(7, "Tough") + "],\"points\":{\"min\":0,\"max\":500},"
                + "\"popularity\":{\"min\":10,\"max\":90}}");

        HomeActivity home = openChallenges();
        AllGameFragment allGames = page(home, AllGameFragment.class);
        RecyclerView list = (RecyclerView) allGames.getView().findViewById(R.id.game_list);
        assertEquals(2, list.getAdapter().getItemCount());
        // With no filter chosen yet, the list request carries the four filter keys without values
        // plus dareInd=true.
        assertEquals("category&levels&points&popularity&dareInd=true", AppTestSupport.lastOrNull(backend, "/v1/game/list").query);

        // Robolectric only records the started activity, so the filter screen is then built from
        // the recorded intent.
        allGames.getView().findViewById(R.id.filter).performClick();
        ShadowActivity.IntentForResult forFilter = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(GamesFilterActivity.class.getName(), forFilter.intent.getComponent().getClassName());

        GamesFilterActivity filter = Robolectric.buildActivity(GamesFilterActivity.class, forFilter.intent).setup().get();
        // Settles after the filter screen starts so its buttons exist before they are clicked.
        AppTestSupport.settle();
        // Selects Hydration (id 2), Addiction (id 3) and Tough (id 7) before applying.
        filter.findViewById(R.id.hydration_bttn).performClick();
        filter.findViewById(R.id.addiction_bttn).performClick();
        filter.findViewById(R.id.tough_bttn).performClick();
        filter.findViewById(R.id.apply_tv).performClick();

        assertTrue(filter.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        // Applying saves the filter to preferences: category index 1 (Hydration) is selected and
        // index 0 (Food) is not, and level index 2 (Tough) is selected.
        Filter stored = PrefUtils.getFilterFromLocal(home);
        assertTrue(stored.getCategory().get(1).isSelected());
        assertFalse(stored.getCategory().get(0).isSelected());
        assertTrue(stored.getLevel().get(2).isSelected());

        // The new one-game answer must be in place before the result is delivered, because
        // receiving RESULT_OK triggers the reload.
        backend.answer("GET", "/v1/game/list", "[" + game(22, "Quit Soda") + "]");
        shadowOf(home).receiveResult(forFilter.intent, Activity.RESULT_OK, null);
        AppTestSupport.settle();

        // The query uses facet ids rather than names: category=2,3 and levels=7. Points and
        // popularity carry the facet min and max, and dareInd is no longer sent.
        assertEquals("category=2,3&levels=7&popularity=10,90&points=0,500", AppTestSupport.lastOrNull(backend, "/v1/game/list").query);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void likeOnAGameFollowsTheServerAnswer() throws Exception {
        // The game starts at likeCount 3. An answer of 5 leads to "4" and a later answer of 0
        // leads to "3", so the shown count moves by one and is not set to the number the server
        // returns.
        backend.answer("GET", "/v1/game/list", "[" + game(21, "Drink Water") + "]");
        backend.answer("GET", "/v1/game/like/21", "5");

        HomeActivity home = openChallenges();
        RecyclerView list = (RecyclerView) page(home, AllGameFragment.class).getView().findViewById(R.id.game_list);
        list.getChildAt(0).findViewById(R.id.btn_like).performClick();
        AppTestSupport.settle();
        assertEquals("4", text(list.getChildAt(0), R.id.tv_like));

        backend.answer("GET", "/v1/game/like/21", "0");
        list.getChildAt(0).findViewById(R.id.btn_like).performClick();
        AppTestSupport.settle();
        assertEquals("3", text(list.getChildAt(0), R.id.tv_like));
        // Each click sends its own like request, two in all.
        assertEquals(2, backend.requests().stream().filter(r -> r.path.equals("/v1/game/like/21")).count());
    }

    @Test
    public void historyTabPagesByTheNumberOfGamesLoadedAndOpensDetails() throws Exception {
        // Reuses the history fixtures from GameHistoryDetailsActivityTest: a won challenge (id 31)
        // and a failed quest.
        backend.answer("GET", "/v1/game/history", "[" + GameHistoryDetailsActivityTest.CHALLENGE_WON + ","
                + GameHistoryDetailsActivityTest.QUEST_FAILED + "]");

        HomeActivity home = openChallenges();
        // Switches the pager to index 2, the history tab, so that its fragment is created and
        // loads.
        GameFragment games = (GameFragment) home.getSupportFragmentManager().findFragmentById(R.id.container);
        ((ViewPager) games.getView().findViewById(R.id.pager)).setCurrentItem(2);
        AppTestSupport.settle();
        RecyclerView list = (RecyclerView) page(home, HistoryFragment.class).getView().findViewById(R.id.history_list);

        // The first page asks for up to 10 entries from offset 0.
        assertEquals("limit=10&offset=0", AppTestSupport.lastOrNull(backend, "/v1/game/history").query);
        assertEquals(2, list.getAdapter().getItemCount());
        // CHALLENGE_WON goes from Ravi to the logged-in user with status Success, which gives this
        // summary.
        assertEquals("You won this challenge, given by Ravi Kumar.", text(list.getChildAt(0), R.id.dare_summary));
        assertEquals("You failed this quest.", text(list.getChildAt(1), R.id.dare_summary));

        // The short list asks for the next page one second after it is shown, from the count loaded.
        backend.answer("GET", "/v1/game/history", "[]");
        // idleFor moves the main looper clock forward one second so the delayed page request runs.
        // Because only two entries came back, the next offset is 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppTestSupport.settle();
        assertEquals("limit=10&offset=2", AppTestSupport.lastOrNull(backend, "/v1/game/history").query);
        // The empty second page adds nothing to the two entries already listed.
        assertEquals(2, list.getAdapter().getItemCount());

        list.getChildAt(0).findViewById(R.id.cardview).performClick();
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(GameHistoryDetailsActivity.class.getName(), details.getComponent().getClassName());
        // "gameid" is the history entry's id, 31 from CHALLENGE_WON.
        assertEquals(31, details.getIntExtra("gameid", -1));
        assertNotNull(details.getSerializableExtra("GameHistory"));
    }

    @Test
    public void historyTabShowsADareTheUserGaveThatSucceededAsLost() throws Exception {
        // A dare (typeId 11) from the logged-in user (id 7) to Ravi with status Success. From her
        // side it counts as lost.
        backend.answer("GET", "/v1/game/history", "[{\"id\":33,\"typeId\":11,\"game\":{\"name\":\"No Sugar\"},"
                + "\"gameStatus\":{\"id\":5,\"name\":\"Success\"},\"fromUser\":{\"id\":7,\"firstName\":\"Asha\"},"
                + "\"toUser\":{\"id\":9,\"firstName\":\"Ravi\",\"lastName\":\"Kumar\"}}]");

        HomeActivity home = openChallenges();
        GameFragment games = (GameFragment) home.getSupportFragmentManager().findFragmentById(R.id.container);
        ((ViewPager) games.getView().findViewById(R.id.pager)).setCurrentItem(2);
        AppTestSupport.settle();
        RecyclerView list = (RecyclerView) page(home, HistoryFragment.class).getView().findViewById(R.id.history_list);

        assertEquals("You lost this dare.", text(list.getChildAt(0), R.id.dare_summary));
    }

    @Test
    public void challengesOpenedAgainFromTheDrawerShowItsTabsAgain() throws Exception {
        // Leaves Challenges for Home and comes back, checking that the pager's tabs and pages are
        // built again.
        HomeActivity home = openChallenges();
        for (String title : new String[] {"Home", "Challenges"}) {
            AppTestSupport.clickDrawer(home, title);
            AppTestSupport.settle();
        }

        View games = home.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        // The first child of the tabs view holds one view per tab, so three children means all
        // three tabs were restored.
        assertEquals(3, ((ViewGroup) ((ViewGroup) games.findViewById(R.id.tabs)).getChildAt(0)).getChildCount());
        assertNotNull(page(home, GameHomeFragment.class).getView());
    }

    /**
     * Builds HomeActivity through its full lifecycle with setup(), then picks "Challenges" in the
     * drawer. Answers must be registered before this call. settle() runs after each step so the
     * async loads finish.
     */
    private HomeActivity openChallenges() throws InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppTestSupport.settle();
        AppTestSupport.clickDrawer(home, "Challenges");
        AppTestSupport.settle();
        return home;
    }

    /**
     * Finds GameFragment in the container and asserts that its pager has an adapter. It returns
     * the first child fragment of the given type, or fails the test if the pager has not created
     * that page.
     */
    private static <T extends Fragment> T page(HomeActivity home, Class<T> type) {
        GameFragment games = (GameFragment) home.getSupportFragmentManager().findFragmentById(R.id.container);
        assertNotNull(((ViewPager) games.getView().findViewById(R.id.pager)).getAdapter());
        for (Fragment f : games.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Builds one active-game entry with completedPercentage fixed at 40. The ids for the entry,
     * the game and both users are given separately so the tests can tell them apart.
     */
    private static String activeGame(int id, int gameId, String name, int fromId, String fromName, int toId, String toName) {
        return "{\"id\":" + id + ",\"game\":{\"id\":" + gameId + ",\"name\":\"" + name + "\"},\"completedPercentage\":40,"
                + "\"fromUser\":{\"id\":" + fromId + ",\"firstName\":\"" + fromName + "\",\"lastName\":\"" + lastName(fromName) + "\"},"
                + "\"toUser\":{\"id\":" + toId + ",\"firstName\":\"" + toName + "\",\"lastName\":\"" + lastName(toName) + "\"}}";
    }

    /**
     * Returns "Kumar" for "Ravi" and "Rao" for any other name.
     */
    private static String lastName(String firstName) {
        return firstName.equals("Ravi") ? "Kumar" : "Rao";
    }

    /**
     * Every game has likeCount 3, the starting count that the like test counts from.
     */
    private static String game(int id, String name) {
        return "{\"id\":" + id + ",\"name\":\"" + name + "\",\"shortDescription\":\"d\",\"likeCount\":3}";
    }

    private static String idName(int id, String name) {
        return "{\"id\":" + id + ",\"name\":\"" + name + "\"}";
    }
}
