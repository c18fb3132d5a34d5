/*
 * Holds the two fields every answer carries, filled by ValidateCallback.parse.
 */
package com.welravia.inapppaylib.bean.response;

/**
 * 接口返回的公共字段: 返回码 (0 为成功) 和返回信息
 */
public class BaseResponse {

	/**
	 * A new instance has 0 here, the success code, until it is set.
	 */
	private int res_code;

	private String res_message;

	public int getRes_code() {
		return res_code;
	}

	public void setRes_code(int res_code) {
		this.res_code = res_code;
	}

	public String getRes_message() {
		return res_message;
	}

	public void setRes_message(String res_message) {
		this.res_message = res_message;
	}
}
