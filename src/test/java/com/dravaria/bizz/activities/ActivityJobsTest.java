/*
 * Robolectric tests of the dashboard's activity feed: filtering it from the search screen, posting
 * a photo or a trimmed video to a group, and paging through a hashtag filter. Each test seeds
 * groups and posts through Fixtures, signs in through TestSession and opens the dashboard. It then
 * moves from screen to screen by building the activity named in the intent that the current
 * screen's shadow recorded, and hands each result back with Fixtures.returnResult.
 * TestSession.pump lets the app run between steps so loads and uploads can finish. Posts are
 * checked in the requests ActivityRoutes.ACTIVITIES recorded, and uploads in the object map of
 * StandIns.rest.s3.
 */
package com.dravaria.bizz.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravaria.bizz.R;
import com.dravaria.bizz.TestSession;
import com.dravaria.bizz.activities.views.AddActivitiesActivity;
import com.dravaria.bizz.activities.views.SearchActivities;
import com.dravaria.bizz.activities.views.SelectGroupActivity;
import com.dravaria.bizz.dashboard.DashboardActivity;
import com.dravaria.bizz.views.SearchBar;
import com.dsphotoeditor.sdk.activity.DsPhotoEditorActivity;
import com.talvotra.database.CfDatabaseManager;
import com.talvotra.v2.models.Contact;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import stubs.HostRunner;
import stubs.StandIns;
import stubs.devices.Camera;
import stubs.rest.ActivityRoutes;
import stubs.rest.RestStandIn;

/**
 * The activity feed and its filters, posting a photo to a group, and the feed's paging.
 * Images are decoded for real (native graphics), as the photo editor and the thumbnail need.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(HostRunner.class)
public class ActivityJobsTest {

    /**
     * Two groups get three posts. After each of the contact, group and tag filters chosen on the
     * search screen, the feed holds only the first group's two posts.
     */
    @Test
    public void feedFilteredByContactGroupAndTagFromTheSearchScreen() throws Exception {
        Fixtures.room(TestSession.peer("3600000002"), "cyclists36", "2", "11", "3600000001");
        Fixtures.room(TestSession.peer("3600000003"), "painters36", "1", "3");
        // Posts are added oldest first and the feed lists them newest first, so the last one added
        // leads the list.
        Fixtures.post("3600000002", "cyclists36", "Ride #morning");
        Fixtures.post("3600000002", "cyclists36", "Tour");
        Fixtures.post("3600000003", "painters36", "Sketch #morning");
        TestSession.signIn("3600000001");
        Contact ann = new Contact();
        ann.setJid("3600000002@localhost");
        ann.setNickName("Ann");
        // Stored as a live contact in the roster so that the contact tab of the search screen has
        // a row for the user whose number posts to the first group.
        ann.setIsActiveType("live_contact");
        CfDatabaseManager.ROSTER.insertOrUpdateRoster(ann, "chat");
        DashboardActivity dashboard = Fixtures.dashboard(3);
        // subList(0, 3) checks only the three newest rows, so any further rows in the feed do not
        // affect the test.
        assertEquals(Arrays.asList("Sketch #morning", "Tour", "Ride #morning"), Fixtures.feed(dashboard).subList(0, 3));

        // Contact tab 0 with no text typed: row 0 is the roster contact. Picking it leaves only
        // that user's posts and puts the contact's nickname in the dashboard's search bar.
        filter(dashboard, 0, "", R.id.user_detail, 0);
        assertEquals(Arrays.asList("Tour", "Ride #morning"), Fixtures.feed(dashboard));
        assertEquals("Ann", ((SearchBar) dashboard.findViewById(R.id.search_layout)).getEditText().getText().toString());

        // Group tab 1: typing "cycl" lists the first group, and its row 0 is picked.
        filter(dashboard, 1, "cycl", R.id.rv_select_group, 0);
        assertEquals(Arrays.asList("Tour", "Ride #morning"), Fixtures.feed(dashboard));

        // Tag tab 2 with "Travel" typed and row 1 tapped. The feed still holds the same two posts
        // afterwards.
        filter(dashboard, 2, "Travel", R.id.rv_search_by_tags, 1);
        assertEquals(Arrays.asList("Tour", "Ride #morning"), Fixtures.feed(dashboard));
    }

    /** Opens the search screen from the feed, types the text on a tab and taps a row of its list. */
    private static void filter(DashboardActivity dashboard, int tab, String text, int list, int row) throws Exception {
        // Tapping the overlay on the search bar starts the search screen. Its intent is taken from
        // the dashboard's shadow so that the same intent can be answered later.
        dashboard.findViewById(R.id.v_sb_overlay).performClick();
        Intent started = Shadows.shadowOf(dashboard).getNextStartedActivity();
        // setup() runs the screen through create, start and resume, so its pager and fragments
        // exist before a tab is chosen.
        SearchActivities search = Robolectric.buildActivity(SearchActivities.class, started).setup().get();
        ((ViewPager) search.findViewById(R.id.vp_search_activities)).setCurrentItem(tab, false);
        // The pauses after switching tabs and after typing let the tab load and the typed text
        // filter its list before a row is read.
        TestSession.pump(1000);
        ((SearchBar) search.findViewById(R.id.sb_search_activities)).getEditText().setText(text);
        TestSession.pump(1000);
        // Pager fragments are found by the tag FragmentPagerAdapter gives them,
        // "android:switcher:<pager id>:<item id>". With default item ids the id equals the
        // position, so tab 1 is found under ":1".
        View page = search.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_search_activities + ":" + tab).getView();
        Fixtures.tapRow(page.findViewById(list), row);
        // Delivers the search screen's result to the dashboard as the answer to the intent it
        // started, then waits for the feed to reload.
        Fixtures.returnResult(dashboard, started, search);
        TestSession.pump(1000);
    }

    /**
     * A photo post goes to the chosen group with the signed-in user and type "image", and both
     * media and thumbnail are uploaded. Once the screen's result returns, the post's caption heads
     * the feed.
     */
    @Test
    public void postAPhotoToAGroup() throws Exception {
        Fixtures.room(TestSession.peer("3700000002"), "hikers37", "2", "1", "3700000001");
        TestSession.signIn("3700000001");
        DashboardActivity dashboard = Fixtures.dashboard(3);
        AddActivitiesActivity add = photoPostWithCaption(dashboard, "Sunday walk #hike");
        // The group picked on the select screen is shown by name on the new post screen.
        assertEquals("hikers37", ((TextView) add.findViewById(R.id.tv_group_name)).getText().toString());
        add.findViewById(R.id.tv_submit_activity).performClick();
        // The 4 s pause gives the upload and post work time to finish before the screen is
        // checked.
        TestSession.pump(4000);
        assertTrue(add.isFinishing());
        // The newest recorded post request is the last entry of ActivityRoutes.ACTIVITIES.
        Map<String, String> posted = ActivityRoutes.ACTIVITIES.get(ActivityRoutes.ACTIVITIES.size() - 1);
        assertEquals(Arrays.asList("hikers37", "3700000001", "image"),
                Arrays.asList(posted.get("group_id"), posted.get("username"), posted.get("type")));
        // Each URL must name a stored object. The key is the URL text from "bizz-media/" on, so
        // ".../bizz-media/a.png" is looked up as "bizz-media/a.png". The URL itself is the assert
        // message, shown if the key is missing.
        for (String url : new String[]{posted.get("media"), posted.get("thumb_image")}) {
            assertTrue(url, StandIns.rest.s3.objects.containsKey(url.substring(url.indexOf("/bizz-media/") + 1)));
        }
        // Handing the new post screen's result back to the dashboard lets it reload, so after the
        // pause the caption is read from the first feed row.
        Fixtures.returnResult(dashboard, add.getIntent(), add);
        TestSession.pump(1500);
        assertEquals("Sunday walk #hike", Fixtures.feed(dashboard).get(0));
    }

    /**
     * With the bucket gone the upload fails. The screen stays open, no dialog is left showing, the
     * upload error is toasted and no post request is recorded.
     */
    @Test
    public void aPhotoThatFailsToUploadLeavesTheScreenOpenWithTheError() throws Exception {
        Fixtures.room(TestSession.peer("3700000032"), "climbers37", "2", "1", "3700000031");
        TestSession.signIn("3700000031");
        AddActivitiesActivity add = photoPostWithCaption(Fixtures.dashboard(3), "Crag day");
        // Counting the requests first lets the last assert prove that nothing was posted.
        int posts = ActivityRoutes.ACTIVITIES.size();
        StandIns.rest.s3.buckets.remove(RestStandIn.BUCKET);
        try {
            add.findViewById(R.id.tv_submit_activity).performClick();
            TestSession.pump(4000);
        } finally {
            // The bucket is put back in finally, so it returns even when the click or the pause
            // throws.
            StandIns.rest.s3.buckets.add(RestStandIn.BUCKET);
        }
        assertFalse(add.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(add.getString(R.string.error_image_upload_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(posts, ActivityRoutes.ACTIVITIES.size());
    }

    /** Opens the new post screen from the feed and gives it the user's first group, a photo and the caption. */
    private static AddActivitiesActivity photoPostWithCaption(DashboardActivity dashboard, String caption) throws Exception {
        // The toolbar's right menu item starts the new post screen.
        dashboard.findViewById(R.id.iv_partial_tb_right_menu_item).performClick();
        Intent addStarted = Shadows.shadowOf(dashboard).getNextStartedActivity();
        AddActivitiesActivity add = Robolectric.buildActivity(AddActivitiesActivity.class, addStarted).setup().get();

        // The select screen lists the user's groups. Row 0 is picked and its result handed back to
        // the new post screen.
        add.findViewById(R.id.tv_select_group).performClick();
        Intent selectStarted = Shadows.shadowOf(add).getNextStartedActivity();
        SelectGroupActivity select = Robolectric.buildActivity(SelectGroupActivity.class, selectStarted).setup().get();
        TestSession.pump(1000);
        Fixtures.tapRow(select.findViewById(R.id.rv_select_group), 0);
        Fixtures.returnResult(add, selectStarted, select);

        add.findViewById(R.id.fl_add_activity_media_container).performClick();
        // The media container opens a chooser dialog, and its pick image row starts a picker. That
        // picker is answered below with a file URI.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_pick_image).performClick();
        // A real 320 by 240 PNG in one colour is written to the cache dir, since images are
        // decoded natively and the editor needs pixels it can read.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "walk.png");
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff336699);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picker's intent is the next started activity. Answering it with RESULT_OK and the
        // file URI hands the photo to the screen.
        Shadows.shadowOf(add).receiveResult(Shadows.shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        TestSession.pump(1500);
        // After the pause the screen has started the photo editor. Its Done button is found by
        // visible text and pressed, and the editor's result is returned to the screen.
        Intent editorStarted = Shadows.shadowOf(add).getNextStartedActivity();
        DsPhotoEditorActivity editor = Robolectric.buildActivity(DsPhotoEditorActivity.class, editorStarted).setup().get();
        ArrayList<View> done = new ArrayList<>();
        editor.getWindow().getDecorView().findViewsWithText(done, "Done", View.FIND_VIEWS_WITH_TEXT);
        done.get(0).performClick();
        Fixtures.returnResult(add, editorStarted, editor);

        ((EditText) add.findViewById(R.id.tv_caption)).setText(caption);
        return add;
    }

    /**
     * A photo is picked and the screen is then finished and destroyed before any pause. The pause
     * that follows must start no activity, so no editor opens.
     */
    @Test
    public void leavingTheNewPostScreenWhileThePhotoIsCompressingOpensNoEditor() throws Exception {
        TestSession.signIn("3700000021");
        DashboardActivity dashboard = Fixtures.dashboard(3);
        dashboard.findViewById(R.id.iv_partial_tb_right_menu_item).performClick();
        ActivityController<AddActivitiesActivity> screen = Robolectric.buildActivity(AddActivitiesActivity.class,
                Shadows.shadowOf(dashboard).getNextStartedActivity()).setup();
        AddActivitiesActivity add = screen.get();
        add.findViewById(R.id.fl_add_activity_media_container).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_pick_image).performClick();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lake.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Shadows.shadowOf(add).receiveResult(Shadows.shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        // finish() and then pause, stop and destroy take the screen to the end of its lifecycle
        // before any background work is allowed to run.
        add.finish();
        screen.pause().stop().destroy();
        TestSession.pump(1500);
        // null means the shadow recorded no activity started after the picker.
        assertNull(Shadows.shadowOf(add).getNextStartedActivity());
    }

    /**
     * A recorded and trimmed 4 s video is posted to the group with type "video", and both its
     * media URL and thumbnail URL name stored objects.
     */
    @Test
    public void aRecordedVideoIsTrimmedAndPostedWithItsThumbnail() throws Exception {
        Fixtures.room(TestSession.peer("3700000012"), "cyclists37", "2", "1", "3700000011");
        TestSession.signIn("3700000011");
        AddActivitiesActivity add = videoPostWithCaption(Fixtures.dashboard(3), "Hill climb");
        add.findViewById(R.id.tv_submit_activity).performClick();
        TestSession.pump(4000);
        assertTrue(add.isFinishing());
        Map<String, String> posted = ActivityRoutes.ACTIVITIES.get(ActivityRoutes.ACTIVITIES.size() - 1);
        assertEquals(Arrays.asList("cyclists37", "video"), Arrays.asList(posted.get("group_id"), posted.get("type")));
        for (String url : new String[]{posted.get("media"), posted.get("thumb_image")}) {
            assertTrue(url, StandIns.rest.s3.objects.containsKey(url.substring(url.indexOf("/bizz-media/") + 1)));
        }
    }

    /**
     * Even without a readable frame the video is posted and the screen finishes, with thumb_image
     * sent as an empty string.
     */
    @Test
    public void aVideoWhoseFrameCannotBeReadIsPostedWithoutAThumbnail() throws Exception {
        Fixtures.room(TestSession.peer("3700000042"), "rowers37", "2", "1", "3700000041");
        TestSession.signIn("3700000041");
        AddActivitiesActivity add = videoPostWithCaption(Fixtures.dashboard(3), "Dawn row");
        // The media framework no longer reads the trimmed video, so it gives no frame.
        ShadowMediaMetadataRetriever.reset();
        add.findViewById(R.id.tv_submit_activity).performClick();
        TestSession.pump(4000);
        assertTrue(add.isFinishing());
        Map<String, String> posted = ActivityRoutes.ACTIVITIES.get(ActivityRoutes.ACTIVITIES.size() - 1);
        assertEquals(Arrays.asList("rowers37", "video", ""), Arrays.asList(posted.get("group_id"), posted.get("type"), posted.get("thumb_image")));
    }

    /**
     * Opens the new post screen from the feed and gives it the user's first group, a 4 s video
     * recorded with the camera app and trimmed, and the caption.
     */
    private static AddActivitiesActivity videoPostWithCaption(DashboardActivity dashboard, String caption) throws Exception {
        // A camera app is registered for ACTION_VIDEO_CAPTURE and the camera and storage
        // permissions are granted, so the capture intent resolves to an activity.
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "com.example.camera";
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), cameraApp);
        dashboard.findViewById(R.id.iv_partial_tb_right_menu_item).performClick();
        Intent addStarted = Shadows.shadowOf(dashboard).getNextStartedActivity();
        AddActivitiesActivity add = Robolectric.buildActivity(AddActivitiesActivity.class, addStarted).setup().get();
        add.findViewById(R.id.tv_select_group).performClick();
        Intent selectStarted = Shadows.shadowOf(add).getNextStartedActivity();
        SelectGroupActivity select = Robolectric.buildActivity(SelectGroupActivity.class, selectStarted).setup().get();
        TestSession.pump(1000);
        Fixtures.tapRow(select.findViewById(R.id.rv_select_group), 0);
        Fixtures.returnResult(add, selectStarted, select);

        add.findViewById(R.id.fl_add_activity_media_container).performClick();
        // The chooser's record video row starts the camera. Camera.video writes a 4 s clip to the
        // URI in EXTRA_OUTPUT before the camera returns RESULT_OK with it.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_record_video).performClick();
        Intent camera = Shadows.shadowOf(add).getNextStartedActivity();
        Uri video = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Camera.video(new File(video.getPath()), 4);
        Shadows.shadowOf(add).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(video));
        // The screen then starts the trimmer. Save is found by its text, and the 2 s pause gives
        // trimming time before the trimmer's result goes back.
        Intent trimStarted = Shadows.shadowOf(add).getNextStartedActivity();
        VideoTrimmerActivity trimmer = Robolectric.buildActivity(VideoTrimmerActivity.class, trimStarted).setup().get();
        ArrayList<View> save = new ArrayList<>();
        trimmer.getWindow().getDecorView().findViewsWithText(save, "Save", View.FIND_VIEWS_WITH_TEXT);
        save.get(0).performClick();
        TestSession.pump(2000);
        Fixtures.returnResult(add, trimStarted, trimmer);

        ((EditText) add.findViewById(R.id.tv_caption)).setText(caption);
        return add;
    }

    /**
     * Tapping a hashtag filters the feed to posts that carry it, ten at a time. Scrolling to the
     * end loads the rest, and the toolbar's clear item brings back the unfiltered feed.
     */
    @Test
    public void aTappedHashtagFiltersTheFeedPageByPageUntilCleared() throws Exception {
        Fixtures.room(TestSession.peer("3600000012"), "runners36", "2", "10");
        // Twelve tagged posts, Lap 1 to Lap 12, then one untagged post, which is the newest and so
        // takes the feed's first row.
        for (int lap = 1; lap <= 12; lap++) {
            Fixtures.post("3600000012", "runners36", "Lap " + lap + " #laps36");
        }
        Fixtures.post("3600000012", "runners36", "Rest day");
        TestSession.signIn("3600000011");
        DashboardActivity dashboard = Fixtures.dashboard(3);
        RecyclerView feed = tapHashtagInSecondRow(dashboard);
        TestSession.pump(1000);
        // The first page holds ten of the twelve tagged posts, newest first.
        assertEquals(10, Fixtures.feed(dashboard).size());
        assertEquals("Lap 12 #laps36", Fixtures.feed(dashboard).get(0));

        // The feed is laid out again and scrolled far past its end so it asks for the next page.
        // All twelve are then shown, with Lap 1, the oldest, last at index 11.
        feed.layout(0, 0, 1080, 1920);
        feed.scrollBy(0, 100000);
        TestSession.pump(1000);
        assertEquals(12, Fixtures.feed(dashboard).size());
        assertEquals("Lap 1 #laps36", Fixtures.feed(dashboard).get(11));

        // The right toolbar item clears the tag, and the untagged newest post leads the feed
        // again.
        dashboard.findViewById(R.id.tv_partial_tb_right_menu_item).performClick();
        TestSession.pump(1000);
        assertEquals("Rest day", Fixtures.feed(dashboard).get(0));
    }

    /**
     * Clearing the tag before its filtered posts arrive still ends with the whole feed, both posts
     * in newest-first order.
     */
    @Test
    public void clearingAHashtagFilterWhileItsPostsAreLoadingShowsTheWholeFeed() throws Exception {
        Fixtures.room(TestSession.peer("3600000022"), "walkers36", "2", "10");
        Fixtures.post("3600000022", "walkers36", "Loop #loops36");
        Fixtures.post("3600000022", "walkers36", "Rest day");
        TestSession.signIn("3600000021");
        DashboardActivity dashboard = Fixtures.dashboard(3);
        tapHashtagInSecondRow(dashboard);
        // There is no pause between tapping the tag and clearing it, so the clear comes while the
        // tagged page is still loading.
        dashboard.findViewById(R.id.tv_partial_tb_right_menu_item).performClick();
        TestSession.pump(1000);
        assertEquals(Arrays.asList("Rest day", "Loop #loops36"), Fixtures.feed(dashboard).subList(0, 2));
    }

    /** Lays the feed out and taps the hashtag in the caption of its second row; returns the feed. */
    private static RecyclerView tapHashtagInSecondRow(DashboardActivity dashboard) {
        // measure(0, 0) passes UNSPECIFIED specs. Laying out at 1080 by 1920 makes the
        // RecyclerView bind its rows, so getChildAt finds them.
        RecyclerView feed = dashboard.findViewById(R.id.activities_feed_recyclerview);
        feed.measure(0, 0);
        feed.layout(0, 0, 1080, 1920);
        // Row 1 is the second newest post. In both tests the untagged post is newest, so this row
        // is the newest tagged post.
        TextView caption = feed.getChildAt(1).findViewById(R.id.tv_caption);
        Spanned text = (Spanned) caption.getText();
        // The caption's text is a Spanned whose first ClickableSpan is the hashtag. Calling
        // onClick on it acts as a tap.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(caption);
        return feed;
    }
}
