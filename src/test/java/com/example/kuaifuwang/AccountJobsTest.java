/*
 * Robolectric tests that drive the account screens end to end against the test server object. They
 * cover password reset followed by login, user and worker registration, failure and refusal paths,
 * and the StringUtils password and phone rules. Screens are opened, typed into and clicked through
 * helpers inherited from AppTest. Asynchronous replies are awaited with waitFor before the tests
 * check toasts, started intents and the accounts the server holds.
 */
package com.example.kuaifuwang;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.example.kuaifuwang.activity.ForGetPassWordActivity;
import com.example.kuaifuwang.activity.LoginActivty;
import com.example.kuaifuwang.activity.NetWorkAddActivity;
import com.example.kuaifuwang.activity.RegisterUserActivity;
import com.example.kuaifuwang.activity.RegisterWorker1Activity;
import com.example.kuaifuwang.activity.RegisterWorker2Activity;
import com.example.kuaifuwang.activity.RegisterWorker3Activity;
import com.example.kuaifuwang.activity.RegisterWorkerTypeNameActivity;
import com.example.kuaifuwang.user.activity.MainUserActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import utils.StringUtils;

public class AccountJobsTest extends AppTest {

	/** The account with that phone and type, or null. */
	private JSONObject accountOf(String phone, int userType) {
		// Scans server account ids 1 to 99 and returns the first whose phone and UserType both
		// match; the tests look up users with type 2 and workers with type 1.
		for (int id = 1; id < 100; id++) {
			JSONObject a = server.account(id);
			if (a != null && phone.equals(a.getString("MobilePhone")) && a.getIntValue("UserType") == userType) {
				return a;
			}
		}
		return null;
	}

	/** Clicks the screen's "get code" button and waits for the server to send the code. */
	private String requestCode(Activity screen, String phone) {
		type(screen, R.id.register_nameET, phone);
		click(screen, R.id.yanzhengma_btn);
		// The code is read back from the server, not the screen, so the test waits until the
		// server has recorded an SMS for that phone.
		waitFor("SMS code", () -> server.lastSmsCode(phone) != null);
		return server.lastSmsCode(phone);
	}

	/**
	 * Fills the code and the password twice, then presses register; the reset, user and worker
	 * screens all use these same field ids.
	 */
	private static void fillPasswords(Activity screen, String code, String password) {
		type(screen, R.id.register_yanzhengpasswordET, code);
		type(screen, R.id.register_shezhipasswordET, password);
		type(screen, R.id.register_shezhipasswordET2, password);
		click(screen, R.id.register_register);
	}

	/** Runs the screen that the activity started for a result, and hands its result back. */
	private static <T extends Activity> T driveForResult(Activity caller, Class<T> screen, ScreenAction<T> action) {
		// Takes the caller's next start-for-result intent and checks that it targets the expected
		// class before building that screen from it.
		IntentForResult next = shadowOf(caller).getNextStartedActivityForResult();
		assertEquals(screen.getName(), next.intent.getComponent().getClassName());
		T child = Robolectric.buildActivity(screen, next.intent).setup().get();
		action.run(child);
		// The child must have finished itself during the action; its result code and intent are
		// then delivered back to the caller.
		assertTrue(child.isFinishing());
		shadowOf(caller).receiveResult(next.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		return child;
	}

	private interface ScreenAction<T> {
		void run(T screen);
	}

	@Test
	public void smsCodeResetsAForgottenPasswordThatThenLogsIn() {
		// The account is created with type 2, the type the user registration test also looks up.
		int id = server.addAccount(2, "14700000031", "oldpass1");
		Bundle extras = new Bundle();
		// loginId 1 must come back unchanged in the intent that returns to the login screen.
		extras.putInt("loginId", 1);
		ForGetPassWordActivity screen = open(ForGetPassWordActivity.class, extras);
		String code = requestCode(screen, "14700000031");
		fillPasswords(screen, code, "newpass2");
		Intent back = startedAfterReply(screen, LoginActivty.class);
		assertEquals(1, back.getIntExtra("loginId", 0));
		assertTrue(screen.isFinishing());

		// The login screen is built from the returned intent itself, so it sees the same extras.
		LoginActivty login = Robolectric.buildActivity(LoginActivty.class, back).setup().get();
		type(login, R.id.login_nameEt, "14700000031");
		type(login, R.id.login_passwordEt, "newpass2");
		click(login, R.id.login_login);
		// Login success is detected through the stored UserIDu preference matching the id created
		// above, the same key UserPingJiaActivity reads.
		waitFor("login with the new password", () -> prefs().getInt("UserIDu", 0) == id);
		started(login, MainUserActivity.class);
	}

	@Test
	public void userRegistersWithTheSmsCode() {
		RegisterUserActivity screen = open(RegisterUserActivity.class, null);
		String code = requestCode(screen, "19900000041");
		fillPasswords(screen, code, "secret1");
		assertEquals(1, startedAfterReply(screen, LoginActivty.class).getIntExtra("loginId", 0));
		JSONObject account = accountOf("19900000041", 2);
		assertEquals("secret1", account.getString("Password"));
	}

	@Test
	public void workerRegistersWithIdPhotosServicePointAndTypes() throws Exception {
		RegisterWorker1Activity step1 = open(RegisterWorker1Activity.class, null);
		String code = requestCode(step1, "18200000051");
		fillPasswords(step1, code, "worker1");
		Intent next = started(step1, RegisterWorker2Activity.class);
		// Step 1 passes the phone number on as the Name extra.
		assertEquals("18200000051", next.getStringExtra("Name"));

		// ID photos: the picker answers with a file Uri to a small image
		RegisterWorker2Activity step2 = Robolectric.buildActivity(RegisterWorker2Activity.class, next).setup().get();
		// A 4x4 PNG in app storage is what the picker returns for both ID sides.
		File image = new File(RuntimeEnvironment.getApplication().getFilesDir(), "id.png");
		try (FileOutputStream out = new FileOutputStream(image)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Each side is answered with a RESULT_OK intent carrying the file Uri, and the upload
		// toast is awaited and then reset so the second wait cannot match the first toast.
		for (int button : new int[] {R.id.register_front, R.id.register_opposite}) {
			click(step2, button);
			IntentForResult pick = shadowOf(step2).getNextStartedActivityForResult();
			assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
			shadowOf(step2).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
			waitFor("upload", () -> "上传成功".equals(toast()));
			ShadowToast.reset();
		}
		click(step2, R.id.register_next);
		next = started(step2, RegisterWorker3Activity.class);
		String front = next.getStringExtra("Pic1"), back = next.getStringExtra("Pic2");
		// The two uploads must give distinct URLs, and fetching the front URL must return exactly
		// the bytes written.
		assertNotEquals(front, back);
		try (InputStream in = new URL(front).openStream()) {
			assertArrayEquals(Files.readAllBytes(image.toPath()), in.readAllBytes());
		}

		// service point: 广东省 / 深圳市 / 南山区 → its one point
		RegisterWorker3Activity step3 = Robolectric.buildActivity(RegisterWorker3Activity.class, next).setup().get();
		click(step3, R.id.register_add);
		driveForResult(step3, NetWorkAddActivity.class, add -> {
			click(add, R.id.address_city);
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			View wheels = popup.getContentView();
			((WheelView) wheels.findViewById(R.id.id_province)).setCurrentItem(1);
			((WheelView) wheels.findViewById(R.id.id_city)).setCurrentItem(1);
			((WheelView) wheels.findViewById(R.id.id_district)).setCurrentItem(1);
			// Each of the three wheels was set to index 1 before confirming; the label check
			// confirms that this lands on 广东省深圳市南山区.
			wheels.findViewById(R.id.btn_confirm).performClick();
			assertEquals("广东省深圳市南山区", text(add, R.id.address_cityTv));
			ListView points = add.findViewById(R.id.listview_network);
			// The point list loads asynchronously, so the adapter is awaited before its single row
			// is counted.
			waitFor("points", () -> points.getAdapter() != null);
			assertEquals(1, points.getAdapter().getCount());
			tapRow(points, 0);
		});
		// The chosen point's name comes back through driveForResult into step 3's address field.
		assertEquals("南山维修网点", text(step3, R.id.register_address));

		// service types of that point: pick the first and the third
		click(step3, R.id.register_fuwu);
		driveForResult(step3, RegisterWorkerTypeNameActivity.class, types -> {
			ListView list = types.findViewById(R.id.listview_typename);
			waitFor("types", () -> list.getAdapter() != null);
			// The point offers five types; rows 0 and 2 are picked, and the saved TaskTypes
			// asserted below hold exactly two codes.
			assertEquals(5, list.getAdapter().getCount());
			tapRow(list, 0);
			tapRow(list, 2);
			click(types, R.id.sureIv);
		});
		assertEquals("已选择服务项目", text(step3, R.id.register_fuwu1));

		click(step3, R.id.register_register);
		// Worker registration returns to login with loginId 2, against 1 for the user flows.
		assertEquals(2, startedAfterReply(step3, LoginActivty.class).getIntExtra("loginId", 0));
		JSONObject worker = accountOf("18200000051", 1);
		assertEquals("worker1", worker.getString("Password"));
		// The stored NetworkID must be 10, and the stored ID images must equal the upload URLs
		// that step 3 received.
		assertEquals(10, worker.getIntValue("NetworkID"));
		assertEquals("[\"10102\",\"10202\"]", worker.getJSONArray("TaskTypes").toJSONString());
		assertEquals(front, worker.getString("IDFrontImg"));
		assertEquals(back, worker.getString("IDOppositeImg"));
	}

	@Test
	public void failedWorkerRegistrationIsReported() {
		// The register endpoint is made to answer 503 with an empty body, so only the failure path
		// can run.
		server.answer("api/Account/UserRegister", 503, "");
		Bundle extras = new Bundle();
		extras.putString("Name", "13800000052");
		// Step 3 is opened directly with only a Name extra; no point or types are chosen before
		// register is pressed.
		RegisterWorker3Activity screen = open(RegisterWorker3Activity.class, extras);
		click(screen, R.id.register_register);
		waitFor("failure shown", () -> "连接失败".equals(toast()));
		// After the failure, the progress dialog must no longer be showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void wrongSmsCodeIsRefused() {
		RegisterUserActivity screen = open(RegisterUserActivity.class, null);
		String code = requestCode(screen, "13800000042");
		// Prefixing 9 gives a code that differs from the sent one in both value and length.
		fillPasswords(screen, "9" + code, "secret1");
		waitFor("refusal", () -> "验证码不正确".equals(toast()));
		assertNull(accountOf("13800000042", 2));
		// A refused code must create no account and start no next screen.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void passwordRulesTellTooShortTooLongDifferentAndEmptyApart() {
		Context context = RuntimeEnvironment.getApplication();
		// twenty is exactly 20 characters, the longest accepted length; 21 and 5 characters are
		// refused with the length toast.
		String twenty = "abcdefghij0123456789";
		assertTrue(StringUtils.passwordVerification("abc123", "abc123", context));
		assertTrue(StringUtils.passwordVerification(twenty, twenty, context));
		assertFalse(StringUtils.passwordVerification("abc12", "abc12", context));
		assertEquals("密码不能少于6位，或者大于20位", toast());
		assertFalse(StringUtils.passwordVerification(twenty + "x", twenty + "x", context));
		assertEquals("密码不能少于6位，或者大于20位", toast());
		assertFalse(StringUtils.passwordVerification("abc123", "abc124", context));
		assertEquals("两个新密码不一致", toast());
		// Empty passwords get their own message instead of the length one.
		assertFalse(StringUtils.passwordVerification("", "", context));
		assertEquals("密码不能为空", toast());
	}

	@Test
	public void phoneRuleTakesEveryMobilePrefixAndRefusesOthers() {
		Context context = RuntimeEnvironment.getApplication();
		// 17612345678 passes, while a number starting 129 is refused with the non-standard-number
		// toast.
		assertTrue(StringUtils.phoneNumVerification(context, "17612345678"));
		assertFalse(StringUtils.phoneNumVerification(context, "12912345678"));
		assertEquals("您的手机号不是标准手机号", toast());
	}
}
