package com.pelnelio.example;

import com.pelnelio.core.ui.widget.CommandLine;
import com.pelnelio.core.util.network.Ipv6Address;

import java.text.ParseException;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * A command line of core_ui that answers each typed IPv6 address with its short form, as
 * core's Ipv6Address writes it.
 */
public class AddressView extends ViewPart {

	/** The view's id in plugin.xml */
	public static final String ID = "com.pelnelio.example.view";

	private CommandLine commandLine;

	@Override
	public void createPartControl(Composite parent) {
		commandLine = new CommandLine(parent,
				"Type an IPv6 address, such as fe80:0:0:0:0:0:0:1, and press Enter for its short form.");
		commandLine.addCommandListener(command -> {
			try {
				return new Ipv6Address(command).format();
			} catch (ParseException e) {
				return e.getMessage();
			}
		});
	}

	@Override
	public void setFocus() {
		commandLine.getControl().setFocus();
	}
}
