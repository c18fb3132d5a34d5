/*
 * Gets every parsed billing answer, failed codes included, before any dialog or handler message.
 */
package com.welravia.inapppaylib.listener;

import com.welravia.inapppaylib.bean.response.IValidatableResponse;

/**
 * 支付监听: 收到每次查询支付结果的返回
 */
public interface PayListener {

	void onPayResult(IValidatableResponse response);
}
