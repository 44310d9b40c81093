/*
 * Passes the changes of the register selection and the count of a HighLevelWriteCommand panel on
 * to the panel's listeners.
 */
package app.modbus;

final class InputChangeListener implements event.Listener
{
   /**
    * @param panel
    *           panel whose listeners are notified
    */
   InputChangeListener (HighLevelWriteCommand panel)
   {
      owner = panel;
   }


   @Override
   public final void handle (event.ValueEvent e)
   {
      event.EventThread.check ();
      owner.listener.fireEvent (e);
   }

   private HighLevelWriteCommand owner;
}
