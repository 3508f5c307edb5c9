// Stand-in for the app's own backend: the crash-report upload endpoint of BackendServer.
package backend;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CrashEndpoints {

    public static class Reports {
        public final List<String> reports = new ArrayList<>();
    }

    static void register() {
        BackendServer.route("api/crash/report", (user, body) -> {
            String report = body.optString("report");
            if (report.isEmpty()) {
                throw new BackendServer.Fail("empty report");
            }
            user.state(Reports.class).reports.add(report);
            return new JSONObject().put("count", user.state(Reports.class).reports.size());
        });
    }
}
