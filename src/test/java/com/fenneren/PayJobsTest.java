/*
 * Tests the pay flow: own-platform orders on three payment ways shown in a web page, the guards
 * against repeated or invalid payments, and channel payment through YSDKApi. game.payCode receives
 * 10 when an order is paid and 11 when it is not.
 */
package com.fenneren;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.webkit.WebView;

import com.fenneren.game.sdk.TfzPayParams;
import com.fenneren.game.sdk.connect.TfzConnectSDK;
import com.fenneren.game.sdk.order.TfzOrder;
import com.fenneren.mobile.TfzPlatform;
import com.fenneren.mobile.base.R;
import com.tencent.ysdk.api.YSDKApi;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayJobsTest extends SdkTest {

	/**
	 * The extension contains &, + and ext=, so the counts below show it travels unchanged both in
	 * the order JSON and in each way's form.
	 */
	private TfzPayParams params(int price) {
		TfzPayParams params = new TfzPayParams();
		params.setPrice(price);
		params.setServerId("s1");
		params.setRoleName("hero");
		params.setExtension("game&ext=1+2");
		return params;
	}

	/**
	 * Returns the URL last loaded into the pay dialog's web view, or null before any way is
	 * chosen.
	 */
	private String payPage(Dialog pay) {
		return shadowOf((WebView) pay.findViewById(R.id.tfz_webview_control)).getLastLoadedUrl();
	}

	@Test
	public void ownPayOrdersOnTheChosenWayAndTellsTheGameOncePaid() throws Exception {
		Activity activity = login(newPlayer());
		TfzPlatform.getInstance().tfzPay(activity, params(6));
		final Dialog pay = awaitDialog("pay screen", R.id.tfz_alipayButton);
		assertEquals("充值金额：6元", text(pay, R.id.tfz_pay_money));
		assertEquals(1, count("\"ext\":\"game&ext=1+2\""));
		int[] ways = { R.id.tfz_alipayButton, R.id.tfz_weChatButton, R.id.tfz_upmpButton };
		String[] names = { "sdk_heepay_alipay", "wap_xw", "heepay_upmp" };
		for (int i = 0; i < ways.length; i++) {
			final String way = names[i];
			click(pay, ways[i]);
			// Each way button loads a page whose URL ends with that way's name.
			await(way, () -> payPage(pay) != null && payPage(pay).endsWith("way=" + way));
		}
		// Three entries are expected, one for each way clicked.
		assertEquals(3, count("ext=game&ext=1+2,"));
		// Confirming before the order is paid gives the unpaid toast and leaves payCode null.
		click(pay, R.id.tfz_sure_button);
		await("not paid", () -> "订单尚未支付".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(game.payCode);
		// The order id is taken from the loaded page's query and marked paid on the server.
		server.markPaid(Uri.parse(payPage(pay)).getQueryParameter("orderid"));
		click(pay, R.id.tfz_sure_button);
		await("paid", () -> game.payCode != null);
		assertEquals(Integer.valueOf(10), game.payCode);
		assertFalse(pay.isShowing());
	}

	@Test
	public void aSecondTapWhileOrderingSendsNothing() throws Exception {
		Activity activity = login(newPlayer());
		TfzPlatform.getInstance().tfzPay(activity, params(6));
		// The second call, made while the first order is still pending, only shows the
		// duplicate-order toast.
		TfzPlatform.getInstance().tfzPay(activity, params(6));
		assertEquals("正在下单，请勿重复操作！", ShadowToast.getTextOfLatestToast());
		awaitDialog("pay screen", R.id.tfz_alipayButton);
		// Once the pay screen is up, the lock is released, so this call places a second order.
		TfzPlatform.getInstance().tfzPay(activity, params(6));
		await("second order", () -> count("getOrderID.php") == 2);
	}

	@Test
	public void noPaymentStartsWithoutLoginOverThePriceLimitOrWithoutAPlatformAnswer() throws Exception {
		TfzPlatform.getInstance().tfzPay(initSdk(), params(6));
		await("no login", () -> "未登录".equals(ShadowToast.getTextOfLatestToast()));
		Activity activity = login(newPlayer());
		TfzPlatform.getInstance().tfzPay(activity, params(20000));
		await("refused", () -> "充值金额过大，请重新选择".equals(ShadowToast.getTextOfLatestToast()));
		// Two do=pay entries are expected for the two refused calls, and no pay screen is shown.
		assertEquals(2, count("do=pay"));
		assertTrue(ShadowDialog.getLatestDialog() == null || ShadowDialog.getLatestDialog().findViewById(R.id.tfz_alipayButton) == null);
		// Nothing answers at this address, so handling the order fails with the network-error
		// toast.
		System.setProperty("tfz.server", "http://127.0.0.1:1");
		TfzConnectSDK.getInstance().onGotOrder(activity, params(6), new TfzOrder("O2", "ext"));
		await("no answer", () -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void channelPayAnswersUnpaidUnlessTheChannelPaid() throws Exception {
		useServer("0", "1.0");
		Activity activity = initSdk();
		TfzPlatform.getInstance().tfzLogin(activity);
		await("token", () -> game.token != null);
		TfzPlatform.getInstance().tfzPay(activity, params(6));
		await("unpaid", () -> game.payCode != null);
		// Without a channel payment, the answer is 11.
		assertEquals(Integer.valueOf(11), game.payCode);
		assertTrue(YSDKApi.events.get(YSDKApi.events.size() - 1).startsWith("recharge T"));
		YSDKApi.paid = true;
		game.payCode = null;
		TfzConnectSDK.getInstance().onGotOrder(activity, params(6), new TfzOrder("O1", "ext"));
		await("paid", () -> game.payCode != null);
		assertEquals(Integer.valueOf(10), game.payCode);
		assertTrue(YSDKApi.events.contains("recharge O1"));
		// Handing an order straight to onGotOrder requests no new order id, so the count stays at
		// one.
		assertEquals(1, count("getOrderID.php"));
	}
}
