// Stand-in for the directions web service that MapsActivity asks, which can't be reached here.
// A plain routing stand-in with no road data: for .../json?origin=LAT,LNG&destination=LAT,LNG&mode=walking|driving&language=it|en
// with optional &waypoints=via:LAT%2CLNG%7CLAT%2CLNG%7C it answers one route through the origin, the via points in order
// and the destination, in straight stretches: a step a stretch, with its instruction, distance and encoded polyline.
// Start: java stubs/directions/DirectionsServer.java [port]   (default 8765, on 127.0.0.1)
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DirectionsServer {
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            byte[] body = answer(exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    static String answer(String query) {
        Map<String, String> params = new HashMap<>();
        for (String pair : (query == null ? "" : query).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        if (params.get("origin") == null || params.get("destination") == null) {
            return "{\"status\":\"INVALID_REQUEST\",\"routes\":[]}";
        }
        List<double[]> points = new ArrayList<>();
        points.add(point(params.get("origin")));
        // Every waypoint goes into the single leg here, with or without via:, whereas the
        // directions service splits a route into legs at waypoints without via:.
        for (String via : params.getOrDefault("waypoints", "").split("\\|")) {
            via = via.replace("via:", "");
            if (!via.isEmpty()) {
                points.add(point(via));
            }
        }
        points.add(point(params.get("destination")));
        boolean english = "en".equals(params.get("language"));
        boolean driving = "driving".equals(params.get("mode"));
        // Any language but en gets Italian text here, while the service supports many languages.
        String verb = english ? (driving ? "Drive to" : "Walk to") : (driving ? "Guida fino a" : "Cammina fino a");
        StringBuilder steps = new StringBuilder();
        for (int i = 1; i < points.size(); i++) {
            double[] from = points.get(i - 1), to = points.get(i);
            long metres = Math.round(distance(from, to));
            // Steps here carry only instruction, distance and polyline, and the text is always in
            // whole metres. The service's steps also give duration, start and end location and
            // travel mode, and it writes longer distances in km.
            steps.append(i > 1 ? "," : "").append(String.format(Locale.ROOT,
                    "{\"html_instructions\":\"%s <b>%.5f, %.5f</b>\",\"distance\":{\"value\":%d,\"text\":\"%d m\"},\"polyline\":{\"points\":\"%s\"}}",
                    verb, to[0], to[1], metres, metres, encode(from, to).replace("\\", "\\\\")));
        }
        return "{\"status\":\"OK\",\"routes\":[{\"legs\":[{\"steps\":[" + steps + "]}]}]}";
    }

    static double[] point(String latLng) {
        String[] parts = latLng.split(",");
        return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
    }

    // great-circle distance in metres
    static double distance(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    // the encoded polyline format: each coordinate's change from the previous point, at 1e-5, in 5-bit groups
    static String encode(double[]... points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            appendValue(out, lat - lastLat);
            appendValue(out, lng - lastLng);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    static void appendValue(StringBuilder out, long value) {
        value = value < 0 ? ~(value << 1) : value << 1;
        while (value >= 0x20) {
            out.append((char) ((0x20 | (value & 0x1f)) + 63));
            value >>= 5;
        }
        out.append((char) (value + 63));
    }
}
