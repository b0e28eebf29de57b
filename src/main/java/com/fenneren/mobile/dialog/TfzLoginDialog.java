/*
 * Login dialog that checks the typed account and password, starts TfzLoginControl's login thread
 * and handles its result on the main thread through mHandler. Success closes all SDK dialogs and
 * tells the listener stored in TfzCallBackListener.mOnLoginProcessListener, which
 * TfzShowGameNotice sets before login starts; failures only show a toast. Saved accounts come from
 * a static list shared by every instance. The register and forgot-password buttons clear the
 * dialogs and switch views through TfzChangeCenterView.
 */
package com.fenneren.mobile.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.fenneren.mobile.TfzCallBackListener;
import com.fenneren.mobile.TfzLoginControl;
import com.fenneren.mobile.base.R;
import com.fenneren.mobile.widget.TfzChangeCenterView;
import com.fenneren.sdk.net.model.LoginInfo;
import com.fenneren.statistics.util.ToastUtils;

import java.util.List;

/**
 * 登录对话框：输入或选择保存的账号登录，可转到注册和找回密码
 */
public class TfzLoginDialog extends Dialog {

	/**
	 * Static, so setList affects every dialog; the list is read when the account list is opened,
	 * not when the dialog is built.
	 */
	private static List<LoginInfo> mList;

	private EditText mAccount;
	private EditText mPassword;
	/**
	 * False until setIsInput is called; passed unchanged to startLoginThread.
	 */
	private boolean mIsInput;

	/**
	 * 登录线程的结果：-96成功，-97账号不存在，-98密码错误，-99失败
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -96:
				TfzLoginControl.clearAllDialog();
				// Without a stored listener, the dialogs still close but no one is told of the
				// login.
				if (TfzCallBackListener.mOnLoginProcessListener != null) {
					TfzCallBackListener.mOnLoginProcessListener.sendEmptyMessage(0);
				}
				break;
			case -97:
				ToastUtils.toastShow(getContext(), "账号不存在");
				break;
			case -98:
				ToastUtils.toastShow(getContext(), "密码错误");
				break;
			// -99 and any unknown code land here.
			default:
				ToastUtils.toastShow(getContext(), "登录失败，请检查网络");
				break;
			}
		}
	};

	public TfzLoginDialog(final Context context) {
		super(context);
		setContentView(R.layout.tfz_login);
		mAccount = findViewById(R.id.tfz_account_login_account);
		mPassword = findViewById(R.id.tfz_account_login_password);
		findViewById(R.id.tfz_account_login_log).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String account = mAccount.getText().toString().trim();
				String password = mPassword.getText().toString().trim();
				// Both fields are trimmed first, so input of only spaces counts as empty and
				// starts no login.
				if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
					ToastUtils.toastShow(context, "账号或密码不能为空");
					return;
				}
				// The handler is set statically just before each login, so results go to the
				// dialog that started the latest login.
				TfzLoginControl.setmHandler(mHandler);
				TfzLoginControl.getInstance().startLoginThread(context, account, password, mIsInput);
			}
		});
		findViewById(R.id.tfz_account_login_more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAccountList(context);
			}
		});
		findViewById(R.id.tfz_account_login_reg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// All dialogs are cleared before the next view is shown; this button passes 100
				// and the forgot-password button passes 604.
				TfzLoginControl.clearAllDialog();
				TfzChangeCenterView.toShowView(context, -1, 100);
			}
		});
		findViewById(R.id.tfz_login_forget_password).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TfzLoginControl.clearAllDialog();
				TfzChangeCenterView.toShowView(context, -1, 604);
			}
		});
	}

	/**
	 * 保存的账号列表，选中后填入账号和密码
	 */
	private void showAccountList(Context context) {
		if (mList == null || mList.isEmpty()) {
			ToastUtils.toastShow(context, "没有保存的账号");
			return;
		}
		String[] accounts = new String[mList.size()];
		for (int i = 0; i < accounts.length; i++) {
			accounts[i] = mList.get(i).getU();
		}
		// Item i shows getU() of entry i, and picking it fills both fields from that same entry.
		new AlertDialog.Builder(context).setItems(accounts, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setAccountText(mList.get(which).getU());
				setPasswordText(mList.get(which).getP());
			}
		}).show();
	}

	public void setViewSize(RelativeLayout.LayoutParams params) {
		findViewById(R.id.tfz_account_layout).setLayoutParams(params);
	}

	public void setAccountText(String account) {
		mAccount.setText(account);
	}

	public void setPasswordText(String password) {
		mPassword.setText(password);
	}

	public void setIsInput(boolean isInput) {
		mIsInput = isInput;
	}

	public static void setList(List<LoginInfo> list) {
		mList = list;
	}
}
