/*
 * Runs an SMS in-app payment by signing request fields with the native CryptSign and posting them
 * to a payment server. startPay sends the validate request, and requestBilling and requestVcode
 * send the follow-up requests for a trade id. They share one session, handler and listener on a
 * singleton, so init must run before pay, or the signed text holds "null" for appId. Failures end
 * in notifyPayFailed, which sends the response to the caller's Handler.
 */
package com.welravia.inapppaylib;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.welravia.crypt.CryptSign;
import com.welravia.inapppaylib.bean.response.IValidatableResponse;
import com.welravia.inapppaylib.listener.PayListener;
import com.welravia.inapppaylib.listener.VcodeListener;
import com.welravia.inapppaylib.util.CommonUtils;

/**
 * 
 * <p>
 * <b>Description：</b>
 * </p>
 * 支付操作
 * 
 */
public class PayHelper {

	Context context;

	private CryptSign cryptSign;

	Handler handler;

	private String appId;

	private String appKey;

	/**
	 * Passed to every new request client, so a settimeout call affects only requests sent after
	 * it.
	 */
	private int timeout = 8000;

	PaySession session;

	private static PayHelper instance;

	PayListener payListener;

	private PayHelper(Context context) {
		this.context = context;
		cryptSign = new CryptSign();
	}

	/**
	 * 获取单例
	 * 
	 * @param context
	 */
	public static synchronized PayHelper getInstance(Context context) {
		// Only the first caller's context is kept; later contexts are ignored.
		if (PayHelper.instance == null) {
			PayHelper.instance = new PayHelper(context);
		}
		return PayHelper.instance;
	}

	/**
	 * 接口认证
	 * 
	 * @param appId
	 * @param appKey
	 */
	public void init(String appId, String appKey) {
		this.appId = appId;
		this.appKey = appKey;
	}

	/**
	 * 设置网络请求超时时间
	 * 
	 * @param timeout
	 *            网络请求超时时间
	 */
	public void settimeout(int timeout) {
		this.timeout = timeout;
	}

	public void pay(Activity activity, String payCode, Handler handler,
			String state) {
		this.startPay(activity, payCode, handler, state);

	}

	public void monthlyOrder(Activity activity, String payCode, Handler handler) {
		this.startPay(activity, payCode, handler, null);
	}

	/**
	 * 启动支付
	 */
	private void startPay(Activity activity, String payCode, Handler handler,
			String state) {
		this.handler = handler;

		// Each payment replaces the shared session, so checkPurchase and quitPay act only on the
		// latest one.
		session = PaySession.create(activity, handler);

		session.prepare();
		String imsi = CommonUtils.getImsi(context);
		String timestamp = CommonUtils.getTimestamp();
		StringBuffer authSignBuffer = new StringBuffer();
		// StringBuffer appends null as "null", so monthlyOrder signs e.g.
		// "app_id=A&imsi=I&pay_code=P&timestamp=T&state=null" while the state param itself is
		// null.
		authSignBuffer.append("app_id=").append(appId).append("&imsi=")
				.append(imsi).append("&pay_code=").append(payCode)
				.append("&timestamp=").append(timestamp).append("&state=")
				.append(state);
		String sign = cryptSign.authSign(context,
				authSignBuffer.toString(), appKey);
		CommonUtils commonUtils = new CommonUtils();
		commonUtils.addParam("app_id", appId);
		commonUtils.addParam("sign", sign);
		commonUtils.addParam("state", state);
		// The server address is read on every request, so a changed iapsms.server property applies
		// to the next call.
		new com.a.a.a_2(timeout).a(com.a.a.b.b.d.POST,
				server() + "/iapSms/ws/V3/validate", commonUtils,
				new ValidateCallback(this));
	}

	/**
	 * 立即查询当前交易的支付结果, 不再等待计时器
	 */
	public void checkPurchase() {
		// Does nothing until the session holds a trade id.
		if (session != null && session.tradeId != null) {
			if (session.timer != null) {
				// Stops the pending timer before the immediate query.
				session.timer.cancel();
			}
			requestBilling(session.tradeId, session.state, payListener);
		}
	}

	/**
	 * 支付服务器地址, 取自系统属性 iapsms.server
	 */
	private static String server() {
		return System.getProperty("iapsms.server", "http://203.0.113.4:8083");
	}

	/**
	 * 获取支付信息
	 * 
	 * @param tradeId
	 * @param state
	 * @param callback
	 */
	protected final void requestBilling(String tradeId, String state,
			PayListener callback) {
		// Replaces any listener set through setOnPayListener.
		this.payListener = callback;
		StringBuffer signBuffer = new StringBuffer();
		// Signs "tradeId$state$timestamp", e.g. "T1$s$123", but sends only trade_id and sign, so
		// the timestamp and state are only inside the signature.
		signBuffer.append(tradeId).append("$").append(state).append("$")
				.append(CommonUtils.getTimestamp());
		String sign = cryptSign.signAuth(context, signBuffer.toString(),
				appKey);
		CommonUtils commonUtils = new CommonUtils();
		commonUtils.addParam("trade_id", tradeId);
		commonUtils.addParam("sign", sign);
		new com.a.a.a_2(timeout).a(com.a.a.b.b.d.POST,
				server() + "/iapSms/ws/V3/billing", commonUtils,
				new BillingCallback(this));
	}

	/**
	 * 获取短信一次验证码
	 * 
	 * @param tradeId
	 * @param callback
	 */
	protected final void requestVcode(String tradeId, VcodeListener callback) {
		StringBuffer signBuffer = new StringBuffer();
		// Unlike billing, the signed text has no state: "tradeId$timestamp".
		signBuffer.append(tradeId).append("$").append(CommonUtils.getTimestamp());
		String sign = cryptSign.signAuth(context, signBuffer.toString(),
				appKey);
		CommonUtils commonUtils = new CommonUtils();
		commonUtils.addParam("trade_id", tradeId);
		commonUtils.addParam("sign", sign);
		new com.a.a.a_2(timeout).a(com.a.a.b.b.d.POST,
				server() + "/iapSms/ws/sp/gen_vcode", commonUtils,
				new VcodeCallback(this, callback));
	}

	/**
	 * 退出支付
	 */
	public void quitPay() {
		if (null != session) {
			// An inactive session suppresses the failure prompt, but notifyPayFailed still
			// messages the handler.
			session.active = false;
			if (session.timer != null) {
				session.timer.cancel();
			}
		}
	}

	/**
	 * 设置支付监听
	 * @param listener
	 */
	public void setOnPayListener(PayListener listener) {
		this.payListener = listener;
	}

	/**
	 * 支付失败时提示并把结果发送给调用方的 Handler
	 */
	static void notifyPayFailed(PayHelper helper, IValidatableResponse response) {
		// Needs a session and handler from an earlier startPay, or this throws
		// NullPointerException.
		if (helper.session.active) {
			if (response != null) {
				response.getRes_code();
			}
			helper.session.showResult(1, "\u652f\u4ed8\u5931\u8d25!");
		}
		// A null response becomes one with res_code -1, so the handler always receives an
		// IValidatableResponse in obj.
		if (response == null) {
			response = new IValidatableResponse();
			response.setRes_code(-1);
			response.setRes_message("json\u6570\u636e\u89e3\u6790\u51fa\u9519!");
		}
		Message message = new Message();
		message.obj = response;
		message.what = 294;
		helper.handler.sendMessage(message);
	}

}
