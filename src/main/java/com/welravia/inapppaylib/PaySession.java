/*
 * Keeps one pay's dialogs and trade data. prepare sets active and shows a progress dialog, and
 * showResult swaps that dialog for an alert. The callbacks fill tradeId, state and timer as the
 * flow moves on.
 */
package com.welravia.inapppaylib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.CountDownTimer;
import android.os.Handler;

/**
 * 一次支付: 进度框, 结果框, 交易信息和等待短信回复的计时器
 */
class PaySession {

	private final Activity activity;

	private ProgressDialog progressDialog;

	/** 退出支付后为 false, 不再显示结果 */
	boolean active;

	CountDownTimer timer;

	String tradeId;

	String state;

	private PaySession(Activity activity) {
		this.activity = activity;
	}

	static PaySession create(Activity activity, Handler handler) {
		return new PaySession(activity);
	}

	void prepare() {
		active = true;
		progressDialog = ProgressDialog.show(activity, null,
				"\u6b63\u5728\u652f\u4ed8...");
	}

	/**
	 * 关闭进度框并显示结果, type 1 为失败
	 */
	void showResult(int type, String msg) {
		// prepare must run first, because progressDialog is null until then.
		progressDialog.dismiss();
		new AlertDialog.Builder(activity)
				.setIcon(type == 1 ? android.R.drawable.ic_dialog_alert
						: android.R.drawable.ic_dialog_info)
				.setMessage(msg).setPositiveButton(android.R.string.ok, null)
				.show();
	}
}
