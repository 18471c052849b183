// Stand-in for the online IR code database the action wizard looks codes up in (the GlobalCache
// IR database web API, which cannot be had here). An HTTP server on 127.0.0.1 serving, as JSON
// arrays, the same resources the wizard's RemotePage/SpinnerPage chain asks for under a base URL
// .../api/v1/<api key>:
//   GET <base>/manufacturers                                   -> [{"Key","Manufacturer"}]
//   GET <base>/manufacturers/<m>/devicetypes                   -> [{"Key","DeviceType"}]
//   GET <base>/manufacturers/<m>/devicetypes/<d>/codesets      -> [{"Key","Codeset"}]
//   GET <base>/manufacturers/<m>/devicetypes/<d>/codesets/<c>/ -> [{"KeyName","IRCode"}]
// The codes come from a data file (stubs/data/irdb.txt: "manufacturer | device type | codeset |
// key name | code" per line). Names match without regard to case (the app lower-cases its URLs);
// an unknown name gives 404, a missing api key 401. Every request is printed and recorded.
// The app reaches it with -Dremoteir.irdb.url=http://127.0.0.1:PORT/api/v1/KEY.
// Run: java standin.irdb.IrDatabaseStandIn [port] [data file]
package standin.irdb;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class IrDatabaseStandIn implements AutoCloseable {
    /** One code of the data file. */
    static class Code {
        final String manufacturer, deviceType, codeset, keyName, code;

        Code(String[] f) {
            manufacturer = f[0]; deviceType = f[1]; codeset = f[2]; keyName = f[3]; code = f[4];
        }
    }

    private final HttpServer server;
    private final List<Code> codes;
    private final List<String> requests = new CopyOnWriteArrayList<>();

    public IrDatabaseStandIn(int port, File data) throws IOException {
        codes = load(data);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/v1/", this::handle);
    }

    /** The data file under stubs/data, found from the working directory (the project root). */
    public static File defaultData() {
        return new File("stubs/data/irdb.txt");
    }

    static List<Code> load(File data) throws IOException {
        List<Code> list = new ArrayList<>();
        for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\s*\\|\\s*");
            if (f.length == 5) list.add(new Code(f));
        }
        return list;
    }

    public IrDatabaseStandIn start() {
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL the app's remoteir.irdb.url setting takes. */
    public String baseUrl(String apiKey) {
        return "http://127.0.0.1:" + port() + "/api/v1/" + apiKey;
    }

    /** Request paths received, in order. */
    public List<String> requests() {
        return requests;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        requests.add(path);
        System.out.println("irdb: " + ex.getRequestMethod() + " " + path);
        List<String> parts = new ArrayList<>();
        for (String p : path.substring("/api/v1/".length()).split("/")) {
            if (!p.isEmpty()) parts.add(URLDecoder.decode(p, "UTF-8"));
        }
        if (parts.isEmpty()) {
            reply(ex, 401, "{\"Message\":\"API key required\"}");
            return;
        }
        String json = answer(parts.subList(1, parts.size()));
        if (json == null) {
            reply(ex, 404, "{\"Message\":\"Not found\"}");
        } else {
            reply(ex, 200, json);
        }
    }

    /** parts after the api key: manufacturers[/m[/devicetypes[/d[/codesets[/c]]]]]. */
    String answer(List<String> parts) {
        int n = parts.size();
        String[] folders = {"manufacturers", "devicetypes", "codesets"};
        for (int i = 0; i < n; i += 2) {
            if (i / 2 >= folders.length || !parts.get(i).equalsIgnoreCase(folders[i / 2])) return null;
        }
        String m = n > 1 ? parts.get(1) : null, d = n > 3 ? parts.get(3) : null, c = n > 5 ? parts.get(5) : null;
        Set<String> names = new LinkedHashSet<>();
        StringBuilder buttons = new StringBuilder();
        for (Code code : codes) {
            if (m != null && !code.manufacturer.equalsIgnoreCase(m)) continue;
            if (d != null && !code.deviceType.equalsIgnoreCase(d)) continue;
            if (c != null && !code.codeset.equalsIgnoreCase(c)) continue;
            if (n == 1) names.add(code.manufacturer);
            else if (n == 3) names.add(code.deviceType);
            else if (n == 5) names.add(code.codeset);
            else if (n == 6) {
                buttons.append(buttons.length() == 0 ? "" : ",").append("{\"KeyName\":").append(quote(code.keyName))
                        .append(",\"IRCode\":").append(quote(code.code)).append("}");
            }
        }
        if (n == 6) return buttons.length() == 0 ? null : "[" + buttons + "]";
        if (n != 1 && n != 3 && n != 5) return null;
        if (names.isEmpty()) return null;
        String field = n == 1 ? "Manufacturer" : n == 3 ? "DeviceType" : "Codeset";
        StringBuilder sb = new StringBuilder("[");
        for (String name : names) {
            sb.append(sb.length() == 1 ? "" : ",").append("{\"Key\":").append(quote(name)).append(",\"")
                    .append(field).append("\":").append(quote(name)).append("}");
        }
        return sb.append("]").toString();
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void reply(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File data = args.length > 1 ? new File(args[1]) : defaultData();
        IrDatabaseStandIn s = new IrDatabaseStandIn(port, data).start();
        System.out.println("IR database stand-in on " + s.baseUrl("KEY"));
    }
}
