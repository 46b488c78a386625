/*
 * Runs a list of upgrade rules in order against one data object and collects the results of the
 * rules that changed something. runRules asks each rule whether it is required, calls upgrade if
 * so, and keeps results whose status is not NOTHING. A rule that throws is logged and skipped, so
 * later rules still run.
 */
package com.pelnelio.core.util.upgrade;

import com.pelnelio.java.utils.log.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class UpgradeContext<T> {
	private static final boolean LOG = false;

	private final T data;
	private final List<UpgradeResult> results;
	
	public UpgradeContext(T data) {
		this.data = data;
		this.results = new ArrayList<>();
	}
	
	private void addResult(UpgradeResult ur) {
		results.add(ur);
	}
	
	public List<UpgradeResult> results() {
		// Returns a new list, so callers cannot alter the recorded results.
		return results.stream().collect(Collectors.toList());
	}
	
	
	public T data() {
		return data;
	}
	
	
	public static <T> UpgradeContext<T> runRules(List<IUpgradeRule<T>> rules, T data) {
		UpgradeContext<T> context = new UpgradeContext<>(data);
		for (IUpgradeRule<T> rule : rules) {
			try {
				if (rule.isRequired(context, context.data())) {
					UpgradeResult ur = rule.upgrade(context, context.data());
					if (ur.status() != UpgradeStatus.NOTHING) {
						// Upgrade was performed...
						context.addResult(ur);
					}
				}
			} catch (Exception exception) {
				Log.warning("Upgrade rule failed", exception);
			}
		}
		return context;
	}
	
}
