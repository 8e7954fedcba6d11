/*
 * Server stand-in: the app's server cannot be had, so this small program serves every path of the
 * app's ApiService under /xmds/ on a loopback port and computes each answer from the state it keeps
 * (accounts, sessions, couriers, chosen couriers, parcels, pick-up codes, SMS, orders). Its starting
 * state comes from a data file (stubs/server/data.json unless another is named).
 *
 * Run alone: mvn -q compile exec:java -Dexec.args="8080 [data file]"
 */
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class StubServer {
    private static final String COOKIE = "XMDSSESSION";
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final ObjectMapper JSON = new ObjectMapper();

    private final HttpServer mServer;
    private ObjectNode mSmsCharge;
    private List<ObjectNode> mCouriers;
    private List<ObjectNode> mAccounts;
    private List<ObjectNode> mParcels;
    private final List<ObjectNode> mSms = new ArrayList<>();
    private final List<ObjectNode> mOrders = new ArrayList<>();
    private final Map<String, ObjectNode> mSessions = new HashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data.json");
        StubServer server = start(port, data);
        System.out.println("Server stand-in on http://127.0.0.1:" + server.port() + "/xmds/");
    }

    /**
     * Starts on the loopback address; port 0 takes a free one.
     */
    public static StubServer start(int port, File data) throws IOException {
        return new StubServer(port, data);
    }

    private StubServer(int port, File data) throws IOException {
        load(data);
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/xmds/", this::handle);
        mServer.start();
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    /**
     * Replaces the whole state with the data file's; sessions, SMS and orders start empty.
     */
    public synchronized void load(File data) throws IOException {
        JsonNode root = JSON.readTree(data);
        mSmsCharge = (ObjectNode) root.path("smsCharge");
        mCouriers = objects(root.path("couriers"));
        mAccounts = objects(root.path("accounts"));
        mParcels = new ArrayList<>();
        mSessions.clear();
        mSms.clear();
        mOrders.clear();
        long now = System.currentTimeMillis();
        for (ObjectNode p : objects(root.path("parcels"))) {
            ObjectNode parcel = JSON.createObjectNode();
            parcel.put("id", mParcels.size() + 1);
            parcel.put("accountId", p.path("accountId").asLong(1));
            parcel.put("sourceCompanyId", p.path("sourceCompanyId").asLong());
            parcel.put("sourceNumber", p.path("sourceNumber").asText());
            parcel.put("customerPhone", p.path("customerPhone").asText());
            parcel.put("ticket", p.path("ticket").asText());
            parcel.put("zoneNumber", p.path("ticket").asText());
            parcel.put("recordTime", now - p.path("daysAgo").asLong() * DAY);
            parcel.put("smsSendStateCode", p.path("smsSendStateCode").asInt(1));
            if (p.has("drawnDaysAgo")) {
                parcel.put("withdrawTime", now - p.path("drawnDaysAgo").asLong() * DAY);
                parcel.put("withdrawName", "本人");
            }
            mParcels.add(parcel);
        }
    }

    /**
     * What the stand-in sent or recorded, for a run to look at: "sms" or "orders".
     */
    public synchronized List<ObjectNode> records(String kind) {
        return new ArrayList<>("sms".equals(kind) ? mSms : mOrders);
    }

    private static List<ObjectNode> objects(JsonNode array) {
        List<ObjectNode> ret = new ArrayList<>();
        for (JsonNode node : array) {
            ret.add((ObjectNode) node.deepCopy());
        }
        return ret;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring("/xmds/".length());
            Map<String, String> form = query(ex.getRequestURI().getRawQuery());
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                form.putAll(query(body));
            }
            Object answer;
            synchronized (this) {
                answer = route(ex, path, form, body);
            }
            if (answer instanceof Integer) {
                ex.sendResponseHeaders((Integer) answer, -1);
            } else {
                byte[] out = JSON.writeValueAsBytes(answer);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                ex.sendResponseHeaders(200, out.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(out);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /**
     * Returns the JSON answer, or an Integer for an HTTP status without a body.
     */
    private Object route(HttpExchange ex, String path, Map<String, String> form, String body) throws IOException {
        String method = ex.getRequestMethod();
        switch (path) {
            case "api/users/registration.php":
                return register(form);
            case "api/users/login.php":
                return signIn(ex, find("account", form.get("ac")), form.get("pw"), false);
            case "api/users/loginToken.php":
                return signIn(ex, find("accessToken", form.get("at")), null, true);
            case "api/sources/list.php":
                return mCouriers;
            case "wx/pay/order.php":
                return order(session(ex), form);
            default:
                break;
        }
        ObjectNode user = session(ex);
        if (user == null) {
            return path.equals("api/goods/deposit.php") ? result("-2", "no session") : 401;
        }
        long uid = user.path("id").asLong();
        if (path.startsWith("api/tickets/") && path.endsWith("/next.php")) {
            long sourceId = Long.parseLong(path.substring("api/tickets/".length(), path.length() - "/next.php".length()));
            ObjectNode ticket = JSON.createObjectNode();
            ticket.put("sourceId", String.valueOf(sourceId));
            ticket.put("ticketNumber", nextCode(uid, sourceId));
            ticket.put("date", day(System.currentTimeMillis()));
            return ticket;
        }
        switch (path) {
            case "api/users/info.php":
                if ("POST".equals(method)) {
                    for (String field : new String[]{"address", "phone", "note", "area", "officeTime", "shopName"}) {
                        if (form.containsKey(field)) {
                            user.put(field, form.get(field));
                        }
                    }
                }
                return clientUser(user);
            case "api/users/up.php":
                if (!user.path("password").asText().equals(form.get("op"))) {
                    return 204;
                }
                user.put("password", form.get("np"));
                return clientUser(user);
            case "api/users/companies.php":
                return companies(user, "POST".equals(method) ? JSON.readTree(body) : null);
            case "api/goods/deposit.php":
                return deposit(user, form);
            case "api/goods/queryTicket.php":
                return list(uid, p -> p.path("ticket").asText().equals(form.get("ticket")), form);
            case "api/goods/withdraw.php":
                return withdraw(uid, form);
            case "api/goods/list.php":
                return list(uid, p -> true, form);
            case "api/goods/finished.php":
                return list(uid, StubServer::drawn, form);
            case "api/goods/remain.php":
            case "api/goods/remainAll.php":
                return list(uid, p -> !drawn(p), form);
            case "api/goods/senderrors.php":
                return list(uid, p -> p.path("smsSendStateCode").asInt() != 1, form);
            case "api/goods/remainday.php": {
                long before = System.currentTimeMillis() - Long.parseLong(form.get("day")) * DAY;
                return list(uid, p -> !drawn(p) && p.path("recordTime").asLong() < before, form);
            }
            case "api/goods/resendsms.php":
                return resend(user, form);
            case "api/goods/analyzeDate.php":
                return analyzeDate(uid);
            case "api/goods/analyzeMonth.php":
                return analyzeMonth(uid, form);
            case "api/goods/analyzeFilter.php":
                return analyzeFilter(uid, form);
            case "api/config/sms_charge.php":
                return mSmsCharge;
            default:
                return 404;
        }
    }

    private Object register(Map<String, String> form) {
        ObjectNode user = JSON.createObjectNode();
        if (form.get("ac") == null || form.get("pw") == null || find("account", form.get("ac")) != null) {
            user.put("id", -1);
            return user;
        }
        long id = 0;
        for (ObjectNode account : mAccounts) {
            id = Math.max(id, account.path("id").asLong());
        }
        user.put("id", id + 1);
        user.put("account", form.get("ac"));
        user.put("password", form.get("pw"));
        user.put("phone", form.get("ph"));
        user.put("address", form.get("addr"));
        mAccounts.add(user);
        return clientUser(user);
    }

    /**
     * Only an active account (paid, not past paidUntil) signs in; a new one answers id -3 and an
     * expired one id -2. A wrong password or an unknown token is refused with 401.
     */
    private Object signIn(HttpExchange ex, ObjectNode user, String password, boolean byToken) {
        if (user == null || (!byToken && !user.path("password").asText().equals(password))) {
            return 401;
        }
        String paidUntil = user.path("paidUntil").asText(null);
        int refusal = paidUntil == null ? -3 : paidUntil.compareTo(day(System.currentTimeMillis())) < 0 ? -2 : 0;
        if (refusal != 0) {
            if (byToken) {
                return 401;
            }
            ObjectNode answer = JSON.createObjectNode();
            answer.put("id", refusal);
            return answer;
        }
        String session = UUID.randomUUID().toString();
        mSessions.put(session, user);
        ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + session + "; Path=/");
        user.put("accessToken", UUID.randomUUID().toString());
        return clientUser(user);
    }

    private ObjectNode session(HttpExchange ex) {
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String header : cookies) {
                for (String cookie : header.split(";")) {
                    String[] kv = cookie.trim().split("=", 2);
                    if (kv.length == 2 && COOKIE.equals(kv[0]) && mSessions.containsKey(kv[1])) {
                        return mSessions.get(kv[1]);
                    }
                }
            }
        }
        return null;
    }

    private ObjectNode find(String field, String value) {
        for (ObjectNode account : mAccounts) {
            if (value != null && value.equals(account.path(field).asText(null))) {
                return account;
            }
        }
        return null;
    }

    private static ObjectNode clientUser(ObjectNode user) {
        ObjectNode ret = JSON.createObjectNode();
        ret.put("id", user.path("id").asLong());
        for (String field : new String[]{"account", "accessToken", "shopName", "phone", "address", "note", "officeTime", "area"}) {
            ret.put(field, user.path(field).asText(null));
        }
        ret.put("smsCount", user.path("smsCount").asInt());
        return ret;
    }

    private ObjectNode companies(ObjectNode user, JsonNode change) {
        ArrayNode chosen = user.has("companies") ? (ArrayNode) user.get("companies") : user.putArray("companies");
        if (change != null) {
            for (JsonNode id : change.path("addIds")) {
                if (courier(id.asLong()) != null && !contains(chosen, id.asLong())) {
                    chosen.add(id.asLong());
                }
            }
            for (JsonNode id : change.path("deleteIds")) {
                for (Iterator<JsonNode> it = chosen.iterator(); it.hasNext(); ) {
                    if (it.next().asLong() == id.asLong()) {
                        it.remove();
                    }
                }
            }
            ObjectNode ok = JSON.createObjectNode();
            ok.put("result", "ok");
            return ok;
        }
        ObjectNode all = JSON.createObjectNode();
        all.putArray("allCompanies").addAll(mCouriers);
        ArrayNode userChoose = all.putArray("userChooseCompanies");
        for (JsonNode id : chosen) {
            userChoose.addObject().put("companyId", id.asLong());
        }
        return all;
    }

    private static boolean contains(ArrayNode ids, long id) {
        for (JsonNode node : ids) {
            if (node.asLong() == id) {
                return true;
            }
        }
        return false;
    }

    private ObjectNode courier(long id) {
        for (ObjectNode courier : mCouriers) {
            if (courier.path("id").asLong() == id) {
                return courier;
            }
        }
        return null;
    }

    /**
     * The first code of the courier for today that no parcel of the account holds yet.
     */
    private String nextCode(long uid, long sourceId) {
        String prefix = sourceId + "-" + new SimpleDateFormat("MMdd").format(System.currentTimeMillis()) + "-";
        for (int n = 1; ; n++) {
            String code = prefix + n;
            boolean used = false;
            for (ObjectNode p : mParcels) {
                used |= p.path("accountId").asLong() == uid && code.equals(p.path("ticket").asText());
            }
            if (!used) {
                return code;
            }
        }
    }

    /**
     * Books a parcel in and sends its SMS from the account's credit; without credit the parcel
     * counts as a send error.
     */
    private ObjectNode deposit(ObjectNode user, Map<String, String> form) {
        String phone = form.get("customerPhone");
        String number = form.get("sourceNumber");
        String source = form.get("sourceId");
        if (phone == null || number == null || source == null || courier(Long.parseLong(source)) == null) {
            return result("-1", "missing fields");
        }
        long uid = user.path("id").asLong();
        long sourceId = Long.parseLong(source);
        for (ObjectNode p : mParcels) {
            if (p.path("accountId").asLong() == uid && p.path("sourceCompanyId").asLong() == sourceId
                    && number.equals(p.path("sourceNumber").asText())) {
                return result("-4", "duplicate");
            }
        }
        String code = form.containsKey("zoneNumber") ? form.get("zoneNumber") : nextCode(uid, sourceId);
        ObjectNode parcel = JSON.createObjectNode();
        parcel.put("id", mParcels.size() + 1);
        parcel.put("accountId", uid);
        parcel.put("sourceCompanyId", sourceId);
        parcel.put("sourceNumber", number);
        parcel.put("customerPhone", phone);
        parcel.put("customerName", form.get("customerName"));
        parcel.put("customerAddress", form.get("customerAddress"));
        parcel.put("ticket", code);
        parcel.put("zoneNumber", code);
        parcel.put("recordTime", System.currentTimeMillis());
        mParcels.add(parcel);
        return result("0", sendSms(user, parcel) ? "ok" : "ok-send-error-no-sms");
    }

    private boolean sendSms(ObjectNode user, ObjectNode parcel) {
        int credit = user.path("smsCount").asInt();
        parcel.put("smsSendStateCode", credit > 0 ? 1 : 2);
        if (credit <= 0) {
            return false;
        }
        user.put("smsCount", credit - 1);
        ObjectNode sms = JSON.createObjectNode();
        sms.put("phone", parcel.path("customerPhone").asText());
        sms.put("text", "您的快递已到，提货码 " + parcel.path("ticket").asText());
        mSms.add(sms);
        return true;
    }

    private ObjectNode resend(ObjectNode user, Map<String, String> form) {
        ObjectNode parcel = parcel(user.path("id").asLong(), form.get("id"));
        if (parcel == null) {
            return result("-1", "not found");
        }
        return sendSms(user, parcel) ? result("0", "ok") : result("-1", "no-sms");
    }

    private ObjectNode withdraw(long uid, Map<String, String> form) {
        ObjectNode parcel = parcel(uid, form.get("id"));
        if (parcel == null) {
            return result("-1", "没有这个快递");
        }
        if (drawn(parcel)) {
            return result("-2", "已经取件");
        }
        parcel.put("withdrawTime", System.currentTimeMillis());
        parcel.put("withdrawName", form.get("withdrawName"));
        return result("0", "ok");
    }

    private ObjectNode parcel(long uid, String id) {
        for (ObjectNode p : mParcels) {
            if (p.path("accountId").asLong() == uid && p.path("id").asText().equals(id)) {
                return p;
            }
        }
        return null;
    }

    private static boolean drawn(JsonNode parcel) {
        return parcel.path("withdrawTime").asLong() > 0;
    }

    private interface Filter {
        boolean keep(ObjectNode parcel);
    }

    /**
     * The account's parcels that pass the filter, newest first, as WithdrawItem rows; sinceId with
     * dir 0 pages to older rows, dir 1 to newer ones, size rows at most.
     */
    private ArrayNode list(long uid, Filter filter, Map<String, String> form) {
        long sinceId = Long.parseLong(form.getOrDefault("sinceId", "0"));
        int size = Integer.parseInt(form.getOrDefault("size", "1000"));
        boolean newer = "1".equals(form.get("dir"));
        ArrayNode ret = JSON.createArrayNode();
        for (int i = mParcels.size() - 1; i >= 0 && ret.size() < size; i--) {
            ObjectNode p = mParcels.get(i);
            long id = p.path("id").asLong();
            if (p.path("accountId").asLong() != uid || !filter.keep(p)
                    || (sinceId > 0 && (newer ? id <= sinceId : id >= sinceId))) {
                continue;
            }
            ObjectNode item = p.deepCopy();
            item.put("companyName", courier(p.path("sourceCompanyId").asLong()).path("nickName").asText());
            item.put("recordTimeStr", time(p.path("recordTime").asLong()));
            if (drawn(p)) {
                item.put("withdrawTimeStr", time(p.path("withdrawTime").asLong()));
            }
            item.put("smsSendState", p.path("smsSendStateCode").asInt() == 1 ? "已发送" : "发送失败");
            ret.add(item);
        }
        return ret;
    }

    /**
     * Per day, newest first: parcels booked in that day and parcels drawn that day.
     */
    private ArrayNode analyzeDate(long uid) {
        TreeMap<String, int[]> days = new TreeMap<>();
        for (ObjectNode p : mParcels) {
            if (p.path("accountId").asLong() == uid) {
                days.computeIfAbsent(day(p.path("recordTime").asLong()), d -> new int[2])[0]++;
                if (drawn(p)) {
                    days.computeIfAbsent(day(p.path("withdrawTime").asLong()), d -> new int[2])[1]++;
                }
            }
        }
        ArrayNode ret = JSON.createArrayNode();
        for (Map.Entry<String, int[]> e : days.descendingMap().entrySet()) {
            ObjectNode row = ret.addObject();
            row.put("date", e.getKey());
            row.put("allCount", e.getValue()[0]);
            row.put("drawCount", e.getValue()[1]);
        }
        return ret;
    }

    /**
     * Per month and courier, newest month first: parcels booked in from startTime on.
     */
    private ArrayNode analyzeMonth(long uid, Map<String, String> form) {
        long start = parseDay(form.get("startTime"));
        String company = form.get("companyId");
        TreeMap<String, Integer> counts = new TreeMap<>();
        for (ObjectNode p : mParcels) {
            long time = p.path("recordTime").asLong();
            String sourceId = p.path("sourceCompanyId").asText();
            if (p.path("accountId").asLong() == uid && time >= start && (company == null || company.equals(sourceId))) {
                counts.merge(new SimpleDateFormat("yyyy-MM").format(time) + "|" + sourceId, 1, Integer::sum);
            }
        }
        ArrayNode ret = JSON.createArrayNode();
        for (Map.Entry<String, Integer> e : counts.descendingMap().entrySet()) {
            String[] key = e.getKey().split("\\|");
            ObjectNode row = ret.addObject();
            row.put("month", key[0]);
            row.put("company", courier(Long.parseLong(key[1])).path("nickName").asText());
            row.put("count", e.getValue());
        }
        return ret;
    }

    /**
     * One row for the days from startTime to endTime: parcels booked in and parcels drawn in them.
     */
    private ArrayNode analyzeFilter(long uid, Map<String, String> form) {
        long start = parseDay(form.get("startTime"));
        long end = parseDay(form.get("endTime")) + DAY;
        String company = form.get("companyId");
        int all = 0, drawn = 0;
        for (ObjectNode p : mParcels) {
            if (p.path("accountId").asLong() != uid || (company != null && !company.equals(p.path("sourceCompanyId").asText()))) {
                continue;
            }
            long recorded = p.path("recordTime").asLong();
            long withdrawn = p.path("withdrawTime").asLong();
            all += recorded >= start && recorded < end ? 1 : 0;
            drawn += withdrawn >= start && withdrawn < end ? 1 : 0;
        }
        ArrayNode ret = JSON.createArrayNode();
        ret.addObject().put("allCount", all).put("drawCount", drawn);
        return ret;
    }

    /**
     * The billing stand-in: every order is recorded unpaid and activates nothing.
     */
    private ObjectNode order(ObjectNode user, Map<String, String> form) {
        ObjectNode order = JSON.createObjectNode();
        order.put("orderId", "wx" + (mOrders.size() + 1));
        order.put("state", "unpaid");
        ObjectNode record = order.deepCopy();
        record.put("account", user == null ? null : user.path("account").asText());
        record.put("productType", form.get("pt"));
        record.put("productNum", form.get("pn"));
        mOrders.add(record);
        return order;
    }

    private static ObjectNode result(String result, String msg) {
        ObjectNode ret = JSON.createObjectNode();
        ret.put("result", result);
        ret.put("msg", msg);
        return ret;
    }

    private static String day(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(time);
    }

    private static String time(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(time);
    }

    /**
     * Midnight of a "yyyy-M-d" day; the month and day may carry a leading zero.
     */
    private static long parseDay(String text) {
        try {
            return new SimpleDateFormat("yyyy-M-d").parse(text).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> ret = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                ret.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return ret;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
