package com.tencent.qgame.live.report;

import static com.tencent.qgame.live.ServerTestEnv.await;
import static com.tencent.qgame.live.ServerTestEnv.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Build;

import com.tencent.qgame.live.ServerTestEnv;
import com.tencent.qgame.live.domain.interactor.ReportInfo;
import com.tencent.qgame.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** ReportUtil's reports and the ReportInfo usecase under them. */
@RunWith(RobolectricTestRunner.class)
public class ReportUtilTest {

    @Before
    public void setUp() throws Exception {
        ServerTestEnv.start();
        ReportUtil.flushReportData(); // events an earlier test left
        await("the events left", () -> StubServer.getCalls().size() >= ServerTestEnv.sRequests.size());
        StubServer.clearReports();
        ServerTestEnv.sRequests.clear();
    }

    @After
    public void tearDown() {
        ServerTestEnv.stop();
    }

    @Test
    public void reportInfoSendsTheLines() throws Exception {
        assertNull(result(new ReportInfo(new ArrayList<>(Arrays.asList("a", "b"))).execute()));
        assertEquals(Arrays.asList("a", "b"), StubServer.getReports());
    }

    @Test
    public void eventsGoOutThreeAtATime() throws Exception {
        ReportUtil.reportEvent(new ReportFields("e1"));
        ReportUtil.reportEvent(new ReportFields("e2"));
        assertEquals(Collections.emptyList(), ServerTestEnv.sRequests);
        ReportUtil.reportEvent(new ReportFields("e3").setExtra0("x"));
        assertEquals(Arrays.asList("pgg_live_utility_mt_svr.report"), ServerTestEnv.sRequests);
        List<JSONObject> lines = reports(3);
        assertEquals("e1", lines.get(0).getString("oper_id"));
        assertEquals("e2", lines.get(1).getString("oper_id"));
        assertEquals("e3", lines.get(2).getString("oper_id"));
        assertEquals("x", lines.get(2).getString("ext0"));
        assertEquals(Build.MODEL, lines.get(2).getString("md"));
    }

    @Test
    public void errorAndPerformanceReportsGoOutAtOnce() throws Exception {
        ReportUtil.reportErrorMessage(new ErrorFields(ErrorFields.ERROR_TYPE_WNS).setErrorCode(601)
                .setRequestCmd("pgg_live_utility_mt_svr.live_start"));
        JSONObject error = reports(1).get(0);
        assertEquals(601, error.getInt("error_code"));
        assertEquals(ErrorFields.ERROR_TYPE_WNS, error.getInt("error_type"));
        assertEquals("pgg_live_utility_mt_svr.live_start", error.getString("request_cmd"));

        StubServer.clearReports();
        PerformanceFields performance = new PerformanceFields();
        performance.liveDuration = 42;
        performance.startPss = "100";
        ReportUtil.reportPerformanceMessage(performance);
        JSONObject line = reports(1).get(0);
        assertEquals(42, line.getLong("live_duration"));
        assertEquals("100", line.getString("free_start_memory"));
        assertEquals(1, line.getInt("domain"));
    }

    private static List<JSONObject> reports(final int count) throws Exception {
        await(count + " report line(s)", () -> StubServer.getReports().size() >= count);
        List<JSONObject> lines = new ArrayList<>();
        for (String line : StubServer.getReports()) {
            lines.add(new JSONObject(line));
        }
        assertEquals(count, lines.size());
        return lines;
    }
}
