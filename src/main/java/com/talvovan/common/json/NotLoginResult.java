/*
 * Preset reply with code CODE_NOT_LOGIN (2) and the fixed message "not logined".
 */
package com.talvovan.common.json;

/**
 * 表示未登录或者登录超时的JSON返回结果
 */
public class NotLoginResult extends JsonResult {

	public NotLoginResult() {
		this.setCode(JsonResult.CODE_NOT_LOGIN);

		this.setInfo("not logined");
	}
}
