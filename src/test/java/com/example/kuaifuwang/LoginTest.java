/*
 * Checks the login flow against the test server. The role chooser hands LoginActivty a loginId: 1
 * logs in a user account (server type 2) and stores UserIDu, and 2 logs in a worker account (type
 * 1) and stores UserIDw. Replies come from another thread, so each test waits on the stored id or
 * on a toast before checking which screen started.
 */
package com.example.kuaifuwang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.widget.EditText;

import com.example.kuaifuwang.activity.LoginActivty;
import com.example.kuaifuwang.activity.LoginChoicActivity;
import com.example.kuaifuwang.activity.MainaWorkerctivity;
import com.example.kuaifuwang.user.activity.MainUserActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends AppTest {

	/**
	 * Opens the login screen for one role; the role comes only from the loginId extra.
	 */
	private LoginActivty login(int loginId) {
		Bundle extras = new Bundle();
		extras.putInt("loginId", loginId);
		return open(LoginActivty.class, extras);
	}

	@Test
	public void choosingARoleOpensItsLogin() {
		LoginChoicActivity choice = Robolectric.buildActivity(LoginChoicActivity.class).setup().get();
		click(choice, R.id.login_worker);
		// The worker button sends loginId 2 and the user button sends 1, the reverse of the
		// server's account types.
		assertEquals(2, started(choice, LoginActivty.class).getIntExtra("loginId", 0));
		choice = Robolectric.buildActivity(LoginChoicActivity.class).setup().get();
		click(choice, R.id.login_user);
		assertEquals(1, started(choice, LoginActivty.class).getIntExtra("loginId", 0));
	}

	@Test
	public void userAndWorkerLogInWithTheirOwnAccounts() {
		// One phone holds both roles with different passwords, so only the loginId decides which
		// account is matched.
		int user = server.addAccount(2, "17800000001", "abc123");
		int worker = server.addAccount(1, "17800000001", "xyz789");
		LoginActivty screen = login(1);
		type(screen, R.id.login_nameEt, "17800000001");
		type(screen, R.id.login_passwordEt, "abc123");
		click(screen, R.id.login_login);
		// Zero is the preference default, so the wait ends only once the reply has stored an id.
		waitFor("user login", () -> prefs().getInt("UserIDu", 0) != 0);
		assertEquals(user, prefs().getInt("UserIDu", 0));
		started(screen, MainUserActivity.class);

		screen = login(2);
		type(screen, R.id.login_nameEt, "17800000001");
		type(screen, R.id.login_passwordEt, "xyz789");
		click(screen, R.id.login_login);
		waitFor("worker login", () -> prefs().getInt("UserIDw", 0) != 0);
		assertEquals(worker, prefs().getInt("UserIDw", 0));
		started(screen, MainaWorkerctivity.class);
	}

	@Test
	public void loginTellsEmptyFieldsBadPhoneUnknownPhoneAndWrongPasswordApart() {
		server.addAccount(2, "13800000002", "abc123");
		LoginActivty screen = login(1);
		// With both fields empty, the error is set before any reply, so it is read at once without
		// a wait.
		click(screen, R.id.login_login);
		EditText phone = screen.findViewById(R.id.login_nameEt);
		assertEquals("用户名不能为空", phone.getError().toString());

		type(screen, R.id.login_nameEt, "12345");
		type(screen, R.id.login_passwordEt, "abc123");
		click(screen, R.id.login_login);
		assertEquals("手机格式不正确", phone.getError().toString());

		type(screen, R.id.login_nameEt, "13900000009");
		click(screen, R.id.login_login);
		// An unknown phone and a wrong password are reported by the server's reply, so both are
		// waited for as toasts.
		waitFor("unknown phone", () -> "登录失败,手机号不正确!".equals(toast()));

		type(screen, R.id.login_nameEt, "13800000002");
		type(screen, R.id.login_passwordEt, "wrong1");
		click(screen, R.id.login_login);
		waitFor("wrong password", () -> "登录失败，密码输入错误!".equals(toast()));
		// None of the four failures started a screen.
		assertNull(org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity());
	}
}
