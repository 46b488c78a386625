/*
 * On each change, parses a text field's trimmed contents as an integer in the given radix. When
 * the value lies within min and max inclusive, it passes the value to the consumer and clears the
 * field's error mark; otherwise the field is marked.
 */
package com.pelnelio.core.ui.widget;

import com.pelnelio.ss.platform.api.rcp.ui.GUIUtilities;

import java.util.function.Consumer;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Text;

public class RangedTextListener implements ModifyListener {
    
    private final int min;
    private final int max;
    private final int radix;
	private final Consumer<Integer> consumer;
    
    public RangedTextListener(int min, int max, int radix, Consumer<Integer> consumer) {
    	this.min = min;
    	this.max = max;
    	this.consumer = consumer;
    	this.radix = radix;
    }

	@Override
    public void modifyText(ModifyEvent e) {
        if (!(e.widget instanceof Text))
            return;
        Text text = (Text)e.widget;
        String value = text.getText().trim();
        try {
            // Example: radix 16 with a range of 0 to 255 accepts "ff" as 255 but marks "100",
            // which is 256.
            int number = Integer.parseInt(value, radix);
            if (number < min || number > max)
                throw new Exception();
            consumer.accept(number);
            GUIUtilities.clearError(text);
        } catch (Exception ex) {
            GUIUtilities.markError(text);
        }
    }
}
