/*
 * Receives the object of a row clicked or double-clicked in DescriptiveList.
 */
package com.pelnelio.core.ui.widget;

public interface IDescriptiveListListener<T> {

	public void itemSelected(T object);
	public void itemDoubleClicked(T object);

}
