/*
 * Where a table of items gets them: the items in the order they are listed.
 */
package app.modbus;

import java.util.List;

interface ItemSource {
	/** A new list of the items, each a TableItem. */
	List getItems();
}
