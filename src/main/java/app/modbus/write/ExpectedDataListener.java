package app.modbus.write;

import event.EditEvent;
import event.EditListener;
import uk.co.norrotec.util.Scalar;

final class ExpectedDataListener
  implements EditListener
{
  private ReportSlaveIdPanel owner;

  ExpectedDataListener(ReportSlaveIdPanel owner)
  {
    this.owner = owner;
  }

  /**
   * Update the expected size from the expected data and use the expected
   * data as the comparison values of the actual data.
   */
  @Override
  public final void changed(EditEvent e)
  {
    // Size and comparison are updated only when an edit finishes, but every event is forwarded.
    if (!e.isAdjusting())
    {
      Scalar[] bytes = owner.expectedData.getValues();
      owner.expectedSize.setValue(bytes.length);
      owner.actualData.setCompareValues(bytes);
    }
    owner.editorSupport.fire(e);
  }
}
