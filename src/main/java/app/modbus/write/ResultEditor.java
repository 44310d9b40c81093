package app.modbus.write;

import uk.co.norrotec.util.Scalar;
import uk.co.norrotec.util.ValueType;
import xml.BaseEditor;
import xml.Editor;
import xml.ValueArrayEditor;
import xml.ValueListener;

/**
 * Reads the result element for a ReportSlaveIdEditor. Data bytes and the exception are stored
 * directly on that owner.
 */
class ResultEditor
  extends BaseEditor
  implements ValueListener
{
  final ReportSlaveIdEditor owner;

  ResultEditor(ReportSlaveIdEditor owner)
  {
    this.owner = owner;
  }

  @Override
  public final Editor createChildEditor(String context)
  {
    if (context.equalsIgnoreCase("data"))
    {
      // Data is read as an array of uint8 values.
      return new ValueArrayEditor(ValueType.uint8, 16, true,
          this);
    }
    else if (context.equalsIgnoreCase("exception"))
    {
      return ExceptionXml.createExceptionEditor(new ExceptionListener(this));
    }

    // Any other child element gets no editor.
    return null;
  }

  public void setData(Scalar[] bytes)
  {
    owner.data = bytes;
  }

  @Override
  public void valueRead(Object value)
  {
    setData((Scalar[]) value);
  }
}
