/*
 * Passes a parsed SMS-code answer to its listener: res_code 0 goes to onVcodeSuccess, and any
 * other code, including -1 for a failed request, goes to onVcodeFailed. A body that is not JSON
 * reaches neither, because parse has already reported it.
 */
package com.welravia.inapppaylib;

import com.welravia.inapppaylib.bean.response.IValidatableResponse;
import com.welravia.inapppaylib.listener.VcodeListener;

/**
 * 短信验证码请求的回调: 把结果交给 VcodeListener
 */
class VcodeCallback implements com.a.a.RequestCallback {

	private final PayHelper helper;

	private final VcodeListener listener;

	VcodeCallback(PayHelper helper, VcodeListener listener) {
		this.helper = helper;
		this.listener = listener;
	}

	@Override
	public void onResult(String body, Throwable error) {
		IValidatableResponse response = ValidateCallback.parse(helper, body, error);
		if (response == null) {
			return;
		}
		if (response.getRes_code() == 0) {
			listener.onVcodeSuccess(response);
		} else {
			listener.onVcodeFailed(response);
		}
	}
}
