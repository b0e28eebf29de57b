/*
 * Shows SDK screens as one Dialog held in a static field, choosing the layout by view code. Its
 * buttons are wired to calls that run through background, which runs a Work off the main thread
 * and hands the result to a Done on the main thread. toShowView closes any current dialog first
 * and records where back should lead. back reopens that screen with no further target, so a second
 * back notifies the exit-platform listener. The pay screen keeps the created order id for a later
 * status check.
 */
package com.fenneren.mobile.widget;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.fenneren.game.sdk.TfzPayParams;
import com.fenneren.game.sdk.connect.TfzConnectSDK;
import com.fenneren.mobile.TfzCallBackListener;
import com.fenneren.mobile.TfzControlCenter;
import com.fenneren.mobile.TfzLoginControl;
import com.fenneren.mobile.base.CommonFunctionUtils;
import com.fenneren.mobile.base.R;
import com.fenneren.mobile.status.TfzBaseInfo;
import com.fenneren.sdk.net.model.FastRegResult;
import com.fenneren.sdk.net.model.RechargeWebJavaBean;
import com.fenneren.sdk.net.service.PayService;
import com.fenneren.sdk.net.service.SystemService;
import com.fenneren.statistics.util.ToastUtils;

/**
 * SDK的中心界面：100注册，600个人中心，604找回密码，9001支付。
 * 同一时间只显示一个，返回时打开backCode指定的界面，没有时通知退出平台监听。
 */
public class TfzChangeCenterView {

	/**
	 * The dialog currently shown, or null. closeView dismisses it and clears this field.
	 */
	private static Dialog mView;
	/**
	 * The screen code that back reopens. -1, or any code outside the four, makes back end at the
	 * exit-platform listener.
	 */
	private static int mBackCode = -1;
	/**
	 * Order id from the latest successful pay request. The confirm button needs it to query the
	 * payment.
	 */
	private static String mOrderId;

	public static void toShowView(final Context ctx, int backCode, int viewCode) {
		// Closing first keeps only one dialog open. An unknown view code still closes the old
		// dialog and overwrites mBackCode before returning.
		closeView();
		mBackCode = backCode;
		Dialog view = new Dialog(ctx);
		switch (viewCode) {
		case 100:
			showRegister(ctx, view);
			break;
		case 600:
			showPersonalCenter(ctx, view);
			break;
		case 604:
			showForgetPassword(ctx, view);
			break;
		case 9001:
			showPay(ctx, view);
			break;
		default:
			return;
		}
		// All four layouts must contain this title-bar button, because the lookup is not
		// null-checked.
		view.findViewById(R.id.tfz_title_bar_button_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back(ctx);
			}
		});
		// Cancelling the dialog, such as with the system back key, follows the same path as the
		// title-bar button.
		view.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				back(ctx);
			}
		});
		// Stored before show so that a later toShowView or back can dismiss it.
		mView = view;
		view.show();
	}

	public static void back(Context ctx) {
		closeView();
		if (mBackCode == 100 || mBackCode == 600 || mBackCode == 604 || mBackCode == 9001) {
			// mBackCode is read as the view code before toShowView resets it to -1. Example: open
			// 9001 with backCode 600 and press back; 600 opens with -1, and a back there reaches
			// onExitPlatform.
			toShowView(ctx, -1, mBackCode);
		} else if (TfzCallBackListener.mExitPlatformListener != null) {
			TfzCallBackListener.mExitPlatformListener.onExitPlatform();
		}
	}

	private static void closeView() {
		if (mView != null) {
			mView.dismiss();
			mView = null;
		}
	}

	/**
	 * Quick register fills both fields with a server-made account. The register button requires
	 * non-empty fields and maps the returned code to a message or to login.
	 */
	private static void showRegister(final Context ctx, Dialog view) {
		view.setContentView(R.layout.tfz_register);
		final EditText account = view.findViewById(R.id.tfz_account_register_account);
		final EditText password = view.findViewById(R.id.tfz_account_register_password);
		view.findViewById(R.id.tfz_account_register_quick).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				background(new Work() {
					@Override
					public Object run() throws Exception {
						return TfzLoginControl.getInstance().getRandomAccount(ctx);
					}
				}, new Done() {
					@Override
					public void done(Object result) {
						// A null result comes from background when getRandomAccount threw.
						if (result == null) {
							ToastUtils.toastShow(ctx, "获取账号失败，请检查网络");
							return;
						}
						account.setText(((FastRegResult) result).getUname());
						password.setText(((FastRegResult) result).getPwd());
					}
				});
			}
		});
		view.findViewById(R.id.tfz_register_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String name = text(account);
				final String pwd = text(password);
				if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)) {
					ToastUtils.toastShow(ctx, "账号或密码不能为空");
					return;
				}
				background(new Work() {
					@Override
					public Object run() throws Exception {
						return TfzLoginControl.getInstance().startRegister(ctx, name, pwd);
					}
				}, new Done() {
					@Override
					public void done(Object result) {
						int what = (Integer) result;
						// The register listener gets every code first. -92 starts login with the
						// entered credentials, and -95, -94 and -93 select specific messages.
						if (TfzCallBackListener.mRegisterListener != null) {
							TfzCallBackListener.mRegisterListener.callback(what);
						}
						if (what == -92) {
							ProgressDialog dialog = new ProgressDialog(ctx);
							dialog.setMessage("注册成功，正在登录...");
							// setmDialog runs before registerSuccess, so the control center
							// already holds the progress dialog when login begins.
							TfzControlCenter.getInstance().setmDialog(dialog);
							TfzControlCenter.getInstance().registerSuccess(ctx, name, pwd, true);
						} else if (what == -95) {
							ToastUtils.toastShow(ctx, "账号已被注册");
						} else if (what == -94) {
							ToastUtils.toastShow(ctx, "密码须为6-20位");
						} else if (what == -93) {
							ToastUtils.toastShow(ctx, "账号须为6-20位字母、数字或下划线，以字母开头");
						} else {
							ToastUtils.toastShow(ctx, "注册失败，请检查网络");
						}
					}
				});
			}
		});
	}

	/**
	 * Four independent forms share this dialog: change password, request a binding code, bind the
	 * phone, and real-name verification. Each form reads its fields at click time.
	 */
	private static void showPersonalCenter(final Context ctx, final Dialog view) {
		view.setContentView(R.layout.tfz_personal_center);
		final String account = TfzControlCenter.getInstance().getAccount(ctx);
		((TextView) view.findViewById(R.id.tfz_current_account)).setText("当前账号：" + account);
		view.findViewById(R.id.tfz_changepwd_confirm_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String oldPwd = text(view, R.id.tfz_changepwd_old_pwd);
				final String newPwd = text(view, R.id.tfz_changepwd_new_pwd);
				if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd)) {
					ToastUtils.toastShow(ctx, "密码不能为空");
				} else if (!newPwd.equals(text(view, R.id.tfz_changepwd_confirm_pwd))) {
					ToastUtils.toastShow(ctx, "两次输入的新密码不一致");
				} else {
					background(new Work() {
						@Override
						public Object run() throws Exception {
							return TfzLoginControl.getInstance().startChangePassword(ctx, account, oldPwd, newPwd);
						}
					}, new Result(ctx, -84, "修改密码成功", "修改密码失败"));
				}
			}
		});
		view.findViewById(R.id.tfz_bindingphone_phone_Btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String phone = text(view, R.id.tfz_bindingphone_phone_edit);
				background(new Work() {
					@Override
					public Object run() throws Exception {
						return TfzLoginControl.getInstance().startGetBindingCode(ctx, phone);
					}
				}, new Result(ctx, 1, "验证码已发送", "获取验证码失败"));
			}
		});
		view.findViewById(R.id.tfz_bindingphone_code_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String code = text(view, R.id.tfz_bindingphone_code_edit);
				background(new Work() {
					@Override
					public Object run() throws Exception {
						return TfzLoginControl.getInstance().startGetBinding(ctx, code);
					}
				}, new Result(ctx, 1, "绑定手机成功", "绑定手机失败"));
			}
		});
		view.findViewById(R.id.tfz_fcm_confirm_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String realName = text(view, R.id.tfz_realname_edit);
				final String idCard = text(view, R.id.tfz_idCard);
				background(new Work() {
					@Override
					public Object run() throws Exception {
						// Result compares with the String "1" here, so an Integer 1 from fcm would
						// show the failure message.
						return SystemService.getInstance().fcm(TfzBaseInfo.gAppId, realName, idCard);
					}
				}, new Result(ctx, "1", "实名认证成功", "实名认证失败"));
			}
		});
	}

	/**
	 * The three buttons send a code to the bound phone, check the code, and set a new password.
	 * Each works on its own and re-reads the account field.
	 */
	private static void showForgetPassword(final Context ctx, final Dialog view) {
		view.setContentView(R.layout.tfz_forgetpwd_layout);
		view.findViewById(R.id.tfz_forgetpwd_phone_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String account = text(view, R.id.tfz_forgetpwd_account_edit);
				final String phone = text(view, R.id.tfz_forgetpwd_phone_edit);
				background(new Work() {
					@Override
					public Object run() throws Exception {
						return TfzLoginControl.getInstance().startFindPasswordCode(ctx, account, phone);
					}
				}, new Result(ctx, 1, "验证码已发送到绑定的手机", "获取验证码失败"));
			}
		});
		view.findViewById(R.id.tfz_forgetpwd_code_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String account = text(view, R.id.tfz_forgetpwd_account_edit);
				final String code = text(view, R.id.tfz_forgetpwd_code_edit);
				background(new Work() {
					@Override
					public Object run() throws Exception {
						return TfzLoginControl.getInstance().startPasswordCodeCheck(ctx, account, code);
					}
				}, new Result(ctx, 1, "验证成功，请设置新密码", "验证码错误"));
			}
		});
		view.findViewById(R.id.tfz_sure_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String account = text(view, R.id.tfz_forgetpwd_account_edit);
				final String newPwd = text(view, R.id.tfz_set_password_new);
				background(new Work() {
					@Override
					public Object run() throws Exception {
						return TfzLoginControl.getInstance().startFindPassword(ctx, account, newPwd);
					}
				}, new Result(ctx, 1, "密码已重置，请重新登录", "重置密码失败"));
			}
		});
	}

	/**
	 * Shows the price from the pay params and clears any earlier order id. Each pay button creates
	 * an order through the matching PayService upload and loads its pay URL into the WebView.
	 */
	private static void showPay(final Context ctx, Dialog view) {
		view.setContentView(R.layout.tfz_pay_frame);
		final TfzPayParams params = TfzConnectSDK.getInstance().getPayParams();
		final WebView webView = view.findViewById(R.id.tfz_webview_control);
		((TextView) view.findViewById(R.id.tfz_pay_money)).setText("充值金额：" + params.getPrice() + "元");
		mOrderId = null;
		// The final loop variable gives each listener its own button id, which run uses to choose
		// the upload. Any id other than the first two falls to UpmpUpload.
		int[] buttons = { R.id.tfz_alipayButton, R.id.tfz_weChatButton, R.id.tfz_upmpButton };
		for (final int button : buttons) {
			view.findViewById(button).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					background(new Work() {
						@Override
						public Object run() throws Exception {
							String money = String.valueOf(params.getPrice());
							// A missing session makes this throw. background then passes null, and
							// the toast shows the generic order-failure text.
							String username = TfzBaseInfo.gSessionObj.getUname();
							String agentId = CommonFunctionUtils.getAgentId(ctx);
							String corpsId = CommonFunctionUtils.getCorpsId(ctx);
							String siteId = CommonFunctionUtils.getSiteId(ctx);
							PayService service = PayService.getInstance();
							if (button == R.id.tfz_alipayButton) {
								return service.alipayUpload(TfzBaseInfo.gAppId, TfzBaseInfo.gAppKey, params.getServerId(), money,
										username, agentId, corpsId, params.getExtension(), siteId);
							} else if (button == R.id.tfz_weChatButton) {
								return service.wechatUpload(TfzBaseInfo.gAppId, TfzBaseInfo.gAppKey, params.getServerId(), money,
										username, agentId, corpsId, params.getExtension(), siteId);
							}
							return service.UpmpUpload(TfzBaseInfo.gAppId, TfzBaseInfo.gAppKey, params.getServerId(), money,
									username, agentId, corpsId, params.getExtension(), siteId);
						}
					}, new Done() {
						@Override
						public void done(Object result) {
							RechargeWebJavaBean bean = (RechargeWebJavaBean) result;
							// ret 1 means success. Otherwise the server's msg is shown, or a
							// generic text when the bean or msg is null.
							if (bean != null && bean.getRet() == 1) {
								mOrderId = bean.getOrderid();
								webView.loadUrl(bean.getPay_url());
							} else {
								ToastUtils.toastShow(ctx, bean == null || bean.getMsg() == null ? "下单失败" : bean.getMsg());
							}
						}
					});
				}
			});
		}
		view.findViewById(R.id.tfz_sure_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copied at click time so the background query uses this order id even if another
				// pay button replaces mOrderId meanwhile.
				final String orderId = mOrderId;
				if (orderId == null) {
					ToastUtils.toastShow(ctx, "请先选择支付方式");
					return;
				}
				background(new Work() {
					@Override
					public Object run() throws Exception {
						return PayService.getInstance().getPayResult(orderId);
					}
				}, new Done() {
					@Override
					public void done(Object result) {
						// Calling equals on Integer 1 treats a null result from a failed query as
						// unpaid without unboxing.
						boolean paid = Integer.valueOf(1).equals(result);
						if (paid) {
							// Closes directly rather than through back, so no back screen opens
							// and the exit listener is not called.
							closeView();
						} else {
							ToastUtils.toastShow(ctx, "订单尚未支付");
						}
						if (TfzCallBackListener.mOnPayProcessListener != null) {
							// The pay listener gets 0 when paid and -1 otherwise.
							TfzCallBackListener.mOnPayProcessListener.sendEmptyMessage(paid ? 0 : -1);
						}
					}
				});
			}
		});
	}

	/**
	 * Trimming makes whitespace-only input count as empty in the isEmpty checks.
	 */
	private static String text(EditText edit) {
		return edit.getText().toString().trim();
	}

	/**
	 * The generic findViewById result is used as an EditText, so id must name one.
	 */
	private static String text(Dialog view, int id) {
		return text(view.findViewById(id));
	}

	/**
	 * A job run on the AsyncTask thread. Anything it throws becomes a null result.
	 */
	private interface Work {
		Object run() throws Exception;
	}

	/**
	 * Receives the Work result on the main thread, so it may update views.
	 */
	private interface Done {
		void done(Object result);
	}

	/**
	 * 结果等于success时提示成功，否则提示失败
	 */
	private static class Result implements Done {
		private final Context ctx;
		private final Object success;
		private final String successMsg;
		private final String failMsg;

		Result(Context ctx, Object success, String successMsg, String failMsg) {
			this.ctx = ctx;
			this.success = success;
			this.successMsg = successMsg;
			this.failMsg = failMsg;
		}

		@Override
		public void done(Object result) {
			// equals is called on the expected value, so a null result gives the failure message.
			// The types must match, so Integer 1 differs from "1".
			ToastUtils.toastShow(ctx, success.equals(result) ? successMsg : failMsg);
		}
	}

	/**
	 * 在后台执行work，结果(出错时为null)在主线程交给done
	 */
	private static void background(final Work work, final Done done) {
		// Each call creates a new task. onPostExecute runs on the main thread after doInBackground
		// returns.
		new AsyncTask<Void, Void, Object>() {
			@Override
			protected Object doInBackground(Void... params) {
				try {
					return work.run();
				} catch (Exception e) {
					// done sees only null, so it cannot tell a thrown error from a Work that
					// returned null.
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				done.done(result);
			}
		}.execute();
	}
}
