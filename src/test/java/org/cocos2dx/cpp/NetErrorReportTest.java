/*
 * Sends network error reports to a ReportServer listening locally. The report URL, the DNS URL and
 * the on switch are set through SystemHelper settings, and the Wi-Fi DHCP info is set on the
 * shadow manager. reportNetError delivers in the background, so the test polls the server for the
 * number of reports it expects. postNetError gives a distinct mark for each kind of failure.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.brivilio.SchoolFantasy.Trace;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.List;

import report.ReportServer;

/** The network error report, posted to the report server's stand-in on this machine. */
public class NetErrorReportTest extends GameTestBase {
    private ReportServer server;

    @Before
    public void pointReportsAtThisMachine() throws Exception {
        server = new ReportServer();
        SystemHelper.setSetting("report_url", server.url("/cr/service/tracelog.php"));
        SystemHelper.setSetting("localdns_url", server.url("/localdns"));
        SystemHelper.setSetting("disable_report_net_error", "false");
        DhcpInfo dhcp = new DhcpInfo();
        // The report's ip and gateway fields are built from these DHCP integers; the netmask stays
        // zero.
        dhcp.ipAddress = 0x0A01A8C0;
        dhcp.gateway = 0x0101A8C0;
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
    }

    @After
    public void stopServer() {
        server.stop();
        // Later tests get a URL on port 1, where a connection is refused.
        SystemHelper.setSetting("report_url", "http://127.0.0.1:1/");
    }

    private List<String> reportsOnceThereAre(int count) throws InterruptedException {
        // Polls every 50 ms for up to 30 seconds, then returns whatever arrived so the caller's
        // assertion shows it.
        for (int i = 0; i < 600 && server.reports().size() < count; i++) {
            Thread.sleep(50);
        }
        return server.reports();
    }

    @Test
    public void reportCarriesWifiDnsClientAndTrace() throws Exception {
        SystemHelper.reportNetError("video error: 1,-1004", 1, "localhost");
        String report = reportsOnceThereAre(1).get(0);
        assertTrue(report, report.startsWith("video error: 1,-1004;;ip:192.168.1.10;netmask:0.0.0.0;gateway:192.168.1.1;"));
        assertTrue(report, report.contains(";localhost: 127.0.0.1;client: 200-127.0.0.1;trace;1 127.0.0.1"));

        // The report sent while disabled must never arrive: after it only two exist, and the
        // second is the login one.
        SystemHelper.setSetting("disable_report_net_error", "true");
        SystemHelper.reportNetError("off", 1, "localhost");
        SystemHelper.setSetting("disable_report_net_error", "false");
        SystemHelper.reportNetError("login failed", 0, "");
        List<String> reports = reportsOnceThereAre(2);
        assertEquals(2, reports.size());
        assertEquals("login failed;client: 200-127.0.0.1;trace;1 127.0.0.1", reports.get(1));
    }

    @Test
    public void postAndTraceFailuresGiveTheirMarks() {
        SystemHelper.setSetting("report_url", server.url("/missing"));
        // A reachable server without the path gives its HTTP status, a refused connection gives
        // e2, and a string that is no URL gives e1.
        assertEquals("404", SystemHelper.postNetError(new StringBuilder("x")));
        SystemHelper.setSetting("report_url", "http://127.0.0.1:1/cr/service/tracelog.php");
        assertEquals("e2", SystemHelper.postNetError(new StringBuilder("x")));
        SystemHelper.setSetting("report_url", "nowhere");
        assertEquals("e1", SystemHelper.postNetError(new StringBuilder("x")));
        SystemHelper.setSetting("localdns_url", "http://127.0.0.1:1/localdns");
        assertEquals("", SystemHelper.getClientMessage());

        Trace trace = new Trace();
        // An unclosed bracket fails to resolve, so the trace holds just the unknown-host entry.
        trace.trace("[::1");
        assertEquals("unknown host [::1", trace.getResultString(","));
    }
}
