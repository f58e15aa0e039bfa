/*
 * Preset reply with code CODE_SUCCESS (0) and the message "success!" instead of the base default
 * "success".
 */
package com.talvovan.common.json;

/**
 * 带成功提示的JSON返回结果,默认的成功提示为"success!"
 */
public class SuccessResult extends JsonResult {

	public SuccessResult() {
		this.setCode(JsonResult.CODE_SUCCESS);

		this.setInfo("success!");
	}
}
