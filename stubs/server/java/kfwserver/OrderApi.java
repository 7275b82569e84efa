// Stand-in for the app's HTTP server: tasks, orders, fee orders, payments (always unpaid), ratings and income.
package kfwserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import kfwserver.Http.Req;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import static kfwserver.Http.fail;
import static kfwserver.Http.obj;
import static kfwserver.Http.ok;
import static kfwserver.Http.page;
import static kfwserver.Http.reply;
import static kfwserver.PlaceApi.given;

final class OrderApi {
    private static final Comparator<JSONObject> NEWEST = Comparator.comparingInt(t -> -t.getIntValue("TaskID"));
    private final KfwServer s;

    private OrderApi(KfwServer s) {
        this.s = s;
    }

    static void register(Http h, KfwServer s) {
        OrderApi o = new OrderApi(s);
        h.on("api/Task/Add", o::add);
        h.on("api/Task/UserTask", o::userTasks);
        h.on("api/Task/Delete", o::delete);
        h.on("api/Task/Finish", o::finish);
        h.on("api/Task/SuspendTask", o::suspend);
        h.on("api/Task/GetWorkerCanTaskInfoLstCount",
                r -> ok(String.valueOf(o.grabbable(given(r.str("CityID")), r.num("NetWorkID", 0)))));
        h.on("api/Order/Find", o::find);
        h.on("api/Order/FindMyOrder", o::findMine);
        h.on("api/Order/GrabOrder", o::grab);
        h.on("api/Order/Arrival", o::arrival);
        h.on("api/Order/CreateFeeOrder", r -> r.method.equals("GET") ? o.feeOrderNumber(r) : o.saveFeeOrder(r));
        h.on("api/Order/GetTaskFee", o::taskFee);
        h.on("api/Order/WorderCount", o::workerCount);
        // Both payment calls ignore every request parameter and always answer Result 0 with null
        // Data, so no payment is started here and no order is ever moved to OrderState 5; finish
        // therefore completes orders straight from state 4.
        h.on("api/Pay/WeixinPay", r -> reply(0, "未支付：没有支付服务", null));
        h.on("api/Pay/AplipayWap", r -> reply(0, "未支付：没有支付服务", null));
        h.on("api/Evaluate/Add", o::rate);
        h.on("api/Evaluate/Get", o::ratings);
        h.on("api/Evaluate/Delete", r -> s.ratingMap.remove(r.num("id", 0)) != null ? reply(1, "删除成功", null)
                : fail(-1, "评价不存在"));
        h.on("api/Evaluate/GetEvaluateCount", o::ratingCount);
        h.on("api/UserFee/Find", o::income);
        h.on("api/UserFee/FindDetail", o::incomeRows);
    }

    private static Set<String> ids(String list) {
        Set<String> ids = new LinkedHashSet<>();
        for (String id : (list == null ? "" : list).split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    private static int state(JSONObject t) {
        return t.getIntValue("OrderState");
    }

    /** Taken and not done, and not suspended. */
    private static boolean inProgress(JSONObject t) {
        return state(t) >= 2 && state(t) <= 5 && t.getIntValue("IsSuspend") == 0;
    }

    /** Live tasks (not deleted) that pass the test, sorted. */
    private List<JSONObject> tasks(Predicate<JSONObject> test, Comparator<JSONObject> order) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject t : s.taskMap.values()) {
            if (t.getIntValue("TaskState") != 0 && test.test(t)) {
                list.add(t);
            }
        }
        list.sort(order);
        return list;
    }

    /** A task as the app's UserTaskItem: every value as text. */
    private JSONObject row(JSONObject t) {
        JSONObject row = new JSONObject(true);
        for (Map.Entry<String, Object> e : t.entrySet()) {
            if (!e.getKey().equals("Fee")) {
                row.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
            }
        }
        int worker = t.getIntValue("WorkerUserID");
        int unfinished = tasks(x -> x != t && x.getIntValue("UserID") == t.getIntValue("UserID") && state(x) < 6,
                NEWEST).size();
        List<JSONObject> chain = s.typeChain(t.getString("TaskTypeID"));
        row.putAll(obj("OrderID", t.getString("TaskID"), "NickName", t.getString("ContactsName"),
                "MobilePhone", t.getString("ContactMobilePhone"), "UserName", s.displayName(t.getIntValue("UserID")),
                "WorkerName", worker == 0 ? "" : s.displayName(worker),
                "WorkerMobilePhone", worker == 0 ? "" : s.accounts.get(worker).getString("MobilePhone"),
                "FirstTypeName", chain.get(0).getString("name"), "SecondTypeName", chain.get(1).getString("name"),
                "ThirdTypeName", chain.get(2).getString("name"),
                "UnFinishedCount", String.valueOf(unfinished),
                "TotalFee", t.get("Fee") == null ? null : t.getJSONObject("Fee").getString("TotalFee")));
        return row;
    }

    private JSONArray rows(List<JSONObject> tasks, int page) {
        JSONArray rows = new JSONArray();
        for (Object t : page(tasks, page)) {
            rows.add(row((JSONObject) t));
        }
        return rows;
    }

    private JSONObject add(Req r) {
        int userId = r.num("UserID", 0);
        JSONObject address = s.addressMap.get(r.num("AddressID", 0));
        JSONObject type = s.types.get(r.str("TaskTypeID", ""));
        int network = r.num("NetworkID", 0);
        if (!s.accounts.containsKey(userId)) {
            return fail(-1, "用户不存在");
        } else if (address == null || address.getIntValue("UserID") != userId) {
            return fail(-2, "地址不存在");
        } else if (type == null || type.getIntValue("level") != 3) {
            return fail(-3, "服务类型不正确");
        } else if (r.str("OrderContent", "").trim().isEmpty()) {
            return fail(-4, "请填写故障描述");
        } else if (network != 0 && !s.networks.containsKey(network)) {
            return fail(-5, "网点不存在");
        }
        JSONObject t = s.newTask(userId, address, type.getString("id"), r.str("OrderContent"), network);
        for (String k : new String[] {"AppointmentStartTime", "AppointmentEndTime", "ImgUrlOne", "ImgUrlTwo",
                "ImgUrlThree"}) {
            t.put(k, r.str(k, ""));
        }
        return reply(t.getIntValue("TaskID"), "发布成功", null);
    }

    /** The user's tasks: TaskStateType 1 open, 2 taken (to done); newest first. */
    private JSONObject userTasks(Req r) {
        int userId = r.num("UserID", 0), type = r.num("TaskStateType", 0);
        return ok(rows(tasks(t -> t.getIntValue("UserID") == userId
                && (type == 0 || (type == 1) == (t.getIntValue("TaskState") == 1)), NEWEST), r.page()));
    }

    /** Only a waiting task can be deleted; it leaves every list. */
    private JSONObject delete(Req r) {
        JSONObject t = s.taskMap.get(r.num("taskID", 0));
        if (t == null || t.getIntValue("TaskState") != 1) {
            return fail(-1, "只能删除待接单的订单");
        }
        t.put("TaskState", 0);
        t.put("OrderState", 0);
        return reply(1, "删除成功", null);
    }

    /** Open tasks in the city (if given) and of the service point (if given). */
    int grabbable(String cityId, int networkId) {
        return tasks(t -> t.getIntValue("TaskState") == 1 && (cityId == null || cityId.equals(t.getString("CityID")))
                && (networkId == 0 || s.belongsTo(t, networkId)), NEWEST).size();
    }

    /** OrderType 1: earliest appointment first; 2: newest first; else in the order posted. */
    private JSONObject find(Req r) {
        String city = given(r.str("CityID")), county = given(r.str("CountyID"));
        String taskState = r.str("TaskState"), assigned = r.str("IsAssigned");
        int network = r.num("NetWorkID", 0);
        Set<String> types = ids(r.str("TaskTypeIDs"));
        double distance = r.dbl("Distance", 0), lat = r.dbl("Latitude", Double.NaN), lng = r.dbl("Longitude", Double.NaN);
        int orderType = r.num("OrderType", 0);
        Comparator<JSONObject> order = orderType == 2 ? NEWEST : Comparator.comparingInt(t -> t.getIntValue("TaskID"));
        if (orderType == 1) {
            order = Comparator.comparing((JSONObject t) -> t.getString("AppointmentStartTime")).thenComparing(order);
        }
        return ok(rows(tasks(t -> (city == null || city.equals(t.getString("CityID")))
                && (county == null || county.equals(t.getString("CountyID")))
                && (taskState == null || r.num("TaskState", -1) == t.getIntValue("TaskState"))
                && (assigned == null || (r.num("IsAssigned", 0) == 1) == (t.getIntValue("WorkerUserID") != 0))
                && (network == 0 || s.belongsTo(t, network)) && s.typeMatches(t, types)
                && (distance <= 0 || Double.isNaN(lat) || Double.isNaN(lng) || s.distance(t, lat, lng) <= distance),
                order), r.page()));
    }

    private static LocalDate date(String text) {
        try {
            return text == null ? null : LocalDate.parse(text.trim(), DateTimeFormatter.ofPattern("yyyy-M-d"));
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /**
     * The worker's orders, newest first. orderstatetype 1: in progress (not suspended), 2: done, 0 or absent: all;
     * IsSuspend 1: suspended and not done; Content: text in the content, type names or address; TaskTypeIDs;
     * StartDateTime/EndDateTime (yyyy-M-d, inclusive) on the day it was posted.
     */
    private JSONObject findMine(Req r) {
        int worker = r.num("UserID", 0), stateType = r.num("orderstatetype", 0);
        boolean suspended = r.num("IsSuspend", 0) == 1;
        String content = r.str("Content");
        Set<String> types = ids(r.str("TaskTypeIDs"));
        LocalDate from = date(r.str("StartDateTime")), to = date(r.str("EndDateTime"));
        return ok(rows(tasks(t -> {
            LocalDate day = LocalDate.parse(t.getString("CreateDateTime").substring(0, 10));
            return t.getIntValue("WorkerUserID") == worker
                    && (stateType != 1 || inProgress(t)) && (stateType != 2 || state(t) == 6)
                    && (!suspended || t.getIntValue("IsSuspend") == 1 && state(t) != 6)
                    && (content == null || searchText(t).contains(content.trim()))
                    && s.typeMatches(t, types) && (from == null || !day.isBefore(from)) && (to == null || !day.isAfter(to));
        }, NEWEST), r.page()));
    }

    private String searchText(JSONObject t) {
        StringBuilder text = new StringBuilder(t.getString("OrderContent")).append('\n').append(t.getString("AddressDetail"));
        for (JSONObject type : s.typeChain(t.getString("TaskTypeID"))) {
            text.append('\n').append(type.getString("name"));
        }
        return text.toString();
    }

    /** Only an open task; it becomes the worker's (and, if it had none, the worker's service point's). */
    private JSONObject grab(Req r) {
        JSONObject t = s.taskMap.get(r.num("TaskID", 0));
        JSONObject worker = s.accounts.get(r.num("UserID", 0));
        if (worker == null || worker.getIntValue("UserType") != 1) {
            return fail(-1, "师傅不存在");
        } else if (t == null || t.getIntValue("TaskState") != 1) {
            return fail(0, "该订单已被抢或不存在");
        }
        t.put("WorkerUserID", worker.getIntValue("UserID"));
        t.put("TaskState", 2);
        t.put("OrderState", 2);
        if (t.getIntValue("NetworkID") == 0) {
            t.put("NetworkID", worker.getIntValue("NetworkID"));
        }
        return reply(1, "抢单成功", null);
    }

    /** The task, if the worker holds it and it is in one of the given order states. */
    private JSONObject held(int taskId, int workerId, int... states) {
        JSONObject t = s.taskMap.get(taskId);
        if (t == null || t.getIntValue("WorkerUserID") != workerId) {
            return null;
        }
        return Arrays.stream(states).anyMatch(x -> x == state(t)) ? t : null;
    }

    private JSONObject arrival(Req r) {
        JSONObject t = held(r.num("TaskID", 0), r.num("UserID", 0), 2);
        if (t == null) {
            return fail(-1, "确认失败");
        }
        t.put("OrderState", 3);
        return reply(1, "我到达了", null);
    }

    private JSONObject suspend(Req r) {
        JSONObject t = held(r.num("taskID", 0), r.num("workerid", 0), 2, 3, 4);
        if (t == null) {
            return reply(-1, "挂起失败", "");
        }
        t.put("IsSuspend", 1);
        return reply(1, "挂起成功", "");
    }

    /** GET: the task's fee order number (made once, after arrival). */
    private JSONObject feeOrderNumber(Req r) {
        JSONObject t = s.taskMap.get(r.num("TaskID", 0));
        if (t == null || state(t) != 3 && state(t) != 4) {
            return reply(-1, "生成失败", "");
        }
        if (t.getString("TaskOrderNumber") == null) {
            t.put("TaskOrderNumber", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE)
                    + String.format("%06d", t.getIntValue("TaskID")));
        }
        return ok(t.getString("TaskOrderNumber"));
    }

    /** POST: stores the fee order (TotalFee defaults to the sum of the fees and rules); the order becomes unpaid (4). */
    private JSONObject saveFeeOrder(Req r) {
        JSONObject t = s.taskMap.get(r.num("TaskID", 0));
        if (t == null || state(t) != 3 && state(t) != 4) {
            return fail(-1, "订单状态不对");
        }
        String number = feeOrderNumber(r).getString("Data");
        if (!number.equals(r.str("TaskOrderNumber", number))) {
            return fail(-2, "订单号不正确");
        }
        JSONArray ruleIds = new JSONArray();
        double visit = r.dbl("VisitFee", 0), material = r.dbl("MaterialFee", 0), sum = visit + material;
        for (String id : ids(r.str("lstRepairRuleID"))) {
            JSONObject rule = s.rules.get(id);
            if (rule == null) {
                return fail(-3, "收费规则不存在：" + id);
            }
            ruleIds.add(id);
            sum += rule.getDoubleValue("RepairFee");
        }
        t.put("Fee", obj("IsUnderGuarantee", "1".equals(r.str("IsUnderGuarantee", "").trim()) ? 1 : 0,
                "VisitFee", visit, "MaterialFee", material, "TotalFee", r.dbl("TotalFee", sum),
                "FeeDesc", r.str("FeeDesc", ""), "RuleIDs", ruleIds));
        t.put("OrderState", 4);
        t.put("IsSuspend", 0);
        return reply(1, "订单已生成", number);
    }

    private JSONArray feeRules(JSONObject fee) {
        JSONArray list = new JSONArray();
        for (Object id : fee.getJSONArray("RuleIDs")) {
            list.add(s.rules.get(id));
        }
        return list;
    }

    private JSONObject taskFee(Req r) {
        JSONObject t = s.taskMap.get(r.num("TaskID", 0));
        if (t == null || t.get("Fee") == null) {
            return fail(-1, "还没有费用单");
        }
        JSONObject fee = t.getJSONObject("Fee");
        JSONObject data = obj("TaskID", t.get("TaskID"), "TaskOrderNumber", t.get("TaskOrderNumber"));
        for (String k : new String[] {"IsUnderGuarantee", "VisitFee", "MaterialFee", "TotalFee", "FeeDesc"}) {
            // sums as decimal text ("0.0", not 0): the app hides the visit fee when it reads "0.0"
            data.put(k, k.endsWith("Fee") ? String.valueOf(fee.getDoubleValue(k)) : fee.get(k));
        }
        data.put("lstRepairRuleInfo", feeRules(fee));
        return ok(data);
    }

    /** Completes an order that has its fee order, and records the worker's fee (unpaid: no payment service). */
    private JSONObject finish(Req r) {
        JSONObject t = s.taskMap.get(r.num("taskID", 0));
        if (t == null || state(t) != 4 && state(t) != 5) {
            return fail(-1, "订单还不能完成");
        }
        t.put("OrderState", 6);
        t.put("TaskState", 5);
        t.put("EndDateTime", KfwServer.now());
        JSONObject fee = t.getJSONObject("Fee");
        s.feeRows.add(obj("workerid", t.get("WorkerUserID"), "taskid", t.get("TaskID"),
                "taskordernumber", t.get("TaskOrderNumber"), "isunderguarantee", fee.get("IsUnderGuarantee"),
                "visitfee", fee.get("VisitFee"), "materialfee", fee.get("MaterialFee"), "totalfee", fee.get("TotalFee"),
                "feedesc", fee.get("FeeDesc"), "paytype", 0, "paystate", 0, "weixinpaynum", "", "alipaynum", "",
                "paydatetime", "", "createdatetime", t.get("EndDateTime"),
                "lstrepairfeerule", JSON.toJSONString(feeRules(fee))));
        return reply(1, "订单已完成", null);
    }

    /** [open tasks in the city of the worker's service point (all cities without one), the worker's orders in progress]. */
    private JSONObject workerCount(Req r) {
        int workerId = r.num("workeruserid", 0);
        JSONObject worker = s.accounts.get(workerId);
        JSONObject network = worker == null ? null : s.networks.get(worker.getIntValue("NetworkID"));
        String city = network == null ? null : s.counties.get(network.getString("CountyID")).getString("CityID");
        int going = tasks(t -> t.getIntValue("WorkerUserID") == workerId && inProgress(t), NEWEST).size();
        return ok(new JSONArray(Arrays.asList(grabbable(city, 0), going)));
    }

    /** The user rates the worker of one of their finished orders, once. */
    private JSONObject rate(Req r) {
        JSONObject t = s.taskMap.get(r.num("TaskID", 0));
        int userId = r.num("UserID", 0);
        if (t == null || t.getIntValue("UserID") != userId) {
            return fail(-1, "订单不存在");
        } else if (state(t) != 6) {
            return fail(-2, "订单还没有完成");
        } else if (r.num("WorkUserID", t.getIntValue("WorkerUserID")) != t.getIntValue("WorkerUserID")) {
            return fail(-3, "师傅不正确");
        }
        for (JSONObject x : s.ratingMap.values()) {
            if (x.getIntValue("TaskID") == t.getIntValue("TaskID")) {
                return fail(-4, "已经评价过了");
            }
        }
        JSONObject rating = obj("EvaluateID", ++s.nextId, "TaskID", t.get("TaskID"), "UserID", userId,
                "WorkerID", t.get("WorkerUserID"));
        for (String k : new String[] {"ServiceScore", "SpeedScore", "QualityScore"}) {
            int score = r.num(k, -1);
            if (score < 0 || score > 5) {
                return fail(-5, "评分须为0到5");
            }
            rating.put(k, score);
        }
        rating.put("EvalContent", r.str("EvalContent", ""));
        rating.put("CreateDateTime", KfwServer.now());
        s.ratingMap.put(rating.getIntValue("EvaluateID"), rating);
        return reply(rating.getIntValue("EvaluateID"), "评价成功", null);
    }

    /** Ratings of WorkerID and/or by UserID, newest first; Type 1 good, 2 bad (KfwServer.isGood), 0 all. */
    private JSONObject ratings(Req r) {
        int worker = r.num("WorkerID", 0), user = r.num("UserID", 0), type = r.num("Type", 0);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject x : s.ratingMap.values()) {
            if ((worker == 0 || x.getIntValue("WorkerID") == worker) && (user == 0 || x.getIntValue("UserID") == user)
                    && (type == 0 || (type == 1) == KfwServer.isGood(x))) {
                JSONObject row = x.clone();
                JSONObject t = s.taskMap.get(x.getIntValue("TaskID"));
                row.put("UserName", s.displayName(x.getIntValue("UserID")));
                row.put("WorkUserName", s.displayName(x.getIntValue("WorkerID")));
                row.put("ThirdTypeName", s.typeChain(t.getString("TaskTypeID")).get(2).getString("name"));
                list.add(0, row);
            }
        }
        return ok(page(list, r.page()));
    }

    private JSONObject ratingCount(Req r) {
        int worker = r.num("WorkerID", 0), all = 0, good = 0;
        for (JSONObject x : s.ratingMap.values()) {
            if (worker == 0 || x.getIntValue("WorkerID") == worker) {
                all++;
                good += KfwServer.isGood(x) ? 1 : 0;
            }
        }
        return ok(obj("AllCount", all, "GoodCount", good, "BadCount", all - good));
    }

    private List<JSONObject> feesOf(int workerId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject f : s.feeRows) {
            if (f.getIntValue("workerid") == workerId) {
                list.add(0, f);
            }
        }
        return list;
    }

    /** The worker's total income: the sum of the fees of their finished orders. */
    private JSONObject income(Req r) {
        double total = 0;
        for (JSONObject f : feesOf(r.num("workerID", 0))) {
            total += f.getDoubleValue("totalfee");
        }
        return ok(total);
    }

    /** WorkerFee rows, newest first, filtered by IsUnderGuarantee (1 under guarantee, 0 not) when given. */
    private JSONObject incomeRows(Req r) {
        String guarantee = r.str("IsUnderGuarantee");
        List<JSONObject> list = feesOf(r.num("WorkerID", 0));
        list.removeIf(f -> guarantee != null && f.getIntValue("isunderguarantee") != r.num("IsUnderGuarantee", -1));
        return ok(page(list, r.page()));
    }
}
