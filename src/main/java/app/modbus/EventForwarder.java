package app.modbus;

/**
 * Forwards value events to the listeners of a model.
 */
final class EventForwarder implements event.ValueListener
{
    /**
     * @param container
     *            model whose listeners are notified
     */
    EventForwarder (ForwardingModel container)
    {
        owner = container;
    }


    @Override
    public final void valueChanged (event.ValueEvent e)
    {
        // Events must arrive on the Swing thread before being forwarded to the model's listeners.
        event.SwingThread.check ();
        owner.listeners.fireEvent (e);
    }

    private ForwardingModel owner;
}
