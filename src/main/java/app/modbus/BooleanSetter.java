package app.modbus;

/**
* Sets the boolean flag of a parser.
*/
final class BooleanSetter implements xml.ValueSetter
{
   BooleanSetter (ReadInputRegistersParser m)
   {
      owner = m;
   }


   @Override
   public final void setValue (Object newValue)
   {
      // Only Boolean values are accepted; null is stored as is.
      Boolean v;
      v = (Boolean) newValue;
      owner.flag = v;
   }

   private ReadInputRegistersParser owner;
}
