/*
 * The command list view keeps the row of the selected command selected when the table's
 * selection is emptied (TableSelectionListener), and a removed command's row is not selected
 * again: the list selects a neighbour. A command moved onto its own place stays there.
 */
package app.modbus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.lang.reflect.Proxy;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class CommandListViewTest {
    @Test
    void emptiedSelectionKeepsTheSelectedRow() throws Exception {
        // Every name, version and description of the program is "ModTest" here.
        final NamedItem info = (NamedItem) Proxy.newProxyInstance(NamedItem.class.getClassLoader(),
                new Class[] { NamedItem.class }, (proxy, method, args) -> "ModTest");
        final ModTestRunner runner = new ModTestRunner(info);
        SwingUtilities.invokeAndWait(() -> {
            runner.createWindow();
            final CommandList list = runner.slave.getCommandList();
            final CommandListPanel view = runner.listView;
            final Command a = new WriteCoilCommand("a", 1, 0, true);
            final Command b = new WriteCoilCommand("b", 1, 1, true);
            list.add(a);
            list.add(b);
            list.getSelection().setValue(b);
            view.table.clearSelection();
            assertEquals(1, view.table.getSelectedRow());
            assertEquals(1, view.selectedIndex);
            list.remove(b);
            assertSame(a, list.getSelection().getValue());
            assertEquals(0, view.table.getSelectedRow());
            // A command moved onto its own place stays there.
            list.moveRange(0, 0, 0);
            assertSame(a, list.getCommandAt(0));
            runner.frame.dispose();
        });
    }
}
