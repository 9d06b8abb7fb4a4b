/*
 * A plain response envelope. result is meant to hold RESULT_OK or RESULT_FAIL, and message one of
 * the message texts, along with an optional numeric code, object id and a data payload of any
 * type.
 */
package com.elverix.api;

public class APIOperationResult {
	public static final String RESULT_OK = "ok";
	public static final String RESULT_FAIL = "fail";

	public static final String INTERNAL_ERROR_MSG = "Internal Error";
	public static final String CHECK_TOKEN_MSG = "Check Token";
	public static final String NOT_AUTHORIZED_MSG = "Not Authorized";
	public static final String NOT_ALLOWED_MSG = "Not Allowed";
	public static final String OK_MSG = "OK";

	public String result;
	public Integer code;
	public String message;

	public Integer objectId;
	public Object data;

	public APIOperationResult(String result, Integer code, String message, Integer objectId, Object data) {
		this.result = result;
		this.code = code;
		this.message = message;
		this.objectId = objectId;
		this.data = data;
	}
}
