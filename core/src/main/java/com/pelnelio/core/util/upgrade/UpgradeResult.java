/*
 * Pairs an upgrade status with a message. NOOP is the shared NOTHING result with an empty message,
 * which runRules does not record.
 */
package com.pelnelio.core.util.upgrade;

public class UpgradeResult {
	public static final UpgradeResult NOOP = new UpgradeResult(UpgradeStatus.NOTHING, "");
	private final UpgradeStatus status;
	private final String message;
	
	public UpgradeResult(UpgradeStatus status, String message) {
		this.status = status;
		this.message = message;
	}

	
	public UpgradeStatus status() {
		return status;
	}
	
	
	public String message() {
		return message;
	}
	
	
	public String toString() {
		return status.name() + ": " + message;
	}
	
}
