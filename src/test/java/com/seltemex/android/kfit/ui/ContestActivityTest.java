/*
 * Robolectric tests for ContestActivity across the walkathon's states: running, not yet started
 * with or without a team, a missing or failing detail, and no end date. Each test queues
 * BackendServer answers. trek builds the contest detail from day offsets relative to today, so
 * labels and timers do not depend on when the tests run, and MY_TEAM supplies team 3 with members
 * 7 and 9. After launch and settle, page finds a top-level fragment by exact class and graph finds
 * a chart inside ContestHome by its GraphType argument. requests lists every recorded call to one
 * path in order.
 */
package com.seltemex.android.kfit.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.seltemex.android.kfit.AppTestSupport;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.bean.CompanyTrek;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContestActivityTest {

    /**
     * Team 3 has distance 500, rank 2 and creator id 7, who is also the first member; each
     * member's activity value is 100.
     */
    static final String MY_TEAM = "{\"id\":3,\"name\":\"Rockets\",\"description\":\"Fast walkers\",\"imageUrl\":\"/team.png\","
            + "\"rank\":2,\"distance\":500,\"creator\":{\"id\":7,\"firstName\":\"Asha\",\"lastName\":\"Rao\",\"email\":\"asha@corp.example\"},"
            + "\"teamMembers\":[" + member(7, "Asha") + "," + member(9, "Ravi") + "]}";

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.backend();
        AppTestSupport.logIn(AppTestSupport.ASHA);
    }

    @Test
    public void runningContestShowsProgressAndContestDetails() throws Exception {
        ContestActivity activity = launchRunningContest();

        // The team lookup is scoped to trek id 5 from the detail answer.
        assertEquals("companyTrekId=5", AppTestSupport.lastOrNull(backend, "/v1/team/myteam").query);
        assertEquals("Steps:1312", text(activity, R.id.total_steps));
        assertEquals("Walkathon Closing in", text(activity, R.id.timer_label));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.contest_progress).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.create_team).getVisibility());
        View home = page(activity, ContestHome.class).getView();
        assertEquals("Himalaya Walk", text(home, R.id.contest_title));
        assertEquals("656", text(home, R.id.avg_steps));
        assertEquals(View.VISIBLE, home.findViewById(R.id.viewpager_unselected_background).getVisibility());

        // Team status stacks each member's steps per day; my status is a single series.
        String trekStart = "trekStartDate=" + LocalDate.now().minusDays(1);
        // Both chart requests carry the trek start date, yesterday in this setup, and the team
        // chart is also scoped to trek 5 and team 3.
        assertTrue(AppTestSupport.lastOrNull(backend, "/v1/companyTrek/team/chart").query.contains("&companyTrekId=5&"));
        assertTrue(AppTestSupport.lastOrNull(backend, "/v1/companyTrek/team/chart").query.contains("&teamId=3&" + trekStart));
        assertTrue(AppTestSupport.lastOrNull(backend, "/v1/companyTrek/user/chart").query.endsWith("&" + trekStart));
        // Monday's team bar stacks the two series' 10 and 5, so it holds two values whose total is
        // 15. The single-series chart's Tuesday entry is 20.
        BarEntry teamMonday = (BarEntry) graph(activity, GraphFragment.GraphType.TEAM).getData().getDataSetByIndex(0).getEntryForIndex(0);
        assertEquals(2, teamMonday.getVals().length);
        assertEquals(15f, teamMonday.getVal(), 0f);
        assertEquals(20f, graph(activity, GraphFragment.GraphType.MY).getData().getDataSetByIndex(0).getEntryForIndex(1).getVal(), 0f);
    }

    @Test
    public void leaderboardAndMilestonesFollowTheTeam() throws Exception {
        ContestActivity activity = launchRunningContest();

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        AppTestSupport.settle();
        assertEquals("companyTrekId=5&period=0", requests("/v1/companyTrek/trekker").get(0).query);
        assertEquals("companyTrekId=5&period=1", requests("/v1/companyTrek/trekker").get(1).query);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.trekker_of_the_week).getVisibility());
        // Both period lookups get the same one-trekker answer, and the pager holds two pages.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.trekker_of_day_user)).getAdapter().getCount());

        // The all-teams list is requested in pages of 10, starting at offset 0.
        assertEquals("companyTrekId=5&limit=10&offset=0", AppTestSupport.lastOrNull(backend, "/v1/team/allteam").query);
        View myTeam = null;
        View allTeams = null;
        // The two child fragments are told apart by team_detail: visible marks the user's team,
        // hidden marks the all-teams list.
        for (Fragment f : page(activity, ContestLeaderboard.class).getChildFragmentManager().getFragments()) {
            if (f.getView().findViewById(R.id.team_detail).getVisibility() == View.VISIBLE) {
                myTeam = f.getView();
            } else {
                allTeams = f.getView();
            }
        }
        assertEquals("Rockets", text(myTeam, R.id.team_name));
        assertEquals("Rank : 2", text(myTeam, R.id.team_rank));
        // Team distance 500 shows as 656 steps, and the Snails' distance of 100 as 131, so the
        // label is not the raw distance.
        assertEquals("Steps : 656", text(myTeam, R.id.team_distance));
        assertEquals(2, ((RecyclerView) myTeam.findViewById(R.id.team_list)).getAdapter().getItemCount());
        View snails = ((RecyclerView) allTeams.findViewById(R.id.team_list)).getChildAt(1);
        assertEquals("Snails", text(snails, R.id.team_name));
        assertEquals("Steps : 131", text(snails, R.id.steps));

        // A milestone is reached once the team distance covers its distance times the elevation.
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        AppTestSupport.settle();
        // With elevation 10, the milestone stepDistances 20 and 100 become 200 and 1000. Team
        // distance 500 covers 200, so Base Camp is green, but not 1000, so Summit stays gray.
        RecyclerView milestones = (RecyclerView) page(activity, ContestMilestones.class).getView().findViewById(R.id.scroll);
        assertEquals("200", text(milestones.getChildAt(0), R.id.distance));
        assertEquals(activity.getResources().getColor(R.color.green_light),
                ((ColorDrawable) milestones.getChildAt(0).findViewById(R.id.milestone_container).getBackground()).getColor());
        assertEquals("1000", text(milestones.getChildAt(1), R.id.distance));
        assertEquals(activity.getResources().getColor(R.color.gray_background),
                ((ColorDrawable) milestones.getChildAt(1).findViewById(R.id.milestone_container).getBackground()).getColor());
    }

    @Test
    public void beforeStartWithoutTeamOffersCreateTeamAndInvitationsToJoin() throws Exception {
        // The trek starts in five days with team creation type 2. The empty myteam answer leaves
        // the user without a team, so create_team and NoTeamExistFragment appear.
        backend.answer("GET", "/v1/companyTrek/detail", trek(5, 30, 2));
        backend.answer("GET", "/v1/team/myteam", "");
        backend.answer("GET", "/v1/team/invitation/all", "[{\"id\":61,\"teamId\":3,\"requestType\":1,\"fromUserId\":9,"
                + "\"toUserId\":7,\"startDate\":" + System.currentTimeMillis() + ",\"from\":{\"id\":9,\"firstName\":\"Ravi\","
                + "\"lastName\":\"Kumar\"},\"to\":{\"id\":7,\"firstName\":\"Asha\"},\"team\":{\"id\":3,\"name\":\"Rockets\"}}]");
        backend.answer("GET", "/v1/team/accept/1", "{\"id\":200,\"name\":\"Welcome to Rockets\"}");

        ContestActivity activity = launch();

        assertEquals("Walkathon Starts in", text(activity, R.id.timer_label));
        assertEquals(View.GONE, activity.findViewById(R.id.contest_progress).getVisibility());
        View createTeam = activity.findViewById(R.id.create_team);
        assertEquals(View.VISIBLE, createTeam.getVisibility());
        createTeam.performClick();
        Intent participate = shadowOf(activity).getNextStartedActivity();
        assertEquals(ParticipateContestActivity.class.getName(), participate.getComponent().getClassName());
        // The trek travels to ParticipateContestActivity as a serializable extra under
        // ARG_COMPANY_TREK.
        assertEquals(5, ((CompanyTrek) participate.getSerializableExtra(ContestActivity.ARG_COMPANY_TREK)).getId());

        NoTeamExistFragment home = page(activity, NoTeamExistFragment.class);
        assertEquals("companyTrekId=5", AppTestSupport.lastOrNull(backend, "/v1/team/invitation/all").query);
        // Invitations are listed in the first child fragment of NoTeamExistFragment. The row names
        // the inviter's full name and the team, and hides poke.
        View invitation = ((RecyclerView) home.getChildFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.team_list)).getChildAt(0);
        assertEquals("Ravi Kumar invited you to join Rockets", text(invitation, R.id.teamName));
        assertEquals(View.GONE, invitation.findViewById(R.id.poke).getVisibility());
        invitation.findViewById(R.id.accept).performClick();
        AppTestSupport.settle();

        // Accepting sends invitation id 61. Confirming the result finishes this activity and
        // starts ContestActivity again with CLEAR_TOP.
        assertEquals("teamInvitationId=61", AppTestSupport.lastOrNull(backend, "/v1/team/accept/1").query);
        SweetAlertDialog result = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Welcome to Rockets", result.getContentText());
        result.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(activity.isFinishing());
        Intent reopened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContestActivity.class.getName(), reopened.getComponent().getClassName());
        assertTrue((reopened.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void beforeStartTheTeamCreatorEditsInvitesRemovesAndLeaves() throws Exception {
        backend.answer("GET", "/v1/companyTrek/detail", trek(5, 30, 2));
        // With MY_TEAM, the same not-started trek shows ContestHomeBeforeStart with team details
        // instead of create team.
        backend.answer("GET", "/v1/team/myteam", MY_TEAM);
        backend.answer("GET", "/v1/team/invitation/all", "[]");
        backend.answer("GET", "/v1/team/removeTeamMember", "{\"id\":200,\"name\":\"Ravi removed\"}");
        backend.answer("GET", "/v1/team/leaveTeam", "{\"id\":200,\"name\":\"You left Rockets\"}");

        ContestActivity activity = launch();
        View home = page(activity, ContestHomeBeforeStart.class).getView();

        assertEquals(View.GONE, activity.findViewById(R.id.create_team).getVisibility());
        assertEquals("Team Name: Rockets", text(home, R.id.team_name));
        // The leader line joins the creator's first and last name with the email in parentheses.
        assertEquals("Team Leader: Asha Rao(asha@corp.example)", text(home, R.id.team_leader));

        home.findViewById(R.id.edit_group).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditContestTeamActivity.class.getName(), edit.getComponent().getClassName());
        // Edit receives the team id, name and description from MY_TEAM and the trek id 5.
        assertEquals(3, edit.getIntExtra("TEAM_ID", 0));
        assertEquals("Rockets", edit.getStringExtra("TEAM_NAME"));
        assertEquals("Fast walkers", edit.getStringExtra("TEAM_DESCRIPTION"));
        assertEquals(5, edit.getIntExtra("COMPANY_TREK_ID", 0));

        home.findViewById(R.id.add_member).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddTeamMemberActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(3, add.getIntExtra("TEAM_ID", 0));

        RecyclerView members = null;
        // The member list is the child list that has items; any later non-empty list would replace
        // it.
        for (Fragment f : page(activity, ContestHomeBeforeStart.class).getChildFragmentManager().getFragments()) {
            RecyclerView list = (RecyclerView) f.getView().findViewById(R.id.team_list);
            if (list.getAdapter().getItemCount() > 0) {
                members = list;
            }
        }
        // Only the creator may remove, and not himself.
        assertEquals(View.GONE, members.getChildAt(0).findViewById(R.id.reject).getVisibility());
        assertEquals(View.VISIBLE, members.getChildAt(1).findViewById(R.id.reject).getVisibility());
        members.getChildAt(1).findViewById(R.id.reject).performClick();
        AppTestSupport.settle();
        // Removal sends the trek's team creation type 2, team 3 and its name, and the removed
        // member's id 9.
        assertEquals("teamCreationTypeId=2&teamId=3&teamName=Rockets&userId=9", AppTestSupport.lastOrNull(backend, "/v1/team/removeTeamMember").query);
        assertEquals("Ravi removed", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());

        home.findViewById(R.id.leave_group).performClick();
        // Leaving asks for confirmation first, and that same dialog then shows the server's
        // message.
        SweetAlertDialog confirm = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        confirm.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        AppTestSupport.settle();
        assertEquals("teamId=3", AppTestSupport.lastOrNull(backend, "/v1/team/leaveTeam").query);
        assertEquals("You left Rockets", confirm.getContentText());
    }

    @Test
    public void missingOrFailingContestShowsItsMessage() throws Exception {
        // No detail answer is queued, so the lookup fails: the generic server error shows, with
        // retry and header hidden.
        ContestActivity activity = launch();
        assertEquals(activity.getString(R.string.GenericServerError), text(activity, R.id.error_title));
        assertEquals(View.GONE, activity.findViewById(R.id.btn_retry).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.header_content).getVisibility());

        // An empty detail answer means there is no active contest, a different message from a
        // failure.
        backend.answer("GET", "/v1/companyTrek/detail", "");
        activity = launch();
        assertEquals("No Active Contest", text(activity, R.id.error_title));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.error_layout).getVisibility());
    }

    @Test
    public void contestWithoutAnEndDateStillShowsItsHome() throws Exception {
        // The pattern drops the trekEndDate field together with its trailing comma, so the JSON
        // stays valid and every other field is untouched.
        backend.answer("GET", "/v1/companyTrek/detail", trek(-1, 10, 1).replaceFirst("\"trekEndDate\":\"[^\"]*\",", ""));
        backend.answer("GET", "/v1/team/myteam", MY_TEAM);

        ContestActivity activity = launch();

        assertEquals("Steps:1312", text(activity, R.id.total_steps));
        assertEquals("Himalaya Walk", text(page(activity, ContestHome.class).getView(), R.id.contest_title));
    }

    private ContestActivity launchRunningContest() throws Exception {
        // The trek started yesterday, ends in ten days and uses creation type 1. Every endpoint
        // the running screens call gets an answer here.
        backend.answer("GET", "/v1/companyTrek/detail", trek(-1, 10, 1));
        backend.answer("GET", "/v1/team/myteam", MY_TEAM);
        backend.answer("GET", "/v1/team/allteam", "[{\"id\":3,\"name\":\"Rockets\",\"distance\":500},"
                + "{\"id\":4,\"name\":\"Snails\",\"distance\":100}]");
        backend.answer("GET", "/v1/companyTrek/trekker", "[{\"user\":{\"id\":9,\"firstName\":\"Ravi\","
                + "\"email\":\"r@corp.example\",\"activity\":{\"value\":1000}},\"team\":{\"id\":3,\"name\":\"Rockets\"}}]");
        // Two series over two days, 10 and 20, then 5 and 0; the user chart repeats only the first
        // series.
        backend.answer("GET", "/v1/companyTrek/team/chart", "{\"yAxisText\":\"Steps\",\"categories\":[\"Mon\",\"Tue\"],"
                + "\"seriesDataList\":[{\"name\":\"Asha\",\"data\":[10,20]},{\"name\":\"Ravi\",\"data\":[5,0]}]}");
        backend.answer("GET", "/v1/companyTrek/user/chart", "{\"categories\":[\"Mon\",\"Tue\"],"
                + "\"seriesDataList\":[{\"name\":\"Asha\",\"data\":[10,20]}]}");
        return launch();
    }

    private ContestActivity launch() throws InterruptedException {
        ContestActivity activity = Robolectric.buildActivity(ContestActivity.class).setup().get();
        AppTestSupport.settle();
        return activity;
    }

    /**
     * Matches by exact class, so a subclass does not count. Null entries are skipped, and a
     * missing fragment fails the test.
     */
    private static <T extends Fragment> T page(ContestActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f != null && f.getClass() == type) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static BarChart graph(ContestActivity activity, GraphFragment.GraphType type) {
        for (Fragment f : page(activity, ContestHome.class).getChildFragmentManager().getFragments()) {
            // Enum constants are singletons, so == matches the stored GraphType.
            if (f.getArguments().get(GraphFragment.GRAPH_TYPE) == type) {
                return (BarChart) f.getView().findViewById(R.id.chart1);
            }
        }
        throw new AssertionError("no " + type + " graph");
    }

    /**
     * Keeps the recorded requests whose path equals the given one, in the order the server
     * recorded them.
     */
    private List<BackendServer.Request> requests(String path) {
        List<BackendServer.Request> found = new ArrayList<>();
        for (BackendServer.Request r : backend.requests()) {
            if (r.path.equals(path)) {
                found.add(r);
            }
        }
        return found;
    }

    /** A walkathon of trek id 5; the dates are days from today, the team creation type 1 (open) or 2 (invitation). */
    static String trek(int startInDays, int endInDays, int teamCreationType) {
        // Dates come out of LocalDate.toString as yyyy-MM-dd. The team creation window runs from
        // yesterday to three days ahead, and the milestones 20 and 100 are later scaled by
        // elevation 10.
        LocalDate today = LocalDate.now();
        return "{\"id\":5,\"teamCreationTypeId\":" + teamCreationType + ",\"teamMinSize\":2,\"teamMaxSize\":6,"
                + "\"trekStartDate\":\"" + today.plusDays(startInDays) + "\",\"trekEndDate\":\"" + today.plusDays(endInDays) + "\","
                + "\"teamCreationStartDate\":\"" + today.minusDays(1) + "\",\"teamCreationEndDate\":\"" + today.plusDays(3) + "\","
                + "\"trek\":{\"name\":\"Himalaya Walk\",\"typeId\":80,\"distance\":100,\"elevation\":10,\"avgDistancePerDay\":500,"
                + "\"level\":{\"name\":\"Easy\"},\"imageUrl1\":\"/trek.png\",\"mileStones\":[{\"name\":\"Base Camp\",\"stepDistance\":20},"
                + "{\"name\":\"Summit\",\"stepDistance\":100}]}}";
    }

    /**
     * Builds a member of team 3 with last name K, an email made from the lowercased name, and
     * activity value 100.
     */
    static String member(int id, String name) {
        return "{\"teamId\":3,\"userId\":" + id + ",\"user\":{\"id\":" + id + ",\"firstName\":\"" + name + "\",\"lastName\":\"K\","
                + "\"email\":\"" + name.toLowerCase() + "@corp.example\",\"activity\":{\"value\":100}}}";
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
