package com.velriro.livescore.droid.util;

/**
 * The store's response code for one operation: 0 is success, anything else a failure.
 */
public class BillingResult {
	final int response;

	public BillingResult(int response) {
		this.response = response;
	}

	public boolean isSuccess() {
		return response == BillingHelper.RESPONSE_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}
}
