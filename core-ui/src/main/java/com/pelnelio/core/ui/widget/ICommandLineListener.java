/*
 * Callback that takes a command string and returns a string result.
 */
package com.pelnelio.core.ui.widget;

public interface ICommandLineListener {

	String execute(String cmd);

}
