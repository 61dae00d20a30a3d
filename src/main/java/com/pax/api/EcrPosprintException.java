package com.pax.api;

/**
 * Thrown by the ECR POS printer command builders when an argument is out of range.
 */
public class EcrPosprintException extends Exception {
	private static final long serialVersionUID = 1L;

	public EcrPosprintException(String message) {
		super(message);
	}
}
