/*
 * Options for the cell editors of a table. The program sets none, so it holds nothing.
 */
package gui;

/**
 * Cell editor options.
 */
public class EditorOptions {
}
