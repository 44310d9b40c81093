/*
 * Renders the cells of the conformity table, setting each cell's alignment and background from its
 * column and from the status of the comparison row it belongs to. The base renderer is configured
 * first, then alignment and colour are set on the same component before it is returned. Error
 * colouring depends on which columns a row's status marks as wrong, and the selection colour is
 * shown only in the first column.
 */
package app.modbus;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;

import gui.BaseCellRenderer;
import gui.Gui;

/** Renderer class for the conformity table. */
final class ConformityTableRenderer extends BaseCellRenderer {
  /**
   * Table whose rows supply the comparison status for each rendered row; set once at construction.
   */
  private ConformityTable table;

  /**
   * Object constructor.
   *
   * @param tableIn
   *          Conformity table
   */
  ConformityTableRenderer(ConformityTable tableIn) {
    super();
    table = tableIn;
  }

  /**
   * Get the renderer component for a table cell.
   *
   * @param tableView
   *          Table view
   * @param value
   *          Table value
   * @param isSelected
   *          Selection flag
   * @param hasFocus
   *          Focus flag
   * @param row
   *          Row number
   * @param column
   *          Column number
   */
  @Override
  public final Component getTableCellRendererComponent(JTable tableView,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row, int column)
  {
    Component comp = super.getTableCellRendererComponent(tableView,
                                                         value, isSelected,
                                                         hasFocus, row,
                                                         column);
    // The base renderer returns itself, so the alignment calls below on this object change the
    // returned component.
    assert comp == this;
    // Columns 0 and 4 are centred and all others left-aligned; the value is set on every call
    // because the one component is reused for every cell.
    switch (column) {
      case 0:
      case 4:
        setHorizontalAlignment(SwingConstants.CENTER);
        break;

      default:
        setHorizontalAlignment(SwingConstants.LEFT);
        break;
    }
    // The view row index is used directly as the index into the table's row list.
    ComparisonRow crow = (ComparisonRow) table.rows.get(row);
    int error = crow.status;
    boolean cellErrorFlag;
    // A MISSING row marks only column 4, an EXTRA row marks every column, a WRONG row marks
    // columns 3 and 4, and any other status marks nothing.
    switch (error) {
      case Status.MISSING:
        cellErrorFlag = column == 4;
        break;

      case Status.EXTRA:
        cellErrorFlag = true;
        break;

      case Status.WRONG:
        cellErrorFlag = column == 3
                        || column == 4;
        break;

      default:
        cellErrorFlag = false;
        break;
    }
    Color back;
    // Selection is shown only in column 0 and takes precedence there over an error; other selected
    // cells keep their error or normal colour.
    if (isSelected && column == 0) {
      back = Gui.SELECTED_COLOR;
    }
    else if (cellErrorFlag) {
      back = Gui.ERROR_COLOR;
    }
    else {
      back = Gui.NORMAL_COLOR;
    }
    comp.setBackground(back);
    return comp;
  }
}
