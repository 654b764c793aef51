/*
 * PosServer: a small local stand-in for the QPOS app's back-office server (the "POS retail API")
 * and for the SMS gateway, written only from what the app sends and reads (rest/ApiInterface.java
 * and the pojo package). It listens on 127.0.0.1 only. Every reply is computed from the request and
 * from the data file (stubs/posserver-data.json, read at start); registered devices, posted
 * invoices, sales returns and SMS messages are kept in memory; the last three can be read back
 * through the accessors below.
 *
 *   POST api/POS/API/POSRetailAPI/DeviceRegistration        -> OutletDetailPojo
 *   POST api/POS/API/POSRetailAPI/RetailMasterDesktop       -> MasterDataPojo
 *   POST api/POS/API/POSRetailAPI/RetailMasterDesktopItems  -> ItemMasterPojo
 *   POST api/POS/API/CommonAPI/IncoicePostByDevice (sic)    -> PostOrderToServerPojo
 *   POST api/POS/API/CommonAPI/SalesReturnPostByDevice      -> PostOrderToServerPojo
 *   GET  sms_api/sendsms.php?username&password&mobile&sendername&message
 *
 * Run: java -cp <classes>:gson-2.10.1.jar posserver.PosServer [--port 8080] [--data stubs/posserver-data.json]
 */
package posserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Year;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PosServer {

    private static final String P_REGISTER = "/api/pos/api/posretailapi/deviceregistration";
    private static final String P_MASTER = "/api/pos/api/posretailapi/retailmasterdesktop";
    private static final String P_ITEMS = "/api/pos/api/posretailapi/retailmasterdesktopitems";
    private static final String P_INVOICE = "/api/pos/api/commonapi/incoicepostbydevice";
    private static final String P_RETURN = "/api/pos/api/commonapi/salesreturnpostbydevice";
    private static final String P_SMS = "/sms_api/sendsms.php";

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final Object lock = new Object();
    private final Path dataFile;
    private HttpServer http;
    private ExecutorService pool;

    // All state below is guarded by `lock`.
    private JsonObject data;
    private final Map<String, Set<String>> devices = new LinkedHashMap<>();   // ENTERPRISE -> fingerprints
    private final List<Map<String, Object>> invoices = new ArrayList<>();
    private final List<Map<String, Object>> salesReturns = new ArrayList<>();
    private final Set<String> invoiceRefs = new HashSet<>();
    private final Set<String> returnRefs = new HashSet<>();
    private final Map<String, List<String>> sms = new LinkedHashMap<>();

    private PosServer(Path dataFile) {
        this.dataFile = dataFile;
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port) serving the given data file. */
    public static PosServer start(int port, Path dataFile) throws IOException {
        PosServer s = new PosServer(dataFile);
        s.loadData();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "posserver");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---------------------------------------------------------------- accessors (copies)

    /** Posted invoices in arrival order: POSRefNo, InvoiceType, EnterpriseId, DeviceFingerPrintKey,
     *  POSRetailOutletId, TenantId, IsOWN (Boolean), master (Map), lines (List of Map), payment (List of Map). */
    public List<Map<String, Object>> invoices() {
        synchronized (lock) {
            return new ArrayList<>(invoices);
        }
    }

    /** Posted sales returns, same shape as {@link #invoices()} without IsOWN. */
    public List<Map<String, Object>> salesReturns() {
        synchronized (lock) {
            return new ArrayList<>(salesReturns);
        }
    }

    /** Messages sent to this mobile number through sendsms.php, oldest first. */
    public List<String> smsMessages(String mobile) {
        synchronized (lock) {
            List<String> l = sms.get(mobile == null ? "" : mobile.trim());
            return l == null ? Collections.emptyList() : new ArrayList<>(l);
        }
    }

    // ---------------------------------------------------------------- data file

    private void loadData() throws IOException {
        synchronized (lock) {
            String text = new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8);
            JsonObject parsed = JsonParser.parseString(text).getAsJsonObject();
            if (!parsed.has("enterprises") || !parsed.get("enterprises").isJsonArray())
                throw new IOException("data file has no \"enterprises\" array: " + dataFile);
            data = parsed;
        }
    }

    private JsonObject enterprise(String enterpriseId) {
        for (JsonElement e : data.getAsJsonArray("enterprises")) {
            JsonObject o = e.getAsJsonObject();
            if (norm(str(o, "EnterpriseId")).equals(norm(enterpriseId))) return o;
        }
        return null;
    }

    /** A deep copy of a list from the enterprise entry ([] when absent). */
    private static JsonArray list(JsonObject ent, String name) {
        JsonElement e = ent.get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray().deepCopy() : new JsonArray();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            path = path.toLowerCase(Locale.ROOT);
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            if (method.equals("GET") && path.equals(P_SMS)) {
                sendSms(ex);
                return;
            }
            if (method.equals("POST")) {
                JsonObject reply = null;
                switch (path) {
                    case P_REGISTER: reply = register(readForm(ex)); break;
                    case P_MASTER: reply = masterData(readForm(ex)); break;
                    case P_ITEMS: reply = items(readForm(ex)); break;
                    case P_INVOICE: reply = post(readForm(ex), false); break;
                    case P_RETURN: reply = post(readForm(ex), true); break;
                    default: break;
                }
                if (reply != null) {
                    send(ex, 200, reply);
                    return;
                }
            }
            JsonObject nf = new JsonObject();
            nf.addProperty("status", "error");
            nf.addProperty("message", "Not found: " + ex.getRequestMethod() + " " + ex.getRequestURI().getPath());
            send(ex, 404, nf);
        } catch (Exception e) {
            e.printStackTrace();
            JsonObject err = new JsonObject();
            err.addProperty("status", "error");
            err.addProperty("message", String.valueOf(e));
            send(ex, 500, err);
        } finally {
            ex.close();
        }
    }

    private void send(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static Map<String, String> readForm(HttpExchange ex) throws IOException {
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        return parseForm(new String(body, StandardCharsets.UTF_8));
    }

    /** Parses application/x-www-form-urlencoded text (also used for query strings); first value wins. */
    static Map<String, String> parseForm(String text) {
        Map<String, String> m = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) return m;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            m.putIfAbsent(k, v);
        }
        return m;
    }

    // ---------------------------------------------------------------- replies

    private static JsonObject reply(String code, String msg, String type) {
        JsonObject o = new JsonObject();
        o.addProperty("ResponseCode", code);
        o.addProperty("ResponseMsg", msg);
        o.addProperty("ResponseMsgType", type);
        return o;
    }

    private JsonObject register(Map<String, String> f) {
        String ent = f.getOrDefault("EnterpriseId", "").trim();
        String device = f.getOrDefault("DeviceFingerPrintKey", "").trim();
        synchronized (lock) {
            String err = keyError(f);
            if (err != null) {
                JsonObject r = reply("0", err, "E");
                r.add("dtOutletDetail", null);
                r.add("dtStatutory", null);
                return r;
            }
            JsonObject e = enterprise(ent);
            boolean isNew = devices.computeIfAbsent(norm(ent), k -> new LinkedHashSet<>()).add(device);
            JsonObject r = reply("1", isNew ? "Device registered" : "Device already registered", "S");
            r.add("dtOutletDetail", list(e, "dtOutletDetail"));
            r.add("dtStatutory", list(e, "dtStatutory"));
            return r;
        }
    }

    /** Null when EnterpriseId and DeviceRegistrationKey match the data file, else the error message. */
    private String keyError(Map<String, String> f) {
        String ent = f.getOrDefault("EnterpriseId", "").trim();
        String key = f.getOrDefault("DeviceRegistrationKey", "").trim();
        JsonObject e = enterprise(ent);
        if (e == null) return "Unknown enterprise: " + ent;
        if (!key.equals(str(e, "RegistrationKey"))) return "Invalid registration key";
        return null;
    }

    /** Null when the three common fields name a registered device, else the error message. */
    private String deviceError(Map<String, String> f) {
        String err = keyError(f);
        if (err != null) return err;
        Set<String> set = devices.get(norm(f.getOrDefault("EnterpriseId", "")));
        if (set == null || !set.contains(f.getOrDefault("DeviceFingerPrintKey", "").trim())) return "Device not registered";
        return null;
    }

    private JsonObject masterData(Map<String, String> f) {
        synchronized (lock) {
            String err = deviceError(f);
            if (err != null) return reply("0", err, "E");
            JsonObject e = enterprise(f.get("EnterpriseId").trim());
            int year = Year.now().getValue();
            JsonObject r = reply("1", "Master data", "S");
            JsonArray users = list(e, "dtOutletUsers");
            for (JsonElement u : users) u.getAsJsonObject().addProperty("YearKey", year);
            JsonArray ranges = list(e, "dtNumberRange");
            for (JsonElement n : ranges) n.getAsJsonObject().addProperty("Year", year);
            r.add("dtTenant", list(e, "dtTenant"));
            r.add("dtTaxMaster", list(e, "dtTaxMaster"));
            r.add("dtOutletUsers", users);
            r.add("dtPaymentAccount", list(e, "dtPaymentAccount"));
            r.add("dtNumberRange", ranges);
            return r;
        }
    }

    private JsonObject items(Map<String, String> f) {
        synchronized (lock) {
            String err = deviceError(f);
            if (err != null) {
                JsonObject r = reply("0", err, "E");
                r.add("dtItemList", null);
                return r;
            }
            JsonArray items = list(enterprise(f.get("EnterpriseId").trim()), "dtItemList");
            JsonObject r = reply("1", items.size() + " items", "S");
            r.add("dtItemList", items);
            return r;
        }
    }

    /** Invoice (IncoicePostByDevice) or sales return (SalesReturnPostByDevice) post. */
    private JsonObject post(Map<String, String> f, boolean salesReturn) {
        String what = salesReturn ? "Sales return" : "Invoice";
        synchronized (lock) {
            String err = deviceError(f);
            if (err != null) return postReply("0", err, "E", null);
        }
        JsonArray master = jsonArray(f.get("Json_InvoiceMaster"));
        JsonArray lines = jsonArray(f.get("Json_InvoiceTrans"));
        JsonArray payment = jsonArray(f.get("Json_InvoicePayment"));
        if (master == null || lines == null || payment == null)
            return postReply("0", what + " rejected: Json_InvoiceMaster, Json_InvoiceTrans and Json_InvoicePayment must each be a JSON array", "E", null);
        if (master.size() == 0 || !master.get(0).isJsonObject())
            return postReply("0", what + " rejected: master is empty", "E", null);
        JsonObject m = master.get(0).getAsJsonObject();
        String ref = str(m, "POSRefNo").trim();
        if (ref.isEmpty()) return postReply("0", what + " rejected: POSRefNo is missing", "E", null);
        String type = str(m, "InvoiceType").trim();
        if (type.isEmpty()) type = salesReturn ? "SR" : "SI";
        JsonArray failed = new JsonArray();
        failed.add(posted(ref, type, false, ""));
        if (lines.size() == 0) return postReply("0", what + " " + ref + " rejected: no lines", "E", failed);

        Map<String, Object> rec = new LinkedHashMap<>();
        rec.put("POSRefNo", ref);
        rec.put("InvoiceType", type);
        rec.put("EnterpriseId", f.get("EnterpriseId").trim());
        rec.put("DeviceFingerPrintKey", f.get("DeviceFingerPrintKey").trim());
        rec.put("POSRetailOutletId", f.get("POSRetailOutletId"));
        rec.put("TenantId", f.get("TenantId"));
        if (!salesReturn) rec.put("IsOWN", f.containsKey("IsOWN") ? Boolean.valueOf(f.get("IsOWN").trim()) : null);
        rec.put("master", toJava(m));
        List<Object> lineList = new ArrayList<>();
        for (JsonElement l : lines) lineList.add(toJava(l));
        rec.put("lines", Collections.unmodifiableList(lineList));
        List<Object> payList = new ArrayList<>();
        for (JsonElement p : payment) payList.add(toJava(p));
        rec.put("payment", Collections.unmodifiableList(payList));

        synchronized (lock) {
            Set<String> refs = salesReturn ? returnRefs : invoiceRefs;
            if (!refs.add(ref)) return postReply("-555", "Already posted", "W", new JsonArray());
            (salesReturn ? salesReturns : invoices).add(Collections.unmodifiableMap(rec));
        }
        JsonArray ok = new JsonArray();
        ok.add(posted(ref, type, true, ""));
        return postReply("1", what + " " + ref + " posted (" + lines.size() + " lines)", "S", ok);
    }

    private static JsonObject posted(String ref, String type, boolean ok, String remarks) {
        JsonObject d = new JsonObject();
        d.addProperty("POSRefNo", ref);
        d.addProperty("InvoiceType", type);
        d.addProperty("IsTempPost", false);
        d.addProperty("IsPOSPost", ok);
        d.addProperty("Remarks", remarks);
        return d;
    }

    private static JsonObject postReply(String code, String msg, String type, JsonArray dt) {
        JsonObject r = reply(code, msg, type);
        r.add("dtResponse", dt == null ? new JsonArray() : dt);
        return r;
    }

    private void sendSms(HttpExchange ex) throws IOException {
        Map<String, String> q = parseForm(ex.getRequestURI().getRawQuery());
        String mobile = q.getOrDefault("mobile", "").trim();
        String message = q.getOrDefault("message", "");
        if (mobile.isEmpty() || message.trim().isEmpty()) {
            JsonObject o = new JsonObject();
            o.addProperty("status", "error");
            o.addProperty("message", mobile.isEmpty() ? "mobile is missing" : "message is missing");
            send(ex, 400, o);
            return;
        }
        synchronized (lock) {
            sms.computeIfAbsent(mobile, k -> new ArrayList<>()).add(message);
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", "success");
        o.addProperty("mobile", mobile);
        o.addProperty("length", message.length());
        send(ex, 200, o);
    }

    // ---------------------------------------------------------------- helpers

    private static JsonArray jsonArray(String text) {
        if (text == null) return null;
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonArray() ? e.getAsJsonArray() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private Object toJava(JsonElement e) {
        return gson.fromJson(e, new TypeToken<Object>() { }.getType());
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : (e.isJsonPrimitive() ? e.getAsString() : e.toString());
    }

    private static String norm(String s) {
        return s == null ? "" : s.trim().toUpperCase(Locale.ROOT);
    }

    // ---------------------------------------------------------------- command line

    public static void main(String[] args) throws IOException {
        int port = 8080;
        Path data = Paths.get("stubs/posserver-data.json");
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--port") && i + 1 < args.length) port = Integer.parseInt(args[++i]);
            else if (args[i].equals("--data") && i + 1 < args.length) data = Paths.get(args[++i]);
            else {
                System.err.println("usage: PosServer [--port N] [--data PATH]");
                System.exit(2);
            }
        }
        PosServer s = start(port, data);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println(s.url());
        System.out.flush();
    }
}
