package com.fenneren;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenneren.game.sdk.TfzSDK;
import com.fenneren.game.sdk.connect.TfzConnectSDK;
import com.fenneren.game.sdk.verify.TfzToken;
import com.fenneren.mobile.TfzCallBackListener;
import com.fenneren.mobile.TfzControlCenter;
import com.fenneren.mobile.TfzLoginControl;
import com.fenneren.mobile.TfzPlatform;
import com.fenneren.mobile.base.R;
import com.fenneren.mobile.dialog.TfzLoginDialog;
import com.fenneren.mobile.floatView.TfzFloatView;
import com.fenneren.mobile.floatView.onlistener.TfzFloatViewOntouch;
import com.fenneren.mobile.gamenotice.TfzShowGameNotice;
import com.fenneren.mobile.status.TfzBaseInfo;
import com.fenneren.mobile.widget.TfzChangeCenterView;
import com.fenneren.sdk.net.HttpUtility;
import com.fenneren.sdk.net.context.ApplicationContext;
import com.fenneren.statistics.util.Util;
import com.tencent.ysdk.api.YSDKApi;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import tfz.standin.StandInServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the SDK as a game joins it, against the stand-in server on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {

	private static final Map<String, StandInServer> SERVERS = new HashMap<String, StandInServer>();
	private static final Class<?>[] SINGLETONS = { TfzPlatform.class, TfzConnectSDK.class, TfzControlCenter.class,
			TfzLoginControl.class, TfzCallBackListener.class, TfzSDK.class, TfzBaseInfo.class, ApplicationContext.class,
			Util.class, TfzFloatView.class, TfzFloatViewOntouch.class, TfzChangeCenterView.class, TfzShowGameNotice.class,
			TfzLoginDialog.class, YSDKApi.class };

	protected StandInServer server;
	private int seen;
	protected final Game game = new Game();

	/** Records what the SDK tells the game. */
	public static class Game implements TfzConnectSDK.TfzSDKCallBack {
		public Integer initCode, logoutCode, payCode;
		public TfzToken token;
		public boolean exited;

		public void onInitResult(int code) { initCode = code; }
		public void onLoginResult(TfzToken t) { token = t; }
		public void onLogoutResult(int code) { logoutCode = code; }
		public void onPayResult(int code) { payCode = code; }
		public void onExit() { exited = true; }
	}

	@Before
	public void resetSdk() throws Exception {
		Application application = TfzSDK.getInstance().application;
		Bundle developInfo = TfzSDK.getInstance().developInfo;
		for (Class<?> c : SINGLETONS) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (Modifier.isStatic(m) && !Modifier.isFinal(m)) {
					f.setAccessible(true);
					f.set(null, f.getType() == int.class ? (Object) 0 : f.getType() == long.class ? (Object) 0L
							: f.getType() == boolean.class ? (Object) false : null);
				}
			}
		}
		TfzSDK.getInstance().application = application;
		TfzSDK.getInstance().developInfo = developInfo;
		YSDKApi.events.clear();
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
				"a1b2c3d4e5f60718");
		useServer("1", "1.0");
	}

	/** Points the SDK at a stand-in server with this platform flag and latest version. */
	protected StandInServer useServer(String flag, String latestVersion) throws Exception {
		String key = flag + "/" + latestVersion;
		if (!SERVERS.containsKey(key)) {
			SERVERS.put(key, StandInServer.start(0, flag, latestVersion));
		}
		server = SERVERS.get(key);
		seen = server.requests().size();
		System.setProperty("tfz.server", server.url());
		return server;
	}

	protected Activity activity() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Lets the main looper and the background threads run until the condition holds. */
	protected void await(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out waiting for " + what);
	}

	/** tfzInitSDK, then waits for onInitResult (own platform) or the platform lookup (third-party). */
	protected Activity initSdk() throws Exception {
		Activity activity = activity();
		TfzPlatform.getInstance().tfzInitSDK(activity, null, game);
		await("platform lookup", () -> TfzSDK.getInstance().getContext() == activity);
		return activity;
	}

	private static int players;

	/** A new account made on the server, as another device would; its password is secret1. */
	protected String newPlayer() {
		String name = "player" + (++players);
		new HttpUtility().callHttpRequestAndResponse(server.url() + "/user/sdk_passport.php", "utf8",
				"do=reg&uname=" + name + "&pwd=secret1", HttpUtility.HttpMethod.POST);
		return name;
	}

	/** The dialog on top once the condition on it holds. */
	protected Dialog awaitDialog(String what, int viewId) throws Exception {
		await(what, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(viewId) != null);
		return ShadowDialog.getLatestDialog();
	}

	/** The float ball the SDK put over the game, or null. */
	protected Button floatBall(Activity activity) {
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
			if (view instanceof Button) {
				return (Button) view;
			}
		}
		return null;
	}

	protected void type(Dialog dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}

	protected void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
	}

	protected String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** How many requests this test sent that contain the text. */
	protected int count(String request) {
		int n = 0;
		List<String> requests = server.requests();
		for (String r : requests.subList(seen, requests.size())) {
			n += r.contains(request) ? 1 : 0;
		}
		return n;
	}

	/** tfzLogin through the notice and the login dialog with a typed account, up to the game's token. */
	protected Activity login(String name) throws Exception {
		Activity activity = initSdk();
		TfzPlatform.getInstance().tfzLogin(activity);
		click(awaitDialog("notice", R.id.tfz_img_closegamenotice), R.id.tfz_img_closegamenotice);
		Dialog login = awaitDialog("login dialog", R.id.tfz_account_login_log);
		type(login, R.id.tfz_account_login_account, name);
		type(login, R.id.tfz_account_login_password, "secret1");
		click(login, R.id.tfz_account_login_log);
		await("token", () -> game.token != null);
		return activity;
	}
}
