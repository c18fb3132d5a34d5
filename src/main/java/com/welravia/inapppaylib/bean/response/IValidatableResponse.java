/*
 * Adds trade_id and state to the common fields; parse leaves both null when the answer lacks them.
 */
package com.welravia.inapppaylib.bean.response;

/**
 * 接口返回: 公共字段之外还有交易号和调用方的 state
 */
public class IValidatableResponse extends BaseResponse {

	private String trade_id;

	private String state;

	public String getTrade_id() {
		return trade_id;
	}

	public void setTrade_id(String trade_id) {
		this.trade_id = trade_id;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
