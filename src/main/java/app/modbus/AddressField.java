/*
 * The field for the address of the first register of a high-level command, starting at 0 as the
 * selection does. Typing an address selects its register, or none while the text is no address;
 * selecting a register shows its address.
 */
package app.modbus;

/**
 * The address field of the high-level panels.
 */
final class AddressField extends gui.IntegerField
{
   /**
    * @param selection
    *           the selected register
    */
   AddressField (final uk.co.norrotec.util.ValueHolder selection)
   {
      super (null, "Address", 0, 65535, 0);
      addListener (e -> {
         Integer address = (Integer) getValue ();
         Register sel = (Register) selection.getValue ();
         if (address == null || sel == null || sel.getAddress () != address)
         {
            selection.setValue (address == null ? null : new Register (address));
         }
      });
      selection.addValueListener (e -> {
         Register sel = (Register) selection.getValue ();
         if (sel != null && !Integer.valueOf (sel.getAddress ()).equals (getValue ()))
         {
            setValue (Integer.valueOf (sel.getAddress ()));
         }
      });
   }
}
