/*
 * Covers init, the update prompt, exit, role reporting, screen orientation, version logging,
 * lifecycle forwarding to YSDKApi, the application class, crash handling, device-info upload,
 * SystemService message delivery and quick-register accounts. Service answers are caught by a
 * main-looper handler that copies each message into a list. awaitMessage then hands those messages
 * out one at a time in arrival order.
 */
package com.fenneren;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenneren.game.sdk.TfzSDK;
import com.fenneren.game.sdk.TfzUserExtraData;
import com.fenneren.mobile.TfzLoginControl;
import com.fenneren.mobile.TfzPlatform;
import com.fenneren.mobile.TfzPlatformApplication;
import com.fenneren.mobile.status.TfzBaseInfo;
import com.fenneren.mobile.utils.ImageUtils;
import com.fenneren.sdk.net.model.AlreadyReadJBean;
import com.fenneren.sdk.net.model.DownLoadFragmentJBean;
import com.fenneren.sdk.net.model.FastRegResult;
import com.fenneren.sdk.net.model.GiftCodeJBean;
import com.fenneren.sdk.net.model.GiftFragmentJBean;
import com.fenneren.sdk.net.model.MsgFragmentJBean;
import com.fenneren.sdk.net.service.SystemService;
import com.tencent.ysdk.api.YSDKApi;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlatformJobsTest extends SdkTest {

	private final List<Message> messages = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// A copy is kept because the looper recycles the original message once handleMessage
			// returns.
			messages.add(Message.obtain(msg));
		}
	};

	/**
	 * Returns the first message that arrives after the call, at index before, so consecutive calls
	 * pair with consecutive service requests.
	 */
	private Message awaitMessage() throws Exception {
		final int before = messages.size();
		await("message", () -> messages.size() > before);
		return messages.get(before);
	}

	private TfzUserExtraData role() {
		TfzUserExtraData data = new TfzUserExtraData();
		// Data type 2, with a server, role and level, is sent by both report tests.
		data.setDataType(2);
		data.setServerID("s1");
		data.setServerName("一区");
		data.setRoleID("r1");
		data.setRoleName("hero");
		data.setRoleLevel("1");
		data.setMoneyNum("0");
		return data;
	}

	@Test
	public void initReadsTheGameInfoChecksForUpdatesAndActivatesOnce() throws Exception {
		final Activity activity = initSdk();
		await("init", () -> game.initCode != null);
		// Own-platform init reports 0 and fills in the app id, key and channel id from the game
		// info.
		assertEquals(Integer.valueOf(0), game.initCode);
		assertEquals("10017", TfzBaseInfo.gAppId);
		assertEquals("sample_app_key", TfzBaseInfo.gAppKey);
		assertEquals("67", TfzBaseInfo.gChannelId);
		await("activation", () -> ImageUtils.getStringKeyForBoolValue(activity, "TFZ_activated"));
		initSdk();
		// A second init checks for updates again, but activation is sent only once, since the
		// stored TFZ_activated flag shows it already happened.
		await("second update check", () -> count("do=update") == 2);
		assertEquals(1, count("/activate.php"));
	}

	@Test
	public void anOlderVersionIsOfferedTheDownload() throws Exception {
		// This server answer makes the game's version count as older, so the update prompt
		// appears.
		useServer("1", "2.0");
		Activity activity = initSdk();
		await("update prompt", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("游戏有新版本，是否更新？", shadowOf(prompt).getMessage().toString());
		// Accepting opens the server's download URL with ACTION_VIEW.
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await("download", () -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent download = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(server.url() + "/download/game.apk", download.getDataString());
	}

	@Test
	public void exitTellsTheGameOnBothPlatforms() throws Exception {
		TfzPlatform.getInstance().tfzExit(initSdk());
		assertTrue(game.exited);
		useServer("0", "1.0");
		game.exited = false;
		TfzPlatform.getInstance().tfzExit(initSdk());
		assertTrue(game.exited);
	}

	@Test
	public void roleDataGoesToTheServerAndToTheChannel() throws Exception {
		TfzPlatform.getInstance().tfzSubmitExtendData(initSdk(), role());
		await("own report", () -> count("/getUserInfo.php") == 1);
		// Reported before login, the role goes out with userid=nologin and does not reach the
		// channel.
		assertEquals(1, count("userid=nologin, roleID=r1"));
		assertFalse(YSDKApi.events.contains("reportRole r1"));
		useServer("0", "1.0");
		TfzPlatform.getInstance().tfzSubmitExtendData(initSdk(), role());
		// On the channel, the role reaches YSDKApi at once, before the server report is awaited.
		assertTrue(YSDKApi.events.contains("reportRole r1"));
		await("channel report", () -> count("/getUserInfo.php") == 1);
	}

	@Test
	public void orientationDebugSwitchAndVersion() throws Exception {
		// Codes 0, 1 and 2 map to portrait, landscape and sensor, and code 7 also gives sensor.
		int[][] cases = { { 0, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT }, { 1, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE },
				{ 2, ActivityInfo.SCREEN_ORIENTATION_SENSOR }, { 7, ActivityInfo.SCREEN_ORIENTATION_SENSOR } };
		for (int[] c : cases) {
			TfzPlatform.getInstance().tfzSetScreenOrientation(c[0]);
			assertEquals(c[1], TfzBaseInfo.screenOrientation);
		}
		ShadowLog.clear();
		TfzPlatform.getInstance().tfzPrintVersion();
		// Without debug mode, nothing is logged under the version tag.
		assertTrue(ShadowLog.getLogsForTag("version").isEmpty());
		TfzPlatform.getInstance().tfzIsDebug(true);
		TfzPlatform.getInstance().tfzPrintVersion();
		assertEquals("v1.2.3", ShadowLog.getLogsForTag("version").get(0).msg);
	}

	@Test
	public void lifecycleReachesTheChannelAndSplashHooksOnlyOnChannel56() throws Exception {
		Activity activity = activity();
		TfzPlatform p = TfzPlatform.getInstance();
		p.tfzOnCreate(null);
		p.tfzOnStart();
		p.tfzOnResume();
		p.tfzOnPause();
		p.tfzOnNewIntent(new Intent());
		p.tfzOnActivityResult(1, 0, null);
		p.tfzOnRequestPermissionsResult(1, new String[0], new int[0]);
		p.tfzOnConfigurationChanged(new Configuration());
		p.tfzOnSaveInstanceState(new Bundle());
		p.tfzOnStop();
		p.tfzOnRestart();
		p.tfzOnDestroy();
		// Each lifecycle call is forwarded once, in call order, and onNewIntent reaches YSDKApi as
		// handleIntent.
		assertEquals(Arrays.asList("onCreate", "onStart", "onResume", "onPause", "handleIntent", "onActivityResult",
				"onRequestPermissionsResult", "onConfigurationChanged", "onSaveInstanceState", "onStop", "onRestart",
				"onDestroy"), YSDKApi.events);
		YSDKApi.events.clear();
		p.tfzSplashOnCreate(activity);
		p.tfzOnSplashNewIntent(new Intent());
		p.tfzSplashOnResume(activity);
		assertTrue(YSDKApi.events.isEmpty());
		// Putting 56 in the TFZ_CHANNELID meta-data turns the splash hooks on and changes the
		// reported platform type.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
				.applicationInfo.metaData.putInt("TFZ_CHANNELID", 56);
		p.tfzSplashOnCreate(activity);
		p.tfzOnSplashNewIntent(new Intent());
		p.tfzSplashOnResume(activity);
		// The three splash calls yield four events, so one of them forwards twice.
		assertEquals(Arrays.asList("onCreate", "handleIntent", "handleIntent", "onResume"), YSDKApi.events);
		assertEquals("56", p.tfzGetPlatformType(activity));
	}

	@Test
	public void applicationHooksReachTheSdk() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof TfzPlatformApplication);
		TfzPlatformApplication app = new TfzPlatformApplication();
		app.attachBaseContext(RuntimeEnvironment.getApplication().getBaseContext());
		app.onCreate();
		assertSame(app, TfzSDK.getInstance().application);
		// onCreate publishes the application and its meta-data to TfzSDK, here with game id 10017.
		assertEquals(10017, TfzSDK.getInstance().developInfo.getInt("TFZ_GAME_ID"));
		app.onConfigurationChanged(new Configuration());
		assertTrue(YSDKApi.events.contains("onConfigurationChanged"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// ShadowStatFs uses 4096-byte blocks, so 1000 available blocks give 4,096,000 bytes. A
		// request for 4,000,000 fits, but a request for exactly 4,096,000 is refused, so the free
		// space must exceed the request.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		assertTrue(app.isExternalStorageEnough(4000000));
		assertFalse(app.isExternalStorageEnough(4096000));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// Unmounted storage is refused even for a single byte.
		assertFalse(app.isExternalStorageEnough(1));
	}

	@Test
	public void aCrashIsWrittenToANamedFileThenPassedOnOrUploaded() throws Exception {
		Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
		final List<Throwable> passedOn = new ArrayList<Throwable>();
		TfzBaseInfo.gContext = RuntimeEnvironment.getApplication();
		// Crash files are written under this folder of the app's files directory.
		File root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "com.tanwan.mobile");
		try {
			// This handler is set before the application is constructed, and it is the one the
			// crash must be passed to.
			Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
			new TfzPlatformApplication().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
			assertEquals(1, passedOn.size());
			File[] crashes = root.listFiles((dir, name) -> name.startsWith("crash_"));
			assertEquals(1, crashes.length);
			// The name is crash_, a fixed id, then a millisecond timestamp with dots in the time
			// part, and finally .html.
			assertTrue(crashes[0].getName(), crashes[0].getName().matches(
					"crash_a1b2c3d4e5f60718_\\d{4}-\\d\\d-\\d\\d \\d\\d\\.\\d\\d\\.\\d\\d\\.\\d{3}\\.html"));
			assertTrue(new String(Files.readAllBytes(crashes[0].toPath()), "UTF-8").contains("IllegalStateException: boom"));
			// With no previous handler, the second crash is uploaded instead of passed on, and the
			// counts of two expect both crash files to be uploaded.
			Thread.setDefaultUncaughtExceptionHandler(null);
			new TfzPlatformApplication().uncaughtException(Thread.currentThread(), new IllegalStateException("again"));
			await("log upload", () -> count("/log/sdklog.php") == 2);
			assertEquals(2, count("name=crash_a1b2c3d4e5f60718_"));
			assertEquals(1, passedOn.size());
		} finally {
			// Restores the runner's handler so later tests see the usual crash handling.
			Thread.setDefaultUncaughtExceptionHandler(original);
		}
	}

	@Test
	public void deviceInfoIsUploadedAtInitWhenFlaggedAndAfterLogin() throws Exception {
		final Activity first = activity();
		// A stored TFZ_is_upload flag makes init upload device info once and then clear the flag.
		ImageUtils.setSharePreferences(first, "TFZ_is_upload", true);
		initSdk();
		await("upload at init", () -> count("do=device") == 1);
		await("flag cleared", () -> !ImageUtils.getStringKeyForBoolValue(first, "TFZ_is_upload"));
		Activity activity = login(newPlayer());
		TfzLoginControl.getInstance().uploadInfo(activity);
		// After login, the upload carries the session id.
		await("upload after login", () -> count("phpsessid=" + TfzBaseInfo.gSessionObj.getSessionid()) == 1);
		assertEquals(2, count("do=device"));
	}

	@Test
	public void serviceCallsDeliverMessagesGiftsAndGamesToTheHandler() throws Exception {
		SystemService service = SystemService.getInstance();
		service.getMsgData("10017", "dev", handler, 1, -1, "sid", "player9", "9");
		Message msg = awaitMessage();
		assertEquals(1, msg.what);
		assertEquals(2, ((MsgFragmentJBean) msg.obj).getData().size());
		service.getMsgIsAlreadyRead("10017", "dev", handler, 2, -2, "sid", "1", "player9", "9");
		assertEquals(1, ((AlreadyReadJBean) awaitMessage().obj).getRet());
		service.getGiftData("10017", "dev", handler, 3, -3, "sid", "player9", "9");
		String hd = ((GiftFragmentJBean) awaitMessage().obj).getData().get(0).getHd();
		service.getGiftCodeData("10017", "dev", hd, "sid", handler, 4, -4, "player9", "9");
		String code = ((GiftCodeJBean) awaitMessage().obj).getCode();
		// Asking again for the same gift returns the same code rather than a new one.
		service.getGiftCodeData("10017", "dev", hd, "sid", handler, 4, -4, "player9", "9");
		assertEquals(code, ((GiftCodeJBean) awaitMessage().obj).getCode());
		service.getDownLoadData("10017", "dev", handler, 5, -5);
		assertEquals(2, ((DownLoadFragmentJBean) awaitMessage().obj).getData().size());
		// With the server unreachable, the handler receives the failure code -5 that was passed as
		// the last argument.
		System.setProperty("tfz.server", "http://127.0.0.1:1");
		service.getDownLoadData("10017", "dev", handler, 5, -5);
		assertEquals(-5, awaitMessage().what);
	}

	@Test
	public void quickRegisterProposesAnAccountWithTheServersKey() throws Exception {
		Activity activity = activity();
		TfzBaseInfo.gAppId = "10017";
		FastRegResult account = TfzLoginControl.getInstance().getRandomAccount(activity);
		assertTrue(account.getUname().startsWith("tfz"));
		// The proposed password is 8 characters long, and the request leaves the server's private
		// key in ApplicationContext.
		assertEquals(8, account.getPwd().length());
		assertNotNull(com.fenneren.sdk.net.context.ApplicationContext.shareContext().privateKey);
	}
}
