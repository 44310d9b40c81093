package app.modbus;

import java.nio.charset.StandardCharsets;

import event.ValueEvent;
import event.Listener;
import uk.co.norrotec.util.NumberUtil;
import uk.co.norrotec.util.Value;

final class ExpectedDataListener
  implements Listener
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
  public final void handle(ValueEvent e)
  {
    // Size and comparison are updated only when an edit finishes, but every event is forwarded.
    if (!e.isAdjusting())
    {
      Value[] bytes = owner.expectedData.getValues();
      owner.expectedSize.setValue(bytes.length);
      owner.actualData.setCompareValues(bytes);
      // The text follows the bytes, so that leaving the text field does not bring back old bytes.
      owner.expectedText.setText(new String(NumberUtil.toBytes(bytes), StandardCharsets.UTF_8));
    }
    owner.editorSupport.fireEvent(e);
  }
}
