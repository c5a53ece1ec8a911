/*
 * Checks the campaigns tab of the activity and message screen against the shared test-server
 * store: paging, the ended-campaign mark, and where each campaign's menu button leads. A test that
 * inserts rows records them in added. tearDown first closes every activity and then removes
 * exactly those rows under the store's lock, so the seeded campaigns are unchanged for the next
 * test. The row and campaigns helpers wait for the asynchronous load before any view is touched.
 */
package cn.zaldarix.app.activity.actmsg;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.zaldarix.app.TestEnv;
import cn.zaldarix.app.activity.ShareActivity;
import cn.zaldarix.app.activity.balance.BalanceActivity;
import cn.zaldarix.app.bean.GiftsBean;
import cn.zaldarix.yichuxing.R;

import static cn.zaldarix.app.TestEnv.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CampaignsTest {
    /**
     * Rows this test put into the campaigns table; tearDown removes them again so copies never
     * pile up across tests.
     */
    private final List<Map<String, Object>> added = new ArrayList<>();

    @Rule
    public final TestRule setUp = freshAppRule(true);

    @After
    public void tearDown() {
        closeAll();
        // Locked like the insert in the test, so the table is never changed while another holder
        // of the same lock is reading it.
        synchronized (TestEnv.server().store) {
            TestEnv.server().store.table("campaigns").removeAll(added);
        }
    }

    /** The row of the given position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
        // list is scrolled first and the holder is waited for.
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static RecyclerView campaigns(ActAndMessageActivity a, int count) {
        RecyclerView list = a.findViewById(R.id.recyclerview_act);
        // Waits on the adapter count rather than on child views, because rows that are off screen
        // are not children of the list.
        waitUntil(() -> list.getAdapter().getItemCount() == count);
        return list;
    }

    @Test
    public void campaignsComeTwentyAPageAndOneShowsItsDetail() {
        // Eighteen copies of campaign c4 plus the four seeded rows make 22 campaigns: a full first
        // page of 20 and a last page of 2.
        for (int i = 0; i < 18; i++) {
            Map<String, Object> c = new LinkedHashMap<>(TestEnv.server().store.find("campaigns", "campaignId", "c4"));
            c.put("campaignId", "p" + i);
            // Each copy gets its own id and start date, from day 10 for i = 0 to day 27 for i =
            // 17.
            c.put("startDate", "2019-02-" + (10 + i));
            added.add(c);
        }
        synchronized (TestEnv.server().store) {
            TestEnv.server().store.table("campaigns").addAll(added);
        }
        ActAndMessageActivity a = start(ActAndMessageActivity.class);
        RecyclerView list = campaigns(a, 20);
        // Scrolling to row 19, the last of the first page, is what makes the list ask for the next
        // page.
        list.smoothScrollToPosition(19);
        // the last page: the two campaigns left
        waitUntil(() -> list.getAdapter().getItemCount() == 22);

        row(list, 0).performClick();
        ActDetailActivity detail = startNext(a, ActDetailActivity.class);
        WebView web = detail.findViewById(R.id.webview);
        waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("充值满500元送50元"));
        // a running recharge campaign: the verified user may recharge
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_menu).getVisibility());
        click(detail, R.id.tv_menu);
        next(detail, BalanceActivity.class);
    }

    @Test
    public void anEndedCampaignComesLastMarkedAndOffersNothing() {
        ActAndMessageActivity a = start(ActAndMessageActivity.class);
        RecyclerView list = campaigns(a, 4);
        // The first of the four seeded rows is still running, so its ended mark is hidden; the
        // ended campaign is the fourth row.
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.iv_passed_time).getVisibility());
        View last = row(list, 3);
        assertEquals(View.VISIBLE, last.findViewById(R.id.iv_passed_time).getVisibility());
        last.performClick();
        ActDetailActivity ended = startNext(a, ActDetailActivity.class);
        // An ended campaign's detail hides the menu button, so neither recharge nor sharing can be
        // started from it.
        assertEquals(View.INVISIBLE, ended.findViewById(R.id.tv_menu).getVisibility());
    }

    @Test
    public void aShareCampaignLeadsToSharing() {
        ActAndMessageActivity a = start(ActAndMessageActivity.class);
        row(campaigns(a, 4), 1).performClick();
        ActDetailActivity detail = startNext(a, ActDetailActivity.class);
        // Row 1 is campaign c3, and the detail screen receives it as a serialized bean.
        assertEquals("c3", ((GiftsBean) detail.getIntent().getSerializableExtra("giftsBean")).campaignId);
        click(detail, R.id.tv_menu);
        assertEquals("c3", next(detail, ShareActivity.class).getStringExtra("campaginId"));
    }
}
