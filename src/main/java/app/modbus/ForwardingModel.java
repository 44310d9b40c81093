/*
 * A model whose listeners hear the value events an EventForwarder passes on to them.
 */
package app.modbus;

/**
 * A model that forwards events.
 */
final class ForwardingModel
{
    final event.ListenerList listeners = new event.ListenerList ();
}
