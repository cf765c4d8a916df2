/*
 * Defines the command codes and intent extra keys that the host and the plug-in share, so both
 * sides read the same extras from each request and answer.
 */
package com.zx.android.api;

import java.io.Serializable;

public class APIParameter implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final int CMDX_SERVICE_STARTED = 999;

	/**
	 * Command codes travel as the PARAM_CMD extra. ZXApi also appends CMD_BIND to its answer
	 * action and CMD_SUBMITBIND to its session ids.
	 */
	public static final int CMD_BIND = 0;
	public static final int CMD_LOGIN_BY_FACE = 1;
	public static final int CMD_GETMEMBERDETAIL = 2;
	public static final int CMD_TEST = 3;
	public static final int CMD_IDCARDVERIFICATION = 4;
	public static final int CMD_GETMEMBERDETAIL_BYIDCARD = 5;
	public static final int CMD_UPDATE_MOBILENO = 6;
	public static final int CMD_GETMEMBERDETAIL_BYMOBILENO = 7;
	public static final int CMD_UNBIND = 8;
	public static final int CMD_IDCARD_FRONTOCR = 9;
	public static final int CMD_SUBMITBIND = 10;

	/**
	 * PARAM_CMDSESSIONID pairs a submitBind request with its answer, and the result extra holds
	 * the APIInternelResult of each answer.
	 */
	public static final String PARAM_CMD = "PARAM_CMD";
	public static final String PARAM_CMDSESSIONID = "PARAM_CMDSESSIONID";
	public static final String PARAM_OUTPUT_result = "result";

	public static final String PARAM_Conf = "PARAM_Conf";
	public static final String PARAM_INPUT_clientAppId = "PARAM_INPUT_clientAppId";
	public static final String PARAM_INPUT_clientAppSecret = "PARAM_INPUT_clientAppSecret";
	public static final String PARAM_INPUT_auth_result_action = "PARAM_INPUT_auth_result_action";

	public static final String PARAM_INPUT_clientUserId = "PARAM_INPUT_clientUserId";
	public static final String PARAM_INPUT_clientUserMobile = "PARAM_INPUT_clientUserMobile";
	public static final String PARAM_INPUT_clientUserNewMobile = "PARAM_INPUT_clientUserNewMobile";
	public static final String PARAM_INPUT_clientUserIDCard = "PARAM_INPUT_clientUserIDCard";

	/**
	 * These carry the per-host broadcast action names that the plug-in service uses to report
	 * start-up, to receive requests and to send answers.
	 */
	public static final String PARAM_INPUT_function_service_started_action = "PARAM_INPUT_function_service_started_action";
	public static final String PARAM_INPUT_function_action_invoke = "PARAM_INPUT_function_action_invoke";
	public static final String PARAM_INPUT_function_action_response = "PARAM_INPUT_function_action_response";
}
