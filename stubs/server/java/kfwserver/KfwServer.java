// Stand-in for the app's HTTP server (which can't be had): state in memory, seeded from /kfwserver/seed.json.
package kfwserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;

import static kfwserver.Http.obj;

/**
 * The app's server, standing in: the api/ calls that the app's screens and its poller make, answered on
 * 127.0.0.1 as JSON {Result, ResultDesc, Data}. Handlers: {@link AccountApi} (accounts, SMS codes, addresses, uploads), {@link PlaceApi}
 * (areas, service points, service types, fee rules), {@link OrderApi} (tasks, orders, fee orders, ratings, income).
 *
 * <p>Test API (records are the live objects; change them only between requests):
 * <ul>
 * <li>{@code static KfwServer startShared()}: one server per class loader on a free port, {@code kfw.server} set.
 * <li>{@code String baseUrl()}; {@code void reset()}: back to the seed.
 * <li>{@code void answer(String path, int status, String body)}: that call fails so until reset().
 * <li>{@code String lastSmsCode(String phone)}: the last SMS code sent to that phone, null if none.
 * <li>{@code int addAccount(int userType, String phone, String password)}: 1 worker, 2 user; the new id.
 * <li>{@code int addAddress(int userId, String countyId, String detail)}: the new AddressID (default if first).
 * <li>{@code int addTask(int userId, int addressId, String typeId, String content)}: an open task, its TaskID.
 * <li>{@code JSONObject account(int id)}, {@code JSONObject task(int id)}, {@code List<JSONObject> tasks()},
 * {@code addresses(int userId)}, {@code ratings()}.
 * </ul>
 *
 * <p>State codes (int in the records, text in the rows):
 * <ul>
 * <li>OrderState: 0 deleted by its user, 1 waiting, 2 taken, 3 worker arrived, 4 fee order made (unpaid),
 * 6 done (Task/Finish). 5 (paid) is never set: payments are a billing stand-in that always answers unpaid.
 * <li>TaskState: 0 deleted, 1 open (grabbable), 2 taken (through arrival and fee order), 5 finished.
 * <li>IsSuspend 1: the worker suspended it (SuspendTask); a fee order clears it.
 * <li>A rating is good when the average of its three scores is >= 3, else bad.
 * <li>A task belongs to service point N when its NetworkID is N, or when it is open with NetworkID 0 ("any point")
 * and its address lies in N's county. A grab by a worker of a point gives a NetworkID 0 task that point.
 * </ul>
 */
public final class KfwServer {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static KfwServer shared;

    // reference data, from the seed
    final Map<String, JSONObject> provinces = new LinkedHashMap<>();
    final Map<String, JSONObject> cities = new LinkedHashMap<>();
    final Map<String, JSONObject> counties = new LinkedHashMap<>();
    final Map<String, JSONObject> types = new LinkedHashMap<>(); // id -> {id, name, level 1-3, parent}
    final Map<String, JSONObject> rules = new LinkedHashMap<>(); // RepairFeeRule rows by ID
    final Map<Integer, JSONObject> networks = new LinkedHashMap<>();

    // state
    final Map<Integer, JSONObject> accounts = new LinkedHashMap<>();
    final Map<Integer, JSONObject> addressMap = new LinkedHashMap<>();
    final Map<Integer, JSONObject> taskMap = new LinkedHashMap<>();
    final Map<Integer, JSONObject> ratingMap = new LinkedHashMap<>();
    final List<JSONObject> feeRows = new ArrayList<>();
    final Map<String, String> smsCodes = new HashMap<>(); // "phone|codetype" -> code
    final Map<String, String> lastSms = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final Map<String, Object[]> answers = new HashMap<>(); // lower-case path -> {status, body}, set by answer()
    final Random random = new Random();
    int nextId;

    private final HttpServer http;

    private KfwServer(int port, boolean daemon) throws IOException {
        loadSeed();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        Http routes = new Http(this);
        AccountApi.register(routes, this);
        PlaceApi.register(routes, this);
        OrderApi.register(routes, this);
        http.createContext("/", routes);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "kfw-server");
            t.setDaemon(daemon);
            return t;
        }));
        // The server's dispatcher thread takes the daemon flag of the thread that starts it.
        Thread starter = new Thread(http::start);
        starter.setDaemon(daemon);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The first call in this class loader starts a server on a free port and points kfw.server at it. */
    public static synchronized KfwServer startShared() {
        if (shared == null) {
            try {
                shared = new KfwServer(0, true);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty("kfw.server", shared.baseUrl());
        }
        return shared;
    }

    /** Serves on 127.0.0.1:args[0] (default 8300) until killed. */
    public static void main(String[] args) throws IOException {
        KfwServer server = new KfwServer(args.length > 0 ? Integer.parseInt(args[0]) : 8300, false);
        System.out.println("kfw server stand-in at " + server.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Back to the seed: no accounts, addresses, tasks, ratings, fees, SMS codes, uploads or set answers. */
    public synchronized void reset() {
        for (Map<?, ?> m : Arrays.asList(accounts, addressMap, taskMap, ratingMap, smsCodes, lastSms, uploads, answers)) {
            m.clear();
        }
        feeRows.clear();
        nextId = 0;
    }

    /** Until reset(), that call gets this status and body, as from a failing network or server. */
    public synchronized void answer(String path, int status, String body) {
        answers.put(path.toLowerCase(Locale.ROOT), new Object[] { status, body });
    }

    public synchronized String lastSmsCode(String phone) {
        return lastSms.get(phone);
    }

    public synchronized int addAccount(int userType, String phone, String password) {
        return newAccount(userType, phone, password).getIntValue("UserID");
    }

    public synchronized int addAddress(int userId, String countyId, String detail) {
        JSONObject a = obj("AddressID", ++nextId, "UserID", userId, "ContactsName", "联系人",
                "ContactMobilePhone", accounts.get(userId).getString("MobilePhone"), "ContactSex", "2",
                "IsDefault", addresses(userId).isEmpty() ? "1" : "0");
        putPlace(a, counties.get(countyId));
        a.put("AddressDetail", detail);
        addressMap.put(a.getIntValue("AddressID"), a);
        return a.getIntValue("AddressID");
    }

    public synchronized int addTask(int userId, int addressId, String typeId, String content) {
        return newTask(userId, addressMap.get(addressId), typeId, content, 0).getIntValue("TaskID");
    }

    public synchronized JSONObject account(int id) {
        return accounts.get(id);
    }

    public synchronized JSONObject task(int id) {
        return taskMap.get(id);
    }

    public synchronized List<JSONObject> tasks() {
        return new ArrayList<>(taskMap.values());
    }

    public synchronized List<JSONObject> addresses(int userId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject a : addressMap.values()) {
            if (a.getIntValue("UserID") == userId) {
                list.add(a);
            }
        }
        return list;
    }

    public synchronized List<JSONObject> ratings() {
        return new ArrayList<>(ratingMap.values());
    }

    // ---- shared by the handlers ----

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    JSONObject newAccount(int userType, String phone, String password) {
        JSONObject a = obj("UserID", ++nextId, "UserType", userType, "MobilePhone", phone, "Password", password,
                "NickName", null, "UserName", null, "Sex", 0, "UserHeadImg", null, "BankCardInfo", null,
                "NetworkID", 0, "IDFrontImg", "", "IDOppositeImg", "", "TaskTypes", new JSONArray(),
                "CreateDateTime", now());
        accounts.put(a.getIntValue("UserID"), a);
        return a;
    }

    /** The account with that phone and type (0: any type), or null. */
    JSONObject findAccount(String phone, int userType) {
        for (JSONObject a : accounts.values()) {
            if (a.getString("MobilePhone").equals(phone) && (userType == 0 || a.getIntValue("UserType") == userType)) {
                return a;
            }
        }
        return null;
    }

    /** A name to show for an account: UserName or NickName, else its phone. */
    String displayName(int accountId) {
        JSONObject a = accounts.get(accountId);
        if (a == null) {
            return "";
        }
        String name = a.getString(a.getIntValue("UserType") == 1 ? "UserName" : "NickName");
        return name != null ? name : a.getString("MobilePhone");
    }

    /** Puts the province, city and county ids and names of a county into a record. */
    void putPlace(JSONObject record, JSONObject county) {
        JSONObject city = cities.get(county.getString("CityID"));
        record.put("ProvinceID", city.getString("ProvinceID"));
        record.put("ProvinceName", provinces.get(city.getString("ProvinceID")).getString("name"));
        record.put("CityID", city.getString("code"));
        record.put("CityName", city.getString("name"));
        record.put("CountyID", county.getString("code"));
        record.put("CountyName", county.getString("name"));
    }

    JSONObject newTask(int userId, JSONObject address, String typeId, String content, int networkId) {
        JSONObject t = obj("TaskID", ++nextId, "UserID", userId, "WorkerUserID", 0, "NetworkID", networkId,
                "TaskTypeID", typeId, "OrderContent", content, "ImgUrlOne", "", "ImgUrlTwo", "", "ImgUrlThree", "",
                "AppointmentStartTime", "", "AppointmentEndTime", "", "CreateDateTime", now(), "EndDateTime", "",
                "TaskState", 1, "OrderState", 1, "IsSuspend", 0, "TaskOrderNumber", null, "Fee", null);
        for (String k : new String[] {"AddressID", "ContactsName", "ContactMobilePhone", "ProvinceID", "ProvinceName",
                "CityID", "CityName", "CountyID", "CountyName", "AddressDetail"}) {
            t.put(k, address.get(k));
        }
        taskMap.put(t.getIntValue("TaskID"), t);
        return t;
    }

    /** The first, second and third level of a third-level service type. */
    List<JSONObject> typeChain(String thirdId) {
        List<JSONObject> chain = new ArrayList<>();
        for (JSONObject t = types.get(thirdId); t != null; t = types.get(t.getString("parent"))) {
            chain.add(0, t);
        }
        return chain;
    }

    /** True when no ids are given, or the task's service type or one of its parents is among them. */
    boolean typeMatches(JSONObject task, Set<String> ids) {
        if (ids.isEmpty()) {
            return true;
        }
        for (JSONObject t : typeChain(task.getString("TaskTypeID"))) {
            if (ids.contains(t.getString("id"))) {
                return true;
            }
        }
        return false;
    }

    boolean belongsTo(JSONObject task, int networkId) {
        JSONObject n = networks.get(networkId);
        return task.getIntValue("NetworkID") == networkId || n != null && task.getIntValue("NetworkID") == 0
                && task.getIntValue("WorkerUserID") == 0 && n.getString("CountyID").equals(task.getString("CountyID"));
    }

    /** Meters from (lat, lng) to the centre of the task's county. */
    double distance(JSONObject task, double lat, double lng) {
        JSONObject c = counties.get(task.getString("CountyID"));
        double p1 = Math.toRadians(lat), p2 = Math.toRadians(c.getDoubleValue("lat"));
        double dp = p2 - p1, dl = Math.toRadians(c.getDoubleValue("lng") - lng);
        double h = Math.pow(Math.sin(dp / 2), 2) + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(dl / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** A worker's rounded average ServiceScore, SpeedScore, QualityScore (0 with no ratings), and their count. */
    int[] scores(int workerId) {
        double[] sum = new double[3];
        int n = 0;
        for (JSONObject r : ratingMap.values()) {
            if (r.getIntValue("WorkerID") == workerId) {
                n++;
                sum[0] += r.getIntValue("ServiceScore");
                sum[1] += r.getIntValue("SpeedScore");
                sum[2] += r.getIntValue("QualityScore");
            }
        }
        return n == 0 ? new int[4]
                : new int[] {(int) Math.round(sum[0] / n), (int) Math.round(sum[1] / n), (int) Math.round(sum[2] / n), n};
    }

    static boolean isGood(JSONObject rating) {
        return rating.getIntValue("ServiceScore") + rating.getIntValue("SpeedScore")
                + rating.getIntValue("QualityScore") >= 9;
    }

    private void loadSeed() throws IOException {
        JSONObject seed;
        try (InputStream in = KfwServer.class.getResourceAsStream("/kfwserver/seed.json")) {
            if (in == null) {
                throw new IOException("/kfwserver/seed.json is not on the class path");
            }
            seed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        for (JSONObject p : seed.getJSONArray("provinces").toJavaList(JSONObject.class)) {
            provinces.put(p.getString("code"), p);
            for (JSONObject c : p.getJSONArray("cities").toJavaList(JSONObject.class)) {
                c.put("ProvinceID", p.getString("code"));
                cities.put(c.getString("code"), c);
                for (JSONObject k : c.getJSONArray("counties").toJavaList(JSONObject.class)) {
                    k.put("CityID", c.getString("code"));
                    counties.put(k.getString("code"), k);
                }
            }
        }
        addTypes(seed.getJSONArray("taskTypes"), null, 1);
        for (JSONObject r : seed.getJSONArray("repairFeeRules").toJavaList(JSONObject.class)) {
            rules.put(r.getString("ID"), r);
        }
        for (JSONObject n : seed.getJSONArray("networks").toJavaList(JSONObject.class)) {
            networks.put(n.getIntValue("NetworkID"), n);
        }
    }

    private void addTypes(JSONArray list, String parent, int level) {
        for (JSONObject t : list.toJavaList(JSONObject.class)) {
            types.put(t.getString("id"), obj("id", t.getString("id"), "name", t.getString("name"), "level", level,
                    "parent", parent));
            if (t.containsKey("children")) {
                addTypes(t.getJSONArray("children"), t.getString("id"), level + 1);
            }
        }
    }
}
