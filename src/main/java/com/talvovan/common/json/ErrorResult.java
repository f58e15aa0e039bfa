/*
 * Builds an error-coded JSON result whose message falls back to "error" only when the given text
 * is null.
 */
package com.talvovan.common.json;

/**
 * 错误类型的JSON返回结果
 */
public class ErrorResult extends JsonResult {

	/**
	 * @param errorInfo 错误提示信息, 输入为空时，默认提示error
	 */
	public ErrorResult(String errorInfo) {
		this.setCode(JsonResult.CODE_ERROR);

		if (errorInfo == null) {
			this.setInfo("error");
		} else {
			this.setInfo(errorInfo);
		}
	}
}
