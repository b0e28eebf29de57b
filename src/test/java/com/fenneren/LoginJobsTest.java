/*
 * Exercises login, registration, logout, password change, account switching and session queries
 * against the test server. It covers both the own platform and the channel selected with
 * useServer("0", "1.0"). Status codes reach either the game object (game.token, game.logoutCode)
 * or the list filled by recorder(). Request counts from count show which server calls were made
 * and which were skipped.
 */
package com.fenneren;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenneren.game.sdk.connect.TfzLoginTask;
import com.fenneren.game.sdk.order.TfzAccount;
import com.fenneren.game.sdk.verify.TfzToken;
import com.fenneren.mobile.TfzCallBackListener;
import com.fenneren.mobile.TfzControlCenter;
import com.fenneren.mobile.TfzLoginControl;
import com.fenneren.mobile.TfzPlatform;
import com.fenneren.mobile.base.R;
import com.fenneren.mobile.status.TfzBaseInfo;
import com.fenneren.mobile.utils.ImageUtils;
import com.fenneren.sdk.net.model.LoginInfo;
import com.fenneren.sdk.net.utilss.MD5;
import com.tencent.ysdk.api.YSDKApi;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginJobsTest extends SdkTest {

	/**
	 * Holds codes in arrival order and is compared through toString, for example "[-84, -85]".
	 */
	private final List<Integer> codes = new ArrayList<Integer>();

	/**
	 * Each call returns a fresh listener, but all of them append to the same list.
	 */
	private TfzCallBackListener.OnCallbackListener recorder() {
		return new TfzCallBackListener.OnCallbackListener() {
			@Override
			public void callback(int statusCode) {
				codes.add(statusCode);
			}
		};
	}

	@Test
	public void ownLoginShowsNoticeThenLoginDialogAndGivesTheCheckedToken() throws Exception {
		String name = newPlayer();
		Activity activity = login(name);
		assertTrue(game.token.isSuc());
		assertEquals(name, game.token.getUsername());
		// The notice is fetched exactly once per login.
		assertEquals(1, count("do=news"));
		assertNotNull(floatBall(activity));
		assertEquals(name, TfzPlatform.getInstance().tfzGetAccount(activity));
	}

	@Test
	public void loginDialogStaysWithAMessageOnEachFailure() throws Exception {
		String name = newPlayer();
		Activity activity = initSdk();
		TfzPlatform.getInstance().tfzLogin(activity);
		// The notice must be closed before the login dialog appears.
		click(awaitDialog("notice", R.id.tfz_img_closegamenotice), R.id.tfz_img_closegamenotice);
		Dialog login = awaitDialog("login dialog", R.id.tfz_account_login_log);
		// An empty account is rejected locally: the toast shows and no login request is counted.
		type(login, R.id.tfz_account_login_account, "");
		click(login, R.id.tfz_account_login_log);
		assertEquals("账号或密码不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(0, count("do=login, uname"));
		// Each row holds an account, a password and the expected toast: a wrong password for an
		// existing player, then an unknown account.
		String[][] cases = { { name, "wrong99", "密码错误" }, { "nobody77", "secret1", "账号不存在" } };
		for (final String[] c : cases) {
			type(login, R.id.tfz_account_login_account, c[0]);
			type(login, R.id.tfz_account_login_password, c[1]);
			click(login, R.id.tfz_account_login_log);
			await(c[2], () -> c[2].equals(ShadowToast.getTextOfLatestToast()));
			assertTrue(login.isShowing());
		}
		// No failed attempt may hand the game a token.
		assertNull(game.token);
	}

	@Test
	public void thirdPartyLoginAndLogoutGoThroughTheChannel() throws Exception {
		useServer("0", "1.0");
		Activity activity = initSdk();
		// Channel init leaves initCode unset, unlike the own platform, which reports 0.
		assertNull(game.initCode);
		TfzPlatform.getInstance().tfzLogin(activity);
		await("token", () -> game.token != null);
		assertTrue(game.token.isSuc());
		assertEquals("ysdk_a1b2c3d4e5f60718", game.token.getUsername());
		// The channel login skips the notice request.
		assertEquals(0, count("do=news"));
		TfzPlatform.getInstance().tfzLogout(activity);
		await("logout", () -> game.logoutCode != null);
		// Logout reports -82 on the channel just as on the own platform, and YSDKApi records its
		// own logout.
		assertEquals(Integer.valueOf(-82), game.logoutCode);
		assertTrue(YSDKApi.events.contains("logout"));
	}

	@Test
	public void loginIsSkippedWithoutNetworkAndOnAFastSecondTap() throws Exception {
		Activity activity = initSdk();
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// The active network is saved first so it can be restored for the later calls.
		shadowOf(cm).setActiveNetworkInfo(null);
		TfzPlatform.getInstance().tfzLogin(activity);
		shadowOf(cm).setActiveNetworkInfo(network);
		// Sent right after the offline call, this call falls inside the one-second fast-tap
		// window, so the count below stays at 0.
		TfzPlatform.getInstance().tfzLogin(activity);
		Thread.sleep(500);
		assertEquals(0, count("do=news"));
		// After 1100 ms of sleep since the previous call, this third call clears the one-second
		// window and shows the notice.
		Thread.sleep(600);
		TfzPlatform.getInstance().tfzLogin(activity);
		awaitDialog("notice", R.id.tfz_img_closegamenotice);
		assertEquals(1, count("do=news"));
	}

	@Test
	public void loginAskedBeforeThePlatformIsKnownWaitsForTheLookup() throws Exception {
		Activity activity = activity();
		// A login asked for right after init, with null as the second argument, still waits for
		// the platform lookup and ends at the notice.
		TfzPlatform.getInstance().tfzInitSDK(activity, null, game);
		TfzPlatform.getInstance().tfzLogin(activity);
		awaitDialog("notice", R.id.tfz_img_closegamenotice);
	}

	@Test
	public void registerFromTheLoginDialogLogsTheNewAccountIn() throws Exception {
		TfzPlatform.getInstance().tfzSetRegisterListener(recorder());
		Activity activity = initSdk();
		TfzPlatform.getInstance().tfzLogin(activity);
		click(awaitDialog("notice", R.id.tfz_img_closegamenotice), R.id.tfz_img_closegamenotice);
		click(awaitDialog("login dialog", R.id.tfz_account_login_reg), R.id.tfz_account_login_reg);
		final Dialog register = awaitDialog("register", R.id.tfz_register_button);
		click(register, R.id.tfz_account_register_quick);
		// The quick-account button fills in a generated name that begins with tfz.
		await("quick account", () -> text(register, R.id.tfz_account_register_account).startsWith("tfz"));
		String name = text(register, R.id.tfz_account_register_account);
		click(register, R.id.tfz_register_button);
		await("token", () -> game.token != null);
		// Registering from the login dialog reports -92 to the register listener and then logs the
		// new name in.
		assertEquals("[-92]", codes.toString());
		assertEquals(name, game.token.getUsername());
		assertFalse(register.isShowing());
	}

	@Test
	public void registerOpenedByTheGameLogsInOnItsOwnScreen() throws Exception {
		Activity activity = initSdk();
		TfzPlatform.getInstance().tfzRegister(activity);
		Dialog register = awaitDialog("register", R.id.tfz_register_button);
		type(register, R.id.tfz_account_register_account, "newcomer1");
		// The password contains + and &, so it must reach the server intact for the login that
		// follows to succeed.
		type(register, R.id.tfz_account_register_password, "se+cr&t1");
		click(register, R.id.tfz_register_button);
		await("float ball", () -> floatBall(activity) != null);
		assertEquals("newcomer1", TfzPlatform.getInstance().tfzGetAccount(activity));
		assertEquals("newcomer1", TfzBaseInfo.gSessionObj.getUname());
		Dialog earlier = new Dialog(activity);
		// Setting a new dialog dismisses the one set before it, if that one is showing.
		TfzControlCenter.getInstance().setmDialog(earlier);
		earlier.show();
		TfzControlCenter.getInstance().setmDialog(new Dialog(activity));
		assertFalse(earlier.isShowing());
	}

	@Test
	public void registerErrorsReachTheListener() throws Exception {
		String taken = newPlayer();
		Activity activity = initSdk();
		TfzPlatform.getInstance().tfzSetRegisterListener(recorder());
		TfzPlatform.getInstance().tfzRegister(activity);
		Dialog register = awaitDialog("register", R.id.tfz_register_button);
		// Expected codes in order: -95 for a taken name, -93 for a name that starts with a digit,
		// and -94 for a three-character password, which also shows the 6-20 length toast.
		String[][] cases = { { taken, "secret1" }, { "9bad", "secret1" }, { "goodname1", "123" } };
		for (String[] c : cases) {
			type(register, R.id.tfz_account_register_account, c[0]);
			type(register, R.id.tfz_account_register_password, c[1]);
			// Waiting for each answer before the next case keeps the recorded codes in case order.
			int before = codes.size();
			click(register, R.id.tfz_register_button);
			await("register answer", () -> codes.size() > before);
		}
		assertEquals("[-95, -93, -94]", codes.toString());
		assertEquals("密码须为6-20位", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logoutTellsTheListenerThenTheGameAndClearsTheLogin() throws Exception {
		Activity activity = login(newPlayer());
		// With a listener, the -82 goes to it; the plain call below sends -82 to the game instead,
		// removes the float ball and ends the session.
		TfzPlatform.getInstance().tfzLogout(activity, recorder());
		await("listener", () -> !codes.isEmpty());
		assertEquals("[-82]", codes.toString());
		TfzPlatform.getInstance().tfzLogout(activity);
		await("logout", () -> game.logoutCode != null);
		assertEquals(Integer.valueOf(-82), game.logoutCode);
		assertNull(floatBall(activity));
		assertFalse(TfzPlatform.getInstance().tfzIsLogined(activity));
	}

	@Test
	public void changePasswordAnswersSuccessThenFailureForTheOldPassword() throws Exception {
		String name = newPlayer();
		Activity activity = login(name);
		TfzControlCenter.getInstance().changePassword(activity, name, "secret1", "secret2", recorder());
		await("changed", () -> codes.size() == 1);
		// The second call still gives secret1 as the old password, which the first call replaced,
		// so -85 follows -84.
		TfzControlCenter.getInstance().changePassword(activity, name, "secret1", "secret3", recorder());
		await("refused", () -> codes.size() == 2);
		assertEquals("[-84, -85]", codes.toString());
	}

	@Test
	public void switchAccountOffersTheSavedAccountAndLogsInAnother() throws Exception {
		String first = newPlayer();
		String second = newPlayer();
		Activity activity = login(first);
		TfzControlCenter.getInstance().switchAccount(activity, new TfzCallBackListener.OnLoginProcessListener() {
			@Override
			public void finishLoginProcess(int statusCode) {
				codes.add(statusCode);
			}

			@Override
			public void finishLogoutProcess(int statusCode) {
			}
		});
		Dialog login = awaitDialog("login dialog", R.id.tfz_account_login_log);
		// The dialog is prefilled with the saved account and the MD5 of its password, not the
		// plain text.
		assertEquals(first, text(login, R.id.tfz_account_login_account));
		assertEquals(MD5.getMD5String("secret1"), text(login, R.id.tfz_account_login_password));
		click(login, R.id.tfz_account_login_more);
		AlertDialog saved = (AlertDialog) ShadowDialog.getLatestDialog();
		// The saved list shows one entry, since only the first player has logged in so far.
		assertEquals(1, saved.getListView().getAdapter().getCount());
		// Only the name changes; the hashed secret1 in the password field is accepted for the
		// second player too, because both players share that password.
		type(login, R.id.tfz_account_login_account, second);
		click(login, R.id.tfz_account_login_log);
		await("switched", () -> !codes.isEmpty());
		// 0 is the success code for the switched login.
		assertEquals("[0]", codes.toString());
		assertEquals(second, TfzPlatform.getInstance().tfzGetAccountName(activity));
	}

	@Test
	public void savedAccountListReplacesAnAccountAndAddsANewOne() throws Exception {
		Activity activity = activity();
		// Saving alice01 again replaces its entry in place, so the list keeps two entries, with
		// alice01 first and its newest password hashed.
		TfzLoginControl.addLoginInfoToSharePreferences(activity, "alice01", "pw1111");
		TfzLoginControl.addLoginInfoToSharePreferences(activity, "bobby01", "pw2222");
		TfzLoginControl.addLoginInfoToSharePreferences(activity, "alice01", "pw3333");
		List<LoginInfo> list = ImageUtils.getLoginInfo(activity, ImageUtils.getStringKeyForValue(activity, "TFZ_info"));
		assertEquals(2, list.size());
		assertEquals("alice01", list.get(0).getU());
		assertEquals(MD5.getMD5String("pw3333"), list.get(0).getP());
		assertEquals("bobby01", list.get(1).getU());
	}

	@Test
	public void sessionQueriesAnswerOnlyOnceLoggedIn() throws Exception {
		Activity activity = initSdk();
		assertFalse(TfzPlatform.getInstance().tfzIsLogined(activity));
		assertNull(TfzPlatform.getInstance().tfzGetSessionId(activity));
		assertNull(TfzPlatform.getInstance().tfzGetUid());
		// The platform type answers "67" even before login, matching the gChannelId read at init.
		assertEquals("67", TfzPlatform.getInstance().tfzGetPlatformType(activity));
		String name = newPlayer();
		activity = login(name);
		assertTrue(TfzPlatform.getInstance().tfzIsLogined(activity));
		assertEquals(name, TfzPlatform.getInstance().tfzGetAccountName(activity));
		assertEquals(TfzBaseInfo.gSessionObj.getSessionid(), TfzPlatform.getInstance().tfzGetSessionId(activity));
		assertEquals(String.valueOf(game.token.getUserID()), TfzPlatform.getInstance().tfzGetUid());
	}

	@Test
	public void gameServerLoginTakesOnlyTheIssuedToken() throws Exception {
		String name = newPlayer();
		login(name);
		TfzAccount account = new TfzLoginTask().execute().get(10, TimeUnit.SECONDS);
		assertEquals(name, account.getUsername());
		// forged is the same object as game.token, so setToken changes the token the next task
		// sends, and the task returns null for it.
		TfzToken forged = game.token;
		forged.setToken("0123456789abcdef0123456789abcdef");
		assertNull(new TfzLoginTask().execute().get(10, TimeUnit.SECONDS));
	}
}
