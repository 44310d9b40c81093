/*
 * The holding registers of the slave that the high-level commands read and write, by address:
 * each address from 0 to 65535 holds one. One of them is selected; the address fields of the
 * high-level panels show the selected register and select the register of the address typed.
 */
package app.modbus;

/**
 * The registers of a slave.
 */
final class RegisterModel
{
   /**
    * @return the selection of a register, which the address fields keep in step
    */
   uk.co.norrotec.util.ValueHolder createSelection ()
   {
      return selection;
   }


   /**
    * @return a field for the address of the selected register
    */
   AddressField createAddressField ()
   {
      return new AddressField (selection);
   }


   /**
    * @param address
    *           address of a register
    * @return the register at the address
    * @throws protocol.ModbusException
    *            if no register has the address
    */
   Register getRegister (int address) throws protocol.ModbusException
   {
      if (address < 0 || address > 65535)
      {
         throw new protocol.ModbusException (2, false);
      }
      return new Register (address);
   }

   /** The register definitions a RegisterConfigHandler has read, and listeners told of them. */
   RegisterData data = new RegisterData ();
   final event.ListenerList listeners = new event.ListenerList ();

   final uk.co.norrotec.util.ValueHolder selection =
         new uk.co.norrotec.util.SimpleValueHolder (new Register (0));
}
