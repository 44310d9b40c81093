package app.modbus;

import event.ValueEvent;
import event.Listener;
import uk.co.norrotec.util.Value;

final class ExpectedSizeListener
  implements Listener
{
  private ReportSlaveIdPanel owner;

  ExpectedSizeListener(ReportSlaveIdPanel owner)
  {
    this.owner = owner;
  }

  /**
   * Resize the expected data to the expected size, and use the resized
   * data as the comparison values of the actual data.
   */
  @Override
  public final void handle(ValueEvent e)
  {
    // Resizes first, then reads the values back, so comparison uses the padded or truncated array.
    if (!e.isAdjusting() && owner.expectedSize.getValue() != null)
    {
      owner.expectedData.resize((Integer) owner.expectedSize.getValue());
      Value[] bytes = owner.expectedData.getValues();
      owner.actualData.setCompareValues(bytes);
    }
    owner.editorSupport.fireEvent(e);
  }
}
