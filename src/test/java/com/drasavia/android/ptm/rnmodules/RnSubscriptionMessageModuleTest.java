/*
 * Checks that timeIntervalToDate turns a millisecond timestamp string into JSON whose data field
 * equals what MessageConverter.formatRelative gives for the same instant, using a
 * RelativeDateFormatter without time of day.
 */
package com.drasavia.android.ptm.rnmodules;

import static org.junit.Assert.assertEquals;

import com.drasavia.android.ptm.LittleCarpApp;
import com.drasavia.android.ptm.dateformat.RelativeDateFormatter;
import com.drasavia.android.ptm.im.ui.model.MessageConverter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Date;

/**
 * JLBRNSubscriptionMessageModule as JS calls it: a date turned to relative text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LittleCarpApp.class)
public class RnSubscriptionMessageModuleTest {

    @Test
    public void dateIsTurnedToRelativeText() throws Exception {
        JsHost js = JsHost.start();
        // 400 days before now is 400 × 24 × 3,600,000 ms; the L suffixes keep the product in long
        // arithmetic. The expected text is computed from the same instant, so the exact wording is
        // not pinned.
        long time = System.currentTimeMillis() - 400L * 24 * 3_600_000L;
        String json = (String) js.call("JLBRNSubscriptionMessageModule", "timeIntervalToDate", String.valueOf(time));
        String expected = MessageConverter.formatRelative(RelativeDateFormatter.withoutTime(RuntimeEnvironment.getApplication()), new Date(time));
        assertEquals(expected, new JSONObject(json).getString("data"));
    }
}
