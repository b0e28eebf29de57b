/*
 * Drives the personal-center, forgotten-password, float-ball and back-navigation flows of a
 * logged-in player through the SdkTest helpers. Each step types into fields, clicks a button and
 * then waits for the toast or dialog that step should produce. Verification codes issued by the
 * server are read back with server.sentCode, so the right code can be typed in.
 */
package com.fenneren;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Button;

import com.fenneren.mobile.TfzCallBackListener;
import com.fenneren.mobile.TfzLoginControl;
import com.fenneren.mobile.TfzPlatform;
import com.fenneren.mobile.base.R;
import com.fenneren.mobile.widget.TfzChangeCenterView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class CenterJobsTest extends SdkTest {

	/**
	 * Counts onExitPlatform calls made to the listener that the back-navigation test registers.
	 */
	private int exits;

	/**
	 * Resets the toast record before clicking, so only a toast raised by this click can end the
	 * wait, not one left over from an earlier step.
	 */
	private void expectToast(Dialog dialog, int button, final String toast) throws Exception {
		ShadowToast.reset();
		click(dialog, button);
		await(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void personalCenterChangesPasswordBindsPhoneAndChecksRealName() throws Exception {
		String name = newPlayer();
		Activity activity = login(name);
		TfzPlatform.getInstance().tfzEnterPersonalCenter(activity);
		Dialog center = awaitDialog("personal center", R.id.tfz_changepwd_confirm_btn);
		assertEquals("当前账号：" + name, text(center, R.id.tfz_current_account));
		type(center, R.id.tfz_changepwd_old_pwd, "secret1");
		type(center, R.id.tfz_changepwd_new_pwd, "secret2");
		type(center, R.id.tfz_changepwd_confirm_pwd, "secret3");
		// The confirm field differs from the new password, so the change is refused with the
		// mismatch toast.
		expectToast(center, R.id.tfz_changepwd_confirm_btn, "两次输入的新密码不一致");
		type(center, R.id.tfz_changepwd_confirm_pwd, "secret2");
		expectToast(center, R.id.tfz_changepwd_confirm_btn, "修改密码成功");
		// The fields are unchanged, and the old-password field still holds secret1, which no
		// longer matches after the change, so failure is expected.
		expectToast(center, R.id.tfz_changepwd_confirm_btn, "修改密码失败");

		type(center, R.id.tfz_bindingphone_phone_edit, "13800001111");
		expectToast(center, R.id.tfz_bindingphone_phone_Btn, "验证码已发送");
		// A made-up code must fail before the real one from the server succeeds.
		type(center, R.id.tfz_bindingphone_code_edit, "000000");
		expectToast(center, R.id.tfz_bindingphone_code_btn, "绑定手机失败");
		type(center, R.id.tfz_bindingphone_code_edit, server.sentCode("13800001111"));
		expectToast(center, R.id.tfz_bindingphone_code_btn, "绑定手机成功");

		type(center, R.id.tfz_realname_edit, "张三");
		// A five-digit id is refused, while the 18-character id below is accepted.
		type(center, R.id.tfz_idCard, "12345");
		expectToast(center, R.id.tfz_fcm_confirm_btn, "实名认证失败");
		type(center, R.id.tfz_idCard, "11010519491231002X");
		expectToast(center, R.id.tfz_fcm_confirm_btn, "实名认证成功");
	}

	@Test
	public void forgottenPasswordIsResetWithTheCodeSentToTheBoundPhone() throws Exception {
		String name = newPlayer();
		Activity activity = login(name);
		// Binds the phone directly, with both calls returning 1, so the forgotten-password flow
		// has a bound number to send the code to.
		assertEquals(1, TfzLoginControl.getInstance().startGetBindingCode(activity, "13900002222"));
		assertEquals(1, TfzLoginControl.getInstance().startGetBinding(activity, server.sentCode("13900002222")));
		TfzPlatform.getInstance().twEnterForgetPwdCenter(activity);
		Dialog forget = awaitDialog("forgotten password", R.id.tfz_forgetpwd_phone_btn);
		type(forget, R.id.tfz_forgetpwd_account_edit, name);
		// A number other than the bound one cannot receive the reset code.
		type(forget, R.id.tfz_forgetpwd_phone_edit, "13900003333");
		expectToast(forget, R.id.tfz_forgetpwd_phone_btn, "获取验证码失败");
		type(forget, R.id.tfz_forgetpwd_phone_edit, "13900002222");
		expectToast(forget, R.id.tfz_forgetpwd_phone_btn, "验证码已发送到绑定的手机");
		type(forget, R.id.tfz_forgetpwd_code_edit, "000000");
		expectToast(forget, R.id.tfz_forgetpwd_code_btn, "验证码错误");
		type(forget, R.id.tfz_forgetpwd_code_edit, server.sentCode("13900002222"));
		expectToast(forget, R.id.tfz_forgetpwd_code_btn, "验证成功，请设置新密码");
		type(forget, R.id.tfz_set_password_new, "newpass9");
		expectToast(forget, R.id.tfz_sure_button, "密码已重置，请重新登录");
		// Auto-login with the new password returns 0, which confirms the reset took effect.
		assertEquals(0, TfzLoginControl.getInstance().startAutoLogin(activity, name, "newpass9", true));
	}

	@Test
	public void floatBallMovesWhenDraggedAndOpensThePersonalCenterWhenTapped() throws Exception {
		Activity activity = login(newPlayer());
		Button ball = floatBall(activity);
		// Down at (10,10) and up at (210,110) is a drag of 200 by 100, and the ball's window
		// position is expected to end at exactly that offset.
		ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 210, 110, 0));
		ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 210, 110, 0));
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) ball.getLayoutParams();
		assertEquals(200, params.x);
		assertEquals(100, params.y);
		// Kept so the tap below can be shown to open a new dialog.
		Dialog before = ShadowDialog.getLatestDialog();
		// Down and up at the same point with no move counts as a tap, not a drag.
		ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		assertNotSame(before, awaitDialog("personal center", R.id.tfz_current_account));
	}

	@Test
	public void backReopensTheEarlierViewAndClosingTheLastTellsTheGame() throws Exception {
		Activity activity = login(newPlayer());
		TfzPlatform.getInstance().tfzSetOnExitPlatform(new TfzCallBackListener.OnExitPlatformListener() {
			@Override
			public void onExitPlatform() {
				exits++;
			}
		});
		// These two view codes open the forgotten-password dialog, with the personal center as the
		// view its back button returns to.
		TfzChangeCenterView.toShowView(activity, 600, 604);
		Dialog forget = awaitDialog("forgotten password", R.id.tfz_forgetpwd_phone_btn);
		click(forget, R.id.tfz_title_bar_button_left);
		assertFalse(forget.isShowing());
		Dialog center = awaitDialog("personal center", R.id.tfz_current_account);
		// Going back from one view to another does not count as leaving the platform.
		assertEquals(0, exits);
		// Cancelling the last open view fires the exit listener once.
		center.cancel();
		await("exit platform", () -> exits == 1);
		assertFalse(center.isShowing());
		TfzPlatform.getInstance().tfzRegister(activity);
		Dialog register = awaitDialog("register", R.id.tfz_register_button);
		// A register view opened directly has no earlier view, so its back button exits too and
		// leaves no new dialog behind.
		click(register, R.id.tfz_title_bar_button_left);
		assertEquals(2, exits);
		assertSame(register, ShadowDialog.getLatestDialog());
		assertTrue(!register.isShowing());
	}
}
