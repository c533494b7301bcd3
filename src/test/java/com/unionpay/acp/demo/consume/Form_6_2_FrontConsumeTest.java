/*
 * Runs the front consume demo after initialising UnionPayUtils and checks the single log entry it
 * writes under LogUtil.TAG. That entry must be a self-posting form to the front gateway with
 * channelType 07 and a signature, but no merId input.
 */
package com.unionpay.acp.demo.consume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syvovo.upaylib.utils.UnionPayUtils;
import com.unionpay.acp.sdk.LogUtil;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Form_6_2_FrontConsumeTest {
    @Test
    public void doPostLogsTheSignedForm() {
        UnionPayUtils.init(RuntimeEnvironment.getApplication());
        new Form_6_2_FrontConsume().doPost();

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(LogUtil.TAG);
        // Exactly one entry is allowed, so any further log under this tag fails the test.
        assertEquals(1, logs.size());
        String html = logs.get(0).msg;
        assertTrue(html, html.contains("<form id=\"pay_form\" action=\"http://localhost:8080/gateway/api/frontTransReq.do\" method=\"post\">"));
        assertTrue(html, html.contains("name=\"channelType\" value=\"07\""));
        assertTrue(html, html.contains("name=\"signature\" value=\""));
        assertTrue(html, !html.contains("name=\"merId\""));
    }
}
