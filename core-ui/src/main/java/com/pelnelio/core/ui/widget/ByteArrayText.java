/*
 * Edits a byte array in one text field, shown as hex or ASCII and switched by two radio buttons. A
 * mode change reformats the stored value into the text through refresh(). Each text edit is parsed
 * back into value in modifyText, checked against the optional exact and maximum lengths, and the
 * field is marked as in error on failure. Listeners receive the new array only when its content
 * differs from the previous value. setValue stores an array and reformats the text, and that text
 * change itself passes through modifyText.
 */
package com.pelnelio.core.ui.widget;

import com.pelnelio.java.utils.FrameUtil;
import com.pelnelio.java.utils.LangUtilities;
import com.pelnelio.java.utils.api.IObjectConsumer;
import com.pelnelio.ss.platform.api.rcp.ui.GUIUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Allows editing a byte array in either ASCII mode or hex mode.
 *
 */
public class ByteArrayText extends Composite implements SelectionListener,
		ModifyListener {
	private Label label;
	private final FormToolkit toolkit;

	private Text text;

	private Button hex;
	private Button ascii;
	/**
	 * -1 means no exact length is required; otherwise any parsed value of a different length marks
	 * the field as in error.
	 */
	private int fixedLength = -1;

	/**
	 * -1 means no upper bound on the parsed length.
	 */
	private int maxLength = -1;

	/**
	 * Starts in hex mode, matching the radio selection set in the constructor.
	 */
	private boolean isHex = true;
	/**
	 * Current bytes, replaced by every parse in modifyText even when the length checks then fail;
	 * starts empty so it is never null.
	 */
	private byte[] value = new byte[0];
	private final List<IObjectConsumer<byte[]>> listeners =
			new ArrayList<IObjectConsumer<byte[]>>();

	public ByteArrayText(Composite parent, String labelText,
			FormToolkit toolkitOrNull) {
		super(parent, SWT.NONE);
		this.toolkit = toolkitOrNull;
		// With a toolkit, the controls are created through it to get the form look; without one,
		// plain SWT widgets are used.
		if(toolkit != null) {
			toolkit.adapt(this);
		}
		// Four columns put the label, text, Hex and ASCII in one row; only the text column grabs
		// extra width.
		setLayout(new GridLayout(4, false));

		if(toolkit == null) {
			label = new Label(this, SWT.LEFT);
			label.setText(labelText);
			text = new Text(this, SWT.BORDER | SWT.SINGLE);
			hex = new Button(this, SWT.RADIO);
			hex.setText("Hex");
			ascii = new Button(this, SWT.RADIO);
			ascii.setText("ASCII");
		} else {
			label = toolkit.createLabel(this, labelText);
			text = toolkit.createText(this, "", SWT.BORDER | SWT.SINGLE);
			hex = toolkit.createButton(this, "Hex", SWT.RADIO);
			ascii = toolkit.createButton(this, "ASCII", SWT.RADIO);
		}

		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		hex.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		ascii.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));

		hex.setSelection(isHex);
		ascii.setSelection(!isHex);

		// The composite handles its own radio and text events, so both listener kinds point back
		// to this object.
		hex.addSelectionListener(this);
		ascii.addSelectionListener(this);
		text.addModifyListener(this);
	}

	@Override
	public void setEnabled(boolean enabled) {
		label.setEnabled(enabled);
		text.setEnabled(enabled);
		ascii.setEnabled(enabled);
		hex.setEnabled(enabled);
		// The children are disabled explicitly, not only the composite that contains them.
		super.setEnabled(enabled);
	}

	/**
	 * Constrains length to be at most this long
	 *
	 * @param max
	 */
	public void setMaxLength(int max) {
		this.maxLength = max;
	}

	/**
	 * Constrains length to be exactly a certain length
	 *
	 * @param length
	 */
	public void setFixedLength(int length) {
		fixedLength = length;
	}

	/**
	 * Reformats the text for the current Hex/ASCII mode.
	 */
	private void refresh() {
		// Setting the text fires modifyText, which parses the displayed text back into value.
		if(isHex) {
			text.setText(FrameUtil.formatByteArray(value, true));
		} else {
			text.setText(FrameUtil.formatByteArrayAscii(value));
		}
	}

	private void notifyListeners(byte[] byteArray) {
		// The list is guarded by its own lock, so adds and removes from another thread cannot
		// change it mid-iteration; callbacks run while that lock is held.
		synchronized (listeners) {
			for(IObjectConsumer<byte[]> l : listeners) {
				l.accept(byteArray);
			}
		}
	}

	public void addByteArrayListener(IObjectConsumer<byte[]> listener) {
		synchronized (listeners) {
			// Duplicate registrations are ignored, so a listener gets each change once.
			if(!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	public void removeByteArrayListener(IObjectConsumer<byte[]> listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse
	 * .swt.events.SelectionEvent)
	 */
	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		// Not used.
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt
	 * .events.SelectionEvent)
	 */
	@Override
	public void widgetSelected(SelectionEvent e) {
		if(e.widget == hex || e.widget == ascii) {
			// Both radio buttons report here; reading the hex button's state gives the new mode,
			// and the comparison makes refresh run only when the mode actually changes.
			boolean newHex = hex.getSelection();
			if(newHex != isHex) {
				isHex = newHex;
				refresh();
			}
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * org.eclipse.swt.events.ModifyListener#modifyText(org.eclipse.swt.events
	 * .ModifyEvent)
	 */
	@Override
	public void modifyText(ModifyEvent e) {
		byte[] newValue;
		byte[] oldValue = value;

		try {
			if(!isHex) {
				// ASCII
				newValue = text.getText().getBytes();

				// Check for attempted edits to hide non-printables
				for(int i = 0; i < newValue.length; i++) {
					// A '.' at an index whose old byte is unprintable keeps the old byte. For
					// example, if old[1] is unprintable, the text "Z." gives {0x5A, old[1]}
					// instead of storing the dot.
					if(newValue[i] == '.' && oldValue.length > i
							&& FrameUtil.unprintableByte(oldValue[i] & 0xff)) {
						newValue[i] = oldValue[i];
					}
				}

				value = newValue;
			} else {
				// Hex parsing is delegated, and any exception it throws goes to the catch, which
				// marks the field.
				value = LangUtilities.parseBytes(text.getText());
			}

			// Length violations throw to reach the same error path; by then value has already been
			// replaced, and listeners are not notified.
			if(fixedLength > -1 && value.length != fixedLength) {
				throw new Exception();
			}
			if(maxLength > -1 && value.length > maxLength) {
				throw new Exception();
			}

			// Text that parses to the same bytes as before triggers no notification.
			if(!Arrays.equals(oldValue, value)) {
				notifyListeners(value);
			}

			GUIUtilities.clearError(text);
		} catch (Exception ex) {
			GUIUtilities.markError(text);
		}
	}

	public void setValue(byte[] array) {
		// A null array is stored as an empty array, so value never becomes null.
		if(array == null) {
			array = new byte[0];
		}
		value = array;
		refresh();
	}
}
