/*
 * Plain record of a parent link, a position, a scope and an index, with no behaviour.
 */
package app.script.interp;

final class Link {

	Link parent;
	int position;
	Scope scope;
	int index;
}
