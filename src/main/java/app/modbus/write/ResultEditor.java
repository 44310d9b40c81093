/*
 * Reads the result element of a Report Slave ID command from XML, storing its data bytes and its
 * exception in the owning ReportSlaveIdEditor.
 */
package app.modbus.write;

import app.modbus.ExceptionResponse;
import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueType;
import xml.ElementHandler;
import xml.ValuesElement;
import xml.ValueSetter;

class ResultEditor
  extends ElementHandler
  implements ValueSetter
{
  /**
   * Package-private so ExceptionListener can reach the owner's exception field.
   */
  final ReportSlaveIdEditor owner;

  ResultEditor(ReportSlaveIdEditor owner)
  {
    this.owner = owner;
  }

  @Override
  public final ElementHandler getChildHandler(String context)
  {
    if (context.equalsIgnoreCase("data"))
    {
      // Data is read as an array of int8 values.
      return new ValuesElement(ValueType.int8, 16, true,
          this);
    }
    else if (context.equalsIgnoreCase("exception"))
    {
      return ExceptionResponse.createHandler(new ExceptionListener(this));
    }

    // Any other child element name gets null.
    return null;
  }

  public void setData(Value[] bytes)
  {
    owner.data = bytes;
  }

  @Override
  public void setValue(Object value)
  {
    // The data handler passes its values here; anything but a Value array makes the cast throw.
    setData((Value[]) value);
  }
}
