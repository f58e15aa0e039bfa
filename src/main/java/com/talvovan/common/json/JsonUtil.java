/*
 * Serialises any object to a JSON string through one shared Jackson ObjectMapper, rethrowing
 * Jackson's checked processing error as an unchecked RuntimeException.
 */
package com.talvovan.common.json;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * JSON转换工具类
 */
public class JsonUtil {

	private static final ObjectMapper mapper = new ObjectMapper();

	/**
	 * 对象转换为JSON字符串
	 */
	public static String toJson(Object obj) {
		try {
			return mapper.writeValueAsString(obj);
		} catch (JsonProcessingException e) {
			throw new RuntimeException(e);
		}
	}
}
