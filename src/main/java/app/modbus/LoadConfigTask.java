package app.modbus;

import java.awt.Cursor;
import java.io.File;

import javax.swing.Action;

/** Task that loads the configuration. */
final class LoadConfigTask implements Runnable {
  private ModTestRunner window;
  private File file;

  /**
   * Object constructor.
   *
   * @param windowIn
   *          Owner window
   * @param fileIn
   *          Name of the file to load
   */
  LoadConfigTask(ModTestRunner windowIn, File fileIn) {
    window = windowIn;
    file = fileIn;
  }

  /** Run the task. */
  @Override
  public final void run() {
    // The finally block restores the default cursor even if loadConfig throws. The status message
    // appears only when loadConfig returns true.
    window.frame.setCursor(Cursor
        .getPredefinedCursor(Cursor.WAIT_CURSOR));
    try {
      if (window.loadConfig(file)) {
        window.statusBar.showMessage("Configuration loaded", new Action[0]);
      }
    }
    finally {
      window.frame.setCursor(Cursor
          .getDefaultCursor());
    }
  }
}
