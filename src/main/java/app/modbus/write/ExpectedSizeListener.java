package app.modbus.write;

import event.EditEvent;
import event.EditListener;
import uk.co.norrotec.util.Scalar;

final class ExpectedSizeListener
  implements EditListener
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
  public final void changed(EditEvent e)
  {
    // Resizes first, then reads the values back, so comparison uses the padded or truncated array.
    if (!e.isAdjusting())
    {
      owner.expectedData.resize((Integer) owner.expectedSize.getValue());
      Scalar[] bytes = owner.expectedData.getValues();
      owner.actualData.setCompareValues(bytes);
    }
    owner.editorSupport.fire(e);
  }
}
