/*
 * Describes one POST request: a relative or full address plus its form fields. HttpAsyncTask
 * encodes these fields into the request body.
 */
package com.ralveria.entity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一次请求：地址和按顺序提交的表单参数
 */
public class HttpDatas {
	private String url;
	/**
	 * Insertion order decides the order of fields in the encoded body. Putting the same key twice
	 * replaces its value but keeps its first position.
	 */
	private Map<String, String> params = new LinkedHashMap<String, String>();

	public HttpDatas(String url) {
		this.url = url;
	}

	public void putParam(String key, String value) {
		params.put(key, value);
	}

	public String getUrl() {
		return url;
	}

	public Map<String, String> getParams() {
		return params;
	}
}
