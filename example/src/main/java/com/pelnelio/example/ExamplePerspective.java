package com.pelnelio.example;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * The example's one perspective: the address view, without an editor area.
 */
public class ExamplePerspective implements IPerspectiveFactory {

	/** The perspective's id in plugin.xml */
	public static final String ID = "com.pelnelio.example.perspective";

	@Override
	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(false);
		layout.addView(AddressView.ID, IPageLayout.TOP, IPageLayout.RATIO_MAX, layout.getEditorArea());
	}
}
