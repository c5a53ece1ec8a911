/*
 * Tests EvaluatePage, which draws into a container inside a plain host activity instead of owning
 * an activity. The shared helper seeds a finished order for the first user, shows the page and
 * waits until its tags have loaded. Each test then sets stars, tags and text and commits. It
 * checks that OrderDetailActivity is started with the order id, and reads the evaluation the stub
 * server stored.
 */
package cn.zaldarix.app.activity.evaluate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import cn.zaldarix.app.TestEnv;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.yichuxing.R;

/** Rating a finished order: stars, a tag, a comment and a photo go to the server. */
@RunWith(RobolectricTestRunner.class)
public class EvaluatePageTest {

    @Test
    public void ratingWithTagTextAndPhotoIsSavedAndTheOrderOpens() throws Exception {
        // A bare Activity is enough as host, since the page only needs a context and a container.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout container = showPageForNewOrder(host, "UC-EV-1");

        ((RatingBar) container.findViewById(R.id.rb_stars)).setRating(5);
        ViewGroup tags = (ViewGroup) container.findViewById(R.id.id_flowlayout);
        // With five stars the flow layout holds four tags.
        assertEquals(4, tags.getChildCount());
        // Picking the first tag puts its text in front of the typed comment. The stored content
        // below is that tag, a full-width comma, then the typed text.
        tags.getChildAt(0).performClick();
        ((EditText) container.findViewById(R.id.et_content)).setText("很满意");
        // a photo the pay screen saved for this rating
        File dir = new File(Environment.getExternalStorageDirectory(), "carshare/evaluate");
        dir.mkdirs();
        // Only the file's presence under this name counts. Its three bytes are arbitrary, and the
        // stored photo count of 1 comes from this single file.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "evaluateIMG_1.jpg"))) {
            out.write(new byte[]{1, 2, 3});
        }
        container.findViewById(R.id.btn_commit).performClick();

        // The commit is asynchronous, so the test waits until an activity start has been recorded
        // before reading it.
        TestEnv.waitUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("UC-EV-1", next.getStringExtra("orderId"));
        // The host finishes once it has opened the order detail screen.
        assertTrue(host.isFinishing());
        List<Map<String, Object>> saved = TestEnv.server().store.where("evaluations", "orderId", "UC-EV-1");
        // The level is stored as the integer 5, so comparing with an int works.
        assertEquals(5, saved.get(0).get("level"));
        assertEquals("车况良好，很满意", saved.get(0).get("content"));
        assertEquals(1, saved.get(0).get("photos"));
    }

    /** Changing the stars to the other tag set drops the tags picked in the first set. */
    @Test
    public void tagsPickedAtALowRatingAreDroppedWhenTheRatingTurnsGood() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout container = showPageForNewOrder(host, "UC-EV-2");

        RatingBar stars = (RatingBar) container.findViewById(R.id.rb_stars);
        // Two stars shows a different tag set, from which the first tag is picked.
        stars.setRating(2);
        ((ViewGroup) container.findViewById(R.id.id_flowlayout)).getChildAt(0).performClick();
        stars.setRating(5);
        ((EditText) container.findViewById(R.id.et_content)).setText("很满意");
        container.findViewById(R.id.btn_commit).performClick();

        TestEnv.waitUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        Map<String, Object> saved = TestEnv.server().store.where("evaluations", "orderId", "UC-EV-2").get(0);
        assertEquals(5, saved.get("level"));
        // The content is only the typed text, so the tag picked at two stars did not survive the
        // switch to five stars.
        assertEquals("很满意", saved.get("content"));
    }

    /** A finished order of the first user, and its rating page shown in host once the tags have loaded. */
    private static RelativeLayout showPageForNewOrder(Activity host, String orderId) {
        TestEnv.loggedInAsFirstUser();
        // The order number is "N-" plus the id, the same value passed to EvaluatePage below.
        TestEnv.add("orders", "orderId", orderId, "orderNumber", "N-" + orderId, "userId", "1");
        RelativeLayout container = new RelativeLayout(host);
        host.setContentView(container);
        EvaluatePage page = new EvaluatePage(host, container, orderId, "N-" + orderId);
        page.showEvaluate();
        // Reads the private field "evaluates" by reflection and waits until it is non-null, which
        // is when the tags have loaded. Renaming that field breaks this helper.
        TestEnv.waitUntil(() -> ReflectionHelpers.getField(page, "evaluates") != null);
        return container;
    }
}
