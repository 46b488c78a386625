/*
 * Tests two entry helpers by setting text directly, which fires their modify listeners.
 * RangedTextListener parses a number and either passes it on or marks the field. ByteArrayText
 * reports byte arrays typed in hex or ASCII. Parts reaches into a ByteArrayText by child index
 * (text field, hex radio, ASCII radio) and records every array the field reports, so the tests can
 * count notifications.
 */
package com.pelnelio.core.ui.widget;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

import com.pelnelio.core.ui.SwtTest;

class EntryWidgetsTest extends SwtTest {

    @Test
    void rangedTextPassesNumbersInRangeAndMarksTheRest() {
        List<Integer> values = new ArrayList<Integer>();
        Text text = new Text(shell, SWT.BORDER);
        Color normal = text.getBackground();
        // Accepts 1 to 255 in base 16 and passes each accepted value on: " ff " gives 255. "100"
        // is 256 and out of range, "0" is below the range, and "x1" and "" are not numbers, so
        // those only change the background.
        text.addModifyListener(new RangedTextListener(1, 255, 16, values::add));

        text.setText(" ff ");
        assertEquals(List.of(255), values);
        assertEquals(normal, text.getBackground());
        text.setText("100");
        Color marked = text.getBackground();
        assertNotEquals(normal, marked);
        text.setText("1");
        assertEquals(normal, text.getBackground());
        text.setText("0");
        assertEquals(marked, text.getBackground());
        text.setText("x1");
        assertEquals(marked, text.getBackground());
        text.setText("");
        assertEquals(marked, text.getBackground());
        assertEquals(List.of(255, 1), values);
    }

    private static class Parts {
        final Text text;
        final Button hex;
        final Button ascii;
        final List<byte[]> seen = new ArrayList<byte[]>();

        Parts(ByteArrayText field) {
            text = (Text) field.getChildren()[1];
            hex = (Button) field.getChildren()[2];
            ascii = (Button) field.getChildren()[3];
            field.addByteArrayListener(seen::add);
        }

        void choose(Button radio) {
            (radio == hex ? ascii : hex).setSelection(false);
            radio.setSelection(true);
            // setSelection fires no Selection event, so the field learns of the mode change only
            // from this notification.
            radio.notifyListeners(SWT.Selection, null);
        }
    }

    @Test
    void byteArrayTextEditsInHexAndAscii() {
        ByteArrayText field = new ByteArrayText(shell, "Bytes", null);
        Parts p = new Parts(field);
        // setValue shows upper-case hex pairs without reporting to the listener, while typed
        // lower-case hex is parsed and reported.
        field.setValue(new byte[] {0x41, 0x01, (byte) 0xA2});
        assertEquals("41 01 A2", p.text.getText());
        assertEquals(0, p.seen.size());

        p.text.setText("41 01 a2 7e");
        assertArrayEquals(new byte[] {0x41, 0x01, (byte) 0xA2, 0x7E}, p.seen.get(0));

        p.choose(p.ascii);
        assertEquals("A..~", p.text.getText());
        // the dots stand for the unprintable bytes, which editing keeps
        p.text.setText("B..~!");
        assertArrayEquals(new byte[] {0x42, 0x01, (byte) 0xA2, 0x7E, 0x21}, p.seen.get(1));

        // Switching back to hex redisplays the edited bytes without another report.
        p.choose(p.hex);
        assertEquals("42 01 A2 7E 21", p.text.getText());
        assertEquals(2, p.seen.size());
    }

    @Test
    void byteArrayTextMarksWrongLengthsAndBadHex() {
        ByteArrayText field = new ByteArrayText(shell, "Bytes", null);
        Parts p = new Parts(field);
        Color normal = p.text.getBackground();
        // With a fixed length of 2, three bytes or a non-hex pair mark the field, and only "01 02"
        // is reported. Passing -1 then lifts that limit so the maximum of 3 applies, and an odd
        // digit count such as "1ff" is marked as well.
        field.setFixedLength(2);
        p.text.setText("01 02 03");
        assertNotEquals(normal, p.text.getBackground());
        p.text.setText("01 02");
        assertEquals(normal, p.text.getBackground());
        p.text.setText("01 zz");
        assertNotEquals(normal, p.text.getBackground());
        assertEquals(1, p.seen.size());

        field.setFixedLength(-1);
        field.setMaxLength(3);
        p.text.setText("01");
        assertEquals(normal, p.text.getBackground());
        p.text.setText("01 02 03 04");
        assertNotEquals(normal, p.text.getBackground());
        p.text.setText("1ff");
        assertNotEquals(normal, p.text.getBackground());
        assertEquals(2, p.seen.size());
    }
}
