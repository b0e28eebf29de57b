/*
 * Drives GameActivity through a whole session under Robolectric, tapping its buttons and the SDK's
 * dialogs in the order a player would. Each step waits on a condition before the next tap, because
 * dialogs, pages, toasts and callbacks arrive asynchronously. Results are printed with the same
 * prefix that GameActivity uses.
 */
package com.fenneren.example;

import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fenneren.SdkTest;
import com.fenneren.game.sdk.TfzSDK;
import com.fenneren.mobile.base.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays GameActivity under Robolectric against the stand-in server, as a player would: register
 * from the login dialog, pay, open the personal center, log out, exit. What the game gets is printed.
 */
public class GameActivityRun extends SdkTest {

	@Test
	public void play() throws Exception {
		// setup() runs create, start and resume, so onCreate has already started the SDK.
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
		final GameActivity activity = controller.get();
		// TfzSDK.getContext returns the Activity last given to TfzSDK.init, so this waits until
		// the core holds this Activity.
		await("platform lookup", () -> TfzSDK.getInstance().getContext() == activity);
		tap(activity, 0);
		click(awaitDialog("notice", R.id.tfz_img_closegamenotice), R.id.tfz_img_closegamenotice);
		click(awaitDialog("login dialog", R.id.tfz_account_login_reg), R.id.tfz_account_login_reg);
		final Dialog register = awaitDialog("register", R.id.tfz_register_button);
		click(register, R.id.tfz_account_register_quick);
		// Registration is submitted only after the quick-register button has filled the account
		// field.
		await("quick account", () -> text(register, R.id.tfz_account_register_account).length() > 0);
		click(register, R.id.tfz_register_button);
		// Only the SDK callback's onLoginResult sets loggedIn, so this confirms that the login
		// reached the game.
		await("login", () -> activity.loggedIn);

		tap(activity, 1);
		final Dialog pay = awaitDialog("pay screen", R.id.tfz_alipayButton);
		click(pay, R.id.tfz_alipayButton);
		final WebView page = pay.findViewById(R.id.tfz_webview_control);
		await("pay page", () -> shadowOf(page).getLastLoadedUrl() != null);
		GameActivity.print("pay page " + shadowOf(page).getLastLoadedUrl());
		click(pay, R.id.tfz_sure_button);
		await("pay answer", () -> ShadowToast.getTextOfLatestToast() != null);
		GameActivity.print("pay screen says " + ShadowToast.getTextOfLatestToast());
		click(pay, R.id.tfz_title_bar_button_left);

		tap(activity, 2);
		GameActivity.print("personal center: " + text(awaitDialog("personal center", R.id.tfz_current_account), R.id.tfz_current_account));
		tap(activity, 3);
		await("logout", () -> !activity.loggedIn);
		tap(activity, 4);
		// Pause, stop and destroy exercise the remaining lifecycle forwarding after exit.
		controller.pause().stop().destroy();
	}

	/**
	 * Clicks the child at this index of the layout built in onCreate, so indexes must match
	 * ACTIONS.
	 */
	private void tap(GameActivity activity, int action) {
		GameActivity.print("tap " + GameActivity.ACTIONS[action]);
		((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(action).performClick();
	}
}
