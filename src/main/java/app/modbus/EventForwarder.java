package app.modbus;

/**
 * Forwards value events to the listeners of a model.
 */
final class EventForwarder implements event.Listener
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
    public final void handle (event.ValueEvent e)
    {
        // Events must arrive on the Swing thread before being forwarded to the model's listeners.
        event.EventThread.check ();
        owner.listeners.fireEvent (e);
    }

    private ForwardingModel owner;
}
