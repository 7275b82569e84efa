// Stand-in for the app's HTTP server: areas, service points (网点), service types and repair-fee rules.
package kfwserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import kfwserver.Http.Req;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static kfwserver.Http.fail;
import static kfwserver.Http.obj;
import static kfwserver.Http.ok;
import static kfwserver.Http.page;
import static kfwserver.Http.reply;

final class PlaceApi {
    private final KfwServer s;

    private PlaceApi(KfwServer s) {
        this.s = s;
    }

    static void register(Http h, KfwServer s) {
        PlaceApi p = new PlaceApi(s);
        h.on("api/Area/GetCityID", p::cityId);
        h.on("api/Area/Countys", p::counties);
        h.on("api/Area/Streets", p::streets);
        h.on("api/network/Find", p::findNetworks);
        h.on("api/network/Get", r -> {
            JSONObject n = s.networks.get(r.num("networkID", 0));
            return n == null ? fail(-1, "网点不存在") : ok(networkRow(n));
        });
        h.on("api/network/FindWorker", p::workers);
        h.on("api/network/FindTaskTypeLst", p::networkTypes);
        h.on("api/TaskType/GetUserType", p::workerTypes);
        h.on("api/Common/RepairFeeRule", p::feeRules);
    }

    /** "0" (a default the app sends) and absence both mean: no such filter. */
    static String given(String value) {
        return value == null || value.equals("0") ? null : value;
    }

    static JSONObject networkRow(JSONObject n) {
        JSONObject row = new JSONObject(true);
        for (String k : new String[] {"NetworkID", "NetworkName", "NetWorkImg", "CreateDateTime", "AddressDetail",
                "MobilePhone", "CountyID", "StreetID"}) {
            row.put(k, n.get(k));
        }
        return row;
    }

    /** By city name, with or without its trailing 市. */
    private JSONObject cityId(Req r) {
        String name = r.str("cityName", "").trim();
        for (JSONObject c : s.cities.values()) {
            if (c.getString("name").equals(name) || c.getString("name").equals(name + "市")) {
                return ok(c.getString("code"));
            }
        }
        return reply(-1, "没有该城市", "");
    }

    private JSONObject counties(Req r) {
        JSONArray rows = new JSONArray();
        JSONObject city = s.cities.get(r.str("cityid", ""));
        if (city != null) {
            for (JSONObject k : city.getJSONArray("counties").toJavaList(JSONObject.class)) {
                rows.add(obj("CountyID", k.getString("code"), "CountyName", k.getString("name")));
            }
        }
        return ok(rows);
    }

    private JSONObject streets(Req r) {
        JSONArray rows = new JSONArray();
        JSONObject county = s.counties.get(r.str("countyid", ""));
        if (county != null) {
            for (JSONObject st : county.getJSONArray("streets").toJavaList(JSONObject.class)) {
                rows.add(obj("StreetID", st.getString("id"), "StreetName", st.getString("name")));
            }
        }
        return ok(rows);
    }

    /**
     * Points by CountyID, CityID and StreetID. OrderType 1 (人气): most tasks of the point first; 2 (评分): best average
     * rating of the point's tasks first; else by NetworkID.
     */
    private JSONObject findNetworks(Req r) {
        String county = given(r.str("CountyID")), city = given(r.str("CityID")), street = given(r.str("StreetID"));
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject n : s.networks.values()) {
            String c = n.getString("CountyID");
            if ((county == null || county.equals(c)) && (city == null || city.equals(s.counties.get(c).getString("CityID")))
                    && (street == null || street.equals(n.getString("StreetID")))) {
                list.add(n);
            }
        }
        int orderType = r.num("OrderType", 0);
        if (orderType == 1) {
            list.sort(Comparator.comparingInt((JSONObject n) -> -popularity(n.getIntValue("NetworkID"))));
        } else if (orderType == 2) {
            list.sort(Comparator.comparingDouble((JSONObject n) -> -score(n.getIntValue("NetworkID"))));
        }
        JSONArray rows = new JSONArray();
        for (JSONObject n : list) {
            rows.add(networkRow(n));
        }
        return ok(rows);
    }

    private int popularity(int networkId) {
        int count = 0;
        for (JSONObject t : s.taskMap.values()) {
            count += t.getIntValue("NetworkID") == networkId && t.getIntValue("TaskState") != 0 ? 1 : 0;
        }
        return count;
    }

    private double score(int networkId) {
        double sum = 0;
        int n = 0;
        for (JSONObject r : s.ratingMap.values()) {
            JSONObject t = s.taskMap.get(r.getIntValue("TaskID"));
            if (t != null && t.getIntValue("NetworkID") == networkId) {
                sum += (r.getIntValue("ServiceScore") + r.getIntValue("SpeedScore") + r.getIntValue("QualityScore")) / 3.0;
                n++;
            }
        }
        return n == 0 ? 0 : sum / n;
    }

    private JSONObject workers(Req r) {
        int networkId = r.num("networkID", 0);
        JSONArray rows = new JSONArray();
        for (JSONObject a : s.accounts.values()) {
            if (a.getIntValue("UserType") == 1 && networkId != 0 && a.getIntValue("NetworkID") == networkId) {
                List<String> names = new ArrayList<>();
                for (Object id : a.getJSONArray("TaskTypes")) {
                    names.add(s.types.get(id).getString("name"));
                }
                rows.add(obj("UserID", a.get("UserID"), "MobilePhone", a.get("MobilePhone"),
                        "UserHeadImg", a.get("UserHeadImg"), "UserName", s.displayName(a.getIntValue("UserID")),
                        "UserTaskType", String.join(",", names)));
            }
        }
        return ok(rows);
    }

    /** A point's third-level service types; networkID 0: every one there is. */
    private JSONObject networkTypes(Req r) {
        int networkId = r.num("networkID", 0);
        JSONObject n = s.networks.get(networkId);
        List<String> ids = new ArrayList<>();
        if (networkId == 0) {
            for (JSONObject t : s.types.values()) {
                if (t.getIntValue("level") == 3) {
                    ids.add(t.getString("id"));
                }
            }
        } else if (n != null) {
            ids.addAll(n.getJSONArray("TaskTypes").toJavaList(String.class));
        }
        JSONArray rows = new JSONArray();
        for (String id : ids) {
            List<JSONObject> chain = s.typeChain(id);
            JSONObject row = new JSONObject(true);
            String[] level = {"First", "Second", "Third"};
            for (int i = 0; i < 3; i++) {
                row.put(level[i] + "TaskTypeID", chain.get(i).getString("id"));
                row.put(level[i] + "TaskTypeName", chain.get(i).getString("name"));
            }
            rows.add(row);
        }
        return ok(rows);
    }

    /** The service types the worker chose at registration (lstTaskType). */
    private JSONObject workerTypes(Req r) {
        int userId = r.num("UserID", 0);
        JSONObject a = s.accounts.get(userId);
        JSONArray rows = new JSONArray();
        if (a != null) {
            for (Object id : a.getJSONArray("TaskTypes")) {
                rows.add(obj("UserTaskTypeID", userId + "-" + id, "UserID", String.valueOf(userId), "TaskTypeID", id,
                        "TaskTypeName", s.types.get(id).getString("name")));
            }
        }
        return ok(rows);
    }

    private JSONObject feeRules(Req r) {
        String typeId = r.str("taskTypeID", "");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject rule : s.rules.values()) {
            if (rule.getString("TaskTypeID").equals(typeId)) {
                list.add(rule);
            }
        }
        return ok(page(list, r.page()));
    }
}
