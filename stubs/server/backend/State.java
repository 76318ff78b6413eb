package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The in-memory state of the backend stand-in (see Backend): seeded from backend.json beside this
 * class, then changed by the requests. Accounts, SMS codes, login tokens and everything each user
 * keeps on the server.
 */
final class State {

    /** The seed data: areas, departments, guide items, services, home content, version. */
    final JsonObject seed;
    final List<JsonObject> accounts = new ArrayList<>();
    /** token -> userId */
    final Map<String, String> tokens = new HashMap<>();
    /** phone (as sent) -> SMS code not used yet */
    final Map<String, String> codes = new HashMap<>();
    /** userId -> (item id -> favourite) */
    final Map<String, Map<String, JsonObject>> favorites = new HashMap<>();
    /** userId -> guide item ids, newest first */
    final Map<String, LinkedList<String>> footprints = new HashMap<>();
    /** userId -> the user's things: service uses, appeals, complaints */
    final Map<String, List<JsonObject>> things = new HashMap<>();
    final Map<String, Integer> points = new HashMap<>();
    /** userId -> days signed in, yyyy-MM-dd */
    final Map<String, Set<String>> signDays = new HashMap<>();
    /** userId -> electronic social card binding */
    final Map<String, JsonObject> ecards = new HashMap<>();
    /** userId + type -> agreement state, "0" agreed */
    final Map<String, String> agreements = new HashMap<>();
    final Map<String, Integer> clicks = new HashMap<>();
    final Set<String> devices = new LinkedHashSet<>();
    final Map<String, String> openIds = new HashMap<>();
    final List<JsonObject> appeals = new ArrayList<>();
    final List<JsonObject> faceResults = new ArrayList<>();
    final List<JsonElement> questionnaires = new ArrayList<>();
    /** stored file name -> content */
    final Map<String, byte[]> files = new LinkedHashMap<>();
    /** the seed's pictures (advertising, banners), served beside the uploaded files */
    final Map<String, byte[]> seedFiles = new HashMap<>();
    /** "change batch" goes on after the four the home page shows first */
    int recommendCursor = 4;
    private int nextUserId = 2001;
    private final SecureRandom random = new SecureRandom();

    State() {
        seed = JsonParser.parseReader(new InputStreamReader(
                State.class.getResourceAsStream("backend.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            accounts.add(e.getAsJsonObject().deepCopy());
        }
        for (Map.Entry<String, JsonElement> f : seed.getAsJsonObject("files").entrySet()) {
            seedFiles.put(f.getKey(), Base64.getDecoder().decode(f.getValue().getAsString()));
        }
    }

    static String s(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static boolean isPhone(String s) {
        return s.matches("1\\d{10}");
    }

    /** An account whose phone, ID card number or company code is key, or null. */
    JsonObject account(String key) {
        if (key.isEmpty()) return null;
        for (JsonObject a : accounts) {
            if (key.equals(s(a, "mobilePhone")) || key.equals(s(a, "idCard")) || key.equals(s(a, "companyCode"))) return a;
        }
        return null;
    }

    JsonObject accountById(String userId) {
        for (JsonObject a : accounts) {
            if (userId.equals(s(a, "userId"))) return a;
        }
        return null;
    }

    JsonObject newAccount(String phone, String password, String name, String idCard) {
        JsonObject a = new JsonObject();
        a.addProperty("userId", String.valueOf(nextUserId++));
        a.addProperty("mobilePhone", phone);
        a.addProperty("password", password);
        a.addProperty("name", name);
        a.addProperty("idCard", idCard);
        a.addProperty("userType", "1");
        a.addProperty("userCertLevel", name.isEmpty() ? "0" : "1");
        a.addProperty("active", true);
        a.addProperty("defaultPassword", false);
        accounts.add(a);
        return a;
    }

    String issueCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("backend: SMS code for " + phone + ": " + code);
        return code;
    }

    /**
     * Uses up the code sent to phone. A phone the server can't read (the register screen sends it
     * RSA-encrypted) gets its code kept under the text as sent; such a code is matched by value.
     */
    boolean useCode(String phone, String code) {
        String key = phone;
        if (!codes.containsKey(key)) {
            for (Map.Entry<String, String> e : codes.entrySet()) {
                if (!isPhone(e.getKey()) && e.getValue().equals(code)) key = e.getKey();
            }
        }
        if (code.isEmpty() || !code.equals(codes.get(key))) return false;
        codes.remove(key);
        return true;
    }

    /** Issues a token (JWT-shaped, the payload carries userId) and answers the login's user info. */
    JsonObject login(JsonObject a) {
        String userId = s(a, "userId");
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String payload = "{\"userId\":\"" + userId + "\",\"exp\":" + (System.currentTimeMillis() / 1000 + 7200) + "}";
        String token = b64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(payload.getBytes(StandardCharsets.UTF_8)) + "." + UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        JsonObject u = new JsonObject();
        for (String f : new String[]{"userId", "mobilePhone", "name", "idCard", "userType", "userCertLevel", "nickName", "companyCode", "legalName", "faceState"}) {
            u.addProperty(f, s(a, f));
        }
        u.addProperty("names", s(a, "name"));
        u.addProperty("idCards", s(a, "idCard"));
        u.addProperty("username", s(a, "mobilePhone"));
        u.addProperty("userImg", "");
        u.addProperty("token", token);
        u.addProperty("expire", 7200);
        u.addProperty("score", points.getOrDefault(userId, 0));
        u.addProperty("state", 1);
        u.addProperty("loginStatus", a.get("defaultPassword").getAsBoolean() ? "0" : "1");
        return u;
    }

    <V> V of(Map<String, V> map, String userId, V empty) {
        if (!map.containsKey(userId)) map.put(userId, empty);
        return map.get(userId);
    }

    void addThing(String userId, String kind, String title) {
        JsonObject t = new JsonObject();
        t.addProperty("kind", kind);
        t.addProperty("title", title);
        t.addProperty("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        of(things, userId, new ArrayList<JsonObject>()).add(0, t);
    }

    /** A region code covers item's region when it is that region or lies inside it. */
    static boolean within(String itemRegion, String region) {
        String prefix = itemRegion;
        while (prefix.endsWith("00")) prefix = prefix.substring(0, prefix.length() - 2);
        return region.isEmpty() || region.startsWith(prefix);
    }

    String regionName(String code) {
        if (code.equals(s(seed.getAsJsonObject("province"), "code"))) return s(seed.getAsJsonObject("province"), "name");
        for (JsonElement c : seed.getAsJsonArray("cities")) {
            if (code.equals(s(c.getAsJsonObject(), "code"))) return s(c.getAsJsonObject(), "name");
            for (JsonElement d : c.getAsJsonObject().getAsJsonArray("districts")) {
                if (code.equals(d.getAsJsonArray().get(0).getAsString())) return d.getAsJsonArray().get(1).getAsString();
            }
        }
        return "";
    }

    JsonObject find(String list, String field, String value) {
        for (JsonElement e : seed.getAsJsonArray(list)) {
            if (value.equals(s(e.getAsJsonObject(), field))) return e.getAsJsonObject();
        }
        return null;
    }

    JsonArray array(String list) {
        return seed.getAsJsonArray(list);
    }
}
