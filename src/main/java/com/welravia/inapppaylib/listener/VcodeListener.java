/*
 * Gets the SMS-code answer: success for res_code 0, failure for any other parsed code.
 */
package com.welravia.inapppaylib.listener;

import com.welravia.inapppaylib.bean.response.IValidatableResponse;

/**
 * 短信验证码请求的结果
 */
public interface VcodeListener {

	void onVcodeSuccess(IValidatableResponse response);

	void onVcodeFailed(IValidatableResponse response);
}
