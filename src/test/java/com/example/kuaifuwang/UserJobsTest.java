/*
 * Runs the user side of the app end to end against the test server. Each test seeds accounts,
 * addresses and tasks on the server, opens screens, taps them as a finger would, and then waits on
 * toasts, row counts or started screens, because replies arrive on other threads. Orders reach
 * later states only through order(), which makes the worker's calls over HTTP, so the server's own
 * grab, arrival, fee-order and finish steps are exercised. Lists inside a PullToRefreshListView
 * keep a header at row 0, so data rows are read from 1 and count() leaves headers and footers out.
 */
package com.example.kuaifuwang;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.kuaifuwang.activity.LoginActivty;
import com.example.kuaifuwang.user.activity.MainUser2Activity;
import com.example.kuaifuwang.user.activity.MainUser3Activity;
import com.example.kuaifuwang.user.activity.MainUserActivity;
import com.example.kuaifuwang.user.activity.UserAddressGuanLiActivity;
import com.example.kuaifuwang.user.activity.UserAddressReWriteActivity;
import com.example.kuaifuwang.user.activity.UserAddressWriteActivity;
import com.example.kuaifuwang.user.activity.UserFaBiaoPJActivity;
import com.example.kuaifuwang.user.activity.UserGoPayActivity;
import com.example.kuaifuwang.user.activity.UserMyDetailsActivity;
import com.example.kuaifuwang.user.activity.UserMyFaBuOrderActivity;
import com.example.kuaifuwang.user.activity.UserMyNiChengActivity;
import com.example.kuaifuwang.user.activity.UserMyPassWordActivity;
import com.example.kuaifuwang.user.activity.UserMyProductActivity;
import com.example.kuaifuwang.user.activity.UserMySexActivity;
import com.example.kuaifuwang.user.activity.UserNearShopActivity;
import com.example.kuaifuwang.user.activity.UserOrderCreateActivity;
import com.example.kuaifuwang.user.activity.UserOrderDetailActivity;
import com.example.kuaifuwang.user.activity.UserPingJiaActivity;
import com.example.kuaifuwang.user.activity.UserProductActivity;
import com.example.kuaifuwang.user.activity.UserShopDetailActivity;
import com.example.kuaifuwang.user.fragment.UserSecondFragment;
import com.gugalor.citylist.CityList;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;


import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class UserJobsTest extends AppTest {

	// ---- home ----

	@Test
	public void homeTakesTheCityFromLocationOrThePickAndOpensOrderAndNearbyPoints() {
		loggedInUser("13800000101");
		// The kfw.location property supplies the located city, and the home screen then looks up
		// its id on the server; the wait on grab_address covers that lookup.
		System.setProperty("kfw.location", "北京市,39.93,116.42");
		MainUserActivity home = Robolectric.buildActivity(MainUserActivity.class).setup().get();
		waitFor("located city", () -> "北京市".equals(text(home, R.id.grab_address)));
		click(home, R.id.home_title4);
		// Both buttons that open nearby points pass the city id the server gave; after the pick
		// below, the id changes with the city.
		assertEquals("1101", started(home, UserNearShopActivity.class).getStringExtra("cityId"));
		click(home, R.id.home_yuyue);
		// Posting from home passes Network "0", the same extra that the post test opens the screen
		// with.
		assertEquals("0", started(home, UserMyFaBuOrderActivity.class).getStringExtra("Network"));

		click(home, R.id.grab_layout);
		Intent pick = started(home, CityList.class);
		CityList cities = Robolectric.buildActivity(CityList.class, pick).setup().get();
		// The city list is found by position, as the second child of the content view's root,
		// because the test has no id to look it up by.
		ViewGroup root = (ViewGroup) ((ViewGroup) cities.findViewById(android.R.id.content)).getChildAt(0);
		ListView list = (ListView) root.getChildAt(1);
		for (int i = 0; i < list.getCount(); i++) {
			// Rows are matched by the adapter's item rather than by position, so the tap does not
			// depend on the order of the cities.
			if ("深圳市".equals(list.getAdapter().getItem(i))) {
				tapRow(list, i);
			}
		}
		// Separately built activities do not pass results to each other here, so the chooser's
		// result code and intent are handed to home by hand.
		shadowOf(home).receiveResult(pick, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		waitFor("picked city", () -> "深圳市".equals(text(home, R.id.grab_address)));
		click(home, R.id.home_rightBt);
		assertEquals("4403", started(home, UserNearShopActivity.class).getStringExtra("cityId"));
	}

	/**
	 * The city lookup fails with 503, and the home screen must both show a toast and close its
	 * progress dialog.
	 */
	@Test
	public void homeTellsAFailedCityLookupAndClosesItsDialog() {
		loggedInUser("13800000114");
		server.answer("api/Area/GetCityID", 503, "");
		System.setProperty("kfw.location", "北京市,39.93,116.42");
		Robolectric.buildActivity(MainUserActivity.class).setup();
		waitFor("failure told", () -> "访问错误".equals(toast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	// ---- post an order ----

	@Test
	public void postedOrderReachesTheServerAndTheWaitingList() {
		int user = loggedInUser("13800000102");
		// With GET replies kept for a minute, the second open below still has to show the address
		// added after the first open, so the test fails if that lookup is served from the earlier
		// reply.
		new HttpUtils().configDefaultHttpCacheExpiry(60000); // xUtils' own: GET replies are kept a minute
		Bundle extras = new Bundle();
		extras.putString("Network", "0");
		open(UserMyFaBuOrderActivity.class, extras); // no address yet
		// The first open must finish its address lookup, seen by its log line, before the address
		// exists on the server.
		waitFor("no default address", () -> ShadowLog.getLogsForTag("fabu").stream()
				.anyMatch(log -> log.msg.startsWith("---默认地址---")));
		int address = server.addAddress(user, "110105", "建国路1号");
		UserMyFaBuOrderActivity post = open(UserMyFaBuOrderActivity.class, extras);
		ListView types = post.findViewById(R.id.fabu_type_listview);
		waitFor("types and default address",
				() -> types.getCount() > 0 && text(post, R.id.fabu_address_tv).contains("建国路1号"));
		// The type list has no pull-to-refresh header, so row 0 is the first type; its id is sent
		// below as TaskTypeID 10101.
		tapRow(types, 0);
		assertEquals("空调不制冷", text(post, R.id.fabu_type_tv));
		type(post, R.id.fabu_content, "客厅空调不制冷");
		click(post, R.id.fabu_time_layout);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so month 0 and day 15 give 2030-01-15 in the text
		// checked below.
		date.updateDate(2030, 0, 15);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The time picker opens only after the date is confirmed, so the test waits for it to
		// become the latest dialog.
		waitFor("time picker", () -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(9, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("time", () -> "2030-01-15 09:30".equals(text(post, R.id.fabu_time_tv)));
		click(post, R.id.fabu_sure);

		// The list screen starts only after the server has stored the task, so the task can be
		// read from the server right after.
		Intent next = startedAfterReply(post, MainUser2Activity.class);
		JSONObject task = server.tasks().get(0);
		assertEquals(user, task.getIntValue("UserID"));
		assertEquals(address, task.getIntValue("AddressID"));
		assertEquals("10101", task.getString("TaskTypeID"));
		assertEquals("客厅空调不制冷", task.getString("OrderContent"));
		assertEquals("2030-01-15 09:30", task.getString("AppointmentStartTime"));
		// A freshly posted task has TaskState 1, the waiting state that the list below shows.
		assertEquals(1, task.getIntValue("TaskState"));
		MainUser2Activity orders = Robolectric.buildActivity(MainUser2Activity.class, next).setup().get();
		ListView rows = list(orders, R.id.order_listview);
		waitFor("waiting list", () -> count(rows) == 1);
		assertEquals("空调不制冷", rowText(rows, 1, R.id.user_listview_title));
		assertEquals("客厅空调不制冷", rowText(rows, 1, R.id.user_listview_miaoshu));
	}

	// ---- my orders ----

	@Test
	public void myOrdersSplitWaitingAndTakenDeleteAWaitingOneAndOpenDetails() throws IOException {
		int user = loggedInUser("13800000103");
		int worker = loggedInWorker("13800000203");
		server.account(worker).put("UserName", "张师傅");
		int address = server.addAddress(user, "110105", "建国路1号");
		int waiting = server.addTask(user, address, "10201", "洗衣机不脱水了");
		// order() brings this task to OrderState 2 through the worker's grab call, so it belongs
		// on the taken tab and not on the waiting one.
		int taken = order(user, worker, 2);

		MainUser2Activity orders = myOrders(false, 1);
		ListView rows = list(orders, R.id.order_listview);
		assertEquals("洗衣机不脱水了", rowText(rows, 1, R.id.user_listview_miaoshu));
		row(rows, 1).findViewById(R.id.user_listview_delete).performClick();
		// The delete is followed by a reload, and the wait needs both the emptied list and that
		// load's success toast.
		waitFor("deleted", () -> count(rows) == 0 && "连接成功!".equals(toast()));
		// A deleted waiting task stays on the server, with TaskState 0.
		assertEquals(0, server.task(waiting).getIntValue("TaskState"));

		ShadowToast.reset();
		click(orders, R.id.srcond_tv2);
		waitFor("taken orders", () -> count(rows) == 1);
		tapRow(rows, 1);
		Intent details = started(orders, UserOrderDetailActivity.class);
		// The detail screen receives the task id as a string extra, not as an int.
		assertEquals(String.valueOf(taken), details.getStringExtra("TaskID"));
		UserOrderDetailActivity detail = Robolectric.buildActivity(UserOrderDetailActivity.class, details).setup().get();
		assertEquals("已被抢单", text(detail, R.id.orderdetail_zhuangtai));
		assertEquals("张师傅", text(detail, R.id.orderdetail_workname));
		assertEquals("13800000203", text(detail, R.id.orderdetail_workphone));
		// The seeded county code 110105 and 建国路1号 come back as one joined address string.
		assertEquals("北京市北京市朝阳区建国路1号", text(detail, R.id.orderdetail_address));
	}

	/**
	 * Checks that paging restarts at page one on each tab switch and after a delete.
	 */
	@Test
	public void myOrderTabsAndTheReloadAfterADeleteStartAtTheFirstPage() throws IOException {
		int user = loggedInUser("13800000113");
		int worker = loggedInWorker("13800000213");
		// With twelve taken and twelve waiting orders and pages of ten, a first load shows 10 rows
		// and one pull up brings the count to 12.
		for (int i = 0; i < 12; i++) {
			order(user, worker, 2);
			// The first order() call creates the user's address, so address 0 exists for every
			// waiting task.
			server.addTask(user, address(user, 0).getIntValue("AddressID"), "10101", "waiting " + i);
		}
		MainUser2Activity orders = myOrders(false, 10);
		PullToRefreshListView list = orders.findViewById(R.id.order_listview);
		ListView rows = list.getRefreshableView();
		pullUp(list);
		waitFor("the second waiting page", () -> count(rows) == 12);
		click(orders, R.id.srcond_tv2);
		// Switching tabs loads the first page again (10 rows) instead of continuing from the other
		// tab's page.
		waitFor("the first taken page", () -> count(rows) == 10);
		pullUp(list);
		waitFor("the second taken page", () -> count(rows) == 12);
		click(orders, R.id.srcond_tv1);
		waitFor("the first waiting page again", () -> count(rows) == 10);
		pullUp(list);
		waitFor("the second waiting page again", () -> count(rows) == 12);
		row(rows, 1).findViewById(R.id.user_listview_delete).performClick();
		// After the delete the first page is reloaded: 10 of the 11 waiting orders that remain,
		// and one more pull gives the last one, 11.
		waitFor("the reload after the delete", () -> count(rows) == 10);
		pullUp(list);
		waitFor("the rest after the delete", () -> count(rows) == 11);
	}

	/**
	 * Checks that a failed task-list load is reported and stops both the dialog and the pull
	 * spinner.
	 */
	@Test
	public void myOrdersTellAFailedLoadAndEndItsDialogAndSpinner() {
		loggedInUser("13800000115");
		// Every load of the user's task list fails with 503, on both tabs.
		server.answer("api/Task/UserTask", 503, "");
		MainUser2Activity orders = Robolectric.buildActivity(MainUser2Activity.class).setup().get();
		waitFor("failure told", () -> "连接失败".equals(toast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		PullToRefreshListView list = orders.findViewById(R.id.order_listview);
		for (int tab : new int[] { R.id.srcond_tv1, R.id.srcond_tv2 }) {
			click(orders, tab);
			// The spinner is set running by hand, because pullUp calls the listener directly
			// instead of making a real pull; the wait then checks that the failed load stops it.
			list.setRefreshing(false);
			pullUp(list);
			waitFor("spinner ended", () -> !list.isRefreshing());
		}
	}

	/**
	 * Checks that a malformed delete reply is reported and the list is still reloaded.
	 */
	@Test
	public void aDeleteWithAMalformedReplyIsToldAndTheListReloaded() {
		int user = loggedInUser("13800000116");
		server.addTask(user, server.addAddress(user, "110105", "建国路1号"), "10201", "洗衣机不脱水了");
		MainUser2Activity orders = myOrders(false, 1);
		// The malformed reply is set only after the first load, so it hits the delete alone.
		server.answer("api/Task/Delete", 200, "not json");
		ShadowToast.reset();
		row(list(orders, R.id.order_listview), 1).findViewById(R.id.user_listview_delete).performClick();
		// The reload's success toast ends the wait and replaces the failure toast, so the failure
		// is checked among all the toasts shown.
		waitFor("reloaded", () -> "连接成功!".equals(toast()));
		assertTrue(ShadowToast.showedToast("访问错误"));
	}

	/**
	 * Checks both tabs of the user's order fragment and how it reports a failed load.
	 */
	@Test
	public void ordersFragmentListsInProgressThenCompletedOrdersOpensTheTappedOneAndTellsFailures()
			throws IOException {
		int user = loggedInUser("13800000117");
		int worker = loggedInWorker("13800000217");
		// One finished order (OrderState 6) and two tasks that nobody grabbed: the first tab shows
		// the two tasks and the second tab shows the finished one.
		order(user, worker, 6);
		int first = server.addTask(user, address(user, 0).getIntValue("AddressID"), "10101", "first");
		server.addTask(user, address(user, 0).getIntValue("AddressID"), "10101", "second");
		UserSecondFragment fragment = new UserSecondFragment();
		Activity host = hosting(fragment);
		ListView rows = ((PullToRefreshListView) fragment.getView().findViewById(R.id.order_listview))
				.getRefreshableView();
		waitFor("orders in progress", () -> count(rows) == 2);
		// The newest task is row 1, so row 2 is the earlier task, first.
		tapRow(rows, 2); // newest first
		assertEquals(String.valueOf(first), started(host, UserOrderDetailActivity.class).getStringExtra("TaskID"));
		fragment.getView().findViewById(R.id.srcond_tv2).performClick();
		waitFor("completed orders",
				() -> count(rows) == 1 && "order 6".equals(rowText(rows, 1, R.id.user_listview_miaoshu)));

		// A second fragment's load fails with 503; it must show a toast and close its dialog.
		server.answer("api/Task/UserTask", 503, "");
		hosting(new UserSecondFragment());
		waitFor("failure told", () -> "访问错误".equals(toast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	// ---- pay, finish and rate ----

	@Test
	public void finishedOrderIsPaidCompletedAndRated() throws IOException {
		int user = loggedInUser("13800000104");
		int worker = loggedInWorker("13800000204");
		// At OrderState 4 the worker has arrived and made the fee order, so the order waits for
		// payment.
		int task = order(user, worker, 4);

		MainUser2Activity orders = myOrders(true, 1);
		// Tapping an order in that state opens the fee order screen instead of the detail screen.
		tapRow(list(orders, R.id.order_listview), 1);
		UserOrderCreateActivity fee = Robolectric.buildActivity(UserOrderCreateActivity.class,
				started(orders, UserOrderCreateActivity.class)).setup().get();
		// The pay button becomes enabled only once the fee order has loaded.
		waitFor("fee order", () -> fee.findViewById(R.id.userorder_pay).isEnabled());
		assertEquals(server.task(task).getString("TaskOrderNumber"), text(fee, R.id.userorder_number));
		assertEquals(200, Double.parseDouble(text(fee, R.id.userorder_all)), 0);
		// The fee order has one repair line, from the single lstRepairRuleID that order() sent.
		assertEquals(1, ((ListView) fee.findViewById(R.id.userorder_list)).getCount());
		click(fee, R.id.userorder_pay);
		UserGoPayActivity pay = Robolectric.buildActivity(UserGoPayActivity.class,
				started(fee, UserGoPayActivity.class)).setup().get();
		// The pay screen shows the total it received from the fee screen.
		assertEquals(text(fee, R.id.userorder_all), text(pay, R.id.money));

		click(pay, R.id.layout1);
		click(pay, R.id.sure);
		click(pay, R.id.layout2);
		click(pay, R.id.sure);
		// Two payment options are tried, and each logs its reply under this tag; both replies
		// carry Result 0, no screen is started and the order stays at 4.
		waitFor("two payment replies", () -> ShadowLog.getLogsForTag("接口返回值").size() == 2);
		for (ShadowLog.LogItem reply : ShadowLog.getLogsForTag("接口返回值")) {
			assertEquals(0, JSON.parseObject(reply.msg).getIntValue("Result"));
		}
		assertNull(shadowOf(pay).getNextStartedActivity());
		assertEquals(4, server.task(task).getIntValue("OrderState"));

		// The third option completes the order, and the rating screen starts only after the server
		// has moved it to OrderState 6.
		click(pay, R.id.layout3);
		click(pay, R.id.sure);
		UserFaBiaoPJActivity rate = Robolectric.buildActivity(UserFaBiaoPJActivity.class,
				startedAfterReply(pay, UserFaBiaoPJActivity.class)).setup().get();
		assertEquals(6, server.task(task).getIntValue("OrderState"));
		((RatingBar) rate.findViewById(R.id.comment_rating1)).setRating(5);
		((RatingBar) rate.findViewById(R.id.comment_rating2)).setRating(4);
		((RatingBar) rate.findViewById(R.id.comment_rating3)).setRating(3);
		type(rate, R.id.edittext, "修得很快");
		click(rate, R.id.sure_Iv);
		startedAfterReply(rate, MainUser2Activity.class);
		// The rating is stored with the order's worker, and the three bars map to speed 5, service
		// 4 and quality 3.
		JSONObject rating = server.ratings().get(0);
		assertEquals(worker, rating.getIntValue("WorkerID"));
		assertEquals(5, rating.getIntValue("SpeedScore"));
		assertEquals(4, rating.getIntValue("ServiceScore"));
		assertEquals(3, rating.getIntValue("QualityScore"));
		assertEquals("修得很快", rating.getString("EvalContent"));
	}

	// ---- "me" tab ----

	@Test
	public void meTabShowsTheAccountOpensItsMenuAndLogsOut() throws IOException {
		int user = loggedInUser("13800000105");
		server.account(user).put("NickName", "小王");
		// The image is 7 by 5, so the wait below, which needs a bitmap 7 wide, proves the shown
		// head image is the one downloaded.
		server.account(user).put("UserHeadImg", uploadedImage(7, 5));
		MainUser3Activity me = Robolectric.buildActivity(MainUser3Activity.class).setup().get();
		ImageView head = me.findViewById(R.id.frag_head);
		waitFor("account and head image", () -> "小王".equals(text(me, R.id.frag3_name))
				&& ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 7);
		assertEquals("13800000105", text(me, R.id.frag3_phone));
		// Each entry pairs a menu row with the screen it must start; started() takes each started
		// intent, so every click is checked on its own.
		Object[][] menu = { { R.id.frag_layout1, UserMyDetailsActivity.class },
				{ R.id.frag_layoutpinglun, UserPingJiaActivity.class },
				{ R.id.frag_layoutzhuce, UserMyProductActivity.class },
				{ R.id.frag_layoutaddress, UserAddressGuanLiActivity.class },
				{ R.id.frag_layout5, UserMyFaBuOrderActivity.class } };
		for (Object[] entry : menu) {
			click(me, (Integer) entry[0]);
			started(me, (Class<?>) entry[1]);
		}

		click(me, R.id.frag_layout6);
		Dialog confirm = ShadowDialog.getLatestDialog();
		// Confirming the logout clears UserISLOGIN, opens the user login (loginId 1) and finishes
		// this screen.
		confirm.findViewById(R.id.dialog_two_btn_ok).performClick();
		assertFalse(confirm.isShowing());
		assertFalse(prefs().getBoolean("UserISLOGIN", true));
		assertEquals(1, started(me, LoginActivty.class).getIntExtra("loginId", 0));
		assertTrue(me.isFinishing());
	}

	// ---- my details ----

	@Test
	public void nicknameSexAndPasswordChangesReachTheServer() {
		int user = loggedInUser("13800000106");
		UserMyDetailsActivity details = open(UserMyDetailsActivity.class, null);
		// A new account has no nickname, so the screen shows this placeholder.
		waitFor("details", () -> "您还没有昵称".equals(text(details, R.id.mydetails_name)));
		click(details, R.id.mydetails_name_layout);
		UserMyNiChengActivity name = Robolectric.buildActivity(UserMyNiChengActivity.class,
				started(details, UserMyNiChengActivity.class)).setup().get();
		type(name, R.id.myname_name, "小李");
		click(name, R.id.myname_sure);
		// Each edit screen returns to the details screen only after the server's reply, so the
		// account can be checked right away.
		startedAfterReply(name, UserMyDetailsActivity.class);
		assertEquals("小李", server.account(user).getString("NickName"));

		UserMySexActivity sex = open(UserMySexActivity.class, null);
		click(sex, R.id.nanlayout);
		click(sex, R.id.myname_sure);
		startedAfterReply(sex, UserMyDetailsActivity.class);
		// The nanlayout choice is stored as Sex 1 and is shown below as 男.
		assertEquals(1, server.account(user).getIntValue("Sex"));

		UserMyPassWordActivity password = open(UserMyPassWordActivity.class, null);
		// 123456 is the password that loggedInUser gave the account; the new one is typed twice.
		type(password, R.id.password_changge_old, "123456");
		type(password, R.id.password_changge_new, "abc789");
		type(password, R.id.password_changge_new2, "abc789");
		click(password, R.id.password_change_sure);
		startedAfterReply(password, UserMyDetailsActivity.class);
		assertEquals("abc789", server.account(user).getString("Password"));

		// A fresh details screen reloads from the server, so its texts show the stored changes.
		UserMyDetailsActivity again = open(UserMyDetailsActivity.class, null);
		waitFor("new details", () -> "小李".equals(text(again, R.id.mydetails_name)));
		assertEquals("男", text(again, R.id.mydetails_sex));
	}

	/**
	 * Checks that a malformed reply to the password change is reported and closes the dialog.
	 */
	@Test
	public void aPasswordChangeWithAMalformedReplyIsToldAndEndsItsDialog() {
		loggedInUser("13800000118");
		// ChangePassword answers 200 with a body that is not JSON.
		server.answer("api/Account/ChangePassword", 200, "not json");
		UserMyPassWordActivity password = open(UserMyPassWordActivity.class, null);
		type(password, R.id.password_changge_old, "123456");
		type(password, R.id.password_changge_new, "abc789");
		type(password, R.id.password_changge_new2, "abc789");
		click(password, R.id.password_change_sure);
		waitFor("failure told", () -> "访问错误".equals(toast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	// ---- addresses ----

	@Test
	public void addressesAreListedAddedEditedMadeDefaultAndDeleted() {
		int user = loggedInUser("13800000107");
		server.addAddress(user, "110101", "东华门1号");
		UserAddressGuanLiActivity manage = open(UserAddressGuanLiActivity.class, null);
		waitFor("addresses", () -> count(list(manage, R.id.address_listview)) == 1);
		// Each row joins the province, city and county names with the street detail.
		assertEquals("北京市北京市东城区东华门1号",
				rowText(list(manage, R.id.address_listview), 1, R.id.list_address_address));
		click(manage, R.id.add_new_address);
		UserAddressWriteActivity add = Robolectric.buildActivity(UserAddressWriteActivity.class,
				started(manage, UserAddressWriteActivity.class)).setup().get();
		pickDistrict(add, 1, 1, 1); // 广东省 深圳市 南山区
		fillAddress(add, "王先生", "科技园1号");
		click(add, R.id.sex_boy);
		click(add, R.id.sureIv);
		startedAfterReply(add, UserAddressGuanLiActivity.class);
		// Index 1 is the address just added, after the seeded one.
		JSONObject added = address(user, 1);
		assertCodes(added, "44", "4403", "440305");
		assertEquals("南山区", added.getString("CountyName"));
		assertEquals("王先生", added.getString("ContactsName"));
		// Tapping sex_boy stores ContactSex as the string "1".
		assertEquals("1", added.getString("ContactSex"));

		// saving a man's address without touching the sex buttons keeps it a man's
		UserAddressReWriteActivity edit = Robolectric.buildActivity(UserAddressReWriteActivity.class,
				editIntent(2)).setup().get();
		type(edit, R.id.addree_more_addressEt, "科技园2号");
		click(edit, R.id.address_city); // the area picker opened and closed unconfirmed keeps the area
		click(edit, R.id.address_city);
		click(edit, R.id.sureIv);
		startedAfterReply(edit, UserAddressGuanLiActivity.class);
		// Only the detail changed; the sex and the area codes are kept as loaded.
		assertEquals("科技园2号", address(user, 1).getString("AddressDetail"));
		assertEquals("1", address(user, 1).getString("ContactSex"));
		assertCodes(address(user, 1), "44", "4403", "440305");

		UserAddressGuanLiActivity list = open(UserAddressGuanLiActivity.class, null);
		ListView rows = list(list, R.id.address_listview);
		waitFor("addresses", () -> count(rows) == 2);
		// Making row 2 the default moves IsDefault to that address and clears it on the other.
		row(rows, 2).findViewById(R.id.list_morenBt).performClick();
		waitFor("default shown",
				() -> count(rows) == 2 && ((RadioButton) row(rows, 2).findViewById(R.id.list_morenBt)).isChecked());
		assertEquals("1", address(user, 1).getString("IsDefault"));
		assertEquals("0", address(user, 0).getString("IsDefault"));
		// layout2 of row 1 deletes the first, seeded address, which leaves only the edited one.
		row(rows, 1).findViewById(R.id.layout2).performClick();
		waitFor("deleted", () -> server.addresses(user).size() == 1 && count(rows) == 1);
		assertEquals("科技园2号", address(user, 0).getString("AddressDetail"));
	}

	/**
	 * Checks that each failing add or edit reply is reported and closes its dialog.
	 */
	@Test
	public void addressSavesThatFailAreToldAndEndTheirDialog() {
		int user = loggedInUser("13800000119");
		server.addAddress(user, "110101", "东华门1号");
		UserAddressWriteActivity add = open(UserAddressWriteActivity.class, null);
		fillAddress(add, "王先生", "科技园1号");
		assertSaveFailuresTold(add, "api/Address/Add");
		assertSaveFailuresTold(Robolectric.buildActivity(UserAddressReWriteActivity.class, editIntent(1)).setup().get(),
				"api/Address/Edit");
		// None of the failed adds stored an address.
		assertEquals(1, server.addresses(user).size());
	}

	/** Saves once for each failing reply: no network, a body that is not JSON, Result 0. */
	private void assertSaveFailuresTold(Activity screen, String path) {
		// Each pair is a status and a body: 503 with no body, 200 with a body that is not JSON,
		// and 200 with Result 0.
		for (String[] reply : new String[][] { { "503", "" }, { "200", "not json" }, { "200", "{\"Result\":0}" } }) {
			server.answer(path, Integer.parseInt(reply[0]), reply[1]);
			// Clearing the toast keeps the previous round's message from ending this round's wait.
			ShadowToast.reset();
			click(screen, R.id.sureIv);
			waitFor(path + " failing with " + reply[0] + " " + reply[1], () -> "访问错误".equals(toast()));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
	}

	/**
	 * Checks that a pull reloads the address list without duplicates and that a failed refresh is
	 * reported.
	 */
	@Test
	public void addressListShowsEachAddressOnceAfterAPullAndEndsAFailedRefresh() {
		int user = loggedInUser("13800000120");
		server.addAddress(user, "110101", "东华门1号");
		UserAddressGuanLiActivity manage = open(UserAddressGuanLiActivity.class, null);
		PullToRefreshListView list = manage.findViewById(R.id.address_listview);
		ListView rows = list.getRefreshableView();
		waitFor("addresses", () -> count(rows) == 1);
		server.addAddress(user, "110105", "建国路1号");
		pullUp(list);
		// The wait ends at more than one row and the next line requires exactly 2, so a reload
		// that appended to the old rows, giving 3, fails.
		waitFor("reloaded", () -> count(rows) > 1);
		assertEquals(2, count(rows));

		server.answer("api/Address/GetAll", 503, "");
		// The spinner is set running by hand, since pullDown calls the listener directly.
		list.setRefreshing(false);
		pullDown(list);
		// Checked right after the pull, while the failing request is still out.
		assertTold(rows);
		waitFor("failure told", () -> "访问错误".equals(toast()));
		assertFalse(list.isRefreshing());
	}

	// ---- nearby service points ----

	@Test
	public void nearbyPointsAreSortedFilteredByStreetAndShowTheirWorkers() {
		int user = loggedInUser("13800000108");
		int worker = loggedInWorker("13800000208");
		JSONObject account = server.account(worker);
		// The worker is placed at point 4 with type 10201, and a task of that type is put at point
		// 4, so the point's detail has a worker to list.
		account.put("NetworkID", 4);
		account.put("UserName", "李师傅");
		account.getJSONArray("TaskTypes").add("10201");
		int address = server.addAddress(user, "110105", "三里屯路9号");
		server.task(server.addTask(user, address, "10201", "洗衣机不脱水")).put("NetworkID", 4);
		Bundle extras = new Bundle();
		extras.putString("cityId", "1101");
		UserNearShopActivity near = open(UserNearShopActivity.class, extras);
		ListView points = list(near, R.id.near_listview);
		// City 1101 has five points, and in the default order the first is 东城维修网点.
		waitFor("points of the city", () -> count(points) == 5);
		assertEquals("东城维修网点", rowText(points, 1, R.id.item_near_shop_name));

		click(near, R.id.history_title2);
		// Sorting by row 0 of the popup puts 三里屯维修网点 first.
		tapRow((ListView) popup().findViewById(R.id.listview), 0); // 人气
		waitFor("by popularity", () -> "三里屯维修网点".equals(rowText(points, 1, R.id.item_near_shop_name)));

		click(near, R.id.history_title1);
		View areas = popup();
		ListView counties = areas.findViewById(R.id.left_listView);
		ListView streets = areas.findViewById(R.id.right_listView);
		// The county list has 4 entries; tapping row 2 loads its 2 streets, and row 1 of those
		// filters the points to one.
		waitFor("counties", () -> counties.getAdapter().getCount() == 4);
		tapRow(counties, 2); // 朝阳区
		waitFor("streets", () -> streets.getAdapter() != null && streets.getAdapter().getCount() == 2);
		tapRow(streets, 1); // 三里屯街道
		assertEquals("三里屯街道", text(near, R.id.near_left));
		waitFor("points of the street", () -> count(points) == 1);
		tapRow(points, 1);
		Intent shop = started(near, UserShopDetailActivity.class);
		// The point's id is passed as the string "4", the NetworkID given to the worker above.
		assertEquals("4", shop.getStringExtra("NetWorkId"));

		UserShopDetailActivity detail = Robolectric.buildActivity(UserShopDetailActivity.class, shop).setup().get();
		ListView workers = detail.findViewById(R.id.shop_listview);
		waitFor("point and workers", () -> "三里屯维修网点".equals(text(detail, R.id.shop_name))
				&& workers.getAdapter() != null && workers.getCount() == 1);
		assertEquals("三里屯路5号", text(detail, R.id.shop_address));
		// The worker list has no header, so its rows are read from 0.
		assertEquals("李师傅", rowText(workers, 0, R.id.list_shop_name));
		assertEquals("洗衣机不脱水", rowText(workers, 0, R.id.list_shop_can));
	}

	/**
	 * Checks the nearby list across a refresh and a county change, and how it reports a failed
	 * refresh.
	 */
	@Test
	public void nearbyPointsBearARefreshAndAnotherCountyAndTellAFailedRefresh() {
		loggedInUser("13800000121");
		Bundle extras = new Bundle();
		extras.putString("cityId", "1101");
		UserNearShopActivity near = open(UserNearShopActivity.class, extras);
		PullToRefreshListView list = near.findViewById(R.id.near_listview);
		ListView points = list.getRefreshableView();
		waitFor("points of the city", () -> count(points) == 5);
		list.setRefreshing(false);
		pullDown(list);
		// Checked right after the pull, before the reply arrives.
		assertTold(points);
		waitFor("points again", () -> count(points) == 5 && !list.isRefreshing());

		click(near, R.id.history_title1);
		ListView counties = popup().findViewById(R.id.left_listView);
		ListView streets = popup().findViewById(R.id.right_listView);
		waitFor("counties", () -> counties.getAdapter().getCount() == 4);
		tapRow(counties, 2);
		waitFor("streets", () -> streets.getAdapter() != null && streets.getAdapter().getCount() == 2);
		// Tapping another county while the first county's streets are shown replaces the street
		// data; assertTold checks the street list was told of that change.
		tapRow(counties, 1);
		assertTold(streets);

		// The point search fails with 503, so the refresh must show a toast and stop its spinner.
		server.answer("api/network/Find", 503, "");
		list.setRefreshing(false);
		pullDown(list);
		waitFor("failure told", () -> "访问错误".equals(toast()));
		assertFalse(list.isRefreshing());
	}

	// ---- my ratings ----

	@Test
	public void myRatingsAreListedAndDeleted() throws IOException {
		int user = loggedInUser("13800000109");
		int worker = loggedInWorker("13800000209");
		server.account(worker).put("UserName", "赵师傅");
		int task = order(user, worker, 6);
		// The rating is added by a direct call, whose Result is positive on success.
		assertTrue(call("POST", "api/Evaluate/Add?TaskID=" + task + "&UserID=" + user
				+ "&ServiceScore=5&SpeedScore=4&QualityScore=3&EvalContent=fast") > 0);
		UserPingJiaActivity ratings = open(UserPingJiaActivity.class, null);
		ListView rows = list(ratings, R.id.pingjia_listview);
		waitFor("ratings", () -> count(rows) == 1);
		assertEquals("赵师傅", rowText(rows, 1, R.id.worker_name));
		assertEquals("fast", rowText(rows, 1, R.id.worker_title));
		// The bar shows 4, the SpeedScore that was sent.
		assertEquals(4f, ((RatingBar) row(rows, 1).findViewById(R.id.worker_rat)).getRating(), 0f);
		View shown = row(rows, 1);
		shown.findViewById(R.id.ll_delete).performClick();
		waitFor("deleted", () -> "删除成功".equals(toast()));
		waitFor("list reloaded", () -> count(rows) == 0);
		assertTrue(server.ratings().isEmpty());
		// The row view kept from before the delete still holds the deleted rating, so clicking it
		// again asks the server to delete it a second time.
		shown.findViewById(R.id.ll_delete).performClick(); // the old row again: the server refuses
		waitFor("refused", () -> "删除失败,评论已删除".equals(toast()));
	}

	// ---- my products ----

	@Test
	public void myProductsListsAndOpensTheRegisterScreen() {
		loggedInUser("13800000110");
		UserMyProductActivity products = open(UserMyProductActivity.class, null);
		// The product list is filled without any wait on the server.
		assertTrue(count(list(products, R.id.myproduct_listview)) > 0);
		click(products, R.id.myname_sure1);
		UserProductActivity register = Robolectric.buildActivity(UserProductActivity.class,
				started(products, UserProductActivity.class)).setup().get();
		click(register, R.id.myname_back);
		assertTrue(register.isFinishing());
	}

	// ---- the rules the jobs rest on ----

	@Test
	public void editingAnAddressWithANewPickSendsTheNewAreasCodes() {
		int user = loggedInUser("13800000111");
		server.addAddress(user, "110101", "东华门1号");
		UserAddressReWriteActivity move = Robolectric.buildActivity(UserAddressReWriteActivity.class,
				editIntent(1)).setup().get();
		pickDistrict(move, 1, 0, 2); // 广东省 广州市 天河区
		click(move, R.id.sureIv);
		startedAfterReply(move, UserAddressGuanLiActivity.class);
		// The new pick's codes replace the seeded 110101 in all three fields.
		assertCodes(address(user, 0), "44", "4401", "440106");
		assertEquals("天河区", address(user, 0).getString("CountyName"));
	}

	private void assertCodes(JSONObject address, String province, String city, String county) {
		assertEquals(province, address.getString("ProvinceID"));
		assertEquals(city, address.getString("CityID"));
		assertEquals(county, address.getString("CountyID"));
	}

	/**
	 * Checks the state label on order rows and that the delete button shows only on waiting
	 * orders.
	 */
	@Test
	public void orderRowsLabelEachStateAndOnlyWaitingOnesMayBeDeleted() throws IOException {
		int user = loggedInUser("13800000112");
		int worker = loggedInWorker("13800000212");
		for (int state : new int[] { 2, 3, 4, 6 }) {
			// One taken order in each of states 2, 3, 4 and 6, plus one waiting task.
			order(user, worker, state);
		}
		server.addTask(user, address(user, 0).getIntValue("AddressID"), "10101", "waiting");
		ListView waiting = list(myOrders(false, 1), R.id.order_listview);
		assertEquals("待接单", rowText(waiting, 1, R.id.user_listview_type_zt));
		assertEquals(View.VISIBLE, row(waiting, 1).findViewById(R.id.user_listview_delete).getVisibility());

		ListView taken = list(myOrders(true, 4), R.id.order_listview);
		String[] labels = { "已完成", "待支付", "已上门", "已被抢单" }; // newest first
		for (int i = 0; i < labels.length; i++) {
			// i + 1 skips the header row.
			View row = taken.getAdapter().getView(i + 1, null, taken);
			assertEquals(labels[i], ((TextView) row.findViewById(R.id.user_listview_type_zt)).getText().toString());
			assertEquals(View.GONE, row.findViewById(R.id.user_listview_delete).getVisibility());
		}
	}

	// ---- helpers ----

	/** Data rows, without the pull-to-refresh header and footer; -1 while there is no adapter. */
	private static int count(ListView list) {
		// Returning -1 while there is no adapter means a wait for 0 rows cannot end before the
		// list is set up.
		return list.getAdapter() == null ? -1
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The list was told of its data's change: a ListView whose data changed unannounced throws on its next layout. */
	private static void assertTold(ListView list) {
		// ListView.getCount gives the count the list last took from its adapter, while the
		// adapter's count is live, so the two differ when a change was not announced.
		assertEquals(list.getAdapter().getCount(), list.getCount());
	}

	private static View row(ListView list, int position) {
		// Builds a fresh row view from the adapter without a recycled view, not the one on screen.
		return list.getAdapter().getView(position, null, list);
	}

	private static String rowText(ListView list, int position, int id) {
		return ((TextView) row(list, position).findViewById(id)).getText().toString();
	}

	private JSONObject address(int user, int i) {
		// Addresses are indexed in the order the server returns them.
		return server.addresses(user).get(i);
	}

	/** Turns the address screen's province, city and district wheels and confirms. */
	private static void pickDistrict(Activity screen, int province, int city, int district) {
		// Opens the wheel popup; the wheel positions below are zero-based indexes.
		click(screen, R.id.address_city);
		View wheels = popup();
		((WheelView) wheels.findViewById(R.id.id_province)).setCurrentItem(province);
		((WheelView) wheels.findViewById(R.id.id_city)).setCurrentItem(city);
		((WheelView) wheels.findViewById(R.id.id_district)).setCurrentItem(district);
		wheels.findViewById(R.id.btn_confirm).performClick();
	}

	private static void fillAddress(Activity screen, String name, String detail) {
		type(screen, R.id.addree_nameEt, name);
		type(screen, R.id.addree_phoneEt, "17712345678");
		type(screen, R.id.addree_more_addressEt, detail);
	}

	/** The edit screen that row i of the address list opens. */
	private static Intent editIntent(int i) {
		UserAddressGuanLiActivity manage = open(UserAddressGuanLiActivity.class, null);
		// Row i is data row i, so at least i rows must have loaded: count > i - 1.
		waitFor("addresses", () -> count(list(manage, R.id.address_listview)) > i - 1);
		// layout1 of a row opens the edit screen for that address.
		row(list(manage, R.id.address_listview), i).findViewById(R.id.layout1).performClick();
		return started(manage, UserAddressReWriteActivity.class);
	}

	/** The order list, after its first load; the taken tab too, if asked. */
	private static MainUser2Activity myOrders(boolean taken, int expected) {
		// Cleared first so an older toast cannot end the wait, since the success toast marks a
		// finished load.
		ShadowToast.reset();
		MainUser2Activity orders = Robolectric.buildActivity(MainUser2Activity.class).setup().get();
		waitFor("waiting orders", () -> "连接成功!".equals(toast()));
		if (taken) {
			ShadowToast.reset();
			click(orders, R.id.srcond_tv2);
			waitFor("taken orders", () -> "连接成功!".equals(toast()));
		}
		// expected is the row count of the first page that loaded.
		assertEquals(expected, count(list(orders, R.id.order_listview)));
		return orders;
	}

	/** A call as the worker screens make it; the reply's Result. */
	private int call(String method, String path) throws IOException {
		// NO_PROXY sends the call straight to the local server, whatever proxy the JVM has set up.
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection(Proxy.NO_PROXY);
		c.setRequestMethod(method);
		try (InputStream in = c.getInputStream()) {
			return JSON.parseObject(new String(in.readAllBytes(), UTF_8)).getIntValue("Result");
		}
	}

	/** A user's order (at their first address, made if none) brought by the worker's calls to OrderState 2, 3, 4 or 6. */
	private int order(int user, int worker, int state) throws IOException {
		// The user's first address is used, or one is created when there is none.
		int address = server.addresses(user).isEmpty() ? server.addAddress(user, "110105", "建国路1号")
				: address(user, 0).getIntValue("AddressID");
		int task = server.addTask(user, address, "10101", "order " + state);
		String ids = "TaskID=" + task + "&UserID=" + worker;
		// Each worker step must answer Result 1, and each relies on the state the previous step
		// left.
		assertEquals(1, call("POST", "api/Order/GrabOrder?" + ids));
		// State 3 adds the arrival, 4 adds the fee order and 6 adds the finish; asking for 5 runs
		// the steps up to 4 and fails the check below.
		if (state >= 3) {
			assertEquals(1, call("POST", "api/Order/Arrival?" + ids));
		}
		if (state >= 4) {
			assertEquals(1, call("POST", "api/Order/CreateFeeOrder?TaskID=" + task
					+ "&VisitFee=30&MaterialFee=20&IsUnderGuarantee=0&lstRepairRuleID=1"));
		}
		if (state >= 6) {
			// Finish is a GET, and its parameter is spelled taskID.
			assertEquals(1, call("GET", "api/Task/Finish?taskID=" + task));
		}
		// The server must hold the task in exactly the state that was asked for.
		assertEquals(state, server.task(task).getIntValue("OrderState"));
		return task;
	}
}
