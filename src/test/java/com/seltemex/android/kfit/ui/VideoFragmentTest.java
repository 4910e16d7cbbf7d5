/*
 * Tests the video list, reached through HomeActivity's expandable drawer by picking a group and
 * child by their titles. They check the list request's query, the grid cells and the playback of a
 * tapped video. No media really plays, so the test fires the VideoView's prepared and error
 * listeners itself through ShadowVideoView and checks that the loading dialog closes. The last
 * test covers a list request with no answer and an empty list, each with its own message.
 */
package com.seltemex.android.kfit.ui;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import com.seltemex.android.kfit.AppTestSupport;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.bean.NavigationChildItem;
import com.seltemex.android.kfit.bean.NavigationItem;
import com.seltemex.android.kfit.util.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoFragmentTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.backend();
        // A stored user is needed before HomeActivity is built.
        PrefUtils.storeUser(RuntimeEnvironment.getApplication(), "{\"id\":7,\"firstName\":\"Asha\"}");
    }

    @Test
    public void officeYogaListsItsVideosAndPlaysTheTappedOne() throws Exception {
        backend.answer("GET", "/v1/media/video", "["
                + "{\"name\":\"Neck Roll\",\"imageUrl\":\"https://media.example/video/neck.jpg\","
                + "\"contentUrl\":\"https://media.example/video/neck.mp4\",\"description\":\"Loosen the neck\"},"
                + "{\"name\":\"Desk Twist\",\"imageUrl\":\"https://media.example/video/twist.jpg\","
                + "\"contentUrl\":\"https://media.example/video/twist.mp4\",\"description\":\"Twist in your chair\"}]");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppTestSupport.settle();

        openDrawerChild(home, "Videos", "Office Yoga");
        assertEquals("Office Yoga", ((Toolbar) home.findViewById(R.id.toolbar_actionbar)).getTitle().toString());
        // The Office Yoga entry asks for the first page (offset 0) with mediaCategoryId 3 and
        // typeId 23.
        assertEquals("offset=0&mediaCategoryId=3&typeId=23", AppTestSupport.first(backend, "/v1/media/video").query);
        GridView grid = (GridView) home.findViewById(R.id.video_grid);
        assertEquals("Desk Twist", ((TextView) grid.getChildAt(1).findViewById(R.id.image_name_id)).getText().toString());

        // Clicks the second cell. Idling the main looper then runs the work the click posted.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Twist in your chair", ((TextView) home.findViewById(R.id.video_description)).getText().toString());
        VideoView video = (VideoView) home.findViewById(R.id.video_view);
        ShadowVideoView player = shadowOf(video);
        assertEquals("https://media.example/video/twist.mp4", player.getVideoURIString());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        // A bare MediaPlayer is passed, since the listener only needs an instance. Once prepared,
        // the dialog closes and playback is started.
        player.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertFalse(loading.isShowing());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
    }

    @Test
    public void aVideoThatFailsToLoadClosesTheLoadingDialog() throws Exception {
        backend.answer("GET", "/v1/media/video", "[{\"name\":\"Neck Roll\",\"imageUrl\":\"https://media.example/video/neck.jpg\",\"contentUrl\":\"https://media.example/video/gone.mp4\","
                + "\"description\":\"Loosen the neck\"}]");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppTestSupport.settle();
        openDrawerChild(home, "Videos", "Office Yoga");
        GridView grid = (GridView) home.findViewById(R.id.video_grid);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        // The error callback with MEDIA_ERROR_UNKNOWN and extra 0 must also close the dialog.
        shadowOf((VideoView) home.findViewById(R.id.video_view)).getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertFalse(loading.isShowing());
    }

    @Test
    public void anEmptyOrFailedListSaysSo() throws Exception {
        // No answer is registered for /v1/media/video yet, so the first list request fails and
        // shows the not-loaded message. An empty array later gives the no-videos message instead.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppTestSupport.settle();

        openDrawerChild(home, "Videos", "Office Stretches");
        assertEquals(home.getString(R.string.screen_videos_not_loaded),
                ((TextView) home.findViewById(R.id.video_list_error)).getText().toString());

        backend.answer("GET", "/v1/media/video", "[]");
        openDrawerChild(home, "Videos", "Office Yoga");
        assertEquals(home.getString(R.string.screen_no_videos),
                ((TextView) home.findViewById(R.id.video_list_error)).getText().toString());
    }

    /**
     * Matches the group and child by title. The group is expanded first so the child has a place
     * in the flat list. Its packed position is turned into the flat position that performItemClick
     * expects, with a null view. Every matching child is clicked, and one settle follows the whole
     * walk.
     */
    private static void openDrawerChild(HomeActivity home, String group, String child) throws InterruptedException {
        ExpandableListView drawer = (ExpandableListView) home.findViewById(R.id.lvExp);
        ExpandableListAdapter items = drawer.getExpandableListAdapter();
        for (int g = 0; g < items.getGroupCount(); g++) {
            if (((NavigationItem) items.getGroup(g)).getTitle().equals(group)) {
                drawer.expandGroup(g);
                for (int c = 0; c < items.getChildrenCount(g); c++) {
                    if (((NavigationChildItem) items.getChild(g, c)).getTitle().equals(child)) {
                        int flat = drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                        drawer.performItemClick(null, flat, items.getChildId(g, c));
                    }
                }
            }
        }
        AppTestSupport.settle();
    }
}
