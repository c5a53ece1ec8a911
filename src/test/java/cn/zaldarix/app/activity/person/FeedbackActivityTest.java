/*
 * Checks that feedback is sent trimmed with its contact and then closes the screen, that empty
 * feedback sends nothing, and that the content field stops at 100 characters. Sent feedback is
 * read back from the store's feedbacks rows by user id.
 */
package cn.zaldarix.app.activity.person;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cn.zaldarix.app.TestEnv;
import cn.zaldarix.yichuxing.R;

import static cn.zaldarix.app.TestEnv.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void sendsTheFeedbackAndCloses() {
        String id = loggedInAsNewUser("3");
        FeedbackActivity a = start(FeedbackActivity.class);
        ((EditText) a.findViewById(R.id.et_content)).setText("  还车网点太少 ");
        ((EditText) a.findViewById(R.id.et_qq_tel_mail)).setText("13900001111");
        a.findViewById(R.id.btn_commit_feedback).performClick();
        TestEnv.waitUntil(a::isFinishing);
        assertEquals("感谢您的反馈，我们会尽快处理", ShadowToast.getTextOfLatestToast());
        Map<String, Object> f = store().find("feedbacks", "userId", id);
        assertEquals("还车网点太少", f.get("content"));
        assertEquals("13900001111", f.get("contact"));
    }

    /** With nothing typed the button does nothing: no request, the screen stays. */
    @Test
    public void emptyFeedbackIsNotSent() {
        String id = loggedInAsNewUser("3");
        FeedbackActivity a = start(FeedbackActivity.class);
        ((EditText) a.findViewById(R.id.et_content)).setText("");
        a.findViewById(R.id.btn_commit_feedback).performClick();
        // Waits 300 ms so a request, if one were made, would have reached the store before the
        // checks.
        TestEnv.idle(300);
        assertFalse(a.isFinishing());
        assertNull(store().find("feedbacks", "userId", id));
    }

    @Test
    public void feedbackIsCutTo100Characters() {
        loggedInAsNewUser("3");
        FeedbackActivity a = start(FeedbackActivity.class);
        EditText content = (EditText) a.findViewById(R.id.et_content);
        // Builds 120 '好' by replacing the NUL chars of a new char[120]; the field keeps only 100
        // of them.
        content.setText(new String(new char[120]).replace('\0', '好'));
        assertEquals(100, content.getText().length());
        assertTrue(text(a, R.id.et_content).startsWith("好"));
    }
}
