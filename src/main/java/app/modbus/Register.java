/*
 * A holding register of the slave as the high-level commands address it.
 */
package app.modbus;

/**
 * A register of a slave.
 */
final class Register
{
   /**
    * @param address
    *           address of the register
    */
   Register (int address)
   {
      this.address = address;
   }


   final int getAddress ()
   {
      return address;
   }

   private final int address;
}
