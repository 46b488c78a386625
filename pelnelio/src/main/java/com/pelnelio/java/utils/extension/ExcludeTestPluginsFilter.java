/*
 * Accepts only extensions whose namespace ID does not follow a test-plugin naming pattern.
 */
package com.pelnelio.java.utils.extension;

public class ExcludeTestPluginsFilter extends BasePluginFilter {
	public ExcludeTestPluginsFilter() {
		super(false, false) ;
	}
}
