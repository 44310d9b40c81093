/*
 * On a non-adjusting event it copies the current result data and its length into the display's
 * data and count holders; every event, adjusting or not, is then passed on to the display's
 * listeners.
 */
package app.modbus;

/**
 * A receiver for result events.
 */
final class ReadResultListener implements event.Listener
{
    ReadResultListener (final ResultDisplay model)
    {
        owner = model;
    }


    @Override
    public final void handle (event.ValueEvent e)
    {
        if (!e.isAdjusting ())
        {
            final uk.co.norrotec.util.Value[] data = owner.result.getData ();
            // Count is set before data, so anything reacting to the count still sees the old data.
            owner.count.setValue (Integer.valueOf (data.length));
            owner.data.setValue (data);
        }
        owner.listeners.fireEvent (e);
    }

    private ResultDisplay owner;
}
