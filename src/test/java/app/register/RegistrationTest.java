/*
 * The licence gate: evaluation start, expiry, refusal of typed keys, and cancelling. The licence
 * file is kept in a temporary directory, never in the user's home.
 */
package app.register;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test points user.home at a fresh temporary directory, so the licence file that Registration
 * and LicenceStore write lands there and starts empty for every test.
 */
class RegistrationTest {
    @TempDir
    Path dir;
    /**
     * Each callback argument is added in order, and the tests compare the whole list, so an extra
     * or missing callback makes them fail.
     */
    private final List<Boolean> calls = new ArrayList<>();
    /**
     * Read when the instance is built, before useTempDir changes the property, so closeWindows can
     * put back the real home directory.
     */
    private final String home = System.getProperty("user.home");

    @BeforeEach
    void useTempDir() {
        // From here on, ".modtest.licence" under dir is the licence file, as the first test shows
        // by reading it after activation.
        System.setProperty("user.home", dir.toString());
    }

    @AfterEach
    void closeWindows() throws Exception {
        // Disposing on the event thread makes sure no frame or dialog from one test is still
        // showing when showing() searches in the next test.
        SwingUtilities.invokeAndWait(() -> {
            for (Window window : Window.getWindows())
                window.dispose();
        });
        System.setProperty("user.home", home);
    }

    @Test
    void withoutLicenceFileTheEvaluationStartsAndCallsBack() throws Exception {
        // With no licence file, activation starts the evaluation at once: the callback gets false,
        // today's start date is written, and no frame opens.
        SwingUtilities.invokeAndWait(() -> Registration.activate("ModTest", calls::add));

        assertEquals(List.of(false), calls);
        assertEquals("start=" + LocalDate.now() + "\n", Files.readString(dir.resolve(".modtest.licence")));
        assertNull(showing(Frame.class, f -> true));
    }

    @Test
    void expiredEvaluationShowsTheExpiryAndNeverCallsBack() throws Exception {
        // A start exactly EVALUATION_DAYS ago already counts as expired.
        Files.writeString(dir.resolve(".modtest.licence"),
                "start=" + LocalDate.now().minusDays(LicenceStore.EVALUATION_DAYS) + "\n");
        SwingUtilities.invokeAndWait(() -> Registration.activate("ModTest", calls::add));
        JEditorPane text = onEdt(() -> showing(JEditorPane.class, p -> p.getText().contains("has expired")));
        assertTrue(text != null);

        RegistrationFrame frame = onEdt(() -> newFrame());
        assertEquals(Licence.EXPIRED, frame.licence.status);
        // Completing activation on an expired licence opens an error dialog and leaves the frame
        // open, with no callback.
        String error = answerDialog(() -> frame.completeActivation());
        assertEquals("Your evaluation period for\nModTest has expired.", error);
        assertTrue(onEdt(() -> frame.frame.isShowing()));
        assertEquals(List.of(), calls);
    }

    @Test
    void typedKeyIsRefusedAndTheStatusStays() throws Exception {
        RegistrationFrame frame = onEdt(() -> newFrame());
        assertEquals(Licence.EVALUATION, frame.licence.status);
        // Right form for KeyParser, but no key can be verified.
        String typed = "xcABCD-EFGH-JKLM-NPQR";
        // The key has the right form but fails isValidCode, so the refusal tested below comes from
        // the check and not from its format.
        assertFalse(RegistrationFrame.isValidCode(typed));

        JButton next = onEdt(() -> {
            frame.showPage("key");
            // The key page has only one editable text field, and setting its text is enough to
            // update frame.enteredKey.
            showing(JTextField.class, JTextField::isEditable).setText(typed);
            return showing(JButton.class, b -> b.getText().equals("Next >"));
        });
        assertEquals(typed, frame.enteredKey);
        // After refusal no new key is stored, the status stays EVALUATION and the page stays open,
        // with no callback.
        assertEquals("This is not a valid product key.", answerDialog(next::doClick));
        assertNull(frame.licence.newKey);
        assertEquals(Licence.EVALUATION, frame.licence.status);
        assertTrue(onEdt(() -> next.isShowing()));
        assertEquals(List.of(), calls);
    }

    @Test
    void escapeAndClosingCancelAsCancelActionDecides() throws Exception {
        RegistrationFrame running = onEdt(() -> newFrame());
        SwingUtilities.invokeAndWait(() -> {
            running.showPage("full1");
            JButton button = showing(JButton.class, b -> b.getText().equals("Cancel"));
            // Escape pressed on the Cancel button cancels a running evaluation: the callback gets
            // false and the frame is hidden.
            button.dispatchEvent(new KeyEvent(button, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE,
                    KeyEvent.CHAR_UNDEFINED));
        });
        assertEquals(List.of(false), calls);
        assertFalse(running.frame.isVisible());

        // A start in the year 2000 has expired whatever today's date is.
        Files.writeString(dir.resolve(".modtest.licence"), "start=2000-01-01\n");
        RegistrationFrame expired = onEdt(() -> newFrame());
        SwingUtilities.invokeAndWait(() -> {
            expired.showPage("full1");
            // Closing an expired frame disposes it and makes no further callback, so calls still
            // holds only the false from the first half.
            expired.frame.dispatchEvent(new WindowEvent(expired.frame, WindowEvent.WINDOW_CLOSING));
        });
        assertFalse(expired.frame.isDisplayable());
        assertEquals(List.of(false), calls);
    }

    /**
     * The licence is read and passed through LicenceStore.update before the frame is built, so the
     * frame gets the same status the tests assert.
     */
    private RegistrationFrame newFrame() {
        Licence licence = LicenceStore.read("ModTest");
        LicenceStore.update(licence);
        return new RegistrationFrame("ModTest", licence, null, calls::add);
    }

    /** Runs the action, which opens a message dialog, closes the dialog and returns its message. */
    private static String answerDialog(Runnable action) throws Exception {
        // invokeLater is used, not invokeAndWait, because the action blocks until its modal dialog
        // closes. The test thread must stay free to find and dispose the dialog.
        SwingUtilities.invokeLater(action);
        // The loop polls every 50 ms for up to 100 rounds, about 5 seconds, before it gives up.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(50);
            Object message = onEdt(() -> {
                JOptionPane pane = showing(JOptionPane.class, p -> true);
                if (pane == null)
                    return null;
                // Disposing the dialog's window ends the modal wait, so the action can return.
                SwingUtilities.getWindowAncestor(pane).dispose();
                return pane.getMessage();
            });
            if (message != null)
                return (String) message;
        }
        // fail always throws. Its generic return type only lets it stand as the method's return
        // value.
        return fail("no dialog");
    }

    /** Returns the first showing component of the type that passes the test, or null. */
    private static <T extends Component> T showing(Class<T> type, Predicate<T> test) {
        // Windows are searched in the order Window.getWindows gives, each depth first, and the
        // first match wins.
        for (Window window : Window.getWindows()) {
            T found = find(window, type, test);
            if (found != null)
                return found;
        }
        return null;
    }

    private static <T extends Component> T find(Component c, Class<T> type, Predicate<T> test) {
        // A hidden component prunes its whole subtree, so controls on pages not currently shown
        // are never found.
        if (!c.isShowing())
            return null;
        if (type.isInstance(c) && test.test(type.cast(c)))
            return type.cast(c);
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) {
                T found = find(child, type, test);
                if (found != null)
                    return found;
            }
        return null;
    }

    /**
     * Unlike Runnable or Supplier, run may throw checked exceptions, so tasks can call methods
     * such as completeActivation directly.
     */
    private interface Task<T> {
        T run() throws Exception;
    }

    private static <T> T onEdt(Task<T> task) throws Exception {
        // A one-element array carries the result out, because the lambda can only capture an
        // effectively final local.
        Object[] result = new Object[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = task.run();
            } catch (Exception ex) {
                // Wrapped because Runnable cannot throw checked exceptions. invokeAndWait then
                // reports it to the caller as an InvocationTargetException.
                throw new RuntimeException(ex);
            }
        });
        // The unchecked cast cannot fail here. A wrong type shows up as a ClassCastException where
        // the caller uses the value.
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }
}
