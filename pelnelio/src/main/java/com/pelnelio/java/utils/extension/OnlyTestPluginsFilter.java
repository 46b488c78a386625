/*
 * Accepts only extensions whose namespace ID matches a test-plugin naming pattern, such as
 * "a.tests".
 */
package com.pelnelio.java.utils.extension;

public class OnlyTestPluginsFilter extends BasePluginFilter {
	public OnlyTestPluginsFilter() {
		super(true, true) ;
	}
}
