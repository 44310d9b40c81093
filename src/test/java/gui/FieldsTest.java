/*
 * Input fields check their text against their bounds and type, and report through a MessageBar.
 */
package gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import uk.co.norrotec.util.ValueType;

class FieldsTest {
    /**
     * JUnit builds a new instance for each test by default, so each test starts with its own bar
     * and no error on it.
     */
    private final MessageBar bar = new MessageBar("test", null);

    @Test
    void integerFieldRejectsTextOutsideItsBounds() {
        final IntegerField field = new IntegerField(bar, "Slave ID", 1, 247, 1);
        final List<Boolean> events = new ArrayList<>();
        field.addListener(e -> events.add(e.isAdjusting()));

        // 248 is one above the upper bound. getValue gives null, checkValue fails, and the bar
        // shows the label and range while the field turns ERROR_COLOR.
        field.setText("248");
        assertNull(field.getValue());
        assertFalse(field.checkValue());
        assertTrue(bar.hasError());
        assertEquals("Slave ID: Must be an integer in the range 1..247", bar.getText());
        assertEquals(Gui.ERROR_COLOR, field.getField().getBackground());
        // Text that is not a number fails the check just like an out-of-range number.
        final IntegerField count = new IntegerField(bar, "Count", 1, 10, 1);
        count.setText("x");
        assertFalse(count.checkValue());

        bar.clearError();
        assertFalse(bar.hasError());
        field.setValue(247);
        assertTrue(field.checkValue());
        assertEquals(247, field.getValue());
        // checkChanged is true only when the field's value differs from the given one.
        assertFalse(field.checkChanged(247));
        assertTrue(field.checkChanged(3));
        // Setting the value fired at least one event that is not adjusting.
        assertTrue(events.contains(false));
    }

    @Test
    void numberFieldShowsOneValueInRadix10And16() {
        final NumberField field = new NumberField(bar, "Level");
        final RadixField radix = new RadixField(true);
        // The listener copies the radix into the number field, which rewrites its text in the new
        // base.
        radix.addListener(e -> field.setRadix((Integer) radix.getValue()));

        // 48879 is 0xBEEF, so radix 16 shows "beef" in lower case. The value itself does not
        // change when the radix switches.
        field.setValue(ValueType.uint16.fromInt(48879));
        radix.setIntValue(10);
        assertEquals("48879", field.getText());
        radix.setIntValue(16);
        assertEquals("beef", field.getText());
        assertEquals(ValueType.uint16.fromInt(48879), field.getValue());

        // 0x1ffff is above the uint16 maximum of 0xffff. The message gives the range in the
        // current radix.
        field.setText("1ffff");
        assertFalse(field.checkValue());
        assertEquals("Level: Must be a hexadecimal integer in the range 0..ffff", bar.getText());
        // Empty text fails an ordinary field. A field built with true accepts the type's empty
        // value and returns it.
        field.setText("");
        assertFalse(field.checkValue());
        final NumberField expected = new NumberField(bar, "Expected", true);
        expected.setValue(ValueType.int8.empty);
        assertTrue(expected.checkValue());
        assertEquals(ValueType.int8.empty, expected.getValue());
    }

    @Test
    void messageBarShowsErrorsWithTheirCode() {
        final List<String> seen = new ArrayList<>();
        bar.addMessageListener(e -> seen.add(bar.getText()));
        // The exception's help id follows its message in parentheses.
        bar.showException(new uk.co.norrotec.io.HelpEofException("I100", "Connection closed"));
        assertTrue(bar.hasError());
        assertEquals("Connection closed (I100)", bar.getText());
        // A plain message clears the error flag, and a later clearError leaves that message in
        // place.
        bar.showMessage("Sending command ...");
        assertFalse(bar.hasError());
        bar.clearError();
        assertEquals("Sending command ...", bar.getText());
        bar.clear();
        // Only three notifications arrive, for the error, the message and clear. clearError after
        // a plain message added none.
        assertEquals(List.of("Connection closed (I100)", "Sending command ...", ""), seen);
    }
}
