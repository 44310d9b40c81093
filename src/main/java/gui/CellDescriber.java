/*
 * A table model that describes its cells, for tool tips.
 */
package gui;

/**
 * A describer of table cells.
 */
public interface CellDescriber {
    /**
     * Describes a cell.
     * @param row The row.
     * @param column The column.
     * @return The description.
     */
    String describeCell(int row, int column);
}
