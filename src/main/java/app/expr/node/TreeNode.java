/*
 * Builds a tree of named nodes and numbers it for paging. getChild and getOrAddChild add nodes,
 * and each new node is counted on the top node through addHit. collectPaths lists every edge and
 * counts leaves, and filterChildren reorders children level by level. assignIds numbers nodes in
 * post-order and stores each node's list in the top node's pageLists through appendPageList, so
 * setPageLists must be called on the top node first. leafCount and counter are static, so their
 * values carry over between trees unless they are reset.
 */
package app.expr.node;

import app.border.Sorter;

import java.util.Hashtable;
import java.util.Vector;

public class TreeNode {
	private String name;
	private Hashtable children;
	private Vector childNames;
	public int leafPage = -1;
	public int pageNo = -1;
	private int depth = 0;
	public TreeNode parent = null;

	public static int leafCount = 0;
	public int nodeCount = 0;
	public int sizeSum = 0;
	public static int counter = 0;
	public int[][] pageLists;

	private int itemSize = 0;

	public int[] hits;

	public TreeNode(String name, int itemSize, int depth) {
		this.name = name;
		this.itemSize = itemSize;
		// The depth argument only sizes hits, and only for a node named root; a child's depth is
		// set by its parent. addHit needs the top node to have hits, with one slot for each level
		// that gains children.
		if ( name.equals("root") ) {
			// the root keeps one hit counter per level
			hits = new int[depth];
			for ( int d = hits.length-1;  d >= 0; d-- ) {
				hits[d] = 0;
			}
		}
	}

	/*
	 * Returns the child with the given name, adding it when it is missing.
	 */
	public final TreeNode getChild(String name) {
		return getOrAddChild(name, -1);
	}

	public final TreeNode getOrAddChild(String name, int pageNo) {
		if ( children == null ) {
			children = new Hashtable();
		}
		if ( childNames == null ) {
			childNames = new Vector();
		}
		TreeNode node;
		// A repeated name returns the existing child, so no duplicate is created and no extra hit
		// is counted.
		if ( childNames.indexOf(name) >= 0 ) {
			node = (TreeNode)children.get(name);
		} else {
			node = new TreeNode(name, itemSize, -1);
			node.parent = this;
			node.depth = depth+1;
			children.put(name, node);
			childNames.addElement(name);

			// a new child counts as a hit at this node's depth
			addHit(depth);
		}
		return node;
	}
	
	/*
	 * Counts a hit at the given depth on the root node.
	 */
	public final void addHit(int depth) {
		if ( parent == null ) {
			nodeCount++;
			sizeSum += itemSize;
			// hits[d] counts children added under nodes at depth d: root.getChild("a") adds to
			// hits[0], and then a.getChild("b") adds to hits[1].
			hits[depth] += 1;
		} else {
			parent.addHit(depth);
		}
	}

	/*
	 * Adds a "depth name" entry for every node below this one and counts the leaves.
	 */
	public final void collectPaths(Vector packs) {
		String path = null;
		if ( childNames == null || childNames.size() < 1) {
			leafCount++;
			return;
		}

		for ( int i = 0; i < childNames.size(); i++ ) {
			TreeNode child = (TreeNode)children.get(childNames.elementAt(i));
			// The number is the parent's depth, so a child of the root is listed as "0 a".
			packs.addElement(depth+" "+child.name);
			child.collectPaths(packs);
		}
	}

	public final void setPageLists(int[][] pageLists, Vector packs, int startIdx, String tag) {
		this.pageLists = pageLists;
	}
	public final void appendPageList(int idx, int pageNo, int startId, TreeNode root) {
		if ( this.parent == null ) {
			// The first call for an index stores startId and then pageNo, and later calls append
			// pageNo, so each list reads [depth, page, page, ...].
			if ( pageLists[idx] == null ) {
				int[] buf = new int[2];
				buf[0] =  startId;
				buf[1] =  pageNo;
				pageLists[idx] = buf;
			} else {
				int[] b = new int[pageLists[idx].length+1];
				System.arraycopy(pageLists[idx], 0, b, 0, pageLists[idx].length);
				b[b.length - 1] = pageNo;
				pageLists[idx] = b;
			}
		} else {
			parent.appendPageList(idx, pageNo, startId, root);
		}
	}

	/*
	 * Numbers the nodes in post-order and records their page lists on the root.
	 */
	public final void assignIds() {
		String path = null;
		if ( childNames == null || childNames.size() < 1) {
			// pageLists must have a slot for every id that counter reaches.
			this.pageNo = counter;
			appendPageList(counter, leafPage, depth, this);
			counter++;
		} else {
			for ( int i = 0; i < childNames.size(); i++ ) {
				TreeNode child = (TreeNode)children.get(childNames.elementAt(i));
				child.assignIds();
			}
			// A node takes its id only after all its children are numbered. With leaves a and b
			// under the root, a gets 0 and the list [1, -1] when leafPage was never set, b gets 1,
			// and the root gets 2 with the list [0, 0, 1].
			this.pageNo = counter;

			int size = childNames.size();
			for ( int i = 0; i < size; i++ ) {
				TreeNode child = (TreeNode)children.get(childNames.elementAt(i));
				appendPageList(counter, child.pageNo, depth, this);
			}
			counter++;
		}
	}

	public final void filterChildren(String orders[]) {
		if ( childNames == null || childNames.size() <= 0 ) {
			return;
		}

		String path = null;
		// orders is indexed by node depth, so it needs an entry for each depth that has children,
		// and "NONE" keeps insertion order. Only childNames is replaced; the children table stays
		// as it was.
		if ( !orders[depth].equals("NONE") ) {
			childNames = Sorter.distinctSorted(childNames, orders[depth]);
		}
		for ( int i = 0; i < childNames.size(); i++ ) {
			TreeNode child = (TreeNode)children.get(childNames.elementAt(i));
			child.filterChildren(orders);
		}
	}
}
