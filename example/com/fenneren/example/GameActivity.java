/*
 * A sample host Activity that builds one button per entry in ACTIONS, starts TfzPlatform with a
 * callback that prints every result and tracks login state, and forwards each Activity lifecycle
 * event to the same platform object. Clicks are routed by comparing a button's text with ACTIONS,
 * so the array order sets both the buttons' order and which SDK call each one makes. The loggedIn
 * flag is the only state shared between the callback and the rest of the code, and GameActivityRun
 * reads it.
 */
package com.fenneren.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fenneren.game.sdk.TfzPayParams;
import com.fenneren.game.sdk.connect.TfzConnectSDK;
import com.fenneren.game.sdk.verify.TfzToken;
import com.fenneren.mobile.TfzPlatform;

/**
 * A game's Activity doing the host's part: it starts the SDK with a callback that prints what it
 * gets, passes its lifecycle on, and offers login, pay, personal center, logout and exit.
 */
public class GameActivity extends Activity implements View.OnClickListener {

	/**
	 * Index order matters: onCreate adds buttons in this order, and onClick and GameActivityRun's
	 * tap both pick actions by index, so inserting an entry shifts every later action.
	 */
	static final String[] ACTIONS = { "登录", "充值6元", "个人中心", "注销", "退出" };

	private final TfzPlatform sdk = TfzPlatform.getInstance();
	/**
	 * Package-private so the test can poll it; the callback sets it true in onLoginResult and
	 * false in onLogoutResult.
	 */
	boolean loggedIn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		for (String action : ACTIONS) {
			Button button = new Button(this);
			button.setText(action);
			button.setOnClickListener(this);
			layout.addView(button);
		}
		setContentView(layout);
		// Initialised after the layout is set; the callback only prints and updates loggedIn,
		// except onExit, which also finishes this Activity.
		sdk.tfzInitSDK(this, savedInstanceState, new TfzConnectSDK.TfzSDKCallBack() {
			public void onInitResult(int code) { print("onInitResult " + code); }
			public void onLoginResult(TfzToken token) {
				loggedIn = true;
				print("onLoginResult " + token.getUsername() + " userID " + token.getUserID());
			}
			public void onLogoutResult(int code) {
				loggedIn = false;
				print("onLogoutResult " + code);
			}
			public void onPayResult(int code) { print("onPayResult " + code); }
			public void onExit() {
				print("onExit");
				finish();
			}
		});
	}

	static void print(String line) {
		System.out.println("[game] " + line);
	}

	@Override
	public void onClick(View v) {
		String action = ((Button) v).getText().toString();
		// Any text not matching entries 0 to 3 falls through to exit, so exit needs no comparison
		// of its own.
		if (action.equals(ACTIONS[0])) {
			sdk.tfzLogin(this);
		} else if (action.equals(ACTIONS[1])) {
			// orderID is never set here, so these params carry a null order id.
			TfzPayParams params = new TfzPayParams();
			params.setPrice(6);
			params.setServerId("1");
			params.setRoleName("勇者");
			params.setExtension("role=1");
			sdk.tfzPay(this, params);
		} else if (action.equals(ACTIONS[2])) {
			sdk.tfzEnterPersonalCenter(this);
		} else if (action.equals(ACTIONS[3])) {
			sdk.tfzLogout(this);
		} else {
			sdk.tfzExit(this);
		}
	}

	/**
	 * SDK calls run after super when the Activity comes forward, and before super when it goes
	 * back.
	 */
	@Override protected void onStart() { super.onStart(); sdk.tfzOnStart(); }
	@Override protected void onResume() { super.onResume(); sdk.tfzOnResume(); }
	@Override protected void onPause() { sdk.tfzOnPause(); super.onPause(); }
	@Override protected void onStop() { sdk.tfzOnStop(); super.onStop(); }
	@Override protected void onRestart() { super.onRestart(); sdk.tfzOnRestart(); }
	@Override protected void onDestroy() { sdk.tfzOnDestroy(); super.onDestroy(); }
	@Override protected void onNewIntent(Intent intent) { super.onNewIntent(intent); sdk.tfzOnNewIntent(intent); }
	@Override protected void onSaveInstanceState(Bundle outState) { super.onSaveInstanceState(outState); sdk.tfzOnSaveInstanceState(outState); }
	@Override public void onConfigurationChanged(Configuration newConfig) { super.onConfigurationChanged(newConfig); sdk.tfzOnConfigurationChanged(newConfig); }
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) { super.onActivityResult(requestCode, resultCode, data); sdk.tfzOnActivityResult(requestCode, resultCode, data); }
	@Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { sdk.tfzOnRequestPermissionsResult(requestCode, permissions, grantResults); }
}
