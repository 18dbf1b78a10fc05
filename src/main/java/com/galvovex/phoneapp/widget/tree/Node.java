/*
 * Holds one tree entry's id, parent id and label, and links entries into a tree through setParent,
 * which records the parent and also appends this node to the parent's children list. Root, leaf,
 * level and visibility are worked out on every call from the parent link, the children list and
 * the ancestors' expand flags. Nothing is cached, so a change to a link or to an ancestor's flag
 * shows up on the next call.
 */
package com.galvovex.phoneapp.widget.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the tree built by TreeListViewAdapter: the id, parent id and label read from the
 * annotated fields of a data object, with its place in the tree and whether it is expanded.
 */
public class Node {
    private final String id;
    private final String pId;
    private final String name;
    private Node parent;
    private final List<Node> children = new ArrayList<Node>();
    private boolean expand;

    public Node(String id, String pId, String name) {
        this.id = id;
        this.pId = pId;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getpId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    /**
     * A node is a root when no other node of the list has its parent id.
     */
    public boolean isRoot() {
        // Only setParent sets parent, and the adapter skips that call when the parent id is null,
        // matches no node or is the node's own id.
        return parent == null;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    /**
     * Depth in the tree: 0 for a root.
     */
    public int getLevel() {
        // Recursive walk up the chain: a node two links below a root gets 1 + (1 + 0) = 2.
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    /**
     * Shown only when every ancestor is expanded.
     */
    public boolean isVisible() {
        // Walks every ancestor, so a collapsed grandparent hides this node even when its own
        // parent is expanded.
        return parent == null || (parent.isExpand() && parent.isVisible());
    }

    public List<Node> getChildren() {
        return children;
    }

    /**
     * Package-private, so only classes in this package can link nodes, and the child list of the
     * parent is filled in the same call.
     */
    void setParent(Node parent) {
        this.parent = parent;
        parent.children.add(this);
    }
}
