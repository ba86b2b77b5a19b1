// Stand-in for the app's backend at HttpClient.HOST (context path /upp): a small working server on
// 127.0.0.1 answering the /upp/mobile/... calls the app makes from its own data file
// (/backend-data.json on the class path) and what it was sent, and serving uploaded images under
// /upp/files/. A refused or unreadable request answers status false. All state is kept in memory.
package com.torsalix.intelligentpatrol.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.torsalix.intelligentpatrol.utils.AESUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer implements HttpHandler {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");
    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final JsonObject data;
    private final List<JsonObject> reports = new ArrayList<>(); // in order of reportTime
    private final List<JsonObject> messages = new ArrayList<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();

    /** @param port the port on 127.0.0.1; 0 takes any free one (see getPort()) */
    public BackendServer(int port) throws IOException {
        InputStreamReader in = new InputStreamReader(BackendServer.class.getResourceAsStream("/backend-data.json"), UTF8);
        try {
            data = GSON.fromJson(in, JsonObject.class);
        } finally {
            in.close();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/upp/", this);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String type = "application/json; charset=utf-8";
        int code = 200;
        byte[] out;
        try {
            JsonObject answer = null;
            if (path.startsWith("/upp/mobile/") && "POST".equals(ex.getRequestMethod())) {
                String name = path.substring("/upp/mobile/".length());
                byte[] body = readAll(ex.getRequestBody());
                try {
                    if ("uploadimg".equals(name)) {
                        answer = upload(ex.getRequestHeaders().getFirst("Content-Type"), body);
                    } else {
                        JsonObject in = GSON.fromJson(new String(body, UTF8), JsonObject.class);
                        answer = call(name, in != null ? in : new JsonObject());
                    }
                } catch (RuntimeException e) { // refused (missing or wrong fields) or unreadable
                    answer = new JsonObject();
                    answer.addProperty("status", false);
                    answer.addProperty("msg", String.valueOf(e.getMessage()));
                }
            }
            String file = path.startsWith("/upp/files/") ? path.substring("/upp/files/".length()) : null;
            if (answer != null) {
                out = answer.toString().getBytes(UTF8);
            } else if (file != null && files.containsKey(file) && "GET".equals(ex.getRequestMethod())) {
                out = files.get(file);
                String guess = URLConnection.guessContentTypeFromName(file);
                type = guess != null ? guess : "application/octet-stream";
            } else {
                code = 404;
                out = "not found".getBytes(UTF8);
                type = "text/plain";
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, out.length);
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        } finally {
            ex.close();
        }
    }

    /** Answers one JSON call; null for an unknown name (404). */
    private JsonObject call(String name, JsonObject in) {
        JsonObject ok = new JsonObject();
        ok.addProperty("status", true);
        switch (name) {
            case "login": {
                String mobile = need(in, "mobile"), password = need(in, "password");
                for (JsonObject user : list(data, "users")) {
                    if (mobile.equals(str(user, "mobile")) && password.equals(enc(str(user, "password")))) {
                        ok.add("user", withoutPassword(user));
                        return ok;
                    }
                }
                throw new IllegalArgumentException("wrong mobile or password");
            }
            case "updatepwd": {
                JsonObject user = needUser(in, "userId");
                if (!need(in, "oldPwd").equals(enc(str(user, "password")))) throw new IllegalArgumentException("wrong old password");
                String plain = AESUtils.getInstance().setDesString(need(in, "newPwd"));
                if (plain == null || plain.isEmpty()) throw new IllegalArgumentException("bad newPwd");
                user.addProperty("password", plain);
                return ok;
            }
            case "version": {
                JsonObject version = data.getAsJsonObject("version");
                for (Map.Entry<String, JsonElement> e : version.entrySet()) ok.add(e.getKey(), e.getValue());
                // the data file's path, as an address on this server
                ok.addProperty("downloadPath", "http://127.0.0.1:" + getPort() + "/upp" + str(version, "downloadPath"));
                return ok;
            }
            case "getsitelist":
                ok.add("siteList", data.get("offices"));
                return ok;
            case "getdict": {
                String type = need(in, "type");
                JsonArray dicts = new JsonArray();
                for (JsonObject dict : list(data, "dicts")) {
                    if (type.equals(str(dict, "type"))) dicts.add(dict);
                }
                ok.add("dictlist", dicts);
                return ok;
            }
            case "weather": {
                for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("weather").entrySet()) ok.add(e.getKey(), e.getValue());
                long now = System.currentTimeMillis();
                ok.addProperty("updateTime", now - now % 3600000L); // updated on the hour
                return ok;
            }
            case "protectionzone":
                ok.add("pointList", data.get("protectionZone"));
                return ok;
            case "presetroute":
                ok.add("presetRouteList", data.get("presetRoutes"));
                return ok;
            case "activearea":
                ok.add("activeAreaList", data.get("activeAreas"));
                return ok;
            case "contacts": {
                if (!in.has("dutyTime")) throw new IllegalArgumentException("missing dutyTime");
                LocalDateTime time = LocalDateTime.ofInstant(Instant.ofEpochMilli(in.get("dutyTime").getAsLong()), ZoneId.systemDefault());
                int now = time.getHour() * 60 + time.getMinute();
                JsonArray duty = new JsonArray(), others = new JsonArray();
                for (JsonObject contact : list(data, "contacts")) {
                    // on duty when now is within its daily dutyTime "HH:mm-HH:mm"
                    String[] range = contact.has("dutyTime") ? str(contact, "dutyTime").split("-") : null;
                    boolean onDuty = range != null && now >= minutes(range[0]) && now < minutes(range[1]);
                    (onDuty ? duty : others).add(contact);
                }
                ok.add("dutyContactsList", duty);
                ok.add("contactsList", others);
                return ok;
            }
            case "siteusers": {
                List<String> sites = sites(in);
                JsonArray users = new JsonArray();
                for (JsonObject user : list(data, "users")) {
                    if (sites.contains(str(user, "officeId"))) users.add(withoutPassword(user));
                }
                ok.add("userList", users);
                return ok;
            }
            case "reportinfo": {
                needUser(in, "userId");
                String type = need(in, "reportType");
                if (!Arrays.asList("1", "2", "3", "4").contains(type)) throw new IllegalArgumentException("bad reportType");
                if (type.equals("3") || type.equals("4")) {
                    if (!in.has("point") || !in.get("point").isJsonObject()) throw new IllegalArgumentException("missing point");
                    if (!Arrays.asList("0", "1", "2").contains(need(in, "stEndFlag"))) throw new IllegalArgumentException("bad stEndFlag");
                }
                long time = Long.parseLong(need(in, "reportTime"));
                int at = reports.size();
                while (at > 0 && reports.get(at - 1).get("reportTime").getAsLong() > time) at--;
                reports.add(at, in);
                return ok;
            }
            case "useractivearea": {
                List<String> sites = sites(in);
                JsonArray areas = new JsonArray();
                for (JsonObject user : list(data, "users")) {
                    List<JsonObject> positions = positions(str(user, "id"));
                    if (!sites.contains(str(user, "officeId")) || positions.isEmpty()) continue;
                    JsonObject last = positions.get(positions.size() - 1), point = last.getAsJsonObject("point");
                    JsonObject area = new JsonObject();
                    area.addProperty("userId", str(user, "id"));
                    area.addProperty("name", str(user, "name"));
                    area.addProperty("pic", str(user, "photo"));
                    area.add("latitude", point.get("latitude"));
                    area.add("longitude", point.get("longitude"));
                    area.add("reportTime", last.get("reportTime"));
                    areas.add(area);
                }
                ok.add("activeAreaList", areas);
                return ok;
            }
            case "usercurrentpoints": {
                JsonArray points = new JsonArray();
                for (JsonObject report : positions(str(needUser(in, "userId"), "id"))) {
                    JsonObject point = report.getAsJsonObject("point").deepCopy();
                    point.add("stEndFlag", report.get("stEndFlag"));
                    points.add(point);
                }
                ok.add("pointList", points);
                return ok;
            }
            case "alarmrecord": {
                String userId = str(in, "userId");
                long from = in.has("stDate") && !in.get("stDate").isJsonNull() ? dayStart(in.get("stDate").getAsLong(), 0) : Long.MIN_VALUE;
                long to = in.has("enDate") && !in.get("enDate").isJsonNull() ? dayStart(in.get("enDate").getAsLong(), 1) : Long.MAX_VALUE;
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject report : reports) {
                    long time = report.get("reportTime").getAsLong();
                    if (("1".equals(str(report, "reportType")) || "2".equals(str(report, "reportType")))
                            && (userId == null || userId.isEmpty() || userId.equals(str(report, "userId")))
                            && time >= from && time < to) found.add(0, report); // newest first
                }
                JsonArray records = new JsonArray();
                for (JsonObject report : page(found, in)) {
                    JsonObject user = find("users", str(report, "userId")), office = find("offices", str(user, "officeId"));
                    JsonObject record = new JsonObject();
                    record.add("alarmTime", report.get("reportTime"));
                    record.add("alarmType", report.get("alarmType"));
                    record.add("alarmPicList", report.has("picList") ? report.get("picList") : new JsonArray());
                    record.add("alarmContent", report.get("reportContent"));
                    record.addProperty("isAlarm", "1".equals(str(report, "reportType")));
                    record.addProperty("userName", str(user, "name"));
                    record.addProperty("officeName", str(office, "name"));
                    records.add(record);
                }
                ok.add("alarmRecordList", records);
                return ok;
            }
            case "inspectionstatistics": {
                List<long[]> found = inspections(str(needUser(in, "userId"), "id"));
                Collections.reverse(found); // newest first
                JsonArray list = new JsonArray();
                for (long[] inspection : page(found, in)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("inspectionTime", inspection[0]);
                    item.addProperty("duration", (inspection[1] - inspection[0]) / 3600000f);
                    list.add(item);
                }
                ok.add("inspectionList", list);
                return ok;
            }
            case "personalinfo": {
                String userId = str(needUser(in, "userId"), "id");
                List<long[]> found = inspections(userId);
                double hours = 0;
                for (long[] inspection : found) hours += (inspection[1] - inspection[0]) / 3600000d;
                int pictures = 0, alarms = 0;
                for (JsonObject report : reports) {
                    if (!userId.equals(str(report, "userId"))) continue;
                    if (report.has("picList") && report.get("picList").isJsonArray()) pictures += report.getAsJsonArray("picList").size();
                    if ("1".equals(str(report, "reportType"))) alarms++;
                }
                ok.addProperty("inspectionTimes", found.size());
                ok.addProperty("inspectionDuration", hours);
                ok.addProperty("picNumbers", pictures);
                ok.addProperty("alarmTimes", alarms);
                return ok;
            }
            case "opinion": {
                need(in, "content");
                feedback.add(in);
                return ok;
            }
            case "sendmessage": {
                needUser(in, "recUserId");
                need(in, "msgContent");
                messages.add(in);
                return ok;
            }
            case "unreadmessage": {
                String userId = str(needUser(in, "userId"), "id");
                int count = 0;
                for (JsonObject message : messages) {
                    if (userId.equals(str(message, "recUserId"))) count++;
                }
                // messages from other users; nothing here feeds the other categories, so they stay 0
                ok.addProperty("otherNumber", count);
                return ok;
            }
            default:
                return null;
        }
    }

    /** multipart/form-data with the file part "appimage" and the field "userId". */
    private JsonObject upload(String contentType, byte[] body) {
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) throw new IllegalArgumentException("not multipart");
        byte[] delimiter = ("--" + contentType.substring(at + 9).split(";")[0].replace("\"", "").trim()).getBytes(LATIN1);
        String text = new String(body, LATIN1); // one char per byte, so indexes are byte offsets
        String delim = new String(delimiter, LATIN1), userId = null, fileName = null;
        byte[] image = null;
        int pos = text.indexOf(delim);
        while (pos >= 0 && !text.startsWith("--", pos + delim.length())) {
            int next = text.indexOf(delim, pos + delim.length());
            int headEnd = text.indexOf("\r\n\r\n", pos);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(text.substring(pos, headEnd).getBytes(LATIN1), UTF8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2); // without the CRLF before the delimiter
            String name = attribute(head, "name");
            if ("appimage".equals(name)) {
                image = content;
                fileName = attribute(head, "filename");
            } else if ("userId".equals(name)) {
                userId = new String(content, UTF8);
            }
            pos = next;
        }
        if (find("users", userId) == null) throw new IllegalArgumentException("unknown user");
        if (image == null) throw new IllegalArgumentException("missing appimage");
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        String stored = "img" + (files.size() + 1) + (dot < 0 ? "" : fileName.substring(dot).replaceAll("[^.A-Za-z0-9]", ""));
        files.put(stored, image);
        JsonObject ok = new JsonObject();
        ok.addProperty("status", true);
        ok.addProperty("url", "http://127.0.0.1:" + getPort() + "/upp/files/" + stored);
        return ok;
    }

    private static String attribute(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int minutes(String hhmm) {
        String[] parts = hhmm.trim().split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    /** Start of the local day of a time, plus days. */
    private static long dayStart(long time, int days) {
        ZoneId zone = ZoneId.systemDefault();
        return Instant.ofEpochMilli(time).atZone(zone).toLocalDate().plusDays(days).atStartOfDay(zone).toInstant().toEpochMilli();
    }

    /** The user's position reports (types 3 and 4), oldest first. */
    private List<JsonObject> positions(String userId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject report : reports) {
            String type = str(report, "reportType");
            if (userId.equals(str(report, "userId")) && ("3".equals(type) || "4".equals(type))) found.add(report);
        }
        return found;
    }

    /** The user's finished inspections as {start, end} times, oldest first: from the first
     *  position after the previous end (normally flag "1") to the next end flag "2". */
    private List<long[]> inspections(String userId) {
        List<long[]> found = new ArrayList<>();
        Long start = null;
        for (JsonObject report : positions(userId)) {
            long time = report.get("reportTime").getAsLong();
            if (start == null || "1".equals(str(report, "stEndFlag"))) start = time;
            if ("2".equals(str(report, "stEndFlag"))) {
                found.add(new long[]{start, time});
                start = null;
            }
        }
        return found;
    }

    /** Page pageNo (from 1) of pageSize items. */
    private static <T> List<T> page(List<T> items, JsonObject in) {
        int no = Integer.parseInt(need(in, "pageNo")), size = Integer.parseInt(need(in, "pageSize"));
        if (no < 1 || size < 1) throw new IllegalArgumentException("bad page");
        int from = Math.min(items.size(), (no - 1) * size);
        return items.subList(from, Math.min(items.size(), from + size));
    }

    private List<String> sites(JsonObject in) {
        if (!in.has("siteList") || !in.get("siteList").isJsonArray()) throw new IllegalArgumentException("missing siteList");
        List<String> sites = new ArrayList<>();
        for (JsonElement site : in.getAsJsonArray("siteList")) sites.add(site.getAsString());
        return sites;
    }

    /** The item with this id in the data file's list, or null. */
    private JsonObject find(String list, String id) {
        for (JsonObject item : list(data, list)) {
            if (str(item, "id").equals(id)) return item;
        }
        return null;
    }

    private JsonObject needUser(JsonObject in, String key) {
        JsonObject user = find("users", need(in, key));
        if (user == null) throw new IllegalArgumentException("unknown user");
        return user;
    }

    private static JsonObject withoutPassword(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    private static String enc(String plain) {
        return AESUtils.getInstance().setEncString(plain);
    }

    private static List<JsonObject> list(JsonObject from, String key) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement item : from.getAsJsonArray(key)) items.add(item.getAsJsonObject());
        return items;
    }

    private static String str(JsonObject in, String key) {
        JsonElement e = in == null ? null : in.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String need(JsonObject in, String key) {
        String value = str(in, key);
        if (value == null || value.trim().isEmpty()) throw new IllegalArgumentException("missing " + key);
        return value;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
