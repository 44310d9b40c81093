package app.modbus;

import java.awt.Cursor;
import java.io.File;

import javax.swing.Action;

/** Task that saves the configuration. */
final class SaveConfigTask implements Runnable {
  private ModTestRunner window;
  private File file;

  /**
   * Object constructor.
   *
   * @param windowIn
   *          Owner window
   * @param fileIn
   *          Name of the file
   */
  SaveConfigTask(ModTestRunner windowIn, File fileIn) {
    window = windowIn;
    file = fileIn;
  }

  /** Run the task. */
  @Override
  public final void run() {
    // The finally block restores the default cursor even if saveConfig throws. The status message
    // appears only when saveConfig returns true.
    window.frame.setCursor(Cursor
        .getPredefinedCursor(Cursor.WAIT_CURSOR));
    try {
      if (window.saveConfig(file)) {
        window.statusBar.showMessage("Configuration saved", new Action[0]);
      }
    }
    finally {
      window.frame.setCursor(Cursor
          .getDefaultCursor());
    }
  }
}
