/*
 * Reads the watched property's value as a boolean and pushes it to the owner's main panel, table
 * view and status view, skipping any of the three that is null.
 */
package app.modbus;

/**
 * Notifies a state change event for the boolean property model.
 */
final class BooleanNotifier implements Runnable
{
    BooleanNotifier (BooleanPropertyWatcher booleanPropertyModel)
    {
        m = booleanPropertyModel;
    }


    @Override
    public final void run ()
    {
        boolean v;
        // A property holding null would make the unboxing here throw NullPointerException.
        v = ((Boolean) m.property.getValue ()).booleanValue ();
        if (m.owner.mainPanel != null)
        {
            m.owner.mainPanel.setOption (v);
        }
        if (m.owner.tableView != null)
        {
            m.owner.tableView.setOption (v);
        }
        if (m.owner.statusView != null)
        {
            m.owner.statusView.setOption (v);
        }
    }

    private BooleanPropertyWatcher m;
}
