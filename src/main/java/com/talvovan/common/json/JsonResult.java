/*
 * Holds a code, a message and an optional attachment that together form the uniform JSON reply.
 * Subclasses preset the code and message in their constructors. Setters return this so calls can
 * be chained, and toJsonString hands the whole object to JsonUtil for serialization.
 */
package com.talvovan.common.json;

/**
 * 统一json返回格式
 */
public class JsonResult {

	/**
	 * 返回代码
	 */
	private int code = CODE_SUCCESS;

	/**
	 * 返回提示信息
	 */
	private String info = "success";

	/**
	 * 附加信息
	 */
	private Object attache = null;

	/** 返回代码值：success=0 */
	public static final int CODE_SUCCESS = 0;
	/** 返回代码值：error=1 */
	public static final int CODE_ERROR = 1;
	/** 返回代码值：not_logined=2 */
	public static final int CODE_NOT_LOGIN = 2;

	/**
	 * 转换返回结果为JSON字符串
	 */
	public String toJsonString() {
		return JsonUtil.toJson(this);
	}

	/**
	 * 返回附加对象，可以是数据Map、List或任意符合JSON转换的对象实例
	 */
	public Object getAttache() {
		return attache;
	}

	/**
	 * 设置附加对象，可以是数据Map、List或任意符合JSON转换的对象实例
	 */
	public JsonResult setAttache(Object obj) {
		this.attache = obj;
		return this;
	}

	/**
	 * 构造函数，默认是success的返回
	 */
	public JsonResult() {
		this.code = CODE_SUCCESS;
	}

	/**
	 * constructor
	 * @param code 返回代码
	 */
	public JsonResult(int code) {
		this.code = code;
	}

	/**
	 * 修改为成功信息
	 * @param info 输入成功提示信息
	 */
	public JsonResult success(String info) {
		this.code = CODE_SUCCESS;
		this.info = info;
		return this;
	}

	/**
	 * 修改为错误信息
	 * @param info 输入错误提示信息
	 */
	public JsonResult error(String info) {
		// error 类型code必须大于等于CODE_ERROR
		if (this.code == CODE_SUCCESS) {
			// Only a success code is promoted to CODE_ERROR, and any existing failure code is
			// kept. For example, error("timeout") on a NotLoginResult still returns code 2.
			this.code = CODE_ERROR;
		}
		this.info = info;
		return this;
	}

	/**
	 * 返回代码
	 */
	public int getCode() {
		return code;
	}

	/**
	 * 返回代码 
	 * @param code 输入返回代码
	 */
	public JsonResult setCode(int code) {
		// There is no range check, so any int is stored and passed through to the JSON unchanged.
		this.code = code;
		return this;
	}

	/**
	 * 返回提示信息(success、error等)
	 */
	public String getInfo() {
		return info;
	}

	/**
	 * 返回提示信息(success、error等,如用户名或密码错误等)
	 * @param info 输入提示信息
	 */
	public JsonResult setInfo(String info) {
		this.info = info;
		return this;
	}
}
