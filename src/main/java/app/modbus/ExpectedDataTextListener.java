package app.modbus;

import java.io.UnsupportedEncodingException;

import event.ValueEvent;
import event.Listener;
import uk.co.norrotec.util.NumberUtil;
import uk.co.norrotec.util.Value;

final class ExpectedDataTextListener
  implements Listener
{
  private ReportSlaveIdPanel owner;

  ExpectedDataTextListener(ReportSlaveIdPanel owner)
  {
    this.owner = owner;
  }

  @Override
  public final void handle(ValueEvent e)
  {
    // Adjusting events are neither applied nor forwarded.
    if (e.isAdjusting())
      return;

    try
    {
      String text = owner.expectedText.getText();
      // The text that the panel shows for the expected bytes leaves them as they are: bytes that
      // are no UTF-8 text, such as the run indicator 0xff, would not come back from it.
      if (text.equals(new String(NumberUtil.toBytes(owner.expectedData.getValues()), "UTF-8")))
      {
        owner.editorSupport.fireEvent(e);
        return;
      }
      // Text is encoded as UTF-8, so the byte count can exceed the character count. For example,
      // "é" gives 2 bytes and the size field shows 2.
      Value[] bytes = NumberUtil.fromBytes(text.getBytes("UTF-8"));
      owner.expectedData.setValues(bytes);
      owner.expectedSize.setValue(bytes.length);

      owner.actualData.setCompareValues(bytes);
    }
    catch (UnsupportedEncodingException ex)
    {
      throw new AssertionError("Unreachable");
    }
    owner.editorSupport.fireEvent(e);
  }
}
