/*
 * Passes the changes of the register selection and the count of a HighLevelWritePanel on
 * to the panel's listeners.
 */
package app.modbus;

final class InputChangeListener implements event.Listener
{
   /**
    * @param panel
    *           panel whose listeners are notified
    */
   InputChangeListener (HighLevelWritePanel panel)
   {
      owner = panel;
   }


   @Override
   public final void handle (event.ValueEvent e)
   {
      event.EventThread.check ();
      owner.listener.fireEvent (e);
   }

   private HighLevelWritePanel owner;
}
