package com.alnerio.ipcam.billing;

/**
 * Outcome of a billing operation: a response code (0 is success; positive codes come from the
 * billing service, negative ones from BillingHelper itself) and a message for the log.
 */
public class BillingResult {

	final int response;
	final String message;

	public BillingResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public int getResponse() {
		return response;
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccess() {
		return response == BillingHelper.RESPONSE_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return message;
	}
}
