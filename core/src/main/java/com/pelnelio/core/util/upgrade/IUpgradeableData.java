package com.pelnelio.core.util.upgrade;

import java.util.Collection;

/**
 * Data that keeps a record of the upgrades applied to it and to its sub-portions.
 */
public interface IUpgradeableData {
	
	/**
	 * Return info on any upgrade actions that have been performed (if any).
	 */
	public UpgradeResult[] performedUpgrades();
	
	/**
	 * Append any upgrade results that had been performed on a sub-portion of this data.
	 */
	public void appendUpgradeResults(Collection<UpgradeResult> results);
}
