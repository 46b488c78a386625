package com.pelnelio.core.util;

/** Integer channel's sampler collector. */
public interface IIntSamplerCollector
{
	/** @param timestampMs a timestamp in milliseconds
	 *  @param value the integer value to collect
	 */
	void collect( long timestampMs, int value );
}
