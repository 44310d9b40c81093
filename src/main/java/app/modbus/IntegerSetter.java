package app.modbus;

/**
* Sets the integer value of a handler.
*/
final class IntegerSetter implements xml.ValueSetter
{
   IntegerSetter (IntegerHandler m)
   {
      owner = m;
   }


   @Override
   public final void setValue (Object newValue)
   {
      // Only Integer values are accepted; null is stored as is.
      Integer v;
      v = (Integer) newValue;
      owner.value = v;
   }

   private IntegerHandler owner;
}
