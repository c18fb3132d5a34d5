/*
 * Continues a pay after validation. A code-0 answer has its trade_id and state stored in the
 * session, and an SMS code is then asked for that trade. When the code is sent, what 293 goes to
 * helper.handler and a timer calls checkPurchase once SMS_WAIT has passed. Any failure goes to
 * PayHelper.notifyPayFailed, and parse is shared by all three callbacks.
 */
package com.welravia.inapppaylib;

import android.os.CountDownTimer;
import android.os.Message;

import com.welravia.inapppaylib.bean.response.IValidatableResponse;
import com.welravia.inapppaylib.listener.VcodeListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口认证的回调: 保存交易号, 请求短信验证码, 等待短信回复后查询支付结果
 */
class ValidateCallback implements com.a.a.RequestCallback {

	/** 等待短信回复的时间 */
	private static final long SMS_WAIT = 30000;

	private final PayHelper helper;

	ValidateCallback(PayHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onResult(String body, Throwable error) {
		IValidatableResponse response = parse(helper, body, error);
		if (response == null) {
			return;
		}
		if (response.getRes_code() != 0) {
			PayHelper.notifyPayFailed(helper, response);
			return;
		}
		final PaySession session = helper.session;
		session.tradeId = response.getTrade_id();
		session.state = response.getState();
		helper.requestVcode(session.tradeId, new VcodeListener() {

			@Override
			public void onVcodeSuccess(IValidatableResponse vcode) {
				Message message = new Message();
				message.obj = vcode;
				message.what = 293;
				helper.handler.sendMessage(message);
				// The interval equals the duration and onTick is empty, so only onFinish acts,
				// calling checkPurchase 30000 ms after start.
				session.timer = new CountDownTimer(SMS_WAIT, SMS_WAIT) {

					@Override
					public void onTick(long millisUntilFinished) {
					}

					@Override
					public void onFinish() {
						helper.checkPurchase();
					}
				}.start();
			}

			@Override
			public void onVcodeFailed(IValidatableResponse vcode) {
				PayHelper.notifyPayFailed(helper, vcode);
			}
		});
	}

	/**
	 * 解析返回: 请求失败时 res_code 为 -1; 不是 JSON 时支付失败, 返回 null
	 */
	static IValidatableResponse parse(PayHelper helper, String body,
			Throwable error) {
		IValidatableResponse response = new IValidatableResponse();
		// An error wins over any body; a refused connection, for example, gives res_code -1 with
		// the message java.net.ConnectException: Connection refused.
		if (error != null) {
			response.setRes_code(-1);
			response.setRes_message(error.toString());
			return response;
		}
		try {
			JSONObject json = new JSONObject(body);
			// getInt throws JSONException when res_code is missing, and that counts as not JSON.
			// trade_id and state default to null, so an answer without state leaves session.state
			// null.
			response.setRes_code(json.getInt("res_code"));
			response.setRes_message(json.optString("res_message"));
			response.setTrade_id(json.optString("trade_id", null));
			response.setState(json.optString("state", null));
			return response;
		} catch (JSONException e) {
			PayHelper.notifyPayFailed(helper, null);
			return null;
		}
	}
}
