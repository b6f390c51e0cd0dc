package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's API server (https://api.maskair.example:9000), which can't be had here.
 * It keeps accounts, verification codes, masks and push tokens in memory and works out every
 * answer from what it is sent. Instead of an SMS gateway it prints each verification code on its
 * console. The air data comes from the nearest place in stubs/host/places.json. A mask filter is
 * taken to last FILTER_LIFE_HOURS hours of wear.
 *
 * Run it alone with: mvn -q exec:java -Dexec.mainClass=standin.ApiServer -Dexec.classpathScope=test
 */
public class ApiServer {

    public static final int PORT = 9000;
    public static final double FILTER_LIFE_HOURS = 50;
    /** How far from a place of the data file a position may be, in kilometres. */
    static final double MAX_DISTANCE_KM = 300;

    private final SSLContext ssl;
    private HttpsServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, JSONObject> accounts = new HashMap<>();
    private final Map<String, JSONObject> accountsByToken = new HashMap<>();
    private final Map<String, Double> maskHours = new HashMap<>();
    private final Map<String, JSONObject> maskOwners = new HashMap<>();
    private final Map<JSONObject, List<int[]>> airAnswers = new HashMap<>();
    private final Map<JSONObject, List<String>> pushTokens = new HashMap<>();
    private boolean bare;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-in API server on https://api.maskair.example:" + PORT);
    }

    public static ApiServer start() throws Exception {
        return new ApiServer();
    }

    private ApiServer() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "target/server.jks"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        listen();
    }

    /** Opens the port again after stop(), with everything it kept. */
    public void listen() throws IOException {
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/api/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** While on, every request gets status 502 and no body, as from a gateway whose API is down. */
    public synchronized void answerBare(boolean bare) {
        this.bare = bare;
    }

    /** The code last sent to this number, as the SMS would show it. */
    public synchronized String code(String countryCode, String phone) {
        return codes.get(countryCode + phone);
    }

    /** The account of this number, or null. */
    public synchronized JSONObject account(String countryCode, String phone) {
        return accounts.get(countryCode + phone);
    }

    public synchronized List<String> pushTokens(JSONObject account) {
        return pushTokens.getOrDefault(account, new ArrayList<>());
    }

    public synchronized Double maskHours(String uid) {
        return maskHours.get(uid);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        if (bare) {
            exchange.sendResponseHeaders(502, -1);
            exchange.close();
            return;
        }
        JSONObject answer;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject request = body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            JSONObject account = auth == null ? null : accountsByToken.get(auth.replace("Token ", ""));
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if (path.equals("/api/verify_code/")) {
                answer = verify(request);
            } else if (path.equals("/api/login/")) {
                answer = login(request);
            } else if (account == null) {
                answer = fail(path.startsWith("/api/air") ? 3058 : 3051, "Unknown session token.");
            } else if (path.equals("/api/profile/")) {
                answer = profile(account, request);
            } else if (path.startsWith("/api/air")) {
                answer = air(account, exchange.getRequestURI().getQuery());
            } else if (path.equals("/api/mask/") && method.equals("DELETE")) {
                answer = deleteMask(account, request);
            } else if (path.equals("/api/mask/")) {
                answer = mask(account, request);
            } else if (path.equals("/api/apns_device/")) {
                pushTokens.computeIfAbsent(account, a -> new ArrayList<>()).add(request.getString("registration_id"));
                answer = success(new JSONObject());
            } else {
                answer = fail(3000, "No such route.");
            }
        } catch (JSONException | ParseException | RuntimeException e) {
            answer = fail(3001, "Bad request: " + e.getMessage());
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(answer.optString("status").equals("success") ? 200 : 400, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject verify(JSONObject request) throws JSONException {
        String number = request.optString("country_code") + request.optString("phone_num");
        if (request.optString("country_code").isEmpty() || request.optString("phone_num").isEmpty()) {
            return fail(3002, "A country code and a phone number are needed.");
        }
        String code;
        do {
            code = String.format("%04d", random.nextInt(10000));
        } while (code.equals(codes.get(number)));
        codes.put(number, code);
        System.out.println("Verification code for " + number + ": " + code);
        return success(new JSONObject().put("phone_num", request.getString("phone_num")));
    }

    private JSONObject login(JSONObject request) throws JSONException {
        String number = request.optString("country_code") + request.optString("phone_num");
        if (!codes.containsKey(number) || !codes.get(number).equals(request.optString("code"))) {
            return fail(3010, "Verification code does not match.");
        }
        codes.remove(number);
        JSONObject account = accounts.get(number);
        if (account == null) {
            account = new JSONObject().put("id", accounts.size() + 1).put("username", "user" + (accounts.size() + 1))
                    .put("name", "").put("first_name", "").put("last_name", "").put("gender", "M")
                    .put("birthdate", "1981-01-01").put("weight", 0).put("height", 0).put("email", "")
                    .put("phone_num", request.getString("phone_num")).put("reg_step", 1)
                    .put("token", UUID.randomUUID().toString().replace("-", "")).put("language", "en")
                    .put("data_from", "us").put("aqi_threshold", 150);
            accounts.put(number, account);
            accountsByToken.put(account.getString("token"), account);
        }
        account.put("timezone", Integer.parseInt(request.optString("timezone", "0")));
        return success(new JSONObject(account.toString()));
    }

    private JSONObject profile(JSONObject account, JSONObject request) throws JSONException {
        if (!request.optString("email").matches("([^@\\s]+@[^@\\s]+\\.[^@\\s]+)?")) {
            return fail(3054, "Enter a valid e-mail address.");
        }
        if (request.optInt("height", 0) < 0 || request.optInt("height", 0) > 300
                || request.optInt("weight", 0) < 0 || request.optInt("weight", 0) > 500) {
            return fail(3055, "Height must be 0 to 300 cm and weight 0 to 500 kg.");
        }
        for (String key : new String[]{"name", "first_name", "last_name", "gender", "birthdate", "email", "language", "data_from", "phone_num"}) {
            if (request.has(key)) {
                account.put(key, request.getString(key));
            }
        }
        for (String key : new String[]{"height", "weight"}) {
            if (request.has(key)) {
                account.put(key, request.getInt(key));
            }
        }
        if (request.has("aqiThresholdNotification")) {
            account.put("aqi_threshold", request.getInt("aqiThresholdNotification"));
        }
        return success(new JSONObject(account.toString()));
    }

    private JSONObject air(JSONObject account, String query) throws JSONException, IOException {
        Map<String, Double> position = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] parts = pair.split("=");
            position.put(parts[0], Double.parseDouble(parts[1]));
        }
        Double lat = position.get("lat"), lon = position.get("lon");
        if (lat == null || lon == null || Math.abs(lat) > 90 || Math.abs(lon) > 180) {
            return fail(3032, "Coordinates are out of range.");
        }
        JSONArray places = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/host/places.json")), StandardCharsets.UTF_8));
        JSONObject nearest = null;
        double nearestKm = MAX_DISTANCE_KM;
        for (int i = 0; i < places.length(); i++) {
            JSONObject place = places.getJSONObject(i);
            double km = distanceKm(lat, lon, place.getDouble("lat"), place.getDouble("lon"));
            if (km <= nearestKm) {
                nearest = place;
                nearestKm = km;
            }
        }
        if (nearest == null) {
            return fail(3033, "No place with air data near this position.");
        }
        JSONObject pollution = nearest.getJSONObject("pollution");
        airAnswers.computeIfAbsent(account, a -> new ArrayList<>()).add(new int[]{pollution.getInt("aqius"), pollution.getInt("aqicn")});
        // 24 forecasts, six hours apart from the current hour on, so that the entries 0, 9, 17 and
        // the last fall on four different days.
        JSONObject base = nearest.getJSONObject("forecast");
        Calendar time = Calendar.getInstance();
        time.set(Calendar.MINUTE, 0);
        time.set(Calendar.SECOND, 0);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        JSONArray forecasts = new JSONArray();
        for (int i = 0; i < 24; i++) {
            int swing = (i % 4) * 2 - 3;
            forecasts.put(new JSONObject().put("ts", format.format(time.getTime()))
                    .put("tp", base.getInt("tp") + swing).put("ws", Math.max(0, base.getInt("ws") + swing / 2))
                    .put("wd", (base.getInt("wd") + 15 * i) % 360)
                    .put("aqius", Math.max(0, base.getInt("aqius") + 5 * swing)).put("aqicn", Math.max(0, base.getInt("aqicn") + 5 * swing)));
            time.add(Calendar.HOUR_OF_DAY, 6);
        }
        JSONObject current = new JSONObject().put("weather", nearest.getJSONObject("weather")).put("pollution", pollution);
        return success(new JSONObject().put("data", new JSONObject().put("city", nearest.getString("city"))
                .put("country", nearest.getString("country")).put("current", current).put("forecasts", forecasts)));
    }

    private JSONObject mask(JSONObject account, JSONObject request) throws JSONException, ParseException {
        if (!request.has("mask_uid")) {
            return fail(3060, "mask_uid is needed.");
        }
        String uid = request.getString("mask_uid");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        double hours = maskHours.getOrDefault(uid, 0.0);
        JSONArray periods = request.getJSONArray("used_time_period");
        for (int i = 0; i < periods.length(); i++) {
            JSONObject period = periods.getJSONObject(i);
            hours += (format.parse(period.getString("end")).getTime() - format.parse(period.getString("start")).getTime()) / 3600000.0;
        }
        maskHours.put(uid, hours);
        maskOwners.put(uid, account);
        double usedRate = Math.min(1, hours / FILTER_LIFE_HOURS);
        int aqiUs = 0, aqiCn = 0;
        List<int[]> answers = airAnswers.getOrDefault(account, new ArrayList<>());
        for (int[] aqi : answers) {
            aqiUs += aqi[0];
            aqiCn += aqi[1];
        }
        return success(new JSONObject().put("used_rate", usedRate).put("estimate_rate", 1 - usedRate)
                .put("estimate_hours", (int) Math.max(0, FILTER_LIFE_HOURS - hours)).put("worn_hours", String.format("%.1f", hours))
                .put("avg_aqi_us", answers.isEmpty() ? 0 : aqiUs / answers.size())
                .put("avg_aqi_cn", answers.isEmpty() ? 0 : aqiCn / answers.size()));
    }

    private JSONObject deleteMask(JSONObject account, JSONObject request) throws JSONException {
        String uid = request.optString("mask_uid");
        if (maskOwners.get(uid) != account) {
            return fail(3061, "This account has no mask " + uid + ".");
        }
        maskOwners.remove(uid);
        maskHours.remove(uid);
        return success(new JSONObject());
    }

    /** Great-circle distance in kilometres. */
    private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    private static JSONObject success(JSONObject data) throws JSONException {
        return new JSONObject().put("status", "success").put("data", data);
    }

    private static JSONObject fail(int code, String details) {
        try {
            return new JSONObject().put("status", "fail").put("data", new JSONObject().put("err_code", code).put("details", details));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
