package app.modbus;

/**
* Notifies a state change event for the integer property model.
*/
final class IntegerNotifier implements Runnable
{
   IntegerNotifier (IntegerPropertyWatcher model)
   {
      m = model;
   }


   @Override
   public final void run ()
   {
      // The property is read only when a number view exists, and at run time.
      if (m.owner.numberView != null)
      {
         int v;
         v = ((Integer) m.property.getValue ()).intValue ();
         m.owner.numberView.setValue (v);
      }
   }

   private IntegerPropertyWatcher m;
}
