package com.dravaria.bizz.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.HostRunner;
import stubs.StandIns;
import stubs.rest.ActivityRoutes;

/**
 * J36 the activity feed and its filters, J37 posting a photo to a group, and the feed's paging.
 * Images are decoded for real (native graphics), as the photo editor and the thumbnail need.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(HostRunner.class)
public class ActivityJobsTest {


    /** Opens the search screen from the feed, types the text on a tab and taps a row of its list. */
    private static void filter(DashboardActivity dashboard, int tab, String text, int list, int row) throws Exception {
        dashboard.findViewById(R.id.v_sb_overlay).performClick();
        Intent started = Shadows.shadowOf(dashboard).getNextStartedActivity();
        SearchActivities search = Robolectric.buildActivity(SearchActivities.class, started).setup().get();
        ((ViewPager) search.findViewById(R.id.vp_search_activities)).setCurrentItem(tab, false);
        ((SearchBar) search.findViewById(R.id.sb_search_activities)).getEditText().setText(text);
        TestSession.pump(1000);
        View page = search.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_search_activities + ":" + tab).getView();
        Fixtures.tapRow(page.findViewById(list), row);
        Fixtures.returnResult(dashboard, started, search);
        TestSession.pump(1000);
    }


    @Test
    public void aTappedHashtagFiltersTheFeedPageByPageUntilCleared() throws Exception {
        Fixtures.room(TestSession.peer("3600000012"), "runners36", "2", "10");
        for (int lap = 1; lap <= 12; lap++) {
            Fixtures.post("3600000012", "runners36", "Lap " + lap + " #laps36");
        }
        Fixtures.post("3600000012", "runners36", "Rest day");
        TestSession.signIn("3600000011");
        DashboardActivity dashboard = Fixtures.dashboard(3);
        RecyclerView feed = dashboard.findViewById(R.id.activities_feed_recyclerview);
        feed.measure(0, 0);
        feed.layout(0, 0, 1080, 1920);
        TextView caption = feed.getChildAt(1).findViewById(R.id.tv_caption);
        Spanned text = (Spanned) caption.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(caption);
        TestSession.pump(1000);
        assertEquals(10, Fixtures.feed(dashboard).size());
        assertEquals("Lap 12 #laps36", Fixtures.feed(dashboard).get(0));

        feed.layout(0, 0, 1080, 1920);
        feed.scrollBy(0, 100000);
        TestSession.pump(1000);
        assertEquals(12, Fixtures.feed(dashboard).size());
        assertEquals("Lap 1 #laps36", Fixtures.feed(dashboard).get(11));

        dashboard.findViewById(R.id.tv_partial_tb_right_menu_item).performClick();
        TestSession.pump(1000);
        assertEquals("Rest day", Fixtures.feed(dashboard).get(0));
    }
}
