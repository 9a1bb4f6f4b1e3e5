/*
 * Opens the feedback screen through Cocos2dxUMengHelper.showFeedback and works its reply list. The
 * list holds a greeting row first, then each sent message as a row of another view type with a
 * timestamp. Sending clears the input; an empty input adds nothing, while one of spaces is still
 * sent. Every row is there again when the screen is reopened.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.cocos2dx.lib.Cocos2dxUMengHelper;
import org.junit.Test;

/** The feedback screen. */
public class FeedbackTest extends GameTestBase {
    private FeedbackActivity screen;

    /**
     * Looks up the view by its id name in the app's resources, so no R class is needed; the cast
     * to T is unchecked.
     */
    private <T> T find(String name) {
        return (T) screen.findViewById(screen.getResources().getIdentifier(name, "id", screen.getPackageName()));
    }

    private String row(int position, String field) {
        ListView list = find("feedback_reply_list");
        // Builds the adapter's view for that row afresh and reads one text field of it by id name.
        return ((TextView) list.getAdapter().getView(position, null, list)
                .findViewById(screen.getResources().getIdentifier(field, "id", screen.getPackageName()))).getText().toString();
    }

    @Test
    public void sendsRepliesThatStayForTheNextVisit() {
        Cocos2dxUMengHelper.showFeedback();
        screen = next(FeedbackActivity.class).get();
        assertEquals("意见反馈", ((TextView) find("header_title")).getText().toString());
        ListView list = find("feedback_reply_list");
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(row(0, "fb_reply_content").startsWith("请输入你的宝贵意见"));
        assertEquals(0, list.getAdapter().getItemViewType(0));

        EditText input = find("feedback_send_content");
        Button send = find("feedback_send");
        input.setText("关卡3太难了");
        send.performClick();
        assertEquals("", input.getText().toString());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("关卡3太难了", row(1, "fb_reply_content"));
        assertEquals(1, list.getAdapter().getItemViewType(1));
        assertTrue(row(1, "fb_reply_date").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // Two clicks but one new row: the spaces are sent, the empty input is not.
        input.setText("  ");
        send.performClick();
        input.setText("");
        send.performClick();
        assertEquals(3, list.getAdapter().getCount());

        ((android.view.View) find("header_btn_back")).performClick();
        assertTrue(screen.isFinishing());

        Cocos2dxUMengHelper.showFeedback();
        screen = next(FeedbackActivity.class).get();
        assertEquals(3, ((ListView) find("feedback_reply_list")).getAdapter().getCount());
        assertEquals("关卡3太难了", row(1, "fb_reply_content"));
        assertEquals("  ", row(2, "fb_reply_content"));
    }
}
