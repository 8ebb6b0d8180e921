/*
 * Stand-in for the bus operator's HTTP JSON API, for local testing of the app.
 *
 * The real server is not available, so this small server answers the same URLs from one JSON data
 * file (stops, lines with their routes, live buses, outruns, timetable rows, version info). Every
 * answer is computed from that data and the request; nothing is canned. Uses only the JDK's
 * com.sun.net.httpserver and Gson.
 *
 * Data notes:
 *  - A bus's stopIndex counts along its own route: the outrun's stop list when its outrun has one,
 *    else the line's route for the bus's direction. elapsed is minutes since it left that stop.
 *  - Timetable rows without isPublicBus count as false; stops without type count as "BUS".
 */
package busapi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class BusApiServer {

    // ---- data file model (filled by Gson) ----

    static class Data {
        String apiKey, latestVersion, minimumVersion, updateUrl;
        Map<String, Messages> messages = new LinkedHashMap<>();
        List<Stop> stops = new ArrayList<>();
        List<Line> lines = new ArrayList<>();
        List<Bus> buses = new ArrayList<>();
        List<Outrun> outruns = new ArrayList<>();
        List<Row> timetable = new ArrayList<>();
    }

    static class Messages { String force, available; }

    static class Stop {
        String id, code, name, county, directionDescription, type;
        double latitude, longitude;
        boolean isMetrobusStop;
        List<String> properties = new ArrayList<>();
    }

    static class Line {
        String id, code, name, description, garage, type;
        int journeyDuration;
        Map<String, List<String>> routes = new LinkedHashMap<>();
    }

    static class Bus { String id, line, direction, doorNo, outrun; int stopIndex, elapsed; }

    static class Outrun { String id, line, direction, code, name, description; List<String> stops; }

    static class Row { String line, direction, dayType, time, markCode; boolean isPublicBus; }

    /** Thrown by handlers to answer with an HTTP error status and a JSON {"error": ...} body. */
    static class HttpError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        HttpError(int status, String message) { super(message); this.status = status; }
    }

    private static final List<String> DIRECTIONS = List.of("DEPARTURE", "ARRIVAL");
    private static final Set<String> DENSITIES = Set.of("ldpi", "mdpi", "hdpi", "xhdpi", "xxhdpi", "xxxhdpi");
    private static final Locale TR = new Locale("tr");
    private static final double EARTH_RADIUS_KM = 6371.0;
    private static final int NEAREST_LIMIT = 10;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Data data;
    private final Map<String, Stop> stops = new LinkedHashMap<>();
    private final Map<String, Line> lines = new LinkedHashMap<>();
    private final Map<String, Outrun> outruns = new LinkedHashMap<>();
    private final List<String> tokens = new CopyOnWriteArrayList<>();
    private final AtomicLong nextDeviceId = new AtomicLong(1);
    private final HttpServer server;
    private final ExecutorService executor;

    private BusApiServer(Data data, int port) throws IOException {
        this.data = data;
        data.stops.forEach(s -> stops.put(s.id, s));
        data.lines.forEach(l -> lines.put(l.id, l));
        data.outruns.forEach(o -> outruns.put(o.id, o));
        validate();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    public static BusApiServer start(Path dataFile, int port) throws IOException {
        Data data;
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(reader, Data.class);
        } catch (JsonParseException e) {
            throw new IOException("Bad data file " + dataFile + ": " + e.getMessage(), e);
        }
        if (data == null || data.apiKey == null) throw new IOException("Data file has no apiKey: " + dataFile);
        BusApiServer s;
        try {
            s = new BusApiServer(data, port);
        } catch (RuntimeException e) {
            throw new IOException("Bad data file " + dataFile + ": " + e.getMessage(), e);
        }
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Device tokens received by PUT /api/devices, in order. */
    public List<String> tokens() {
        return List.copyOf(tokens);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: BusApiServer <data.json> [port]");
            System.exit(2);
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8127;
        BusApiServer s = start(Path.of(args[0]), port);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("Bus API stand-in listening on http://127.0.0.1:" + s.port() + "/");
        Thread.currentThread().join();
    }

    /** Fails fast on data that refers to unknown stops, lines or outruns. */
    private void validate() {
        for (Line l : data.lines) {
            if (l.routes.isEmpty()) throw new IllegalArgumentException("line " + l.id + " has no routes");
            l.routes.forEach((dir, route) -> {
                if (!DIRECTIONS.contains(dir)) throw new IllegalArgumentException("line " + l.id + ": bad direction " + dir);
                if (route.size() < 2) throw new IllegalArgumentException("line " + l.id + " " + dir + ": route too short");
                route.forEach(this::stopById);
            });
        }
        for (Outrun o : data.outruns) {
            if (lineById(o.line).routes.get(o.direction) == null) throw new IllegalArgumentException("outrun " + o.id + ": bad direction");
            if (o.stops != null) o.stops.forEach(this::stopById);
        }
        for (Bus b : data.buses) {
            Line l = lineById(b.line);
            if (l.routes.get(b.direction) == null) throw new IllegalArgumentException("bus " + b.id + ": bad direction");
            if (b.outrun != null) {
                Outrun o = outruns.get(b.outrun);
                if (o == null || !o.line.equals(b.line) || !o.direction.equals(b.direction))
                    throw new IllegalArgumentException("bus " + b.id + ": bad outrun " + b.outrun);
            }
            if (b.stopIndex < 0 || b.stopIndex >= routeOf(b).size()) throw new IllegalArgumentException("bus " + b.id + ": bad stopIndex");
        }
    }

    // ---- request dispatch ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            // Property images are public, as the app's image loader sends no key.
            if (!ex.getRequestURI().getPath().startsWith("/images/")
                    && !data.apiKey.equals(ex.getRequestHeaders().getFirst("X-Api-Key")))
                throw new HttpError(401, "missing or wrong X-Api-Key");
            route(ex);
        } catch (HttpError e) {
            sendJson(ex, e.status, Map.of("error", e.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, 500, Map.of("error", "internal error: " + e));
        } finally {
            ex.close();
        }
    }

    /** A route's work; returns the JSON body, or null when it has sent its own answer. */
    interface Handler { Object run() throws IOException; }

    private void route(HttpExchange ex) throws IOException {
        String[] p = Arrays.stream(ex.getRequestURI().getPath().split("/")).filter(s -> !s.isEmpty()).toArray(String[]::new);
        Map<String, String> q = query(ex);
        // Paths with an id in third place, e.g. api/stops/1003/buses, become api/stops/{}/buses.
        String key = p.length == 3 && p[0].equals("images") ? "images"
                : p.length == 4 && p[0].equals("api") ? "api/" + p[1] + "/{}/" + p[3] : String.join("/", p);
        Handler h = switch (key) {
            case "api/devices" -> () -> registerDevice(ex);
            case "api/stops/nearest" -> () -> nearest(param(q, "location"));
            case "api/search" -> () -> search(param(q, "query"));
            case "api/stops/area" -> () -> area(param(q, "corners"));
            case "api/stops/{}/lines" -> () -> linesOfStop(stopById(p[2]));
            case "api/stops/{}/buses" -> () -> busesAtStop(stopById(p[2]));
            case "api/lines/{}/buses" -> () -> lineBuses(ex, lineById(p[2]), param(q, "direction"));
            case "api/lines/{}/timetable" -> () -> timetable(lineById(p[2]));
            case "api/outruns/{}/buses" -> () -> outrunBuses(ex, outrunById(p[2]));
            case "images" -> () -> { sendImage(ex, p[1], p[2]); return null; };
            default -> throw new HttpError(404, "no such path: " + ex.getRequestURI().getPath());
        };
        requireMethod(ex, key.equals("api/devices") ? "PUT" : "GET");
        Object body = h.run();
        if (body != null) sendJson(ex, 200, body);
    }

    // ---- endpoints ----

    /** GET /api/stops/nearest?location=LAT,LON */
    private List<Object> nearest(String location) {
        double[] ll = numbers(location, 2, "location");
        record Hit(Stop stop, double km) {}
        List<Object> out = new ArrayList<>();
        stops.values().stream()
                .map(s -> new Hit(s, distanceKm(ll[0], ll[1], s.latitude, s.longitude)))
                .sorted(Comparator.comparingDouble(Hit::km))
                .limit(NEAREST_LIMIT)
                .forEach(h -> out.add(obj("distance", h.km(), "busStop", stopJson(h.stop(), false))));
        return out;
    }

    /** GET /api/search?query=TEXT: matching stops first, then matching lines. */
    private List<Object> search(String query) {
        List<Object> out = new ArrayList<>();
        if (query.isBlank()) return out;
        String needle = query.trim();
        for (Stop s : stops.values())
            if (matches(s.name, needle) || matches(s.code, needle)) out.add(obj("type", "BusStop", "node", stopJson(s, false)));
        for (Line l : lines.values())
            if (matches(l.name, needle) || matches(l.code, needle)) out.add(obj("type", "BusLine", "node", lineJson(l)));
        return out;
    }

    /** GET /api/stops/area?corners=8 numbers (four lat,lng corners in any order). */
    private List<Object> area(String corners) {
        double[] c = numbers(corners, 8, "corners");
        double minLat = Math.min(Math.min(c[0], c[2]), Math.min(c[4], c[6]));
        double maxLat = Math.max(Math.max(c[0], c[2]), Math.max(c[4], c[6]));
        double minLng = Math.min(Math.min(c[1], c[3]), Math.min(c[5], c[7]));
        double maxLng = Math.max(Math.max(c[1], c[3]), Math.max(c[5], c[7]));
        List<Object> out = new ArrayList<>();
        for (Stop s : stops.values())
            if (s.latitude >= minLat && s.latitude <= maxLat && s.longitude >= minLng && s.longitude <= maxLng)
                out.add(stopJson(s, true));
        return out;
    }

    /** GET /api/stops/{id}/lines: lines whose route in either direction passes the stop. */
    private List<Object> linesOfStop(Stop stop) {
        List<Object> out = new ArrayList<>();
        for (Line l : lines.values())
            if (l.routes.values().stream().anyMatch(r -> r.contains(stop.id))) out.add(lineJson(l));
        return out;
    }

    /** GET /api/stops/{id}/buses: live buses heading to the stop, then one BATCH row per line without any. */
    private List<Object> busesAtStop(Stop stop) {
        record Live(int minutes, Map<String, Object> row) {}
        List<Live> live = new ArrayList<>();
        List<Object> batch = new ArrayList<>();
        for (Line l : lines.values()) {
            if (l.routes.values().stream().noneMatch(r -> r.contains(stop.id))) continue;
            int found = 0;
            for (Bus b : data.buses) {
                if (!b.line.equals(l.id)) continue;
                int stopIndex = routeOf(b).indexOf(stop.id);
                if (stopIndex < 0 || b.stopIndex > stopIndex) continue;
                double perStop = minutesPerStop(l, b.direction);
                int minutes = (int) Math.max(0, Math.round((stopIndex - b.stopIndex) * perStop - b.elapsed));
                Map<String, Object> row = obj("line", lineJson(l), "timeToStop", minutes, "dataType", "LIVE",
                        "doorNo", b.doorNo, "properties", List.of());
                if (b.outrun != null) {
                    Outrun o = outruns.get(b.outrun);
                    row.put("busOutrun", obj("id", b.id, "doorNo", b.doorNo,
                            "time", LocalTime.now().plusMinutes(minutes).format(DateTimeFormatter.ofPattern("HH:mm")),
                            "outrun", obj("id", o.id, "code", o.code, "name", o.name, "description", o.description)));
                }
                live.add(new Live(minutes, row));
                found++;
            }
            if (found == 0)
                batch.add(obj("line", lineJson(l), "timeToStop", 0, "dataType", "BATCH", "properties", List.of()));
        }
        List<Object> out = new ArrayList<>();
        live.stream().sorted(Comparator.comparingInt(Live::minutes)).forEach(x -> out.add(x.row()));
        out.addAll(batch);
        return out;
    }

    /** GET /api/lines/{id}/buses?direction=DEPARTURE|ARRIVAL */
    private List<Object> lineBuses(HttpExchange ex, Line line, String direction) {
        if (!DIRECTIONS.contains(direction)) throw new HttpError(400, "direction must be DEPARTURE or ARRIVAL");
        List<String> route = line.routes.get(direction);
        if (route == null) throw new HttpError(404, "line " + line.id + " has no " + direction + " route");
        return stopsWithBuses(ex, route, data.buses.stream()
                .filter(b -> b.line.equals(line.id) && b.direction.equals(direction)).toList());
    }

    /** GET /api/outruns/{id}/buses: the outrun's stops with the buses running it. */
    private List<Object> outrunBuses(HttpExchange ex, Outrun o) {
        List<String> route = o.stops != null ? o.stops : lines.get(o.line).routes.get(o.direction);
        return stopsWithBuses(ex, route, data.buses.stream().filter(b -> o.id.equals(b.outrun)).toList());
    }

    /** One entry per stop of the route; each bus is listed at the stop it last left. */
    private List<Object> stopsWithBuses(HttpExchange ex, List<String> route, List<Bus> buses) {
        String host = Optional.ofNullable(ex.getRequestHeaders().getFirst("Host")).orElse("127.0.0.1:" + port());
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < route.size(); i++) {
            Stop s = stops.get(route.get(i));
            List<Object> here = new ArrayList<>();
            for (Bus b : buses) {
                List<String> own = routeOf(b);
                if (route.indexOf(own.get(b.stopIndex)) != i) continue;
                double[] pos = position(b);
                here.add(obj("order", b.doorNo, "elapsedTime", b.elapsed, "type", "LIVE",
                        "directionDescription", stops.get(own.get(own.size() - 1)).name + " yönü",
                        "busLocation", obj("latitude", pos[0], "longitude", pos[1])));
            }
            Map<String, Object> stop = obj("id", s.id, "code", s.code, "name", s.name, "county", s.county,
                    "directionDescription", s.directionDescription, "latitude", s.latitude, "longitude", s.longitude);
            out.add(obj("stop", stop, "buses", here,
                    "properties", s.properties.stream().map(p -> "http://" + host + p).toList()));
        }
        return out;
    }

    /** GET /api/lines/{id}/timetable */
    private Map<String, Object> timetable(Line line) {
        List<Object> descriptions = new ArrayList<>();
        int n = 0;
        for (String dir : line.routes.keySet()) {
            List<String> r = line.routes.get(dir);
            descriptions.add(obj("id", line.id + (++n), "direction", dir,
                    "description", stops.get(r.get(0)).name + " - " + stops.get(r.get(r.size() - 1)).name));
        }
        List<String> dayOrder = List.of("WORKDAY", "SATURDAY", "SUNDAY");
        List<Row> rows = data.timetable.stream().filter(r -> r.line.equals(line.id))
                .sorted(Comparator.comparingInt((Row r) -> DIRECTIONS.indexOf(r.direction))
                        .thenComparingInt(r -> dayOrder.indexOf(r.dayType))
                        .thenComparing(r -> r.time))
                .toList();
        List<Object> schedules = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            Row r = rows.get(i);
            Map<String, Object> row = obj("id", line.id + String.format("%03d", i + 1), "direction", r.direction,
                    "dayType", r.dayType, "time", r.time, "isPublicBus", r.isPublicBus);
            if (r.markCode != null && !r.markCode.isEmpty()) row.put("markCode", r.markCode);
            schedules.add(row);
        }
        return obj("descriptions", descriptions, "lineSchedules", schedules, "busLine", lineJson(line));
    }

    /** PUT /api/devices with {"version":{"code":"1.2.0"},"token":"abc"} */
    private Map<String, Object> registerDevice(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String code;
        try {
            JsonObject body = JsonParser.parseString(text).getAsJsonObject();
            code = body.getAsJsonObject("version").get("code").getAsString();
            JsonElement token = body.get("token");
            if (token != null && !token.isJsonNull()) tokens.add(token.getAsString());
        } catch (RuntimeException e) {
            throw new HttpError(400, "body must be {\"version\":{\"code\":\"x.y.z\"},\"token\":\"...\"}");
        }
        List<Object> messages = new ArrayList<>();
        data.messages.forEach((lang, m) -> messages.add(obj("languageCode", lang,
                "forceUpdateMessage", m.force, "updateAvailableMessage", m.available)));
        Map<String, Object> version = obj("isLatest", compareVersions(code, data.latestVersion) >= 0,
                "mustBeUpdated", compareVersions(code, data.minimumVersion) < 0,
                "url", data.updateUrl, "versionMessages", messages);
        return obj("id", String.valueOf(nextDeviceId.getAndIncrement()), "version", version);
    }

    /** GET /images/{density}/{file}.png: a solid 24x24 square for images that some stop names. */
    private void sendImage(HttpExchange ex, String density, String file) throws IOException {
        String wanted = "/images/" + file;
        boolean known = file.endsWith(".png") && stops.values().stream().anyMatch(s -> s.properties.contains(wanted));
        if (!DENSITIES.contains(density) || !known) throw new HttpError(404, "no such image: " + density + "/" + file);
        BufferedImage img = new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor(Math.floorMod(file.hashCode(), 360) / 360f, 0.6f, 0.85f);
        for (int y = 0; y < 24; y++)
            for (int x = 0; x < 24; x++) img.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        send(ex, 200, "image/png", png.toByteArray());
    }

    // ---- JSON shapes ----

    private Map<String, Object> stopJson(Stop s, boolean withMetrobus) {
        Map<String, Object> m = obj("id", s.id, "code", s.code, "name", s.name, "county", s.county,
                "directionDescription", s.directionDescription, "latitude", s.latitude, "longitude", s.longitude,
                "type", s.type != null ? s.type : "BUS");
        if (withMetrobus) m.put("isMetrobusStop", s.isMetrobusStop);
        return m;
    }

    private Map<String, Object> lineJson(Line l) {
        return obj("id", l.id, "code", l.code, "name", l.name, "description", l.description, "garage", l.garage,
                "type", l.type, "journeyDuration", l.journeyDuration, "directions", new ArrayList<>(l.routes.keySet()));
    }

    /** Ordered map from alternating keys and values; null values are left out. */
    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2)
            if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    // ---- helpers ----

    private Stop stopById(String id) {
        return Optional.ofNullable(stops.get(id)).orElseThrow(() -> new HttpError(404, "no stop " + id));
    }

    private Line lineById(String id) {
        return Optional.ofNullable(lines.get(id)).orElseThrow(() -> new HttpError(404, "no line " + id));
    }

    private Outrun outrunById(String id) {
        return Optional.ofNullable(outruns.get(id)).orElseThrow(() -> new HttpError(404, "no outrun " + id));
    }

    /** The stops a bus runs along: its outrun's own stop list if it has one, else its line's route. */
    private List<String> routeOf(Bus b) {
        Outrun o = b.outrun == null ? null : outruns.get(b.outrun);
        return o != null && o.stops != null ? o.stops : lines.get(b.line).routes.get(b.direction);
    }

    private double minutesPerStop(Line l, String direction) {
        return (double) l.journeyDuration / (l.routes.get(direction).size() - 1);
    }

    /** Bus position between the stop it left and the next one, by elapsed time. */
    private double[] position(Bus b) {
        List<String> r = routeOf(b);
        Stop from = stops.get(r.get(b.stopIndex));
        if (b.stopIndex + 1 >= r.size()) return new double[] {from.latitude, from.longitude};
        Stop to = stops.get(r.get(b.stopIndex + 1));
        double f = Math.min(1, Math.max(0, b.elapsed / minutesPerStop(lines.get(b.line), b.direction)));
        return new double[] {from.latitude + f * (to.latitude - from.latitude), from.longitude + f * (to.longitude - from.longitude)};
    }

    /** Great-circle distance in kilometres (haversine). */
    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_KM * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** Case-insensitive contains, lower-casing both with Turkish rules and with Locale.ROOT. */
    static boolean matches(String text, String query) {
        if (text == null) return false;
        for (Locale a : List.of(TR, Locale.ROOT))
            for (Locale b : List.of(TR, Locale.ROOT))
                if (text.toLowerCase(a).contains(query.toLowerCase(b))) return true;
        return false;
    }

    /** Dotted numeric compare: "1.10.0" > "1.9.2"; missing parts count as 0, non-digits are ignored. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Long.compare(versionPart(x, i), versionPart(y, i));
            if (c != 0) return c;
        }
        return 0;
    }

    private static long versionPart(String[] parts, int i) {
        if (i >= parts.length) return 0;
        String digits = parts[i].replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits.length() > 18 ? digits.substring(0, 18) : digits);
    }

    private static double[] numbers(String csv, int count, String name) {
        String[] parts = csv.split(",");
        if (parts.length != count) throw new HttpError(400, name + " needs " + count + " comma-separated numbers");
        double[] out = new double[count];
        try {
            for (int i = 0; i < count; i++) out[i] = Double.parseDouble(parts[i].trim());
        } catch (NumberFormatException e) {
            throw new HttpError(400, name + " needs " + count + " comma-separated numbers");
        }
        return out;
    }

    private static String param(Map<String, String> q, String name) {
        String v = q.get(name);
        if (v == null) throw new HttpError(400, "missing query parameter " + name);
        return v;
    }

    /** Query parameters, URL-decoded as UTF-8. */
    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> out = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return out;
        try {
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                out.putIfAbsent(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        } catch (IllegalArgumentException e) {
            throw new HttpError(400, "bad query string");
        }
        return out;
    }

    private static void requireMethod(HttpExchange ex, String method) {
        if (!ex.getRequestMethod().equals(method)) {
            ex.getResponseHeaders().set("Allow", method);
            throw new HttpError(405, "use " + method);
        }
    }

    private void sendJson(HttpExchange ex, int status, Object body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }
}
