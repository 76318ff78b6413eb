package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The backend stand-in: the app's server can't be had, so this small HTTP server (the JDK's
 * com.sun.net.httpserver) answers every method of cn.elnora.hbzw.http.ApiService at its path, in
 * the envelope the callers read, {code, message, data} with code 0 for success. Each answer is
 * computed from the request and the State (seeded from backend.json beside this class). It also
 * takes the code's fixed addresses: the multipart uploads (answering {code, msg} with the stored
 * file's address), the stored files, and the social card OPENID lookup. Started in-process by the
 * tests and the start command on a loopback port; the app reaches it through the system property
 * hbzw.server (see HttpClient2).
 */
public final class Backend {

    interface Handler {
        JsonObject handle(Req r);
    }

    /** A request: query, form and JSON body fields together in p, uploads in files. */
    static final class Req {
        final JsonObject p = new JsonObject();
        JsonElement body;
        /** upload field -> the file's name as sent, and its content */
        final Map<String, String> files = new HashMap<>();
        final Map<String, byte[]> contents = new HashMap<>();
        String token = "";

        String s(String name) {
            return State.s(p, name);
        }

        int i(String name, int defValue) {
            return s(name).matches("\\d+") ? Integer.parseInt(s(name)) : defValue;
        }
    }

    /** A business failure: answered as {code, message[, data]}. */
    static final class Fail extends RuntimeException {
        final int code;
        final JsonObject data;

        Fail(int code, String message, JsonObject data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    static final int NOT_REGISTERED = 2002602, PHONE_REGISTERED = 200002, ID_CARD_BOUND = 2004710,
            ALIPAY_NOT_BOUND = 2004711, ID_CARD_CERTIFIED = 2002610, WRONG_PASSWORD = 2001002,
            WRONG_CODE = 2001003, NOT_ACTIVE = 2001004, IDENTITY_MISMATCH = 2001005, REFUSED = 2001006,
            NO_RESULT = 2006001, NOT_LOGGED_IN = 401;
    private static final Gson GSON = new Gson();

    private final State st = new State();
    private final Map<String, Handler> handlers = new HashMap<>();
    private final HttpServer server;
    private final String url;

    private Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::exchange);
        routes();
        server.start();
        System.out.println("backend: listening at " + url);
    }

    /** Starts the stand-in on 127.0.0.1 (port 0: any free port). */
    public static Backend start(int port) throws IOException {
        return new Backend(port);
    }

    /** The address to put in the hbzw.server property, e.g. http://127.0.0.1:41234 */
    public String url() {
        return url;
    }

    public void stop() {
        server.stop(0);
    }

    /** The SMS code waiting for phone, as printed to the log (for tests); for a phone sent encrypted, the code kept under the text as sent. */
    public String smsCode(String phone) {
        synchronized (st) {
            for (Map.Entry<String, String> e : st.codes.entrySet()) {
                if (!st.codes.containsKey(phone) && !State.isPhone(e.getKey())) return e.getValue();
            }
            return st.codes.get(phone);
        }
    }

    /** The points of the account userId (for tests). */
    public int points(String userId) {
        synchronized (st) {
            return st.points.getOrDefault(userId, 0);
        }
    }

    // ---------- the handler table ----------

    private void on(String path, Handler h) {
        handlers.put("/" + path, h);
    }

    private void routes() {
        // accounts
        on("user/register", r -> {
            String phone = r.s("mobilePhone");
            if (st.account(phone) != null) throw fail(PHONE_REGISTERED, "该手机号已注册，请直接登录");
            if (st.account(r.s("idCard")) != null) throw fail(ID_CARD_BOUND, "该身份证已注册");
            code(phone, r.s("vericode"));
            return ok(obj("userId", State.s(st.newAccount(phone, r.s("password"), r.s("name"), r.s("idCard")), "userId")));
        });
        Handler passwordLogin = r -> {
            JsonObject a = known(r.s("username"));
            if (!a.get("active").getAsBoolean()) throw fail(NOT_ACTIVE, "账号未激活，请先激活");
            if (!r.s("password").equals(State.s(a, "password"))) throw fail(WRONG_PASSWORD, "用户名或密码错误");
            return ok(st.login(a));
        };
        on("user/login", passwordLogin);
        on("user/login/legacy", passwordLogin);
        Handler smsLogin = r -> {
            JsonObject a = known(r.s("username"));
            code(State.s(a, "mobilePhone"), r.s("smsCode"));
            return ok(st.login(a));
        };
        on("user/login/sms", smsLogin);
        on("user/login/sms/legacy", smsLogin);
        on("user/login/fingerprint", r -> {
            if (r.p.has("certNo")) { // the ID card appeal sends its identity check here
                person(r.s("certNo"), r.s("name"));
                return ok(null);
            }
            JsonObject a = known(r.s("userName"));
            if (!a.has("fingerprint") || !a.get("fingerprint").getAsBoolean()) throw fail(REFUSED, "请先登录账号并开启指纹登录");
            return ok(st.login(a));
        });
        on("user/fingerprint", r -> {
            JsonObject a = known(r.s("userName"));
            return top(ok(null), "isOpen", a.has("fingerprint") && a.get("fingerprint").getAsBoolean() ? "1" : "0");
        });
        on("user/active", r -> {
            JsonObject a = known(r.s("userName"));
            return ok(obj("activeState", a.get("active").getAsBoolean() ? "0" : "1", "mobilePhone", State.s(a, "mobilePhone")));
        });
        on("user/password/new", r -> {
            JsonObject a = known(r.s("userName"));
            code(State.s(a, "mobilePhone"), r.s("smsCode"));
            return setPassword(a, r.s("password"));
        });
        on("user/password/reset", r -> {
            JsonObject a = known(r.s("loginName"));
            code(State.s(a, "mobilePhone"), r.s("vericode"));
            return setPassword(a, r.s("newPassword"));
        });
        on("user/password/update", r -> {
            JsonObject a = user(r);
            if (!r.s("oldPassword").equals(State.s(a, "password"))) throw fail(WRONG_PASSWORD, "原密码错误");
            return setPassword(a, r.s("newPassword"));
        });
        on("user/phone/check", r -> {
            if (st.account(r.s("mobilePhone")) != null) throw fail(PHONE_REGISTERED, "该手机号已注册，请直接登录");
            return ok(null);
        });
        on("appeal/phone/check", r -> {
            known(r.s("mobilePhone"));
            return ok(null);
        });
        on("user/idcard/check", r -> {
            JsonObject a = st.account(r.s("idCard"));
            if (r.p.has("name")) { // registering: the ID card must be free
                if (a != null) throw new Fail(ID_CARD_BOUND, "该身份证已绑定手机号", obj("bindMobilePhone", mask(State.s(a, "mobilePhone"))));
            } else if (a == null) { // appealing: the ID card must have an account
                throw fail(NOT_REGISTERED, "该身份证尚未注册");
            }
            return ok(null);
        });
        on("user/level", r -> {
            JsonObject a = user(r);
            String name = State.s(a, "name");
            return top(top(ok(null), "name", name.isEmpty() ? "未填写" : name), "userCertLevel", State.s(a, "userCertLevel"));
        });
        on("user/info", r -> {
            JsonObject a = user(r);
            String id = State.s(a, "userId");
            boolean signed = st.of(st.signDays, id, new TreeSet<String>()).contains(today());
            JsonObject info = obj("NICK_NAME", State.s(a, "nickName"));
            info.addProperty("USER_ID", Integer.parseInt(id));
            info.addProperty("FOOTCOUNT", st.of(st.footprints, id, new LinkedList<String>()).size());
            info.addProperty("ifsignin", signed ? 1 : 0);
            info.addProperty("userScore", st.points.getOrDefault(id, 0));
            JsonObject msg = obj("msg", signed ? "今日已签到" : "今日未签到", "type", "sign", "content", "累计签到" + st.signDays.get(id).size() + "天");
            msg.addProperty("ifRead", 1);
            info.add("msgInfo", msg);
            return ok(info);
        });
        on("user/sign", r -> {
            String id = State.s(user(r), "userId");
            Set<String> days = st.of(st.signDays, id, new TreeSet<String>());
            if (!days.add(today())) throw fail(REFUSED, "今天已经签到过了");
            int score = addPoints(id, 5);
            JsonObject report = obj("tittle", "签到成功", "content", "获得5积分，当前积分" + score, "signTimes", String.valueOf(days.size()),
                    "publishTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "weekDate", new SimpleDateFormat("EEEE", java.util.Locale.CHINA).format(new Date()));
            report.addProperty("ifSign", 1);
            JsonObject data = new JsonObject();
            data.add("report", report);
            return ok(data);
        });
        on("user/integral", r -> {
            String id = State.s(user(r), "userId");
            return ok(obj("userScore", String.valueOf(addPoints(id, "22".equals(r.s("integralType")) ? 2 : 1))));
        });

        // SMS codes: kept per phone, printed to the log, used once
        on("sms/login", r -> sendCode(State.s(known(r.s("mobilePhone")), "mobilePhone")));
        on("sms/active", r -> sendCode(State.s(known(r.s("mobilePhone")), "mobilePhone")));
        on("sms/appeal", r -> sendCode(phone(r.s("mobilePhone"))));
        on("sms/phone", r -> sendCode(phone(r.s("mobilePhone"))));
        on("sms/register", r -> {
            if (st.account(r.s("mobilePhone")) != null) throw fail(PHONE_REGISTERED, "该手机号已注册，请直接登录");
            return sendCode(r.s("mobilePhone"));
        });
        on("sms/reset", r -> {
            String phone = State.s(known(r.s("idCard")), "mobilePhone");
            st.issueCode(phone);
            return top(ok(null), "message", "验证码已发送至" + mask(phone));
        });

        // appeals
        on("appeal/user", r -> {
            person(r.s("idCard"), r.s("name"));
            return ok(null);
        });
        on("appeal/apply", r -> {
            JsonObject a = person(r.s("personCard"), r.s("personName"));
            for (String f : new String[]{"personFile1", "personFile2", "personFile3"}) {
                if (!st.files.containsKey(r.s(f))) throw fail(REFUSED, "请上传证件照片");
            }
            code(r.s("personPhone"), r.s("smsCode"));
            JsonObject appeal = r.p.deepCopy();
            appeal.remove("password");
            appeal.remove("smsCode");
            appeal.addProperty("appealId", "A" + (st.appeals.size() + 1));
            appeal.addProperty("status", "审核中");
            st.appeals.add(appeal);
            st.addThing(State.s(a, "userId"), "appeal", "手机号申诉");
            return ok(obj("appealId", State.s(appeal, "appealId")));
        });
        on("appeal/phone/change", r -> {
            JsonObject a = known(r.s("loginName"));
            String phone = phone(r.s("mobilePhone"));
            JsonObject other = st.account(phone);
            if (other != null && other != a) throw fail(PHONE_REGISTERED, "该手机号已注册");
            code(phone, r.s("smsCode"));
            a.addProperty("mobilePhone", phone);
            st.addThing(State.s(a, "userId"), "appeal", "证件申诉更换手机号");
            return ok(null);
        });

        // favourites, footprints, my things
        on("favorite/add", r -> {
            JsonObject fav = obj("id", itemId(r), "name", first(r, "content", "sxzxname"), "region", r.s("region"), "type", r.s("type"));
            st.of(st.favorites, State.s(user(r), "userId"), new LinkedHashMap<String, JsonObject>()).put(itemId(r), fav);
            return top(ok(null), "msg", "收藏成功");
        });
        on("favorite/delete", r -> {
            st.of(st.favorites, State.s(user(r), "userId"), new LinkedHashMap<String, JsonObject>()).remove(itemId(r));
            return top(ok(null), "msg", "取消成功");
        });
        Handler favoriteState = r -> {
            String state = st.of(st.favorites, State.s(user(r), "userId"), new LinkedHashMap<String, JsonObject>()).containsKey(itemId(r)) ? "1" : "0";
            return top(ok(obj("state", state)), "collectionStatus", state);
        };
        on("favorite/status", favoriteState);
        on("favorite/item", favoriteState);
        on("favorite/collections", r -> {
            Map<String, JsonObject> favs = st.of(st.favorites, State.s(user(r), "userId"), new LinkedHashMap<String, JsonObject>());
            JsonArray list = r.body != null && r.body.isJsonArray() ? r.body.getAsJsonArray() : new JsonArray();
            for (JsonElement e : list) {
                JsonObject c = e.getAsJsonObject();
                favs.put(State.s(c, "relatedId"), obj("id", State.s(c, "relatedId"), "name", State.s(c, "content"), "region", State.s(c, "region"), "type", "1"));
            }
            return ok(obj("total", String.valueOf(favs.size())));
        });
        on("footprint/list", r -> {
            List<String> ids = st.of(st.footprints, State.s(user(r), "userId"), new LinkedList<String>());
            JsonArray rows = new JsonArray();
            for (String id : page(ids, r.i("page", 1), r.i("limit", 10))) {
                JsonArray row = new JsonArray();
                row.add(detail(st.find("items", "id", id)));
                rows.add(row);
            }
            JsonObject data = new JsonObject();
            data.addProperty("total", ids.size());
            data.add("rows", rows);
            return ok(data);
        });
        on("footprint/clear", r -> {
            st.of(st.footprints, State.s(user(r), "userId"), new LinkedList<String>()).clear();
            return ok(null);
        });
        on("things/count", r -> {
            List<JsonObject> list = st.of(st.things, State.s(user(r), "userId"), new ArrayList<JsonObject>());
            JsonObject data = new JsonObject();
            data.addProperty("total", list.size());
            data.addProperty("current", r.i("current", 1));
            data.addProperty("size", r.i("size", 10));
            data.add("records", GSON.toJsonTree(page(list, r.i("current", 1), r.i("size", 10))));
            return ok(data);
        });

        // guide: every list is computed from the guide items that match the request
        on("guide/departments", r -> ok(depts(items(r))));
        on("guide/classify/depts", r -> ok(depts(items(r))));
        on("guide/matters", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject t : distinct(items(r), "type", "types", "code")) {
                out.add(obj("TYPECODE", State.s(t, "code"), "TYPELETTER", State.s(t, "letter"), "TYPENAME", State.s(t, "name")));
            }
            return ok(out);
        });
        on("guide/classify/types", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject t : distinct(items(r), "type", "types", "code")) {
                JsonObject o = obj("CODE", State.s(t, "code"), "NAME", State.s(t, "name"));
                o.addProperty("ORDERNO", out.size() + 1);
                out.add(o);
            }
            return ok(out);
        });
        on("guide/subjects", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject t : distinct(items(r), "subject", "subjects", "code")) {
                out.add(obj("CODE", State.s(t, "code"), "NAME", State.s(t, "name"), "SERVICE_OBJECT", State.s(t, "object"), "PC_ICON", ""));
            }
            return ok(out);
        });
        on("guide/classify/titles", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject t : distinct(items(r), "subject", "subjects", "code")) {
                out.add(obj("NAME", State.s(t, "name"), "TITLE_CODE", State.s(t, "code"), "REGION_CODE", region(r)));
            }
            return ok(out);
        });
        on("guide/classify/smzq", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject t : distinct(items(r), "event", "events", "id")) {
                out.add(obj("NAME", State.s(t, "name"), "PSID", State.s(t, "id"), "SORT_ORDER", String.valueOf(out.size() + 1)));
            }
            return ok(out);
        });
        on("guide/projects", r -> {
            List<JsonObject> found = items(r);
            int number = r.i("pageNumber", 1), size = r.i("pageSize", 10);
            JsonArray rows = new JsonArray();
            for (JsonObject item : page(found, number, size)) {
                rows.add(row(item));
            }
            JsonObject data = new JsonObject();
            data.addProperty("pageNumber", number);
            data.addProperty("pageSize", size);
            data.addProperty("total", found.size());
            data.add("rows", rows);
            return ok(data);
        });
        on("guide/detail", r -> {
            JsonObject item = st.find("items", "id", r.s("id"));
            if (item == null) item = st.find("items", "code", r.s("id"));
            if (item == null) throw fail(NO_RESULT, "没有查询到相关信息!");
            JsonObject a = st.accountById(st.tokens.getOrDefault(r.token, ""));
            if (a != null) {
                LinkedList<String> steps = st.of(st.footprints, State.s(a, "userId"), new LinkedList<String>());
                steps.remove(State.s(item, "id"));
                steps.addFirst(State.s(item, "id"));
            }
            return ok(detail(item));
        });
        on("area", r -> {
            JsonObject province = st.seed.getAsJsonObject("province");
            JsonArray cities = new JsonArray();
            cities.add(place(province));
            JsonArray chain = new JsonArray();
            chain.add(withChildren(province, cities));
            String code = r.s("areaId");
            for (JsonElement e : st.array("cities")) {
                JsonObject city = e.getAsJsonObject();
                cities.add(place(city));
                JsonArray districts = new JsonArray();
                String hit = null;
                for (JsonElement d : city.getAsJsonArray("districts")) {
                    JsonArray pair = d.getAsJsonArray();
                    districts.add(obj("code", pair.get(0).getAsString(), "name", pair.get(1).getAsString()));
                    if (pair.get(0).getAsString().equals(code)) hit = pair.get(1).getAsString();
                }
                if (code.equals(State.s(city, "code")) || hit != null || code.isEmpty() && State.s(city, "name").equals(r.s("areaName"))) {
                    chain.add(withChildren(city, districts));
                    if (hit != null && !code.equals(State.s(city, "code"))) {
                        chain.add(withChildren(obj("code", code, "name", hit), new JsonArray()));
                    }
                }
            }
            return ok(chain);
        });

        // home and convenience services
        on("home", r -> {
            String region = region(r);
            JsonObject home = new JsonObject();
            home.add("menuLogo", st.seed.get("menu"));
            JsonArray banners = new JsonArray();
            for (JsonElement e : st.array("banners")) {
                JsonObject b = e.getAsJsonObject();
                if (State.within(State.s(b, "areaId"), region) && State.s(b, "position").equals(r.s("position"))) banners.add(b);
            }
            home.add("bannerData", banners);
            List<JsonObject> services = services(region, 0);
            home.add("serviceTypeData", GSON.toJsonTree(services));
            services.sort((x, y) -> st.clicks.getOrDefault(State.s(y, "id"), 0) - st.clicks.getOrDefault(State.s(x, "id"), 0));
            home.add("serviceRecommendData", GSON.toJsonTree(services.subList(0, Math.min(4, services.size()))));
            JsonArray topics = new JsonArray();
            for (JsonElement e : st.array("topics")) {
                if (State.within(State.s(e.getAsJsonObject(), "regionCode"), region)) topics.add(e);
            }
            home.add("serviceTopicData", topics);
            JsonObject focus = new JsonObject();
            int n = st.array("notices").size();
            focus.addProperty("current", 1);
            focus.addProperty("pages", 1);
            focus.addProperty("size", n);
            focus.addProperty("total", n);
            focus.add("records", st.array("notices"));
            home.add("specialFocusData", focus);
            return ok(home);
        });
        on("home/recommend", r -> {
            List<JsonObject> all = services("", 0);
            JsonArray batch = new JsonArray();
            for (int k = 0; k < Math.min(4, all.size()); k++) {
                batch.add(all.get((st.recommendCursor + k) % all.size()));
            }
            st.recommendCursor = (st.recommendCursor + 4) % Math.max(1, all.size());
            JsonObject out = ok(null);
            out.add("serviceRecommendData", batch);
            return out;
        });
        on("service/handy", r -> {
            JsonArray types = new JsonArray();
            for (JsonElement e : st.array("serviceTypes")) {
                JsonObject t = e.getAsJsonObject().deepCopy();
                List<JsonObject> list = services(region(r), t.get("id").getAsInt());
                if (list.isEmpty()) continue;
                t.addProperty("typeId", t.get("id").getAsInt());
                t.addProperty("serviceCount", list.size());
                t.add("listService", GSON.toJsonTree(list));
                types.add(t);
            }
            JsonObject data = new JsonObject();
            data.add("serviceTypeData", types);
            return ok(data);
        });
        on("service/info", r -> ok(service(r)));
        on("service/status", r -> ok(obj("lockes", State.s(service(r), "lockes"), "status", "1")));
        on("service/record", r -> {
            JsonObject s = service(r);
            st.clicks.merge(State.s(s, "id"), 1, Integer::sum);
            JsonObject a = st.accountById(st.tokens.getOrDefault(r.token, ""));
            if (a != null) st.addThing(State.s(a, "userId"), "service", State.s(s, "name"));
            return ok(null);
        });
        on("service/device", r -> {
            st.devices.add(State.s(service(r), "id") + "/" + r.s("deviceId"));
            return ok(null);
        });
        // outside services (traffic, bank pay, 12315 complaints): plain pages on this server
        on("traffic/getTrafficUrl", r -> top(ok(null), "url", url + "/static/traffic/index.html?productId=" + r.s("productId")));
        on("service/icbcpay", r -> top(ok(null), "url", url + "/static/icbc/pay.html?type=" + r.s("type")));
        on("service/complain/add", r -> {
            String id = State.s(user(r), "userId");
            st.addThing(id, "complaint", "12315 消费投诉");
            return top(ok(null), "url", url + "/static/12315/complain.html?userId=" + id);
        });
        on("service/complain/search", r -> {
            String id = State.s(user(r), "userId");
            return top(ok(null), "url", url + "/static/12315/search.html?userId=" + id);
        });
        on("agreement", r -> ok(obj("agreementState", st.agreements.getOrDefault(State.s(user(r), "userId") + "/" + r.s("type"), "1"))));
        on("notice/interim", r -> {
            boolean basic = State.s(user(r), "userCertLevel").compareTo("2") < 0;
            return ok(obj("state", basic ? "0" : "1", "content", basic ? "您当前为初级实名用户，部分服务需要完成高级实名认证" : ""));
        });
        on("version", r -> ok(st.seed.get("version")));
        on("advertising", r -> {
            JsonObject ad = st.find("advertising", "position", r.s("position"));
            if (ad == null) throw fail(NO_RESULT, "没有查询到相关信息!");
            return ok(ad);
        });
        on("stat/download", r -> {
            st.devices.add("download/" + r.s("deviceId"));
            return ok(null);
        });
        on("questionnaire", r -> {
            st.questionnaires.add(r.body);
            return ok(obj("total", String.valueOf(st.questionnaires.size())));
        });

        // electronic social card
        on("ecard/bind", r -> {
            st.ecards.put(State.s(user(r), "userId"), r.p.deepCopy());
            return ok(null);
        });
        Handler unbind = r -> {
            st.ecards.remove(State.s(user(r), "userId"));
            return ok(null);
        };
        on("ecard/unbind", unbind);
        on("ecard/cancel", unbind);
        on("ecard/user", r -> {
            JsonObject a = user(r);
            JsonObject card = st.ecards.get(State.s(a, "userId"));
            return ok(obj("idCard", State.s(a, "idCard"), "name", State.s(a, "name"), "phone", State.s(a, "mobilePhone"),
                    "signNo", card == null ? "" : State.s(card, "signno")));
        });

        // face verification and the outside sign-ins (Alipay, CCB face, social card): plain stand-ins
        on("face/result", r -> {
            st.faceResults.add(r.p.deepCopy());
            return ok(null);
        });
        Handler certify = r -> {
            if (!r.s("mobilePhone").isEmpty()) known(r.s("mobilePhone"));
            JsonObject owner = st.account(r.s("idCard"));
            if (owner != null && !r.s("mobilePhone").isEmpty() && !r.s("mobilePhone").equals(State.s(owner, "mobilePhone"))) {
                throw fail(ID_CARD_CERTIFIED, "实名认证失败，身份证已被认证");
            }
            String id = UUID.randomUUID().toString().replace("-", "");
            return ok(obj("certifyId", id, "certifyUrl", url + "/static/certify.html?certifyId=" + id));
        };
        on("face/check", r -> ok(new JsonPrimitive("1".equals(State.s(user(r), "faceState")) ? 1 : 0)));
        on("face/alipay/init", certify);
        on("face/alipay/compare", certify);
        on("alipay/certify", certify);
        on("ccbface/init", certify);
        Handler faceUser = r -> {
            JsonObject a = person(r.s("idCard"), r.s("name"));
            a.addProperty("faceState", "1");
            return ok(st.login(a));
        };
        on("alipay/face/user", faceUser);
        on("ccbface/user", faceUser);
        on("social/face/login", faceUser);
        on("alipay/face/state", r -> {
            known(r.s("mobilePhone")).addProperty("faceState", "1");
            return ok(null);
        });
        on("alipay/auth", r -> top(ok(null), "sign", "apiname=com.alipay.account.auth&target_id=" + UUID.randomUUID()));
        on("alipay/user", r -> {
            if (r.s("authCode").isEmpty()) throw fail(REFUSED, "支付宝授权失败");
            for (JsonObject a : st.accounts) {
                if (!r.s("openId").isEmpty() && r.s("openId").equals(State.s(a, "alipayOpenId"))) return ok(st.login(a));
            }
            // not bound: an account holding the Alipay user's ID card is offered for the appeal, else none exists
            JsonObject alipayUser = st.find("alipayUsers", "userId", r.s("openId"));
            JsonObject owner = alipayUser == null ? null : st.account(State.s(alipayUser, "idCard"));
            if (owner != null) throw new Fail(ID_CARD_BOUND, "该支付宝实名身份已绑定其他账号", obj("bindMobilePhone", mask(State.s(owner, "mobilePhone"))));
            throw fail(ALIPAY_NOT_BOUND, "该支付宝账号尚未绑定");
        });
        Handler socialSign = r -> top(ok(null), "sign", "aac003=" + r.s("name") + "&aac002=" + r.s("idCard") + "&signSeq=" + UUID.randomUUID());
        on("social/sign", socialSign);
        on("social/face/sign", socialSign);
        // the e-social-card SDK's sign service (Biap.getSign(), posted to by SignUtil): the sign the SDK's pages are opened with
        on("essc/sign", r -> {
            StringBuilder sign = new StringBuilder("aac002=" + r.s("aac002") + "&aac003=" + r.s("aac003"));
            for (String f : new String[]{"aab301", "signNo", "aac067"}) {
                if (!r.s(f).isEmpty()) sign.append('&').append(f).append('=').append(r.s(f));
            }
            sign.append("&signSeq=").append(r.s("signSeq").isEmpty() ? UUID.randomUUID().toString().replace("-", "") : r.s("signSeq"));
            return top(ok(null), "result", sign.toString());
        });

        // the code's fixed addresses: multipart uploads and the social card OPENID lookup
        on("app/alipayLogin/getServiceUploadFileByForm", r -> {
            String name = store(r);
            JsonObject file = obj("fileName", name, "fileNameFormer", r.files.get("file"), "filePath", url + "/files/" + name, "fileType", "image", "uid", name);
            file.addProperty("size", st.files.get(name).length);
            JsonArray data = new JsonArray();
            data.add(file);
            return upload(data, "filePath", State.s(file, "filePath"));
        });
        // no OCR here: the number stays empty and the user types it
        on("app/bankCard/bankCard", r -> upload(null, "filePath", url + "/files/" + store(r), "bankCardNum", ""));
        on("hbzwapp/app/loginImg/imgResgister", r -> {
            String name = store(r);
            known(r.s("phoneNum")).addProperty("faceState", "1");
            return upload(null, "filePath", url + "/files/" + name);
        });
        on("portal/forward/order", r -> {
            String[] parts = r.s("service").split("/"); // /OPENID/channel/signNo/idCard/name/phone
            String idCard = parts.length > 4 ? parts[4] : "";
            if (!st.openIds.containsKey(idCard)) st.openIds.put(idCard, UUID.randomUUID().toString().replace("-", ""));
            JsonObject out = new JsonObject();
            out.addProperty("msgCode", 100000);
            out.addProperty("msg", "成功");
            out.add("result", obj("openid", st.openIds.get(idCard)));
            return out;
        });
    }

    // ---------- rules shared by the handlers ----------

    private static Fail fail(int code, String message) {
        return new Fail(code, message, null);
    }

    private JsonObject known(String key) {
        JsonObject a = st.account(key);
        if (a == null) throw fail(NOT_REGISTERED, "该账号尚未注册，请您注册");
        return a;
    }

    /** The account of this ID card, when the name matches it. */
    private JsonObject person(String idCard, String name) {
        JsonObject a = st.account(idCard);
        if (a == null) throw fail(NOT_REGISTERED, "该账号尚未注册，请您注册");
        if (!name.equals(State.s(a, "name")) && !name.equals(State.s(a, "legalName"))) throw fail(IDENTITY_MISMATCH, "姓名与证件号不匹配");
        return a;
    }

    /** The logged-in user: the account the token header was issued to. */
    private JsonObject user(Req r) {
        JsonObject a = st.accountById(st.tokens.getOrDefault(r.token, ""));
        if (a == null) throw fail(NOT_LOGGED_IN, "请先登录");
        return a;
    }

    private void code(String phone, String code) {
        if (!st.useCode(phone, code)) throw fail(WRONG_CODE, "验证码错误或已失效");
    }

    private static String phone(String phone) {
        if (!State.isPhone(phone)) throw fail(REFUSED, "请输入正确的手机号");
        return phone;
    }

    private JsonObject sendCode(String phone) {
        st.issueCode(phone);
        return ok(null);
    }

    private static JsonObject setPassword(JsonObject a, String password) {
        if (password.length() < 6) throw fail(REFUSED, "密码不能少于6位");
        a.addProperty("password", password);
        a.addProperty("active", true);
        a.addProperty("defaultPassword", false);
        return ok(null);
    }

    private int addPoints(String userId, int n) {
        return st.points.merge(userId, n, Integer::sum);
    }

    private static String mask(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static String first(Req r, String... names) {
        for (String n : names) {
            if (!r.s(n).isEmpty()) return r.s(n);
        }
        return "";
    }

    private static String itemId(Req r) {
        return first(r, "relatedId", "sxid", "code");
    }

    private static String region(Req r) {
        return first(r, "regionCode", "region_code");
    }

    private static <T> List<T> page(List<T> list, int number, int size) {
        int from = Math.min(list.size(), Math.max(0, (number - 1) * size));
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    /** The guide items matching every criterion the request names. */
    private List<JsonObject> items(Req r) {
        String object = r.s("serviceObject");
        if (r.p.has("user_type")) object = "2".equals(r.s("user_type")) ? "1" : "0";
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : st.array("items")) {
            JsonObject it = e.getAsJsonObject();
            JsonObject subject = st.find("subjects", "code", State.s(it, "subject"));
            String title = r.s("titleName");
            if (State.within(State.s(it, "region"), region(r))
                    && (object.isEmpty() || object.equals(State.s(it, "object")))
                    && (r.s("smzqId").isEmpty() || r.s("smzqId").equals(State.s(it, "event")))
                    && (r.s("type").isEmpty() || r.s("type").equals(State.s(it, "type")))
                    && (r.s("orgCode").isEmpty() || r.s("orgCode").equals(State.s(it, "dept")))
                    && (r.s("isReserve").isEmpty() || r.s("isReserve").equals(State.s(it, "isReserve")))
                    && (title.isEmpty() || title.equals(State.s(it, "subject")) || title.equals(State.s(subject, "name")))
                    && State.s(it, "name").contains(r.s("name"))) {
                out.add(it);
            }
        }
        if (out.isEmpty()) throw fail(NO_RESULT, "没有查询到相关信息!");
        return out;
    }

    /** The entries of list the items refer to through field, in the list's order. */
    private List<JsonObject> distinct(List<JsonObject> items, String field, String list, String key) {
        Set<String> used = new TreeSet<>();
        for (JsonObject it : items) used.add(State.s(it, field));
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : st.array(list)) {
            if (used.contains(State.s(e.getAsJsonObject(), key))) out.add(e.getAsJsonObject());
        }
        return out;
    }

    private JsonArray depts(List<JsonObject> items) {
        JsonArray out = new JsonArray();
        for (JsonObject d : distinct(items, "dept", "departments", "code")) {
            JsonObject o = obj("CODE", State.s(d, "code"), "NAME", State.s(d, "name"), "SHORT_NAME", State.s(d, "shortName"),
                    "SHORT_CODE", State.s(d, "code"), "REGION_CODE", State.s(d, "region"), "REGION_NAME", st.regionName(State.s(d, "region")));
            o.addProperty("SORT_ORDER", out.size() + 1);
            out.add(o);
        }
        return out;
    }

    private JsonObject row(JsonObject it) {
        JsonObject dept = st.find("departments", "code", State.s(it, "dept"));
        JsonObject subject = st.find("subjects", "code", State.s(it, "subject"));
        JsonObject o = obj("id", State.s(it, "id"), "code", State.s(it, "code"), "name", State.s(it, "name"),
                "orgCode", State.s(it, "dept"), "orgName", State.s(dept, "name"), "type", State.s(it, "type"),
                "titleCode", State.s(it, "subject"), "titleName", State.s(subject, "name"), "smzqId", State.s(it, "event"),
                "serviceObject", State.s(it, "object"), "regionCode", State.s(it, "region"), "regionName", st.regionName(State.s(it, "region")),
                "isReserve", State.s(it, "isReserve"), "isOnline", State.s(it, "isOnline"), "lawTime", State.s(it, "promiseDay"), "status", "1",
                "agreeTime", State.s(it, "promiseDay"), "isCharge", "0", "isWl", "0", "wlrange", "", "fromStatus", "1", "fromType", "1", "phone", "");
        o.addProperty("version", 1);
        return o;
    }

    private JsonObject detail(JsonObject it) {
        JsonObject dept = st.find("departments", "code", State.s(it, "dept"));
        JsonObject type = st.find("types", "code", State.s(it, "type"));
        boolean person = "0".equals(State.s(it, "object"));
        return obj("id", State.s(it, "id"), "taskCode", State.s(it, "code"), "taskName", State.s(it, "name"),
                "transactName", State.s(it, "name"), "taskType", State.s(type, "name"), "orgCode", State.s(it, "dept"),
                "orgName", State.s(dept, "name"), "regionCode", State.s(it, "region"), "regionName", st.regionName(State.s(it, "region")),
                "promiseDay", State.s(it, "promiseDay"), "isOnline", State.s(it, "isOnline"), "serviceGr", person ? "1" : "0",
                "serviceFr", person ? "0" : "1", "subjectIdsGr", person ? State.s(it, "subject") : "", "subjectIdsFr", person ? "" : State.s(it, "subject"));
    }

    /** The services inside region (all when empty), of one type (all when 0), as the app reads them. */
    private List<JsonObject> services(String region, int typeId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : st.array("services")) {
            JsonObject s = e.getAsJsonObject();
            if (!State.within(State.s(s, "areaId"), region) || typeId != 0 && s.get("typeId").getAsInt() != typeId) continue;
            JsonObject o = s.deepCopy();
            o.addProperty("serviceId", Integer.parseInt(State.s(s, "id")));
            o.addProperty("serviceName", State.s(s, "name"));
            o.addProperty("serviceUrl", State.s(s, "linkUrl"));
            o.addProperty("clickCount", st.clicks.getOrDefault(State.s(s, "id"), 0));
            out.add(o);
        }
        return out;
    }

    private JsonObject service(Req r) {
        for (JsonObject s : services("", 0)) {
            if (State.s(s, "id").equals(r.s("serviceId"))) return s;
        }
        throw fail(NO_RESULT, "没有查询到相关信息!");
    }

    private static JsonObject place(JsonObject area) {
        return obj("code", State.s(area, "code"), "name", State.s(area, "name"),
                "longitude", State.s(area, "longitude"), "latitude", State.s(area, "latitude"));
    }

    private static JsonObject withChildren(JsonObject area, JsonArray children) {
        JsonObject o = place(area);
        o.add("children", children);
        return o;
    }

    private String store(Req r) {
        String original = r.files.get("file");
        if (original == null) throw fail(REFUSED, "没有上传文件");
        String name = UUID.randomUUID().toString().replace("-", "") + "-" + original.replaceAll("[^\\w.]", "_");
        st.files.put(name, r.contents.get("file"));
        return name;
    }

    // ---------- envelopes ----------

    static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("message", "成功");
        if (data != null) o.add("data", data);
        return o;
    }

    private static JsonObject top(JsonObject o, String name, String value) {
        o.addProperty(name, value);
        return o;
    }

    private static JsonObject upload(JsonElement data, String... fields) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", "上传成功");
        for (int k = 0; k < fields.length; k += 2) o.addProperty(fields[k], fields[k + 1]);
        if (data != null) o.add("data", data);
        return o;
    }

    static JsonObject obj(String... pairs) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < pairs.length; k += 2) o.addProperty(pairs[k], pairs[k + 1]);
        return o;
    }

    // ---------- HTTP ----------

    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] out;
        String type = "application/json; charset=utf-8";
        int status = 200;
        synchronized (st) {
            byte[] file = path.startsWith("/files/") ? st.files.getOrDefault(path.substring(7), st.seedFiles.get(path.substring(7))) : null;
            Handler h = handlers.get(path);
            if (file != null) {
                out = file;
                type = "application/octet-stream";
            } else if (h == null) {
                status = 404;
                out = ("{\"code\":404,\"message\":\"no such path: " + path + "\"}").getBytes(StandardCharsets.UTF_8);
            } else {
                JsonObject answer;
                try {
                    answer = h.handle(read(ex));
                } catch (Fail f) {
                    answer = new JsonObject();
                    answer.addProperty("code", f.code);
                    answer.addProperty("message", f.getMessage());
                    if (f.data != null) answer.add("data", f.data);
                }
                out = answer.toString().getBytes(StandardCharsets.UTF_8);
                System.out.println("backend: " + path + " -> " + (answer.toString().length() > 300 ? answer.toString().substring(0, 300) + "…" : answer));
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        String token = ex.getRequestHeaders().getFirst("token");
        r.token = token == null ? "" : token;
        form(ex.getRequestURI().getRawQuery(), r.p);
        byte[] body = readAll(ex.getRequestBody());
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("--")) {
            multipart(body, r);
        } else if (text.startsWith("{") || text.startsWith("[")) {
            r.body = JsonParser.parseString(text);
            if (r.body.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : r.body.getAsJsonObject().entrySet()) r.p.add(e.getKey(), e.getValue());
            }
        } else {
            form(text, r.p);
        }
        return r;
    }

    private static void form(String text, JsonObject into) throws IOException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) into.addProperty(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static final Pattern NAME = Pattern.compile("[^e]name=\"([^\"]*)\""), FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    /** multipart/form-data: the boundary is the body's first line, which also covers a Content-Type sent without it. */
    private static void multipart(byte[] body, Req r) {
        int eol = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
        byte[] delimiter = ("\r\n" + new String(body, 0, eol, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = eol + 2;
        while (true) {
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
            int next = headEnd < 0 ? -1 : indexOf(body, delimiter, headEnd + 4);
            if (next < 0) return;
            String head = new String(body, pos, headEnd - pos, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next);
            pos = next + delimiter.length + 2;
            Matcher name = NAME.matcher(head), file = FILENAME.matcher(head);
            if (!name.find()) continue;
            if (file.find()) {
                r.files.put(name.group(1), file.group(1));
                r.contents.put(name.group(1), content);
            } else {
                r.p.addProperty(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
