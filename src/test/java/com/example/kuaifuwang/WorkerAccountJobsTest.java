/*
 * Robolectric tests that drive the worker side of the app (the "me" tab, personal details, order
 * history, ratings, income, security, settings and the order poller) against the in-process server
 * reached through server. Each test logs in a worker, seeds accounts, addresses and tasks on that
 * server, opens a screen, clicks and types through it, then waits with waitFor for the
 * asynchronous reply before asserting on views, toasts, preferences or the server's stored
 * records. finishedOrder builds finished orders through the real fee, payment and rating screens,
 * while rated posts ratings straight to the server. Several tests switch a server endpoint to a
 * 503 or malformed answer with server.answer to check that refreshes end and errors are shown.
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
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Switch;
import android.widget.TextView;

import com.example.kuaifuwang.activity.BankCardActivity;
import com.example.kuaifuwang.activity.ChangePassWordActivity;
import com.example.kuaifuwang.activity.CreateOrderActivity;
import com.example.kuaifuwang.activity.HistoryOrderActivity;
import com.example.kuaifuwang.activity.IncomeActivity;
import com.example.kuaifuwang.activity.LoginActivty;
import com.example.kuaifuwang.activity.MainaWorkerctivity;
import com.example.kuaifuwang.activity.MainaWorker4ctivity;
import com.example.kuaifuwang.activity.SafeAllActivity;
import com.example.kuaifuwang.activity.SetWorkerActivity;
import com.example.kuaifuwang.activity.WorkCommentActivity;
import com.example.kuaifuwang.activity.WorkMyDetailsActivity;
import com.example.kuaifuwang.activity.WorkMyNameActivity;
import com.example.kuaifuwang.activity.WorkMyPhoneActivity;
import com.example.kuaifuwang.activity.WorkMyPhoneChangeActivity;
import com.example.kuaifuwang.adapter.HistoryOrderListViewAdapter;
import com.example.kuaifuwang.adapter.OrderListViewAdapter2;
import com.example.kuaifuwang.model.UserTaskItem;
import com.example.kuaifuwang.user.activity.UserFaBiaoPJActivity;
import com.example.kuaifuwang.user.activity.UserGoPayActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import utils.PushService;

/**
 * Every test starts from its own logged-in worker with a distinct phone number, so server records
 * and preferences set by one test are not looked up by another test's numbers.
 */
public class WorkerAccountJobsTest extends AppTest {

	/**
	 * An order the worker has arrived at, then finished through the app's screens (the test API makes no fee record
	 * or rating): the worker's fee order, the user's "finished", the user's rating if scores are given.
	 */
	private int finishedOrder(int worker, int user, int address, String content, boolean inWarranty, String material,
			int... speedServiceQuality) {
		// The task has type 10101 and is held by the worker at state 3, which
		// workerListsLabelEachOrderState shows as the fourth label, so the fee screen can start
		// from it.
		int task = server.addTask(user, address, "10101", content);
		held(task, worker, 3);
		Bundle extras = new Bundle();
		extras.putString("TaskId", String.valueOf(task));
		extras.putString("TaskTypeId", "10101");
		CreateOrderActivity fee = open(CreateOrderActivity.class, extras);
		// The two radio buttons split fees into the in-warranty and out-of-warranty tabs that
		// incomeTotalAndFeesByWarranty reads back.
		click(fee, inWarranty ? R.id.register_qiye : R.id.register_geren);
		// The material fee is typed as given; for example "30" comes back on the income screen as
		// "30.0", while "80.5" stays "80.5".
		type(fee, R.id.create_order_money, material);
		click(fee, R.id.order_sure);
		// The user's payment screen must not be opened before the fee order has moved the task to
		// state 4, or the payment would act on an order without a fee.
		waitFor("fee order", () -> server.task(task).getIntValue("OrderState") == 4);
		extras = new Bundle();
		extras.putString("taskid", String.valueOf(task));
		extras.putString("workid", String.valueOf(worker));
		// This screen takes lower-case keys, unlike the TaskId and TaskTypeId keys of the fee
		// screen, so a fresh bundle is built.
		UserGoPayActivity pay = open(UserGoPayActivity.class, extras);
		click(pay, R.id.layout3);
		click(pay, R.id.sure);
		waitFor("finished order", () -> server.task(task).getIntValue("OrderState") == 6);
		// A rating is made only when exactly three scores are passed; callers that pass none, as
		// the income test does, get a finished but unrated order.
		if (speedServiceQuality.length == 3) {
			// The rating screen is opened with the same taskid and workid extras, and the user's
			// id is put in the preferences under UserIDu first so the rating is stored for this
			// user.
			prefs().edit().putInt("UserIDu", user).commit();
			UserFaBiaoPJActivity rate = open(UserFaBiaoPJActivity.class, extras);
			int[] bars = {R.id.comment_rating1, R.id.comment_rating2, R.id.comment_rating3};
			for (int i = 0; i < 3; i++) {
				((RatingBar) rate.findViewById(bars[i])).setRating(speedServiceQuality[i]);
			}
			// The comment text is the order's content with a 评 prefix, which is what the ratings
			// test expects, for example "评修得好".
			type(rate, R.id.edittext, "评" + content);
			click(rate, R.id.sure_Iv);
			// Returns only once the server holds a rating for this task, so later screens that
			// read scores see it.
			waitFor("rating", () -> server.ratings().stream().anyMatch(r -> r.getIntValue("TaskID") == task));
		}
		return task;
	}

	/** A finished order of the worker that the user rates with that score, posted as UserFaBiaoPJActivity posts it. */
	private void rated(int worker, int user, int address, String content, int score) throws IOException {
		// The task skips the screens and is held at state 6 directly, which is enough for a rating
		// to be accepted.
		int task = server.addTask(user, address, "10101", content);
		held(task, worker, 6);
		// The form body sets all three scores to the same value and uses the task id as the
		// comment text, so a score of 5 posts ServiceScore=5, SpeedScore=5 and QualityScore=5.
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "api/Evaluate/Add").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("TaskID=" + task + "&UserID=" + user + "&ServiceScore=" + score + "&SpeedScore=" + score
					+ "&QualityScore=" + score + "&EvalContent=" + task).getBytes(UTF_8));
		}
		// Reading the response waits for the server to finish handling the post, so the rating
		// exists when this method returns.
		c.getInputStream().close();
	}

	/** Waits for the rows that a request brings (the screen empties its list when it sends). */
	private static void expectRows(String what, Activity screen, int listId, int textId, String... expected) {
		// Waiting only for equality could time out on a transient empty list, so first wait for
		// any rows, then compare the exact rows in order.
		waitFor(what, () -> !rows(list(screen, listId), textId).isEmpty());
		assertEquals(what, Arrays.asList(expected), rows(list(screen, listId), textId));
	}

	@Test
	public void meTabShowsHeadPhoneAndScoreAndOpensItsMenu() throws Exception {
		int worker = loggedInWorker("13800000008");
		int user = server.addAccount(2, "13800000009", "123456");
		// One order rated 4, 4 and 4 gives the worker a score of 4, shown as "4.0" and as four
		// stars on the rating bar.
		finishedOrder(worker, user, server.addAddress(user, "110101", "东华门大街1号"), "空调不制冷", false, "50", 4, 4, 4);
		// The 7-pixel width tells the uploaded head image apart from any placeholder drawable
		// shown before it loads.
		server.account(worker).put("UserHeadImg", uploadedImage(7, 5));
		MainaWorker4ctivity me = open(MainaWorker4ctivity.class, null);
		ImageView head = me.findViewById(R.id.frag_head);
		waitFor("head image", () -> head.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 7);
		assertEquals("13800000008", text(me, R.id.frag_phone));
		assertEquals("4.0", text(me, R.id.frag_fenshou));
		assertEquals(4f, ((RatingBar) me.findViewById(R.id.frag_pingjia)).getRating(), 0);

		click(me, R.id.frag_layout2);
		started(me, HistoryOrderActivity.class);
		click(me, R.id.frag_layout3);
		// The ratings row passes the worker's own id under UserIdw, the key the ratings screen is
		// opened with in the ratings tests.
		assertEquals(worker, started(me, WorkCommentActivity.class).getIntExtra("UserIdw", 0));
		click(me, R.id.frag_layout4);
		started(me, IncomeActivity.class);
		click(me, R.id.frag_layout5);
		started(me, SafeAllActivity.class);
		click(me, R.id.frag_layout1);
		started(me, WorkMyDetailsActivity.class);
		click(me, R.id.frag_layout6);
		started(me, SetWorkerActivity.class);
	}

	@Test
	public void myDetailsChangeNameAndPhoneWithSmsCode() {
		int worker = loggedInWorker("13800000091");
		server.account(worker).put("UserName", "张师傅");
		WorkMyDetailsActivity details = open(WorkMyDetailsActivity.class, null);
		// The details screen fills in after its request returns, so the name is awaited before the
		// phone is checked.
		waitFor("details", () -> text(details, R.id.mydetails_name).equals("张师傅"));
		assertEquals("13800000091", text(details, R.id.mydetails_phone));

		click(details, R.id.mydetails_namelayout);
		WorkMyNameActivity name = next(details, WorkMyNameActivity.class);
		assertEquals("张师傅", text(name, R.id.myname_name));
		type(name, R.id.myname_name, "李师傅");
		click(name, R.id.myname_sure);
		// Saving the name opens a new details screen rather than returning to the old one, so
		// later steps use details2.
		WorkMyDetailsActivity details2 = next(name, WorkMyDetailsActivity.class);
		assertEquals("李师傅", server.account(worker).getString("UserName"));
		waitFor("details shown again", () -> text(details2, R.id.mydetails_name).equals("李师傅"));

		click(details2, R.id.mydetails_phonelayout);
		WorkMyPhoneActivity phone = next(details2, WorkMyPhoneActivity.class);
		assertEquals("13800000091", text(phone, R.id.myphone_name));
		click(phone, R.id.myphone_Ib);
		WorkMyPhoneChangeActivity change = next(phone, WorkMyPhoneChangeActivity.class);
		// Pressing the code button makes the server issue an SMS code, which the test reads back
		// from the server and types in.
		click(change, R.id.myphone_passwordBt);
		waitFor("SMS code", () -> server.lastSmsCode("13800000091") != null);
		type(change, R.id.myphone_password, server.lastSmsCode("13800000091"));
		type(change, R.id.myphone_new, "16600000092");
		click(change, R.id.myphone_Ib);
		startedAfterReply(change, WorkMyDetailsActivity.class);
		assertEquals("16600000092", server.account(worker).getString("MobilePhone"));
	}

	@Test
	public void codeCountdownStopsWhenThePhoneScreenCloses() throws Exception {
		loggedInWorker("13800000093");
		// The activity is built through a controller rather than open so that its pause, stop and
		// destroy can be driven directly.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkMyPhoneChangeActivity.class);
		intent.putExtra("MobilePhone", "13800000093");
		ActivityController<WorkMyPhoneChangeActivity> change = Robolectric.buildActivity(WorkMyPhoneChangeActivity.class,
				intent).setup();
		click(change.get(), R.id.myphone_passwordBt);
		// "(58)" means the countdown has ticked at least once, so its timer is running before the
		// screen is destroyed.
		waitFor("countdown", () -> text(change.get(), R.id.myphone_passwordBt).equals("(58)"));
		change.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		String shown = text(change.get(), R.id.myphone_passwordBt);
		// After the screen is destroyed, the label read here must not change over 1.5 seconds of
		// waiting and looper idling; any tick still landing on the button would change it.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(shown, text(change.get(), R.id.myphone_passwordBt));
	}

	@Test
	public void orderHistoryFiltersByDateCategoryStateAndText() {
		int worker = loggedInWorker("13800000010");
		// The two service types set here are what the category popup must show, so the grid later
		// waits for exactly two cells.
		server.account(worker).put("NetworkID", 1);
		server.account(worker).getJSONArray("TaskTypes").addAll(Arrays.asList("10101", "20101"));
		int user = server.addAccount(2, "13800000011", "123456");
		int address = server.addAddress(user, "110101", "东华门大街1号");
		// This order is open but held by no worker, so it must never appear in the worker's
		// history.
		server.addTask(user, address, "10101", "空调开不了机"); // open in the worker's city
		held(server.addTask(user, address, "10101", "客厅空调不制冷"), worker, 2);
		held(server.addTask(user, address, "20101", "厨房水管漏水"), worker, 6);
		int old = server.addTask(user, address, "20101", "卫生间水管漏水");
		held(old, worker, 6);
		// Backdating this order makes it the one row that the date filter drops.
		server.task(old).put("CreateDateTime", "2015-03-01 10:00:00");

		HistoryOrderActivity history = open(HistoryOrderActivity.class, null);
		int list = R.id.history_listview, title = R.id.listview_history_title;
		// Rows come newest first: the last order added is listed first.
		expectRows("all", history, list, title, "卫生间水管漏水", "厨房水管漏水", "客厅空调不制冷");
		waitFor("counters", () -> !text(history, R.id.history_right_shu).isEmpty());
		assertEquals("1", text(history, R.id.history_left_shu));
		assertEquals("1", text(history, R.id.history_right_shu));

		click(history, R.id.history_title3);
		// Row 2 of the state popup is the filter whose label is shown in history_zhuangtai and
		// whose rows are only the state-6 orders.
		tapRow(popup().findViewById(R.id.listview), 2);
		assertEquals("已完成", text(history, R.id.history_zhuangtai));
		expectRows("done", history, list, title, "卫生间水管漏水", "厨房水管漏水");

		click(history, R.id.history_title1);
		View dates = popup();
		// Each date field is confirmed as the picker opens it; the result keeps the state-2 order
		// and drops only the 2015 one, so confirming dates replaces the earlier state filter.
		for (int field : new int[] {R.id.popu_history_time1, R.id.popu_history_time2}) {
			dates.findViewById(field).performClick();
			((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle(); // the dialog hands the date on through the looper
		}
		dates.findViewById(R.id.queren).performClick();
		expectRows("posted today", history, list, title, "厨房水管漏水", "客厅空调不制冷");

		// the category popup, once the worker's service types have come
		waitFor("service types", () -> {
			// The grid fills only after the worker's service types arrive; until it has two cells
			// the popup is closed again with a second click and the open is retried.
			click(history, R.id.history_title2);
			GridView grid = popup().findViewById(R.id.pop_gridview);
			if (grid.getCount() == 2) {
				grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
				return true;
			}
			click(history, R.id.history_title2);
			return false;
		});
		popup().findViewById(R.id.queren).performClick();
		// Only the state-2 order is type 10101 among the date-filtered rows, so the category
		// filter narrows the date filter rather than replacing it.
		expectRows("air conditioners", history, list, title, "客厅空调不制冷");

		type(history, R.id.history_et, "卫生间");
		click(history, R.id.search_sure);
		// The text search finds the 2015 order, so searching is not limited by the earlier date
		// filter.
		expectRows("text", history, list, title, "卫生间水管漏水");
	}

	@Test
	public void historyPullsTheNextPageOfItsFilterAndEndsARefreshThatFails() {
		int worker = loggedInWorker("13800000023");
		int user = server.addAccount(2, "13800000024", "123456");
		int address = server.addAddress(user, "110101", "东华门大街1号");
		for (int i = 0; i < 5; i++) {
			held(server.addTask(user, address, "10101", "进行的" + i), worker, 2);
		}
		for (int i = 0; i < 11; i++) {
			held(server.addTask(user, address, "10101", "完成的" + i), worker, 6);
		}
		HistoryOrderActivity history = open(HistoryOrderActivity.class, null);
		int list = R.id.history_listview, title = R.id.listview_history_title;
		// With 16 orders held, the first page holds 10 rows.
		waitFor("all", () -> rows(list(history, list), title).size() == 10);
		click(history, R.id.history_title3);
		tapRow(popup().findViewById(R.id.listview), 2);
		waitFor("done", () -> rows(list(history, list), title).size() == 10);
		PullToRefreshListView orders = history.findViewById(list);
		// Pulling up must fetch page two of the state-6 filter: 11 such orders give 10 plus 1, and
		// the oldest, 完成的0, comes last.
		pullUp(orders);
		waitFor("the next done page", () -> rows(list(history, list), title).size() > 10);
		assertEquals(11, rows(list(history, list), title).size());
		assertEquals("完成的0", rows(list(history, list), title).get(10));

		// Every later history request now fails with 503.
		server.answer("api/Order/FindMyOrder", 503, "");
		// Clearing the refreshing flag first means the final assertion sees the state that the
		// failed request left behind.
		orders.setRefreshing(false);
		pullDown(orders);
		waitFor("the failure", () -> "连接失败".equals(toast()));
		assertFalse(orders.isRefreshing());
	}

	@Test
	public void myRatingsAllGoodBadAndTheWorkersScore() {
		int worker = loggedInWorker("13800000012");
		int user = server.addAccount(2, "13800000013", "123456");
		int address = server.addAddress(user, "110101", "东华门大街1号");
		// Scores 5 and 1 make the worker's score their mean, 3, shown here as "3" without a
		// decimal.
		finishedOrder(worker, user, address, "修得好", false, "50", 5, 5, 5);
		finishedOrder(worker, user, address, "修得慢", false, "50", 1, 1, 1);

		Bundle extras = new Bundle();
		extras.putInt("UserIdw", worker);
		WorkCommentActivity ratings = open(WorkCommentActivity.class, extras);
		int list = R.id.comment_listview, text = R.id.list_comment_pinglun;
		expectRows("all", ratings, list, text, "评修得慢", "评修得好");
		// The tab labels carry their counts: two ratings in all, one good from the 5 and one bad
		// from the 1.
		assertEquals("全部(2)", text(ratings, R.id.comment_tv1));
		waitFor("score", () -> text(ratings, R.id.comment_fenshou).equals("3"));
		assertEquals(3f, ((RatingBar) ratings.findViewById(R.id.comment_rating)).getRating(), 0);

		click(ratings, R.id.comment_tv2);
		expectRows("good", ratings, list, text, "评修得好");
		assertEquals("好评(1)", text(ratings, R.id.comment_tv2));
		click(ratings, R.id.comment_tv3);
		expectRows("bad", ratings, list, text, "评修得慢");
		assertEquals("差评(1)", text(ratings, R.id.comment_tv3));
	}

	@Test
	public void ratingsPageFromTheFirstAfterATabSwitchAndAFailedOrEmptyPullEndsTheRefresh() throws IOException {
		int worker = loggedInWorker("13800000025");
		int other = server.addAccount(1, "13800000026", "123456");
		int user = server.addAccount(2, "13800000027", "123456");
		int address = server.addAddress(user, "110101", "东华门大街1号");
		for (int i = 0; i < 11; i++) {
			// Eleven ratings fill one page of 10 plus one row on the next page.
			rated(worker, user, address, "修得好" + i, 5);
		}
		// A rating of another worker must not show in this worker's lists or counts, so AllCount
		// stays 11 and not 12.
		rated(other, user, address, "别的师傅", 5);
		Bundle extras = new Bundle();
		extras.putInt("UserIdw", worker);
		WorkCommentActivity ratings = open(WorkCommentActivity.class, extras);
		int list = R.id.comment_listview, text = R.id.list_comment_pinglun;
		PullToRefreshListView pulled = ratings.findViewById(list);
		waitFor("all", () -> rows(list(ratings, list), text).size() == 10);
		pullUp(pulled);
		waitFor("the next page", () -> rows(list(ratings, list), text).size() == 11);
		// Switching tabs reloads from the first page: the good tab shows 10 rows, and a pull gives
		// 11, not the page after the one the all tab reached.
		click(ratings, R.id.comment_tv2);
		waitFor("good", () -> rows(list(ratings, list), text).size() == 10);
		pullUp(pulled);
		waitFor("the next good page", () -> rows(list(ratings, list), text).size() == 11);
		// the counts are asked for this worker's ratings
		assertTrue(ShadowLog.getLogsForTag("WorkCommentActivity").stream()
				.anyMatch(log -> log.msg.contains("getPjCount") && log.msg.contains("\"AllCount\":11")));

		// An answer with Result 0 and no ratings must still end the pull.
		server.answer("api/Evaluate/Get", 200, "{\"Result\":0,\"ResultDesc\":\"没有评价\"}");
		pulled.setRefreshing(false);
		pullDown(pulled);
		waitFor("an answer without ratings", () -> !pulled.isRefreshing());
		server.answer("api/Evaluate/Get", 503, "");
		pulled.setRefreshing(false);
		pullDown(pulled);
		waitFor("the failure", () -> "连接失败".equals(toast()));
		assertFalse(pulled.isRefreshing());
	}

	@Test
	public void incomeTotalAndFeesByWarranty() {
		int worker = loggedInWorker("13800000014");
		int user = server.addAccount(2, "13800000015", "123456");
		int address = server.addAddress(user, "110101", "东华门大街1号");
		finishedOrder(worker, user, address, "保外的单", false, "80.5");
		finishedOrder(worker, user, address, "保内的单", true, "30");

		IncomeActivity income = open(IncomeActivity.class, null);
		int list = R.id.income_listview;
		// Only the out-of-warranty fee shows on the first tab, with its unpaid status, while the
		// total adds both tabs: 80.5 + 30 = 110.5.
		expectRows("out of warranty", income, list, R.id.list_income_money, "80.5");
		assertEquals(Arrays.asList("未支付"), rows(list(income, list), R.id.list_income_zhuangtai));
		waitFor("total", () -> text(income, R.id.income_allmoney).equals("110.5"));
		click(income, R.id.income_tv2);
		expectRows("in warranty", income, list, R.id.list_income_money, "30.0");

		// pulls keep the tab and end once answered
		PullToRefreshListView pulled = income.findViewById(list);
		pulled.setRefreshing(false);
		pullDown(pulled);
		// A pull-down must reload the in-warranty tab that is open, so the single row stays
		// "30.0".
		waitFor("the tab again", () -> !pulled.isRefreshing());
		assertEquals(Arrays.asList("30.0"), rows(list(income, list), R.id.list_income_money));
		server.answer("api/UserFee/FindDetail", 503, "");
		pulled.setRefreshing(false);
		pullUp(pulled);
		waitFor("the failure", () -> "连接失败".equals(toast()));
		assertFalse(pulled.isRefreshing());
	}

	@Test
	public void securityChangesPasswordAndBankCard() {
		int worker = loggedInWorker("13800000016");
		SafeAllActivity safe = open(SafeAllActivity.class, null);
		click(safe, R.id.safe_layout1);
		ChangePassWordActivity password = next(safe, ChangePassWordActivity.class);
		// 123456 is the password loggedInWorker gives the account, as the refused-password test
		// checks on the server.
		type(password, R.id.password_changge_old, "123456");
		type(password, R.id.password_changge_new, "abc789");
		type(password, R.id.password_changge_new2, "abc789");
		click(password, R.id.password_change_sure);
		waitFor("password changed", () -> "密码修改成功!".equals(toast()));
		assertEquals("abc789", server.account(worker).getString("Password"));
		// A successful change closes the password screen.
		assertTrue(password.isFinishing());

		safe = open(SafeAllActivity.class, null);
		click(safe, R.id.safe_layout3);
		BankCardActivity card = next(safe, BankCardActivity.class);
		type(card, R.id.bankcard_bankcardet, "6222020200112233445");
		click(card, R.id.password_change_sure);
		// Saving the card returns to the security screen once the server replies and stores the
		// number.
		startedAfterReply(card, SafeAllActivity.class);
		assertEquals("6222020200112233445", server.account(worker).getString("BankCardInfo"));
	}

	@Test
	public void settingsStoreSwitchesAndLogOutTheWorker() {
		int worker = loggedInWorker("13800000017");
		// A user is logged in on the same device so that logging out the worker can be shown to
		// leave the user's server record untouched.
		int user = loggedInUser("13800000018");
		SetWorkerActivity settings = open(SetWorkerActivity.class, null);
		for (int id : new int[] {R.id.set_switch1, R.id.set_switch2, R.id.set_switch3}) {
			click(settings, id); // on by default: turned off
		}
		// The default true in each read means the assertion passes only if false was actually
		// written.
		assertFalse(prefs().getBoolean("switchflag1", true));
		assertFalse(prefs().getBoolean("switchflag2", true));
		assertFalse(prefs().getBoolean("switchflag3", true));
		settings = open(SetWorkerActivity.class, null);
		for (int id : new int[] {R.id.set_switch1, R.id.set_switch2, R.id.set_switch3}) {
			// A fresh settings screen must read the stored values back rather than show its
			// defaults.
			assertFalse(((Switch) settings.findViewById(id)).isChecked());
		}
		click(settings, R.id.set_switch2); // sound on again: the device plays its notification sound
		// The default false in this read means true must have been written.
		assertTrue(prefs().getBoolean("switchflag2", false));

		click(settings, R.id.set_layout6);
		// Confirming the logout dialog clears WorkISLOGIN, opens the login screen with loginId 2
		// and records a logout time on the server.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_two_btn_ok).performClick();
		assertFalse(prefs().getBoolean("WorkISLOGIN", true));
		assertEquals(2, started(settings, LoginActivty.class).getIntExtra("loginId", 0));
		waitFor("logout", () -> server.account(worker).get("LogoutDateTime") != null);
		// Only the worker is logged out; the user's account gets no logout time.
		assertNull(server.account(user).get("LogoutDateTime"));
	}

	@Test
	public void pollerNotifiesNewOrdersInTheWorkersCityWhenPushIsOn() {
		loggedInWorker("13800000019");
		int user = server.addAccount(2, "13800000020", "123456");
		// Two of the three orders have area codes that start with 1101, the city stored in
		// cityIdz, so the poller counts 2 new orders.
		server.addTask(user, server.addAddress(user, "110101", "东华门大街1号"), "10101", "空调不制冷");
		server.addTask(user, server.addAddress(user, "110105", "三里屯路1号"), "20101", "水管漏水");
		server.addTask(user, server.addAddress(user, "440104", "北京路1号"), "10101", "广州的单");
		// switchflag1 false turns push off.
		prefs().edit().putString("cityIdz", "1101").putBoolean("switchflag1", false).commit();
		PushService service = Robolectric.buildService(PushService.class).create().get();
		NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

		service.getPushInfo(); // push off: nothing posted
		// This log line shows that the poll finished, so an empty notification list really means
		// nothing was posted.
		waitFor("first poll", () -> ShadowLog.getLogsForTag("PushService").stream()
				.anyMatch(log -> log.msg.startsWith("---newOrderNum---")));
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
		// With the key removed, push counts as on, matching the switch shown checked on a fresh
		// settings screen.
		prefs().edit().remove("switchflag1").commit(); // never set: on, as the settings screen shows it
		open(MainaWorkerctivity.class, null);
		// Opening the worker's home screen starts the poller service.
		assertEquals(PushService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		service.getPushInfo();
		waitFor("notification", () -> !shadowOf(manager).getAllNotifications().isEmpty());
		assertEquals(1, shadowOf(manager).getAllNotifications().size());
		// The count arrives as notification id 1.
		Notification posted = shadowOf(manager).getNotification(1);
		assertEquals("您有2个新订单可以获取", String.valueOf(posted.extras.getCharSequence(Notification.EXTRA_TEXT)));
		// With neither sound nor vibration switch stored, the notification uses all default
		// alerts.
		assertEquals(Notification.DEFAULT_ALL, posted.defaults); // sound and vibration: on unless turned off
	}

	@Test
	public void pollerRunsOneThreadWhileStartedEndsItWhenStoppedAndSkipsAnUnreadableCount() throws Exception {
		// Two start commands must not start a second polling thread.
		ServiceController<PushService> poller = Robolectric.buildService(PushService.class).create()
				.startCommand(0, 1).startCommand(0, 2); // the worker's home starts it each time it opens
		waitFor("poller", () -> pollers() > 0);
		// The pause gives a second thread time to appear before the count is checked.
		Thread.sleep(300);
		assertEquals(1, pollers());

		// An empty body and a Result of -1 are both unreadable counts: the poll must log the reply
		// and post nothing.
		for (String body : new String[] {"", "{\"Result\":-1,\"ResultDesc\":\"错误\",\"Data\":null}"}) {
			server.answer("api/Task/GetWorkerCanTaskInfoLstCount", 200, body);
			ShadowLog.clear();
			// The log is cleared first so the waited-for line belongs to this poll.
			poller.get().getPushInfo(); // no crash, nothing posted
			waitFor("reply", () -> ShadowLog.getLogsForTag("PushService").stream()
					.anyMatch(log -> log.msg.startsWith("---jsonString---")));
		}
		// Destroying the service must end its polling thread.
		poller.destroy();
		waitFor("poller ends", () -> pollers() == 0);
	}

	private static long pollers() {
		// Counts live threads whose stack has a frame from an inner or anonymous class of
		// PushService, which is how the poller's threads are recognised.
		return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
				.anyMatch(frame -> frame.getClassName().startsWith(PushService.class.getName() + "$"))).count();
	}

	@Test
	public void workerListsLabelEachOrderState() {
		// Index i is the label expected for OrderState i, from 0 to 6.
		String[] labels = {"被取消", "待接单", "已接单", "已上门", "客户未支付", "客户已支付", "已完成"};
		List<UserTaskItem> items = new ArrayList<>();
		for (int state = 0; state < labels.length; state++) {
			UserTaskItem item = new UserTaskItem();
			item.setOrderState(String.valueOf(state));
			items.add(item);
		}
		Context context = RuntimeEnvironment.getApplication();
		// Both the history adapter and the worker's order adapter must give the same label for
		// each state.
		BaseAdapter history = new HistoryOrderListViewAdapter(context, items);
		BaseAdapter mine = new OrderListViewAdapter2(context, items);
		for (int i = 0; i < labels.length; i++) {
			View row = history.getView(i, null, null);
			assertEquals(labels[i], ((TextView) row.findViewById(R.id.listview_history_zhuangtai)).getText().toString());
			row = mine.getView(i, null, null);
			assertEquals(labels[i], ((TextView) row.findViewById(R.id.list_queren)).getText().toString());
		}
		// a history row reused for an order without number and fee shows neither of the last order's
		items.get(6).setTaskOrderNumber("2016020");
		// Only item 6 has an order number and fee; item 5 has neither.
		items.get(6).setTotalFee("50.0");
		// Row 6's view is passed as the recycled view for item 5, so fields the adapter leaves
		// unset would keep item 6's values.
		View reused = history.getView(5, history.getView(6, null, null), null);
		assertEquals("", ((TextView) reused.findViewById(R.id.listview_history_dingdanhao)).getText().toString());
		assertEquals("", ((TextView) reused.findViewById(R.id.listview_history_dingdanzhuangtai)).getText().toString());
	}

	@Test
	public void wrongSmsCodeAndWrongOldPasswordAreRefused() {
		int worker = loggedInWorker("13800000021");
		Bundle extras = new Bundle();
		extras.putString("MobilePhone", "13800000021");
		WorkMyPhoneChangeActivity change = open(WorkMyPhoneChangeActivity.class, extras);
		click(change, R.id.myphone_passwordBt);
		waitFor("SMS code", () -> server.lastSmsCode("13800000021") != null);
		// Types a code sure to differ from the one sent: 111111 if the server sent 000000, else
		// 000000.
		type(change, R.id.myphone_password, server.lastSmsCode("13800000021").equals("000000") ? "111111" : "000000");
		type(change, R.id.myphone_new, "13900000022");
		click(change, R.id.myphone_Ib);
		waitFor("refused code", () -> "手机号修改失败，请检查手机号".equals(toast()));
		assertEquals("13800000021", server.account(worker).getString("MobilePhone"));

		ChangePassWordActivity password = open(ChangePassWordActivity.class, null);
		// 654321 is not the worker's password, so the server refuses the change and the screen
		// stays open.
		type(password, R.id.password_changge_old, "654321");
		type(password, R.id.password_changge_new, "abc789");
		type(password, R.id.password_changge_new2, "abc789");
		click(password, R.id.password_change_sure);
		waitFor("refused password", () -> "密码修改失败，您看重新修改".equals(toast()));
		assertEquals("123456", server.account(worker).getString("Password"));
		assertFalse(password.isFinishing());

		// A reply that is not JSON must show its own error toast and close the progress dialog.
		server.answer("api/Account/ChangePassword", 200, "not json");
		click(password, R.id.password_change_sure);
		waitFor("malformed reply", () -> "访问错误".equals(toast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// A well-formed reply with Result 0 counts as a refusal, giving the same toast as a wrong
		// old password.
		server.answer("api/Account/ChangePassword", 200, "{\"Result\":0}");
		click(password, R.id.password_change_sure);
		waitFor("Result 0", () -> "密码修改失败，您看重新修改".equals(toast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
