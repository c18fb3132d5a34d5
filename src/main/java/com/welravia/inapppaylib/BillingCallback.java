/*
 * Turns one request answer into the pay outcome. A parsed answer first reaches the pay listener
 * whatever its code. A non-zero res_code then goes to PayHelper.notifyPayFailed. Code 0 shows the
 * result dialog, only while the session is active, and sends what 292 to helper.handler.
 */
package com.welravia.inapppaylib;

import android.os.Message;

import com.welravia.inapppaylib.bean.response.IValidatableResponse;

/**
 * 查询支付结果的回调: 通知支付监听, 显示结果并发送给调用方的 Handler
 */
class BillingCallback implements com.a.a.RequestCallback {

	private final PayHelper helper;

	BillingCallback(PayHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onResult(String body, Throwable error) {
		IValidatableResponse response = ValidateCallback.parse(helper, body, error);
		if (response == null) {
			// parse has already reported a body that is not JSON, so nothing more is done here.
			return;
		}
		if (helper.payListener != null) {
			helper.payListener.onPayResult(response);
		}
		if (response.getRes_code() != 0) {
			PayHelper.notifyPayFailed(helper, response);
			return;
		}
		if (helper.session.active) {
			helper.session.showResult(0, "\u652f\u4ed8\u6210\u529f!");
		}
		Message message = new Message();
		message.obj = response;
		message.what = 292;
		helper.handler.sendMessage(message);
	}
}
