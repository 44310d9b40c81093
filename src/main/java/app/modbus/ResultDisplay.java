/*
 * The data of a raw command's result as ReadResultListener shows it: the number of values and the
 * values, updated when the result has changed, and listeners told of every change.
 */
package app.modbus;

/**
 * A display of a result's data.
 */
final class ResultDisplay
{
    RawResult result;
    final uk.co.norrotec.util.ValueHolder count = new uk.co.norrotec.util.SimpleValueHolder (null);
    final uk.co.norrotec.util.ValueHolder data = new uk.co.norrotec.util.SimpleValueHolder (null);
    final event.ListenerList listeners = new event.ListenerList ();
}
