/*
 * Holds the server base address and the relative paths of the REST endpoints used by the worker
 * app and the consumer app, all as public string constants. Callers build a request address by
 * joining IPaddress with one of the paths. Paths ending in "=" expect a value such as an id
 * appended straight after. The others carry their data as request body parameters, as PushService
 * does with UserID, CityID and NetWorkID.
 */
package utils;

public class KFWUrls {
	/**
	 * Read once, when the class is initialized, from the system property kfw.server, falling back
	 * to the built-in address. The value must keep its trailing slash because no path below begins
	 * with one, so joining the two gives a single separator.
	 */
	public static final String IPaddress = System.getProperty("kfw.server", "http://203.0.113.10:8300/");
	public static final String IPaddress2 =  "";
	/*
	 * 工作者APP 接口
	 */
	public static final String Streets = "api/Area/Streets?countyid=";// 获取街道 
	public static final String Get = "api/Account/Get?id=";// 获取用户
	public static final String Login = "api/Account/Login?mobilephone=";// 登录账号
	public static final String SendSmsMsg = "api/Account/SendSmsMsg";// 发送短信
	public static final String UserRegister = "api/Account/UserRegister";// 新用户注册
	public static final String ResetPassword = "api/Account/ResetPassword";// 重置密码
	public static final String UpdateUser = "api/Account/UpdateUser";// 更新用户信息
	public static final String TaskAdd = "api/Task/Add";// 发布任务单
	public static final String AddImg = "api/UploadFile/AddImg";// 上传图片
	public static final String AddImg1 = "api/UploadFile/Add";// 上传图片测试
	public static final String UserTask = "api/Task/UserTask";// 上门时间
    /**
     * Same path that PushService polls every ten seconds. It posts UserID, CityID and NetWorkID
     * and reads a count from the Data field of the reply.
     */
    public static final String GetWorkerCanTask = "api/Task/GetWorkerCanTaskInfoLstCount";//  可抢单数量
	public static final String GrabOrder = "api/Order/GrabOrder";// 抢单
	/**
	 * Cancel, Delete, Finish and SuspendTask all take the task id appended directly after
	 * "taskID=", so Cancel + 42 gives "api/Task/Cancel?taskID=42".
	 */
	public static final String Cancel = "api/Task/Cancel?taskID=";//取消订单
	public static final String Delete = "api/Task/Delete?taskID=";// 删除订单
	public static final String Finish = "api/Task/Finish?taskID=";// 完成订单
	public static final String ChangePhoneNum = "api/Account/ModifyPhone";// 更改手机号
	public static final String getUserFee = "api/UserFee/Find?workerID="; // 查询工作者账户
	public static final String getUserFeeList = "api/UserFee/FindDetail"; // 查询账户详细
	public static final String ChangePassword = "api/Account/ChangePassword";// 更改密码
	public static final String Logout = "api/Account/Logout?UserID=";// 注销
	public static final String getTaskDetials = "api/Task/Get?taskID=";// 获取任务单详情
	public static final String GettaskTypeID = "api/TaskType/Get?taskTypeID=";// 获取服务类型
	/*
	 * 消费者APP 接口
	 */
	public static final String Countys = "api/Area/Countys?cityid=";// 获取区县
	public static final String FindNetWork = "api/network/Find";// 查询网点
	public static final String FindTaskTypeLst = "api/network/FindTaskTypeLst?networkID=";// 获得网点下可报修任务单类型
	public static final String GetCityID = "api/Area/GetCityID?cityName=";// 获取城市ID
	/**
	 * Shares its path with CreateSureOrder; this variant passes the task id in the query string,
	 * while the other sends its data in the request body.
	 */
	public static final String CreateFeeOrder = "api/Order/CreateFeeOrder?TaskID=";// 创建订单费用信息
	public static final String CreateSureOrder = "api/Order/CreateFeeOrder";// 创建订单信息
	public static final String WeixinPay = "api/Pay/WeixinPay";// 微信支付
	public static final String AplipayWap = "api/Pay/AplipayWap";// 支付宝支付
	public static final String Arrival = "api/Order/Arrival";// 显示工作者位置
	public static final String GetPjCount = "api/Evaluate/GetEvaluateCount";// 评价总数
	public static final String GetPj = "api/Evaluate/Get";// 获取评价等级
	public static final String GetUserCenterUserTaskType = "api/TaskType/GetUserCenterUserTaskType?UserID=";// 获得工作者维修的产品
	public static final String GetAll = "api/Address/GetAll?UserID=";// 获取用户所有地址
	public static final String GetDefault = "api/Address/GetDefault?UserID=";// 获取默认地址
	public static final String GetTaskFee = "api/Order/GetTaskFee?TaskID=";// 获取费用
	public static final String FindMyOrder = "api/Order/FindMyOrder";// 查询订单列表
	public static final String Find = "api/Order/Find";// 查询订单详情
	public static final String AddPj = "api/Evaluate/Add";// 添加评价信息
	public static final String GetInfoType = "api/Common/GetInfoType?networkID=";// 获得网点公告类型
	public static final String DeleteEvaluate = "api/Evaluate/Delete?id=";// 删除评价
	public static final String GetNetWork = "api/network/Get?networkID=";// 查询网点
	public static final String  Add = "api/Address/Add";// 增加地址
	public static final String Edit = "api/Address/Edit";// 编辑地址
	public static final String SetDefault = "api/Address/SetDefault?id=";// 设置默认地址
	/**
	 * Distinct from Delete, which removes a task, and DeleteEvaluate, which removes a review; all
	 * three append the id to the query.
	 */
	public static final String DeleteAdd = "api/Address/Delete?id=";// 删除地址
	public static final String RepairFeeRule = "api/Common/RepairFeeRule?taskTypeID=";// 获得维修收费规则
	public static final String WorderCount = "api/order/WorderCount?workeruserid=";// 工作者订单数量
	public static final String FindWorker = "api/network/FindWorker?networkID=";// 查询网点的快服工
    public static final String SuspendTask = "api/Task/SuspendTask?taskID=";//暂停订单
    public static final String GetUserType = "api/TaskType/GetUserType?UserID=";// 获取工作者维修项目
    public static final String SaveWorkerTaskType = "api/Task/SaveWorkerTaskType";// 提交已维修服务类型
  
}
