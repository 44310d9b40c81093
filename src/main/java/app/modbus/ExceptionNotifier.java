package app.modbus;

/**
 * Notifies an exception event for the exception property model.
 */
final class ExceptionNotifier implements Runnable
{
    /**
     * The exception is fixed here; the handler is looked up when run executes.
     */
    ExceptionNotifier (ErrorWatcher model, Exception exception)
    {
        owner = model;
        cause = exception;
    }


    @Override
    public final void run ()
    {
        owner.handler.handle (cause);
    }

    private ErrorWatcher owner;
    private Exception cause;
}
