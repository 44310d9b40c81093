/*
 * The panel of the high-level read command (cmd_read), beside the high-level write: the first
 * register, picked from the slave's register model by address, and the number of registers. The
 * values read are shown in decimal.
 */
package app.modbus;

import java.awt.event.KeyEvent;

import javax.swing.JPanel;

/**
 * A <code>FunctionPanel</code> implementation for a high-level
 * read command.
 */
public final class HighLevelReadPanel implements FunctionPanel
{
   /**
    * @param context
    *           application context (not used)
    * @param slave
    *           source of the register model
    * @param m
    *           error reporter
    */
   public HighLevelReadPanel (AppContext context, CommandContext slave, gui.StatusReporter m)
   {
      // Must be built on the Swing thread.
      event.EventThread.check ();
      // Receives the errors of checkFields and the exceptions that setResponse finds.
      dialog = m;
      RegisterModel registerModel = slave.getRegisterModel ();
      // The selection holds the chosen Register, or null while none is picked; checkFields and
      // createCommand both read it.
      selector = registerModel.createSelection ();

      panel = new gui.GridPanel ();
      panel.addTitle (getTitle ());

      addressField = registerModel.createAddressField ();
      addressField.setToolTip ("Address of first register");
      addressField.setMnemonic (KeyEvent.VK_A);
      panel.addField (addressField);

      // The count is limited to 1 through 65535 and starts at 1.
      countField = new gui.IntegerField (m, "Count", 1, 65535, 1);
      countField.setToolTip ("Number of values");
      countField.setColumns (8);
      countField.setMnemonic (KeyEvent.VK_O);
      panel.addField (countField);

      valuesField = new gui.TextInputField (m, "Values");
      valuesField.setToolTip ("Values read");
      valuesField.setColumns (30);
      // The values are only shown, so the field stays read-only even when setEnabled passes true.
      valuesField.setEditable (false);
      panel.addField (valuesField);

      // A change of either the selected register or the count fires the one listener list, so each
      // listener added through addChangeListener hears both.
      selector.addValueListener (listener::fireEvent);
      countField.addListener (listener::fireEvent);
   }


   @Override
   public final JPanel getPanel ()
   {
      return panel;
   }


   @Override
   public final String getTitle ()
   {
      return "High-level Read";
   }


   @Override
   public final String getKey ()
   {
      return "cmd_read";
   }


   @Override
   public final void setEnabled (boolean flag)
   {
      countField.setEditable (flag);
      addressField.setEditable (flag);
   }


   /**
    * The panel holds no expected values, so there is nothing to lock here or to mark in
    * setActualAvailable and copyActualToExpected.
    */
   @Override
   public final void setExpectingResponse (boolean flag)
   {
   }


   @Override
   public final void setActualAvailable (boolean flag)
   {
   }


   @Override
   public final boolean checkFields ()
   {
      // A bad count ends the check before the register selection is looked at, so at most one
      // error is reported.
      if (!countField.checkValue ())
      {
         return false;
      }
      if (selector.getValue () == null)
      {
         dialog.showError ("Address: Must select first register");
         return false;
      }
      return true;
   }


   @Override
   public final void setCommand (Command cmd)
   {
      // A null command resets the count to 1 and leaves the register selection unchanged.
      if (cmd == null)
      {
         countField.setValue (Integer.valueOf (1));
         return;
      }
      // The cast holds only for a ReadCommand; its address is wrapped in a Register so that the
      // selection can take it.
      ReadCommand c = (ReadCommand) cmd;
      selector.setValue (new Register (c.getAddress ()));
      countField.setValue (Integer.valueOf (c.getCount ()));
   }


   @Override
   public final void setResponse (CommandResult result)
   {
      // The values are joined in decimal with single spaces, so values 3 and 17 give "3 17"; a
      // null result leaves the text empty and clears the field.
      StringBuilder text = new StringBuilder ();
      if (result != null)
      {
         for (uk.co.norrotec.util.Value v : ((ReadValuesResult) result).getValues ())
         {
            text.append (text.length () == 0 ? "" : " ").append (v.formatRadix (10));
         }
         // The exception is reported, but any values the result holds are still shown beside it.
         if (result.getException () != null)
         {
            dialog.showException (result.getException ());
         }
      }
      valuesField.setValue (text.toString ());
   }


   @Override
   public final void copyActualToExpected ()
   {
   }


   @Override
   public final void addChangeListener (event.Listener l)
   {
      listener.addListener (l);
   }


   @Override
   public final Command createCommand (String name,
         protocol.ModbusException exception)
   {
      // With no register selected this returns null, so checkFields should pass first; the
      // exception argument is not used.
      Register sel = (Register) selector.getValue ();
      return sel == null ? null
            : new ReadCommand (name, sel.getAddress (), (Integer) countField.getValue ());
   }

   private final gui.GridPanel panel;
   private final AddressField addressField;
   private final gui.IntegerField countField;
   private final gui.TextInputField valuesField;
   private final gui.StatusReporter dialog;
   private final event.ListenerList listener = new event.ListenerList ();
   private final uk.co.norrotec.util.ValueHolder selector;
}
