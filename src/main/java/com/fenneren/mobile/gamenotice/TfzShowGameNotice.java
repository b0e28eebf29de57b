/*
 * Runs before login: it fetches the game notice on a background thread, then on the main thread
 * either shows the notice or starts login at once. The login-process listener is stored in
 * TfzCallBackListener first, where TfzLoginDialog reads it after a successful login. When a notice
 * is shown, login begins only when that dialog is dismissed.
 */
package com.fenneren.mobile.gamenotice;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneren.mobile.TfzCallBackListener;
import com.fenneren.mobile.TfzControlCenter;
import com.fenneren.mobile.base.R;
import com.fenneren.mobile.log.Log;
import com.fenneren.mobile.status.TfzBaseInfo;
import com.fenneren.sdk.net.model.ShowPopImgData;
import com.fenneren.sdk.net.service.SystemService;
import com.fenneren.statistics.util.Util;

import java.io.InputStream;
import java.net.URL;

/**
 * 登录前的游戏公告：有公告时先显示，关闭后进入登录；没有公告直接登录
 */
public class TfzShowGameNotice {

	private static TfzShowGameNotice mInstance;

	public static TfzShowGameNotice getInstance() {
		if (mInstance == null) {
			mInstance = new TfzShowGameNotice();
		}
		return mInstance;
	}

	public void show(final Activity activity, TfzCallBackListener.OnLoginProcessListener listener) {
		// Stored before the fetch, so it is in place whichever path reaches login.
		TfzCallBackListener.mOnLoginProcessListener = listener;
		new AsyncTask<Void, Void, Object[]>() {
			@Override
			protected Object[] doInBackground(Void... params) {
				try {
					ShowPopImgData data = SystemService.getInstance().getShowPopImgData(TfzBaseInfo.gAppId,
							Util.getDeviceParams(activity));
					// A null reply or any ret other than 1 means there is no notice.
					if (data == null || data.getRet() != 1) {
						return null;
					}
					InputStream in = new URL(data.getImg()).openStream();
					Bitmap img = BitmapFactory.decodeStream(in);
					in.close();
					return new Object[] { data.getTitle(), img };
				} catch (Exception e) {
					// Any exception from the fetch or the image download ends here, so such
					// failures skip the notice and go straight to login.
					Log.e("915", "notice exception:" + e.toString());
					return null;
				}
			}

			@Override
			protected void onPostExecute(Object[] notice) {
				if (notice == null) {
					TfzControlCenter.getInstance().login(activity, false, "");
				} else {
					showNotice(activity, (String) notice[0], (Bitmap) notice[1]);
				}
			}
		}.execute();
	}

	private void showNotice(final Activity activity, String title, Bitmap img) {
		final Dialog dialog = new Dialog(activity);
		dialog.setContentView(R.layout.tfz_gamenotice);
		((TextView) dialog.findViewById(R.id.tfz_tv_noticetitle)).setText(title);
		((ImageView) dialog.findViewById(R.id.tfz_img_gamenotife)).setImageBitmap(img);
		dialog.findViewById(R.id.tfz_img_closegamenotice).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Login starts from the dismiss listener, not from the close button, so any way the dialog
		// is dismissed leads to login.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				TfzControlCenter.getInstance().login(activity, false, "");
			}
		});
		dialog.show();
	}
}
