// Stand-in for the QR image web service ShareQrActivity loads its code from
// ("http://qr.kaywa.com/?s=20&d=<url-encoded data>"): an HTTP server on 127.0.0.1 that draws the
// QR code for the "d" parameter with ZXing (com.google.zxing:core) and answers with a PNG, "s"
// pixels per module (default 4). Point the app at it with the system property
// remoteir.qr.url=http://127.0.0.1:<port>/?s=20&d= (see url()).
// Run: java standin.qr.QrStandIn [port] — prints each code it draws.
package standin.qr;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class QrStandIn implements AutoCloseable {
    private final HttpServer server;

    public QrStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The service URL to give remoteir.qr.url: the data is appended to it. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/?s=20&d=";
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8.name()));
            }
        }
        String data = query.get("d");
        if (data == null || data.isEmpty()) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        int scale = 4;
        try {
            scale = Math.max(1, Math.min(20, Integer.parseInt(query.get("s"))));
        } catch (Exception ignored) {
        }
        byte[] png;
        try {
            png = draw(data, scale);
        } catch (Exception e) {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            return;
        }
        System.out.println("QR: " + data);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(png);
        }
    }

    /** Draws the QR code of data as a PNG, scale pixels per module, with a 4-module quiet zone. */
    static byte[] draw(String data, int scale) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, 0, 0,
                Collections.singletonMap(EncodeHintType.MARGIN, 4));
        int w = matrix.getWidth() * scale;
        int h = matrix.getHeight() * scale;
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                image.setRGB(x, y, matrix.get(x / scale, y / scale) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        QrStandIn standIn = new QrStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("QR stand-in at " + standIn.url());
    }
}
