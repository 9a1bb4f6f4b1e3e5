package report;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the network-error report servers (they can't be had): on loopback, it keeps each
 * report posted to /cr/service/tracelog.php and answers /localdns with the address it sees.
 * SystemHelper's settings "report_url" and "localdns_url" point the app at it.
 */
public class ReportServer {
    private final HttpServer mServer;
    private final List<String> mReports = new ArrayList<String>();

    public ReportServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/cr/service/tracelog.php", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            synchronized (mReports) {
                mReports.add(body.toString(StandardCharsets.UTF_8));
            }
            answer(exchange, "ok");
        });
        mServer.createContext("/localdns", exchange ->
                answer(exchange, exchange.getRemoteAddress().getAddress().getHostAddress()));
        mServer.start();
    }

    private static void answer(HttpExchange exchange, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public String url(String path) {
        return "http://" + mServer.getAddress().getAddress().getHostAddress() + ":" + mServer.getAddress().getPort() + path;
    }

    public List<String> reports() {
        synchronized (mReports) {
            return new ArrayList<String>(mReports);
        }
    }

    public void stop() {
        mServer.stop(0);
    }
}
