/*
 * Robolectric tests that drive the worker-side screens against the fake `server`: the hall of open
 * orders, a service point's open and taken orders, the worker's own orders, and the flows from
 * grabbing through arrival and suspension to writing and reviewing a fee order. Each test seeds
 * the server with a worker, a customer, addresses and tasks, sets `kfw.location` where a hall
 * needs a position, opens a screen and waits for its list to show the expected order texts. It
 * then clicks or taps and checks toasts, the activities started and the task records on the
 * server. The private helpers find a row by its `list_title` text, adding one to each index for
 * the list's header row, and read private fields by reflection. The `customer` field is shared by
 * every `task` call within one test.
 */
package com.example.kuaifuwang;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.kuaifuwang.activity.ArriveDetailsAcyivity;
import com.example.kuaifuwang.activity.ChangeDetailsActivity;
import com.example.kuaifuwang.activity.CreateOrderActivity;
import com.example.kuaifuwang.activity.CreateOrderSureActivity;
import com.example.kuaifuwang.activity.GrabDetailsActivity;
import com.example.kuaifuwang.activity.GrabGridViewAdapter;
import com.example.kuaifuwang.activity.JieGrabDetailsActivity;
import com.example.kuaifuwang.activity.MainaWorker2ctivity;
import com.example.kuaifuwang.activity.MainaWorker3ctivity;
import com.example.kuaifuwang.activity.MainaWorkerctivity;
import com.example.kuaifuwang.adapter.GrabListViewAdapter;
import com.example.kuaifuwang.adapter.JieGrabListViewAdapter;
import com.example.kuaifuwang.adapter.OrderListViewAdapter1;
import com.example.kuaifuwang.adapter.OrderListViewAdapter2;
import com.example.kuaifuwang.fragment.WorkFirstFragment;
import com.example.kuaifuwang.fragment.WorkSecondFragment;
import com.example.kuaifuwang.fragment.WorkThirdFragment;
import com.gugalor.citylist.CityList;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class WorkerOrderJobsTest extends AppTest {
	/**
	 * Set as the `kfw.location` system property before a hall screen opens, so the hall takes its
	 * city and position from this city name and coordinate pair.
	 */
	private static final String BEIJING = "北京市,39.93,116.42"; // a few hundred metres from 东城区's centre
	/**
	 * The account that posts every task of one test; 0 until the first `task` call creates it, and
	 * JUnit makes a new test instance per method, so each test starts again at 0.
	 */
	private int customer;

	/** An open task posted by a customer at an address in that county. */
	private int task(String county, String type, String content) {
		// Only the first call in a test adds the customer account; later calls reuse it, so all of
		// that test's tasks belong to one customer unless a test adds another account itself.
		if (customer == 0) {
			customer = server.addAccount(2, "13900000001", "123456");
		}
		// Each task gets its own new address in the given county, always at the same street; the
		// returned task id is what `held` and `server.task` take.
		return server.addTask(customer, server.addAddress(customer, county, "幸福路1号"), type, content);
	}

	/** The order texts that an order list shows. */
	private static List<String> shown(Activity screen, int listId) {
		// Reads the `list_title` text of each row, so the tests name orders by their content text
		// rather than by position.
		return rows(list(screen, listId), R.id.list_title);
	}

	/**
	 * Row 0 is the list's header, so the order's index in `shown` is shifted by one: with rows
	 * ["A", "B"], tapping "B" taps position 2. If the text is not shown, `indexOf` gives -1 and
	 * the tap lands on the header.
	 */
	private static void tap(Activity screen, int listId, String order) {
		tapRow(list(screen, listId), 1 + shown(screen, listId).indexOf(order));
	}

	/**
	 * Builds a fresh view for the order's row by calling the adapter with no view to reuse, so
	 * clicking a button inside it runs the listener that the adapter attaches for that position.
	 */
	private static View row(Activity screen, int listId, String order) {
		ListView list = list(screen, listId);
		return list.getAdapter().getView(1 + shown(screen, listId).indexOf(order), null, list);
	}

	/** The worker's orders (MainaWorker3ctivity) with that in-progress order tapped. */
	private static MainaWorker3ctivity tapMyOrder(String order) {
		// Opens a new orders screen on each call; the list loads asynchronously, so the wait must
		// pass before the row can be tapped.
		MainaWorker3ctivity orders = open(MainaWorker3ctivity.class, null);
		waitFor("my order " + order, () -> shown(orders, R.id.order_listview).contains(order));
		tap(orders, R.id.order_listview, order);
		return orders;
	}

	/** The fee order screen of an arrived order, as its ChangeDetailsActivity opens it. */
	private static CreateOrderActivity feeOrder(String order) {
		// Only an order whose state opens ChangeDetailsActivity from the orders list works here;
		// the tests hold it in state 3 first, as in `myOrdersInProgressAndDoneOpenedByState`.
		ChangeDetailsActivity details = next(tapMyOrder(order), ChangeDetailsActivity.class);
		click(details, R.id.order_sure);
		return next(details, CreateOrderActivity.class);
	}

	/** Taps these rows (header is row 0) of the repair-fee rule popup and confirms; the popup's sum. */
	private static String pickRules(CreateOrderActivity screen, int... positions) {
		// Opens the rule popup; its rows arrive from the server, so taps wait until at least one
		// rule description is shown.
		click(screen, R.id.weixu_typelayout);
		View popup = popup();
		ListView rules = ((PullToRefreshListView) popup.findViewById(R.id.popu_weixiu_listview)).getRefreshableView();
		waitFor("fee rules", () -> !rows(rules, R.id.item_repair_fee_desc).isEmpty());
		// Taps in the order given; calling with no positions just opens and confirms the popup,
		// which the tests use to see the sum that confirming shows again.
		for (int position : positions) {
			tapRow(rules, position);
		}
		// The sum is read before confirming, so it is the popup's own total rather than what the
		// fee screen shows afterwards.
		String sum = ((TextView) popup.findViewById(R.id.money_tv)).getText().toString();
		popup.findViewById(R.id.queren).performClick();
		return sum;
	}

	/**
	 * Reads a private field of the object's own runtime class; `getDeclaredField` does not look at
	 * superclasses.
	 */
	private static Object field(Object owner, String name) {
		try {
			java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			// A missing or unreadable field fails the test as an assertion rather than passing
			// silently.
			throw new AssertionError(e);
		}
	}

	@Test
	public void openOrdersOfTheCityNarrowedByAFilter() {
		int worker = loggedInWorker("13700000001");
		task("110101", "10101", "东城空调不制冷");
		task("110102", "20101", "西城水管漏水");
		task("440104", "10101", "越秀空调不制冷");
		// A task already held by a worker must stay out of the hall, which lists only open orders.
		held(task("110101", "10102", "东城已被抢"), worker, 2);
		System.setProperty("kfw.location", BEIJING);
		MainaWorkerctivity screen = open(MainaWorkerctivity.class, null);
		// Only the two tasks in counties 110101 and 110102 are expected; the 440104 task lies in
		// another city and the held one is not open.
		waitFor("Beijing's open orders",
				() -> shown(screen, R.id.grab_listview).equals(asList("东城空调不制冷", "西城水管漏水")));

		// Left row 1 is the county list and right row 1 is the county whose title the next line
		// checks.
		nearbyOrCounty(screen, 1, 1); // 西城区
		assertEquals("西城区", text(screen, R.id.title01_bt));
		waitFor("西城区's orders", () -> shown(screen, R.id.grab_listview).equals(asList("西城水管漏水")));

		click(screen, R.id.grab_address);
		// Answers the CityList screen with request code 2 and a "city" extra, as the picker would,
		// so the hall reloads for that city.
		shadowOf(screen).receiveResult(started(screen, CityList.class), 2, new Intent().putExtra("city", "广州市"));
		waitFor("Guangzhou's orders", () -> shown(screen, R.id.grab_listview).equals(asList("越秀空调不制冷")));
	}

	@Test
	public void grabAnOrderFromItsDetails() {
		int worker = loggedInWorker("13700000001");
		// Gives the worker service point 1 on the server, which the next check expects the hall's
		// adapter to pick up.
		server.account(worker).put("NetworkID", 1);
		int task = task("110101", "10101", "东城空调不制冷");
		System.setProperty("kfw.location", BEIJING);
		MainaWorkerctivity list = open(MainaWorkerctivity.class, null);
		waitFor("the order", () -> shown(list, R.id.grab_listview).contains("东城空调不制冷"));
		// the list's grab buttons send the worker's service point
		waitFor("the point", () -> Integer.valueOf(1).equals(field(field(list, "adapter"), "networkID")));
		tap(list, R.id.grab_listview, "东城空调不制冷");
		GrabDetailsActivity details = next(list, GrabDetailsActivity.class);
		assertEquals("空调不制冷", text(details, R.id.grabdetail_xiangmu));
		assertEquals("待接单", text(details, R.id.grabdetail_zhangtai));

		click(details, R.id.grab_sure);
		waitFor("the grab", () -> "抢单成功".equals(toast()));
		// A successful grab assigns the task to this worker and moves it to state 2.
		assertEquals(worker, server.task(task).getIntValue("WorkerUserID"));
		assertEquals(2, server.task(task).getIntValue("OrderState"));
		started(details, MainaWorkerctivity.class);
	}

	@Test
	public void servicePointsOpenAndTakenOrdersAndATakenOnesDetails() {
		int worker = loggedInWorker("13700000001");
		server.account(worker).put("NetworkID", 1);
		// The point screens read the point id from the app's preferences, and the account on the
		// server carries the same id.
		prefs().edit().putInt("NetworkID", 1).commit();
		task("110101", "10101", "东城待接单");
		task("110102", "20101", "西城待接单");
		held(task("110101", "10102", "东城已接单"), worker, 2);
		MainaWorker2ctivity screen = open(MainaWorker2ctivity.class, null);
		// Only the 110101 open task is expected; the 110102 one and the held task are left out of
		// this list.
		waitFor("the point's open orders", () -> shown(screen, R.id.branch_listview).equals(asList("东城待接单")));

		click(screen, R.id.srcond_tv2);
		// The second tab lists the point's taken orders instead of its open ones.
		waitFor("the point's taken orders", () -> shown(screen, R.id.branch_listview).equals(asList("东城已接单")));
		tap(screen, R.id.branch_listview, "东城已接单");
		JieGrabDetailsActivity details = next(screen, JieGrabDetailsActivity.class);
		assertEquals("已被抢单", text(details, R.id.grabdetail_zhangtai));
		click(details, R.id.grab_sure);
		// From the taken order's details, the confirm button leads on to the arrival details of
		// the same order.
		ArriveDetailsAcyivity arrive = next(details, ArriveDetailsAcyivity.class);
		assertEquals("东城已接单", text(arrive, R.id.grabdetail_miaoshu));
		assertEquals("已接单", text(arrive, R.id.grabdetail_zhangtai));
	}

	@Test
	public void myOrdersInProgressAndDoneOpenedByState() {
		int worker = loggedInWorker("13700000001");
		// Four tasks in states 2, 3, 4 and 6; the first three belong to the in-progress tab and
		// the last to the done tab.
		held(task("110101", "10101", "已接单的"), worker, 2);
		held(task("110101", "10101", "已上门的"), worker, 3);
		int unpaid = task("110101", "10101", "待付款的");
		held(unpaid, worker, 4);
		held(task("110101", "10101", "已完成的"), worker, 6);
		MainaWorker3ctivity screen = open(MainaWorker3ctivity.class, null);
		// Newest first: the tasks were created in the reverse of this order, and the state-6 task
		// is not among them.
		waitFor("orders in progress",
				() -> shown(screen, R.id.order_listview).equals(asList("待付款的", "已上门的", "已接单的")));
		// Each state opens its own screen: state 2 the arrival details, state 3 the change
		// details, state 4 the fee review.
		tap(screen, R.id.order_listview, "已接单的");
		started(screen, ArriveDetailsAcyivity.class);
		tap(screen, R.id.order_listview, "已上门的");
		started(screen, ChangeDetailsActivity.class);
		tap(screen, R.id.order_listview, "待付款的");
		Intent review = started(screen, CreateOrderSureActivity.class);
		// The review is told which task to load through the "TaskID1" extra as a string, and is
		// opened with "Flag" "2".
		assertEquals(String.valueOf(unpaid), review.getStringExtra("TaskID1"));
		assertEquals("2", review.getStringExtra("Flag"));

		click(screen, R.id.srcond_tv2);
		waitFor("done orders", () -> shown(screen, R.id.order_listview).equals(asList("已完成的")));
		// The done row's `list_queren` text names the finished state.
		assertEquals("已完成",
				((TextView) row(screen, R.id.order_listview, "已完成的").findViewById(R.id.list_queren)).getText().toString());
		tap(screen, R.id.order_listview, "已完成的");
		started(screen, CreateOrderSureActivity.class);
	}

	@Test
	public void confirmArrivalAtTheCustomer() {
		int worker = loggedInWorker("13700000001");
		int task = task("110101", "10101", "已接单的");
		held(task, worker, 2);
		ArriveDetailsAcyivity screen = next(tapMyOrder("已接单的"), ArriveDetailsAcyivity.class);
		click(screen, R.id.grab_sure);
		// Confirming arrival moves the task from state 2 to state 3 and returns to the worker's
		// orders.
		waitFor("arrival", () -> "我到达了".equals(toast()));
		assertEquals(3, server.task(task).getIntValue("OrderState"));
		started(screen, MainaWorker3ctivity.class);
	}

	@Test
	public void suspendATaskOrStartItsFeeOrder() {
		int worker = loggedInWorker("13700000001");
		int suspended = task("110101", "10101", "要挂起的");
		held(suspended, worker, 3);
		int billed = task("110101", "10101", "要开单的");
		held(billed, worker, 3);
		ChangeDetailsActivity details = next(tapMyOrder("要挂起的"), ChangeDetailsActivity.class);
		// Suspending flags the task with `IsSuspend` 1 instead of changing its state, and returns
		// to the orders list.
		click(details, R.id.order_guaqi);
		waitFor("suspension", () -> "挂起成功".equals(toast()));
		assertEquals(1, server.task(suspended).getIntValue("IsSuspend"));
		started(details, MainaWorker3ctivity.class);

		CreateOrderActivity fee = feeOrder("要开单的");
		// The fee order screen shows the task's order number and the service item of its task
		// type.
		assertEquals(server.task(billed).getString("TaskOrderNumber"), text(fee, R.id.create_order_nember));
		assertEquals("空调不制冷", text(fee, R.id.create_order_xiangmu));
	}

	@Test
	public void writeTheFeeOrderFromRulesAndReviewIt() {
		int worker = loggedInWorker("13700000001");
		int task = task("110101", "10101", "空调坏了");
		held(task, worker, 3);
		CreateOrderActivity screen = feeOrder("空调坏了");
		type(screen, R.id.create_order_money, "30");
		// Row 1 is the first rule, 150, so with the material fee of 30 the total sent is 30 + 150
		// = 180.
		pickRules(screen, 1); // 加注制冷剂 150
		// This button makes the order out of guarantee: `IsUnderGuarantee` 0 and the review's
		// "保外服务".
		click(screen, R.id.register_geren); // 包外
		type(screen, R.id.create_order_et, "换了密封圈");
		click(screen, R.id.order_sure);
		CreateOrderSureActivity review = next(screen, CreateOrderSureActivity.class);
		JSONObject fee = server.task(task).getJSONObject("Fee");
		assertEquals(asList("1"), fee.getJSONArray("RuleIDs"));
		assertEquals(30, fee.getDoubleValue("MaterialFee"), 0);
		assertEquals(180, fee.getDoubleValue("TotalFee"), 0);
		assertEquals(0, fee.getIntValue("IsUnderGuarantee"));
		assertEquals("换了密封圈", fee.getString("FeeDesc"));
		// Submitting the fee order moves the task to state 4, the state whose row opens the
		// review.
		assertEquals(4, server.task(task).getIntValue("OrderState"));

		// The review loads its fee from the server, so the first check waits for the total; the
		// amounts are shown with one decimal.
		waitFor("the review", () -> "180.0".equals(text(review, R.id.create_order_allmoney)));
		assertEquals(server.task(task).getString("TaskOrderNumber"), text(review, R.id.create_order_nember));
		assertEquals("保外服务", text(review, R.id.create_sure_type));
		assertEquals("30.0", text(review, R.id.create_order_money));
		// No visit fee was typed, so the review hides its visit-fee row.
		assertEquals(View.GONE, review.findViewById(R.id.gohomelayout).getVisibility()); // no visit fee
		assertEquals("150.0", text(review, R.id.create_order_type));
		assertEquals(asList("加注制冷剂"), rows((ListView) review.findViewById(R.id.create_order_list1), R.id.item_repair_fee_desc));
	}

	@Test
	public void grabbingATaskThatIsNoLongerOpenFailsAndLeavesItToTheFirstWorker() {
		int first = loggedInWorker("13700000001");
		int task = task("110101", "10101", "东城空调不制冷");
		System.setProperty("kfw.location", BEIJING);
		MainaWorkerctivity firstList = open(MainaWorkerctivity.class, null);
		loggedInWorker("13700000002");
		MainaWorkerctivity secondList = open(MainaWorkerctivity.class, null);
		for (MainaWorkerctivity list : asList(firstList, secondList)) {
			waitFor("the order", () -> shown(list, R.id.grab_listview).equals(asList("东城空调不制冷")));
		}
		tap(secondList, R.id.grab_listview, "东城空调不制冷");
		GrabDetailsActivity secondDetails = next(secondList, GrabDetailsActivity.class);

		// The first worker grabs from its list row; that list then reloads without the order.
		row(firstList, R.id.grab_listview, "东城空调不制冷").findViewById(R.id.list_Bt).performClick();
		waitFor("the first grab", () -> "抢单成功".equals(toast()));
		waitFor("the grabbed order to leave the list", () -> shown(firstList, R.id.grab_listview).isEmpty());

		// The second worker's list still holds the stale row, so its grab reaches the server and
		// is refused.
		row(secondList, R.id.grab_listview, "东城空调不制冷").findViewById(R.id.list_Bt).performClick();
		waitFor("the list's failed grab", () -> "抢单失败".equals(toast()));
		// Clears the earlier toast, or the next wait could pass on the list's failure instead of
		// the details'.
		ShadowToast.reset();
		click(secondDetails, R.id.grab_sure);
		waitFor("the details' failed grab", () -> "抢单失败".equals(toast()));
		// A refused grab leaves the details screen open and the task with the first worker.
		assertNull(shadowOf(secondDetails).getNextStartedActivity());
		assertEquals(first, server.task(task).getIntValue("WorkerUserID"));
	}

	@Test
	public void ordersPageFromTheFirstAfterASortAndDistanceAndCountyReplaceEachOther() {
		loggedInWorker("13700000001");
		// Twelve open tasks in one county and one in another, 13 in all, with pages of 10.
		for (int i = 0; i < 12; i++) {
			task("110101", "10101", "东城" + i);
		}
		task("110102", "20101", "西城水管漏水");
		System.setProperty("kfw.location", BEIJING);
		MainaWorkerctivity screen = open(MainaWorkerctivity.class, null);
		PullToRefreshListView orders = screen.findViewById(R.id.grab_listview);
		waitFor("the first page", () -> shown(screen, R.id.grab_listview).size() == 10);
		pullUp(orders);
		// The second page adds the remaining 3 rows to the 10 already shown.
		waitFor("the second page", () -> shown(screen, R.id.grab_listview).size() == 13);
		// The sort popup exists only after a load, so the click waits for it.
		waitFor("the filters", () -> field(screen, "popuWindow2") != null);
		click(screen, R.id.title02_bt);
		// Choosing a sort starts again at the first page instead of adding to the current rows.
		tapRow((ListView) popup().findViewById(R.id.listview), 2); // 最新发布
		waitFor("the sorted first page", () -> shown(screen, R.id.grab_listview).size() == 10);
		pullUp(orders);
		waitFor("the sorted second page", () -> shown(screen, R.id.grab_listview).size() == 13);

		// Choosing a distance also starts at the first page; the 500 m result fills one page of
		// 10.
		nearbyOrCounty(screen, 0, 0); // 500米
		waitFor("within 500 m", () -> shown(screen, R.id.grab_listview).size() == 10);
		// Choosing a county drops the distance, so the 110102 task shows although it is not near.
		nearbyOrCounty(screen, 1, 1); // 西城区, at any distance
		waitFor("西城区's orders", () -> shown(screen, R.id.grab_listview).equals(asList("西城水管漏水")));
		// Choosing a distance drops the county. The final 12 means all twelve 110101 tasks lie
		// within 1500 m and the 110102 task does not: 10 on the first page, 2 more on the second.
		nearbyOrCounty(screen, 0, 2); // 1500米, in any county
		waitFor("within 1500 m", () -> shown(screen, R.id.grab_listview).size() == 10);
		pullUp(orders);
		waitFor("the next page within 1500 m", () -> shown(screen, R.id.grab_listview).size() == 12);
	}

	/** Chooses row `right` of 附近 (left 0) or 区域 (left 1) in the first filter. */
	private static void nearbyOrCounty(MainaWorkerctivity screen, int left, int right) {
		// The filter popup is built only after the hall's first load, so clicking earlier would
		// open nothing.
		waitFor("the filters", () -> field(screen, "popuWindow1") != null);
		click(screen, R.id.title01_bt);
		// The left list picks nearby or county, and the right list then shows the matching
		// distances or counties.
		tapRow((ListView) popup().findViewById(R.id.left_listView), left);
		tapRow((ListView) popup().findViewById(R.id.right_listView), right);
	}

	@Test
	public void feeOrderTotalIsItsFeesSumAndRulesAreAddedOnceAndRemovedByLongPress() {
		int worker = loggedInWorker("13700000001");
		held(task("110101", "10101", "空调坏了"), worker, 3);
		CreateOrderActivity screen = feeOrder("空调坏了");
		type(screen, R.id.create_gohome_money1, "20");
		type(screen, R.id.create_order_money, "30");
		// Visit fee 20 plus material fee 30 gives 50.0 before any rule is chosen.
		assertEquals("50.0", text(screen, R.id.create_order_allmoney));
		// the last row (更换压缩机电容 80), the first (加注制冷剂 150), the last again: each once
		assertEquals("230.0", pickRules(screen, 2, 1, 2));
		assertEquals("230.0", text(screen, R.id.create_order_type));
		// with repair rules there is no visit fee
		assertEquals(View.GONE, screen.findViewById(R.id.gohomemoney_layout).getVisibility());
		assertEquals("260.0", text(screen, R.id.create_order_allmoney));

		// a long press takes 更换压缩机电容 off the list and off the sum that the popup's confirm shows again
		ListView chosen = screen.findViewById(R.id.create_order_list1);
		// Long-presses position 0 of the chosen list, the rule tapped first (80), leaving 150 and
		// a total of 150 + 30 = 180.
		chosen.getOnItemLongClickListener().onItemLongClick(chosen, null, 0, 0);
		assertEquals("150.0", text(screen, R.id.create_order_type));
		// Reopening and confirming with no taps must not bring the removed rule back into the sum.
		pickRules(screen);
		assertEquals("150.0", text(screen, R.id.create_order_type));
		assertEquals("180.0", text(screen, R.id.create_order_allmoney));
	}

	@Test
	public void feeOrderTakesALonePointAsNoFeeAndItsRulePopupPagesFromTheFirst() {
		int worker = loggedInWorker("13700000001");
		held(task("110101", "10101", "空调坏了"), worker, 3);
		CreateOrderActivity screen = feeOrder("空调坏了");
		type(screen, R.id.create_gohome_money1, "20");
		// A lone point in the material fee counts as 0, so the total is just the visit fee: 20 + 0
		// = 20.0.
		type(screen, R.id.create_order_money, ".");
		assertEquals("20.0", text(screen, R.id.create_order_allmoney));
		// With the 150 rule chosen the visit fee is hidden, so the total is 150 + 0 = 150.0.
		assertEquals("150.0", pickRules(screen, 1));
		assertEquals("150.0", text(screen, R.id.create_order_allmoney));
		ListView chosen = screen.findViewById(R.id.create_order_list1);
		chosen.getOnItemLongClickListener().onItemLongClick(chosen, null, 0, 0);
		// With the only rule removed the total reads 0.0, not the 20 visit fee typed earlier.
		assertEquals("0.0", text(screen, R.id.create_order_allmoney));

		// a pull-down or a reopened popup pages from the first again
		click(screen, R.id.weixu_typelayout);
		PullToRefreshListView rules = popup().findViewById(R.id.popu_weixiu_listview);
		// Up, down, up: the pull-down resets to page 1, so the last pull asks for page 2 again
		// rather than page 3.
		pullUp(rules);
		pullDown(rules);
		pullUp(rules);
		assertTrue(lastUrl().endsWith("pageIndex=2"));
		popup().findViewById(R.id.queren).performClick();
		// Confirming and reopening the popup also starts its paging again, so its first pull-up
		// asks for page 2.
		click(screen, R.id.weixu_typelayout);
		pullUp(popup().findViewById(R.id.popu_weixiu_listview));
		assertTrue(lastUrl().endsWith("pageIndex=2"));

		// a page that fails ends the pull and says so
		server.answer("api/Common/RepairFeeRule", 503, "");
		PullToRefreshListView failing = popup().findViewById(R.id.popu_weixiu_listview);
		// Clears the refreshing state left by the earlier pulls, so the check afterwards sees only
		// this failed pull's end.
		failing.setRefreshing(false);
		pullUp(failing);
		waitFor("the failure", () -> "连接失败".equals(toast()));
		assertFalse(failing.isRefreshing());
	}

	private static String lastUrl() {
		// Takes the last message logged under the "url" tag, the URL of the latest request; with
		// no such log, `get(-1)` throws.
		List<ShadowLog.LogItem> urls = ShadowLog.getLogsForTag("url");
		return urls.get(urls.size() - 1).msg;
	}

	@Test
	public void feeOrderReviewAddsRuleFeesWithCents() {
		// A canned fee with cents: rules 150.5 + 80 = 230.5, and with material fee 30 the total is
		// 260.5.
		server.answer("api/Order/GetTaskFee", 200, "{\"Result\":1,\"ResultDesc\":\"成功\",\"Data\":{\"TaskID\":1,"
				+ "\"TaskOrderNumber\":\"20160201000001\",\"IsUnderGuarantee\":0,\"VisitFee\":\"0.0\","
				+ "\"MaterialFee\":\"30.0\",\"TotalFee\":\"260.5\",\"FeeDesc\":\"\",\"lstRepairRuleInfo\":["
				+ "{\"ID\":\"1\",\"MeasureDesc\":\"加注制冷剂\",\"RepairFee\":\"150.5\"},"
				+ "{\"ID\":\"2\",\"MeasureDesc\":\"更换压缩机电容\",\"RepairFee\":\"80\"}]}}");
		Bundle extras = new Bundle();
		extras.putString("Flag", "2");
		extras.putString("TaskID1", "1");
		// Opened with the same extras that tapping a state-4 order passes, so the review loads
		// task 1 from the canned answer.
		CreateOrderSureActivity review = open(CreateOrderSureActivity.class, extras);
		waitFor("the review", () -> "260.5".equals(text(review, R.id.create_order_allmoney)));
		// The rule sum is added from the rules' own fees, keeping the half yuan: 230.5.
		assertEquals("230.5", text(review, R.id.create_order_type));
	}

	@Test
	public void suspendedTabShowsSuspendedOrders() {
		int worker = loggedInWorker("13700000001");
		held(task("110101", "10101", "进行中的"), worker, 2);
		int suspended = task("110101", "10101", "挂起的");
		held(suspended, worker, 3);
		// Marks the state-3 task suspended directly on the server, as a successful suspension
		// would.
		server.task(suspended).put("IsSuspend", 1);
		MainaWorker3ctivity screen = open(MainaWorker3ctivity.class, null);
		// The suspended task is kept out of the in-progress tab.
		waitFor("orders in progress", () -> shown(screen, R.id.order_listview).equals(asList("进行中的")));
		click(screen, R.id.srcond_tv3);
		waitFor("suspended orders", () -> shown(screen, R.id.order_listview).equals(asList("挂起的")));
		tap(screen, R.id.order_listview, "挂起的");
		// A suspended row opens the change details, as a state-3 order does.
		started(screen, ChangeDetailsActivity.class);
	}

	@Test
	public void hallShowsAFailedLoadAndItsFiltersWaitForTheirLists() {
		loggedInWorker("13700000001");
		task("110101", "10101", "东城空调不制冷");
		// Every order search now fails, so the hall's first load fails.
		server.answer("api/Order/Find", 503, "");
		System.setProperty("kfw.location", BEIJING);
		MainaWorkerctivity screen = open(MainaWorkerctivity.class, null);
		waitFor("the failure", () -> "访问错误".equals(toast()));
		// The loading dialog is closed after the failure rather than left showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// no filter lists yet: the filter buttons do nothing
		click(screen, R.id.title01_bt);
		click(screen, R.id.title02_bt);
		click(screen, R.id.title03_bt);
		// No load has succeeded, so the filter popups were never built and the clicks leave
		// `popuWindow1` null.
		assertNull(field(screen, "popuWindow1"));

		ShadowToast.reset();
		// Choosing a city first looks up its id; a failed lookup shows the same error toast as a
		// failed order search.
		server.answer("api/Area/GetCityID", 503, "");
		click(screen, R.id.grab_address);
		shadowOf(screen).receiveResult(started(screen, CityList.class), 2, new Intent().putExtra("city", "广州市"));
		waitFor("the city's failure", () -> "访问错误".equals(toast()));
	}

	@Test
	public void hallPagesFromTheFirstAfterAGrab() {
		loggedInWorker("13700000001");
		for (int i = 0; i < 12; i++) {
			task("110101", "10101", "东城" + i);
		}
		System.setProperty("kfw.location", BEIJING);
		MainaWorkerctivity screen = open(MainaWorkerctivity.class, null);
		waitFor("the first page", () -> shown(screen, R.id.grab_listview).size() == 10);
		pullUp(screen.findViewById(R.id.grab_listview));
		waitFor("the second page", () -> shown(screen, R.id.grab_listview).size() == 12);
		row(screen, R.id.grab_listview, "东城0").findViewById(R.id.list_Bt).performClick();
		// A grab reloads from the first page, so the rows start at 东城1 and the second page is not
		// kept.
		waitFor("the first page after the grab", () -> "抢单成功".equals(toast())
				&& shown(screen, R.id.grab_listview).equals(asList("东城1", "东城2", "东城3", "东城4", "东城5",
						"东城6", "东城7", "东城8", "东城9", "东城10")));
		pullUp(screen.findViewById(R.id.grab_listview));
		// Eleven open tasks remain after the grab: 10 on the first page and 1 on the second.
		waitFor("the second page after the grab", () -> shown(screen, R.id.grab_listview).size() == 11);
	}

	@Test
	public void hallKeepsTheTaskTypeFilterForLaterPages() {
		int worker = loggedInWorker("13700000001");
		// The account lists both task types, so the type popup offers them; grid item 0 is the
		// first.
		server.account(worker).getJSONArray("TaskTypes").addAll(asList("10101", "20101"));
		task("110102", "20101", "西城水管漏水");
		List<String> cooling = new ArrayList<>();
		for (int i = 0; i < 11; i++) {
			task("110101", "10101", "东城" + i);
			cooling.add("东城" + i);
		}
		System.setProperty("kfw.location", BEIJING);
		MainaWorkerctivity screen = open(MainaWorkerctivity.class, null);
		waitFor("the filters", () -> field(screen, "popuWindow3") != null);
		click(screen, R.id.title03_bt);
		GridView types = popup().findViewById(R.id.pop_gridview);
		types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0); // 空调不制冷
		popup().findViewById(R.id.queren).performClick();
		// The type filter holds for the first page: the first 10 of the 11 cooling tasks, without
		// the 20101 task.
		waitFor("the filtered first page", () -> shown(screen, R.id.grab_listview).equals(cooling.subList(0, 10)));
		Object filters = field(screen, "popuWindow3");
		pullUp(screen.findViewById(R.id.grab_listview));
		// The next page keeps the type filter: all 11 cooling tasks and still no 20101 task.
		waitFor("the next page", () -> shown(screen, R.id.grab_listview).size() > 10);
		assertEquals(cooling, shown(screen, R.id.grab_listview));
		// A load rebuilds the type popup; its selection is kept in the adapter's static
		// `getIsSelected` map, so item 0 is still chosen.
		waitFor("the filters rebuilt", () -> field(screen, "popuWindow3") != filters);
		assertTrue(GrabGridViewAdapter.getIsSelected().get(0));
	}

	@Test
	public void hallAppliesADistanceChosenAfterACountyReload() {
		loggedInWorker("13700000001");
		task("110101", "10101", "东城空调不制冷");
		task("110102", "20101", "西城水管漏水");
		System.setProperty("kfw.location", BEIJING);
		MainaWorkerctivity screen = open(MainaWorkerctivity.class, null);
		nearbyOrCounty(screen, 1, 1); // 西城区
		// Kept to tell when the county reload has replaced the popup with a new one.
		Object filters = field(screen, "popuWindow1");
		waitFor("西城区's orders and the filters rebuilt", () -> field(screen, "popuWindow1") != filters
				&& shown(screen, R.id.grab_listview).equals(asList("西城水管漏水")));
		// the rebuilt filter shows the distances: the first is 500米
		click(screen, R.id.title01_bt);
		// In the rebuilt popup the right list shows distances without a left tap first, and its
		// row 0 is 500米.
		tapRow((ListView) popup().findViewById(R.id.right_listView), 0);
		assertEquals("500米", text(screen, R.id.title01_bt));
		// Picking a distance after the county reload drops the county, so only the nearby 110101
		// task shows.
		waitFor("within 500 m", () -> shown(screen, R.id.grab_listview).equals(asList("东城空调不制冷")));
	}

	@Test
	public void hallShowsTheUnfinishedOrdersWarningOnARecycledRow() {
		loggedInWorker("13700000001");
		// Two open tasks from the shared customer and one from another account, so only the shared
		// customer has other unfinished orders.
		task("110101", "10101", "甲的第一单");
		task("110101", "10101", "甲的第二单");
		int other = server.addAccount(2, "13900000002", "123456");
		server.addTask(other, server.addAddress(other, "110101", "幸福路2号"), "10101", "乙的单");
		System.setProperty("kfw.location", BEIJING);
		MainaWorkerctivity screen = open(MainaWorkerctivity.class, null);
		waitFor("the orders", () -> shown(screen, R.id.grab_listview).size() == 3);
		View none = row(screen, R.id.grab_listview, "乙的单");
		// The other account has no other unfinished order, so its warning is hidden.
		assertEquals(View.GONE, none.findViewById(R.id.list_nopay).getVisibility());
		ListView list = list(screen, R.id.grab_listview);
		// Passes that hidden-warning row as the view to reuse for one of the shared customer's
		// rows; the adapter must show the warning again instead of keeping the reused view's
		// state.
		View recycled = list.getAdapter().getView(1 + shown(screen, R.id.grab_listview).indexOf("甲的第一单"), none, list);
		assertEquals(View.VISIBLE, recycled.findViewById(R.id.list_nopay).getVisibility());
	}

	@Test
	public void aFailedGrabIsShownOnTheListAndTheDetails() {
		loggedInWorker("13700000001");
		task("110101", "10101", "东城空调不制冷");
		System.setProperty("kfw.location", BEIJING);
		MainaWorkerctivity list = open(MainaWorkerctivity.class, null);
		waitFor("the order", () -> shown(list, R.id.grab_listview).contains("东城空调不制冷"));
		tap(list, R.id.grab_listview, "东城空调不制冷");
		GrabDetailsActivity details = next(list, GrabDetailsActivity.class);
		// Every grab request now fails, for both the list button and the details button.
		server.answer("api/Order/GrabOrder", 503, "");
		row(list, R.id.grab_listview, "东城空调不制冷").findViewById(R.id.list_Bt).performClick();
		waitFor("the list's failed grab", () -> "连接失败".equals(toast()));
		ShadowToast.reset();
		click(details, R.id.grab_sure);
		waitFor("the details' failed grab", () -> "连接失败".equals(toast()));
	}

	@Test
	public void servicePointPagesFromTheFirstAfterARefreshOrTabAndShowsAFailedLoad() {
		int worker = loggedInWorker("13700000001");
		server.account(worker).put("NetworkID", 1);
		prefs().edit().putInt("NetworkID", 1).commit();
		// Twelve open and twelve taken tasks at the point, with pages of 10.
		for (int i = 0; i < 12; i++) {
			task("110101", "10101", "东城" + i);
			held(task("110101", "10101", "已接" + i), worker, 2);
		}
		MainaWorker2ctivity screen = open(MainaWorker2ctivity.class, null);
		waitFor("the first page", () -> shown(screen, R.id.branch_listview).size() == 10);
		pullUp(screen.findViewById(R.id.branch_listview));
		waitFor("the second page", () -> shown(screen, R.id.branch_listview).size() == 12);
		// A pull-down reloads from the first page instead of adding rows.
		pullDown((PullToRefreshBase<?>) screen.findViewById(R.id.branch_listview));
		waitFor("the first page again", () -> shown(screen, R.id.branch_listview).size() == 10);
		pullUp(screen.findViewById(R.id.branch_listview));
		waitFor("the second page again", () -> shown(screen, R.id.branch_listview).size() == 12);
		row(screen, R.id.branch_listview, "东城0").findViewById(R.id.list_Bt).performClick();
		waitFor("the first page after a grab", () -> "抢单成功".equals(toast())
				&& shown(screen, R.id.branch_listview).size() == 10 && !shown(screen, R.id.branch_listview).contains("东城0"));
		pullUp(screen.findViewById(R.id.branch_listview));
		waitFor("the second page after a grab", () -> shown(screen, R.id.branch_listview).size() == 11);
		click(screen, R.id.srcond_tv2);
		waitFor("the first taken page", () -> shown(screen, R.id.branch_listview).size() == 10);
		pullUp(screen.findViewById(R.id.branch_listview));
		// Twelve held tasks plus the one just grabbed give 13 taken orders.
		waitFor("the second taken page", () -> shown(screen, R.id.branch_listview).size() == 13);

		server.answer("api/Order/Find", 503, "");
		// The pull-down's reload fails under the 503 answer and shows the error toast.
		pullDown((PullToRefreshBase<?>) screen.findViewById(R.id.branch_listview));
		waitFor("the failure", () -> "访问错误".equals(toast()));
	}

	@Test
	public void myOrdersPageFromTheFirstAfterARefreshOrTabAndShowAFailedLoad() {
		int worker = loggedInWorker("13700000001");
		for (int i = 0; i < 11; i++) {
			// Eleven in-progress and eleven done orders, so each tab has a full first page and one
			// more row.
			held(task("110101", "10101", "进行" + i), worker, 2);
			held(task("110101", "10101", "完成" + i), worker, 6);
		}
		MainaWorker3ctivity screen = open(MainaWorker3ctivity.class, null);
		waitFor("the first page", () -> shown(screen, R.id.order_listview).size() == 10);
		pullUp(screen.findViewById(R.id.order_listview));
		waitFor("the second page", () -> shown(screen, R.id.order_listview).size() == 11);
		click(screen, R.id.srcond_tv2);
		waitFor("the first done page", () -> shown(screen, R.id.order_listview).size() == 10);
		pullUp(screen.findViewById(R.id.order_listview));
		waitFor("the second done page", () -> shown(screen, R.id.order_listview).size() == 11);
		// A pull-down on the done tab reloads its first page, keeping the done tab.
		pullDown((PullToRefreshBase<?>) screen.findViewById(R.id.order_listview));
		waitFor("the first done page again", () -> shown(screen, R.id.order_listview).size() == 10);
		pullUp(screen.findViewById(R.id.order_listview));
		waitFor("the second done page again", () -> shown(screen, R.id.order_listview).size() == 11);

		server.answer("api/Order/FindMyOrder", 503, "");
		// Switching back to the in-progress tab reloads it; the load fails and the dialog is
		// closed.
		click(screen, R.id.srcond_tv1);
		waitFor("the failure", () -> "访问错误".equals(toast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void arriveDetailsNameTheFeeOrderStateAndShowAFailedArrival() {
		int worker = loggedInWorker("13700000001");
		server.account(worker).put("NetworkID", 1);
		prefs().edit().putInt("NetworkID", 1).commit();
		// A state-4 order, reached through the point's taken tab and its details.
		held(task("110101", "10101", "待付款的"), worker, 4);
		MainaWorker2ctivity screen = open(MainaWorker2ctivity.class, null);
		click(screen, R.id.srcond_tv2);
		waitFor("the point's taken orders", () -> shown(screen, R.id.branch_listview).equals(asList("待付款的")));
		tap(screen, R.id.branch_listview, "待付款的");
		JieGrabDetailsActivity details = next(screen, JieGrabDetailsActivity.class);
		click(details, R.id.grab_sure);
		// The arrival details name state 4 with its own text rather than the taken-order text.
		assertEquals("生成支付订单", text(next(details, ArriveDetailsAcyivity.class), R.id.grabdetail_zhangtai));

		held(task("110101", "10101", "已接单的"), worker, 2);
		ArriveDetailsAcyivity arrive = next(tapMyOrder("已接单的"), ArriveDetailsAcyivity.class);
		// Only the arrival request fails; the toast is the connection failure text.
		server.answer("api/Order/Arrival", 503, "");
		click(arrive, R.id.grab_sure);
		waitFor("the failed arrival", () -> "连接失败".equals(toast()));
	}

	@Test
	public void orderHallTabShowsItsOrdersAndLoadsThemAgainOnAPull() throws Exception {
		loggedInWorker("13700000001");
		// Gives the task a city id for the fragment's search to match.
		server.task(task("110101", "10101", "东城空调不制冷")).put("CityID", "0301");
		Activity host = hosting(new WorkFirstFragment());
		waitFor("the hall's orders", () -> shown(host, R.id.grab_listview).equals(asList("东城空调不制冷")));
		PullToRefreshListView pull = host.findViewById(R.id.grab_listview);
		// The listener is private to PullToRefreshBase, so the test reads it by reflection to call
		// the refresh directly.
		java.lang.reflect.Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		listener.setAccessible(true);
		pull.setRefreshing(false); // as a released pull does, then the listener is called
		((PullToRefreshBase.OnRefreshListener) listener.get(pull)).onRefresh(pull);
		// The refresh must end the refreshing state and load the same order again, not append it
		// twice.
		waitFor("the pull done", () -> !pull.isRefreshing());
		assertEquals(asList("东城空调不制冷"), shown(host, R.id.grab_listview));
	}

	@Test
	public void orderHallTabSaysWhenItsOrdersFailAndOutlivesBeingClosed() throws Exception {
		// A 200 answer whose body is not JSON counts as a failed load: the error toast shows and
		// the dialog closes.
		server.answer("api/Order/Find", 200, "not json");
		hosting(new WorkFirstFragment());
		waitFor("the failure", () -> "访问错误".equals(toast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		WorkFirstFragment tab = new WorkFirstFragment();
		Activity host = hosting(tab);
		// Removes the fragment at once while its load is still running.
		host.getFragmentManager().beginTransaction().remove(tab).commitNow();
		// Gives the background load time to finish, then runs what it posted to the main thread;
		// the test passes if that runs without throwing on the removed fragment.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The rows' adapter that the list with that id has (without its header and footer). */
	private static ListAdapter rowsOf(Activity screen, int listId) {
		ListAdapter adapter = list(screen, listId).getAdapter();
		// The pull-to-refresh list wraps its adapter to add header and footer rows, so the wrapped
		// one is returned for the type checks.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	@Test
	public void grabAndOrderTabsShowTheListOfTheTappedTab() {
		loggedInWorker("13700000001");
		Activity second = hosting(new WorkSecondFragment());
		// Each tab swaps the list's adapter: the first tab shows open orders with
		// GrabListViewAdapter and the second taken ones with JieGrabListViewAdapter.
		assertTrue(rowsOf(second, R.id.branch_listview) instanceof GrabListViewAdapter);
		click(second, R.id.srcond_tv2);
		assertTrue(rowsOf(second, R.id.branch_listview) instanceof JieGrabListViewAdapter);

		Activity third = hosting(new WorkThirdFragment());
		// The orders tab uses OrderListViewAdapter1 for in-progress orders and
		// OrderListViewAdapter2 after the second tab is clicked.
		assertTrue(rowsOf(third, R.id.order_listview) instanceof OrderListViewAdapter1);
		click(third, R.id.srcond_tv2);
		assertTrue(rowsOf(third, R.id.order_listview) instanceof OrderListViewAdapter2);
	}
}
