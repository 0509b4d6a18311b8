// Stand-in for the accessory verification server (POST .../asn/query/qrCode with {"link": url}, answered in the
// JSON the app's GsonUtil.parseAccessoriesResult reads): it keeps accessory records keyed by the link printed on
// their QR code and counts the queries of each. A known link answers code 200 with the record and the count so
// far; an unknown one answers code 404. Tests and the start command run it on this machine; the setting (system
// property) accessories.verify.url, which url() gives, points the app at it.
package accessoriesserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class AccessoriesServer implements Closeable {
    public static final String URL_SETTING = "accessories.verify.url";

    private final HttpServer server;
    private final Map<String, String[]> records = new HashMap<>();
    private final Map<String, Integer> queries = new HashMap<>();

    private AccessoriesServer(HttpServer server) {
        this.server = server;
    }

    /** Port 0 takes a free port. */
    public static AccessoriesServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        AccessoriesServer accessoriesServer = new AccessoriesServer(server);
        server.createContext("/asn/query/qrCode", accessoriesServer::handle);
        server.start();
        return accessoriesServer;
    }

    /** Records a genuine accessory whose QR code carries the link. */
    public synchronized void addAccessory(String link, String asnCode, String brand, String modelName, String serialName) {
        records.put(link, new String[]{asnCode, brand, modelName, serialName});
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/asn/query/qrCode";
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject answer = new JsonObject();
        int status = 200;
        try {
            String link = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8)).getAsJsonObject().get("link").getAsString();
            synchronized (this) {
                String[] record = records.get(link);
                if (record == null) {
                    answer.addProperty("code", 404);
                    answer.addProperty("message", "accessory not found");
                } else {
                    int times = queries.merge(link, 1, Integer::sum);
                    JsonObject data = new JsonObject();
                    data.addProperty("asnCode", record[0]);
                    data.addProperty("brand", record[1]);
                    data.addProperty("modelName", record[2]);
                    data.addProperty("queryTimes", times);
                    data.addProperty("serialName", record[3]);
                    answer.addProperty("code", 200);
                    answer.add("data", data);
                    answer.addProperty("message", "success");
                }
            }
        } catch (RuntimeException e) {
            status = 400;
            answer.addProperty("code", 400);
            answer.addProperty("message", "bad request");
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
