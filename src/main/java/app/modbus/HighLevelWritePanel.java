/*
 * Builds a form with a register address field and a count field and turns the selected register
 * and count into a write command. The register model supplies the address field and a selection
 * holder; one listener on the selection and on the count field reports input changes. setCommand
 * fills the form from an existing write command, checkFields validates it, and createCommand reads
 * the fields back. The expected, actual and response hooks do nothing beyond showing an exception
 * carried in a result.
 */
package app.modbus;

import java.awt.event.KeyEvent;

import javax.swing.JPanel;

/**
 * A <code>FunctionPanel</code> implementation for a high-level
 * write command.
 */
public final class HighLevelWritePanel implements FunctionPanel
{
   /**
    * @param tab
    *           data model for tab
    * @param master
    *           source of the register model
    * @param m
    *           error reporter
    */
   public HighLevelWritePanel (AppContext tab, CommandContext master, gui.StatusReporter m)
   {
      event.EventThread.check ();
      dialog = m;
      listener = new event.ListenerList ();
      registerModel = master.getRegisterModel ();
      selector = registerModel.createSelection ();

      panel = new gui.GridPanel ();
      panel.addTitle ("High-level Write");

      addressField = registerModel.createAddressField ();
      addressField.setEditable (true);
      addressField.setToolTip ("Address of first register");
      addressField.setMnemonic (KeyEvent.VK_A);
      panel.addField (addressField);

      countField =
            new gui.IntegerField (m, "Count", 1, 65535, 1);
      countField.setToolTip ("Number of values");
      countField.setColumns (8);
      countField.setMnemonic (KeyEvent.VK_O);
      panel.addField (countField);

      // One listener instance watches both the selection and the count, so either change takes the
      // same path.
      InputChangeListener l = new InputChangeListener (this);
      selector.addValueListener (l);
      countField.addListener (l);
   }


   @Override
   public final JPanel getPanel ()
   {
      return panel;
   }


   @Override
   public final String getTitle ()
   {
      return "High-level Write";
   }


   @Override
   public final String getKey ()
   {
      return "cmd_write";
   }


   public final String getDisplayName ()
   {
      return "High-level Write";
   }


   @Override
   public final void setEnabled (boolean flag)
   {
      countField.setEditable (flag);
      addressField.setEditable (flag);
   }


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
      // The count is checked first, so its own error is reported before the missing selection; a
      // missing register is reported through the status reporter and also fails the check.
      if (!countField.checkValue ())
      {
         return false;
      }
      Register sel;
      sel = (Register) selector.getValue ();
      if (sel == null)
      {
         dialog.showError ("Address: Must select first register");
         return false;
      }
      return true;
   }


   public final void onIndexChanged (int i)
   {
   }


   @Override
   public final void setCommand (Command cmd)
   {
      // A null command resets only the count to 1 and leaves the register selection as it was.
      if (cmd == null)
      {
         countField.setValue (Integer.valueOf (1));
         return;
      }
      WriteCommand c;

      // Any command passed in must be a WriteCommand, otherwise the cast throws
      // ClassCastException.
      c = (WriteCommand) cmd;

      try
      {
         Register sel;

         // If no register exists at the command's address the lookup throws, the exception is
         // dropped, and the previous selection stays while the count below is still updated.
         sel = registerModel.getRegister (c.getAddress ());
         selector.setValue (sel);
      }
      catch (protocol.ModbusException ex)
      {}
      countField.setValue (Integer.valueOf (c.getCount ()));
   }


   @Override
   public final void setResponse (CommandResult exception)
   {
      // Only an exception carried by the result is shown; a null result, or one without an
      // exception, shows nothing.
      if (exception != null)
      {
         protocol.ModbusException err;
         err = exception.getException ();
         if (err != null)
         {
            dialog.showException (err);
         }
      }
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
      Register sel;

      sel = (Register) selector.getValue ();
      // Without a selected register no command is made and null is returned; checkFields reports
      // this same case to the user.
      if (sel == null)
      {
         return null;
      }

      // The count field's value is cast to Integer and unboxed into the command together with the
      // selected register's address.
      return new WriteCommand (name, sel.getAddress (),
            (Integer) countField.getValue ());
   }

   private final gui.GridPanel panel;
   private final AddressField addressField;
   private final gui.ValueField countField;
   private final gui.StatusReporter dialog;
   final event.ListenerList listener;
   private final uk.co.norrotec.util.ValueHolder selector;
   private final RegisterModel registerModel;
}
