package com.velriro.livescore.droid.util;

/**
 * Thrown when a store call can't be made: billing is not set up, or another operation is running.
 */
public class BillingException extends Exception {
	public BillingException(String message) {
		super(message);
	}
}
