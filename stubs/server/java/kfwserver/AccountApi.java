// Stand-in for the app's HTTP server: accounts, SMS codes, addresses and image uploads.
package kfwserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import kfwserver.Http.Req;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static kfwserver.Http.fail;
import static kfwserver.Http.obj;
import static kfwserver.Http.ok;
import static kfwserver.Http.reply;

final class AccountApi {
    private static final String PHONE = "1\\d{10}";
    private static final String[] PUBLIC_FIELDS = {"UserID", "UserType", "MobilePhone", "NickName", "UserName", "Sex",
            "UserHeadImg", "BankCardInfo", "NetworkID", "IDFrontImg", "IDOppositeImg", "CreateDateTime"};

    private final KfwServer s;

    private AccountApi(KfwServer s) {
        this.s = s;
    }

    static void register(Http h, KfwServer s) {
        AccountApi a = new AccountApi(s);
        h.on("api/Account/SendSmsMsg", a::sendSms);
        h.on("api/Account/UserRegister", a::register);
        h.on("api/Account/Login", a::login);
        h.on("api/Account/ResetPassword", a::resetPassword);
        h.on("api/Account/UpdateUser", a::update);
        h.on("api/Account/ChangePassword", a::changePassword);
        h.on("api/Account/ModifyPhone", a::modifyPhone);
        h.on("api/Account/Get", a::get);
        h.on("api/Account/Logout", a::logout);
        h.on("api/Address/GetAll", r -> ok(new JSONArray(new ArrayList<>(s.addresses(r.num("UserID", 0))))));
        h.on("api/Address/Add", r -> a.saveAddress(r, false));
        h.on("api/Address/Edit", r -> a.saveAddress(r, true));
        h.on("api/Address/SetDefault", a::setDefault);
        h.on("api/Address/Delete", a::deleteAddress);
        h.on("api/Address/GetDefault", a::getDefault);
        h.on("api/UploadFile/AddImg", a::upload);
    }

    /** Null when the password is acceptable (6 to 20 characters, confirmed), else what is wrong. */
    private static String passwordProblem(String password, String confirm) {
        if (password == null || password.length() < 6 || password.length() > 20) {
            return "密码不能少于6位，或者大于20位";
        }
        return password.equals(confirm) ? null : "两次密码不一致";
    }

    /** Checks VerificationCode against the last code sent for (phone, type), and uses it up when it matches. */
    private boolean codeMatches(Req r, String phone, String codeType) {
        String key = phone + "|" + codeType;
        String code = s.smsCodes.get(key);
        if (code == null || !code.equals(r.str("VerificationCode"))) {
            return false;
        }
        s.smsCodes.remove(key);
        return true;
    }

    private JSONObject sendSms(Req r) {
        String phone = r.str("MobilePhone", "");
        if (!phone.matches(PHONE)) {
            return fail(-1, "手机号格式不正确");
        }
        String code = String.format("%06d", s.random.nextInt(1_000_000));
        s.smsCodes.put(phone + "|" + r.str("CodeType", "").toLowerCase(Locale.ROOT), code);
        s.lastSms.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return ok("");
    }

    private JSONObject register(Req r) {
        String phone = r.str("MobilePhone", "");
        int type = r.num("UserType", 2);
        int network = r.num("NetworkID", 0);
        String bad = passwordProblem(r.str("Password"), r.str("ConfirmPassword"));
        if (!phone.matches(PHONE)) {
            return fail(-1, "手机号格式不正确");
        } else if (type != 1 && type != 2) {
            return fail(-1, "用户类型不正确");
        } else if (s.findAccount(phone, type) != null) {
            return fail(-2, "该手机号已注册");
        } else if (bad != null) {
            return fail(-3, bad);
        } else if (network != 0 && !s.networks.containsKey(network)) {
            return fail(-4, "网点不存在");
        } else if (!codeMatches(r, phone, "reg")) {
            return fail(-5, "验证码不正确");
        }
        JSONObject a = s.newAccount(type, phone, r.str("Password"));
        a.put("NetworkID", network);
        a.put("IDFrontImg", r.str("IDFrontImg", ""));
        a.put("IDOppositeImg", r.str("IDOppositeImg", ""));
        for (String id : r.str("lstTaskType", "").split(",")) {
            JSONObject t = s.types.get(id.trim());
            if (t != null && t.getIntValue("level") == 3) {
                a.getJSONArray("TaskTypes").add(id.trim());
            }
        }
        return reply(a.getIntValue("UserID"), "注册成功", null);
    }

    private JSONObject login(Req r) {
        JSONObject a = s.findAccount(r.str("mobilephone", ""), r.num("userType", 0));
        if (a == null) {
            return fail(-1, "手机号未注册");
        }
        if (!a.getString("Password").equals(r.str("passWord"))) {
            return fail(-2, "密码错误");
        }
        return reply(a.getIntValue("UserID"), "登录成功", null);
    }

    /** No UserType is sent, so the new password goes to every account of that phone (or of UserType, if given). */
    private JSONObject resetPassword(Req r) {
        String phone = r.str("MobilePhone", "");
        int type = r.num("UserType", 0);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject a : s.accounts.values()) {
            if (a.getString("MobilePhone").equals(phone) && (type == 0 || a.getIntValue("UserType") == type)) {
                list.add(a);
            }
        }
        String bad = passwordProblem(r.str("Password"), r.str("ConfirmPassword"));
        if (list.isEmpty()) {
            return fail(-1, "手机号未注册");
        } else if (bad != null) {
            return fail(-2, bad);
        } else if (!codeMatches(r, phone, "findpwd")) {
            return fail(-3, "验证码不正确");
        }
        for (JSONObject a : list) {
            a.put("Password", r.str("Password"));
        }
        return reply(1, "密码已重置", null);
    }

    /** UserID plus the fields to change (the app sends one at a time). */
    private JSONObject update(Req r) {
        JSONObject a = s.accounts.get(r.num("UserID", 0));
        if (a == null) {
            return fail(-1, "用户不存在");
        }
        int sex = r.num("Sex", 1);
        if (sex != 1 && sex != 2) {
            return fail(-2, "性别不正确");
        }
        if (r.str("Sex") != null) {
            a.put("Sex", sex);
        }
        for (String k : new String[] {"NickName", "UserName", "BankCardInfo", "UserHeadImg"}) {
            if (r.str(k) != null) {
                a.put(k, r.str(k));
            }
        }
        return reply(1, "修改成功", null);
    }

    private JSONObject changePassword(Req r) {
        JSONObject a = s.accounts.get(r.num("UserID", 0));
        if (a == null) {
            return fail(-1, "用户不存在");
        }
        if (!a.getString("Password").equals(r.str("OldPassword"))) {
            return fail(-2, "原密码不正确");
        }
        String bad = passwordProblem(r.str("NewPassword"), r.str("ConfirmPassword"));
        if (bad != null) {
            return fail(-3, bad);
        }
        a.put("Password", r.str("NewPassword"));
        return reply(1, "密码修改成功", null);
    }

    /** The code is the one sent (CodeType modifymobile) to the OLD phone. */
    private JSONObject modifyPhone(Req r) {
        JSONObject a = s.accounts.get(r.num("UserID", 0));
        String old = r.str("OldMobilePhone", ""), phone = r.str("NewMobilePhone", "");
        if (a == null) {
            return fail(-1, "用户不存在");
        } else if (!a.getString("MobilePhone").equals(old)) {
            return fail(-2, "原手机号不正确");
        } else if (!phone.matches(PHONE)) {
            return fail(-3, "手机号格式不正确");
        } else if (s.findAccount(phone, a.getIntValue("UserType")) != null) {
            return fail(-4, "该手机号已注册");
        } else if (!codeMatches(r, old, "modifymobile")) {
            return fail(-5, "验证码不正确");
        }
        a.put("MobilePhone", phone);
        return reply(1, "手机号修改成功", null);
    }

    /** Ends the account's session; the time is kept on the account as LogoutDateTime. */
    private JSONObject logout(Req r) {
        JSONObject a = s.accounts.get(r.num("UserID", 0));
        if (a == null) {
            return fail(-1, "用户不存在");
        }
        a.put("LogoutDateTime", KfwServer.now());
        return ok("");
    }

    /** The account's fields at the top level, beside Result/ResultDesc/Data. */
    private JSONObject get(Req r) {
        int id = r.num("id", 0);
        JSONObject a = s.accounts.get(id);
        if (a == null) {
            return fail(-1, "用户不存在");
        }
        JSONObject o = reply(1, "成功", null);
        for (String k : PUBLIC_FIELDS) {
            o.put(k, a.get(k));
        }
        JSONObject n = s.networks.get(a.getIntValue("NetworkID"));
        o.put("NetworkInfo", n == null ? obj("NetworkID", 0, "NetworkName", "") : PlaceApi.networkRow(n));
        int[] sc = s.scores(id);
        o.put("ServiceScore", sc[0]);
        o.put("SpeedScore", sc[1]);
        o.put("QualityScore", sc[2]);
        o.put("EvaluateCount", sc[3]);
        return o;
    }

    private JSONObject saveAddress(Req r, boolean edit) {
        int userId = r.num("UserID", 0);
        JSONObject a = edit ? s.addressMap.get(r.num("AddressID", 0)) : null;
        JSONObject county = s.counties.get(r.str("CountyID", ""));
        if (!s.accounts.containsKey(userId)) {
            return fail(-1, "用户不存在");
        } else if (edit && (a == null || a.getIntValue("UserID") != userId)) {
            return fail(-2, "地址不存在");
        } else if (county == null) {
            return fail(-3, "请选择区县");
        } else if (r.str("ContactsName") == null || r.str("ContactMobilePhone") == null
                || r.str("AddressDetail") == null) {
            return fail(-4, "请填写联系人、电话和详细地址");
        }
        if (!edit) {
            a = obj("AddressID", ++s.nextId, "UserID", userId, "IsDefault", s.addresses(userId).isEmpty() ? "1" : "0");
            s.addressMap.put(a.getIntValue("AddressID"), a);
        }
        a.put("ContactsName", r.str("ContactsName"));
        a.put("ContactMobilePhone", r.str("ContactMobilePhone"));
        a.put("ContactSex", r.str("ContactSex", "2"));
        s.putPlace(a, county);
        a.put("ProvinceID", r.str("ProvinceID", a.getString("ProvinceID"))); // the codes as the app sends them
        a.put("CityID", r.str("CityID", a.getString("CityID")));
        a.put("AddressDetail", r.str("AddressDetail"));
        return reply(a.getIntValue("AddressID"), "保存成功", null);
    }

    private JSONObject setDefault(Req r) {
        JSONObject a = s.addressMap.get(r.num("id", 0));
        if (a == null) {
            return fail(-1, "地址不存在");
        }
        for (JSONObject x : s.addresses(a.getIntValue("UserID"))) {
            x.put("IsDefault", x == a ? "1" : "0");
        }
        return reply(1, "设置成功", null);
    }

    /** Deleting the default address makes the user's first remaining one the default. */
    private JSONObject deleteAddress(Req r) {
        JSONObject a = s.addressMap.remove(r.num("id", 0));
        if (a == null) {
            return fail(-1, "地址不存在");
        }
        List<JSONObject> rest = s.addresses(a.getIntValue("UserID"));
        if ("1".equals(a.getString("IsDefault")) && !rest.isEmpty()) {
            rest.get(0).put("IsDefault", "1");
        }
        return reply(1, "删除成功", null);
    }

    private JSONObject getDefault(Req r) {
        for (JSONObject a : s.addresses(r.num("UserID", 0))) {
            if ("1".equals(a.getString("IsDefault"))) {
                return ok(a);
            }
        }
        return reply(0, "没有默认地址", null);
    }

    /** Keeps the bytes and answers the URL that serves them. */
    private JSONObject upload(Req r) {
        if (r.file == null) {
            return fail(-1, "没有文件");
        }
        String fileName = r.fileName == null ? "" : r.fileName;
        String ext = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String name = (s.uploads.size() + 1) + "." + (fileName.contains(".") && ext.matches("[a-z0-9]{1,5}") ? ext : "jpg");
        s.uploads.put(name, r.file);
        String host = r.host != null ? r.host : s.baseUrl().replaceAll("^http://|/$", "");
        return ok("http://" + host + "/api/UploadFile/Img/" + name);
    }
}
