/*
 * Turns a flat list of annotated data objects into Node trees and hands a ListView only the nodes
 * that are visible now. The constructor reads each object into a Node by reflection, links the
 * nodes by parent id, walks each root depth-first into mAllNodes so that parents come before their
 * children, and then filters that list into mNodes. getCount, getItem and getView read only
 * mNodes. Every expand or collapse rebuilds mNodes from mAllNodes before notifyDataSetChanged.
 * Subclasses build the row view in getConvertView, and the adapter then sets its left padding from
 * the node's depth.
 */
package com.galvovex.phoneapp.widget.tree;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A ListView adapter showing a flat list of data objects as a tree. Each object's id, parent id
 * and label come from its fields marked TreeNodeId, TreeNodePid and TreeNodeLabel. Nodes above
 * defaultExpandLevel start expanded; a tap on a node with children expands or collapses it, and
 * every tap is reported to the OnTreeNodeClickListener.
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {

    public interface OnTreeNodeClickListener {
        void onClick(Node node, int position);
    }

    protected Context mContext;
    /** every node, parents before their children */
    protected List<Node> mAllNodes = new ArrayList<Node>();
    /** the nodes shown now */
    protected List<Node> mNodes = new ArrayList<Node>();
    /**
     * Optional: taps still expand and collapse when this listener is null.
     */
    private OnTreeNodeClickListener onTreeNodeClickListener;

    /**
     * Links are made in a second pass, after every node is in byId, so a child may come before its
     * parent in datas. With defaultExpandLevel 1, roots start expanded and deeper nodes start
     * collapsed, so only the roots and their direct children are shown at first.
     */
    public TreeListViewAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel)
            throws IllegalAccessException {
        mContext = context;
        List<Node> nodes = new ArrayList<Node>();
        Map<String, Node> byId = new HashMap<String, Node>();
        for (T data : datas) {
            Node node = toNode(data);
            nodes.add(node);
            // When two objects share an id, the later one replaces the earlier one here, so
            // children link to the last of them.
            byId.put(node.getId(), node);
        }
        for (Node node : nodes) {
            Node parent = node.getpId() == null ? null : byId.get(node.getpId());
            // A node that names itself as its parent stays a root instead of becoming its own
            // child.
            if (parent != null && parent != node) {
                node.setParent(parent);
            }
        }
        for (Node node : nodes) {
            // Only roots start a walk; every other node is reached through its parent's children
            // in addWithChildren.
            if (node.isRoot()) {
                addWithChildren(node, defaultExpandLevel);
            }
        }
        refreshVisible();
        // Installs the adapter's own item click handler on the given ListView, which replaces any
        // item click listener set there before.
        mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mNodes, the visible list, not mAllNodes.
                Node node = mNodes.get(position);
                // A leaf has nothing to show or hide, so a tap on it only reaches the listener.
                if (!node.isLeaf()) {
                    node.setExpand(!node.isExpand());
                    refreshVisible();
                    // refreshVisible runs first so that getCount and getView already see the new
                    // list when the ListView redraws.
                    notifyDataSetChanged();
                }
                // An expand or collapse changes only the rows after the tapped one, so position
                // still points at this node in the rebuilt mNodes.
                if (onTreeNodeClickListener != null) {
                    onTreeNodeClickListener.onClick(node, position);
                }
            }
        });
    }

    /**
     * Scans only the fields declared on the object's own class, not inherited ones. If several
     * fields carry the same annotation, the last one scanned wins. A field with more than one of
     * these annotations is read only by the first branch it matches.
     */
    private Node toNode(T data) throws IllegalAccessException {
        String id = null, pId = null, label = null;
        for (Field field : data.getClass().getDeclaredFields()) {
            if (field.getAnnotation(TreeNodeId.class) != null) {
                field.setAccessible(true);
                // A null id becomes the text "null" through String.valueOf, unlike the parent id
                // and the label below.
                id = String.valueOf(field.get(data));
            } else if (field.getAnnotation(TreeNodePid.class) != null) {
                field.setAccessible(true);
                Object value = field.get(data);
                // A null parent id stays null, so the node has no parent to look up and stays a
                // root.
                pId = value == null ? null : String.valueOf(value);
            } else if (field.getAnnotation(TreeNodeLabel.class) != null) {
                field.setAccessible(true);
                Object value = field.get(data);
                // A null value gives an empty label; when no field carries TreeNodeLabel at all,
                // label stays null.
                label = value == null ? "" : String.valueOf(value);
            }
        }
        return new Node(id, pId, label);
    }

    private void addWithChildren(Node node, int defaultExpandLevel) {
        // Expansion is set from depth for every node, leaves included; with defaultExpandLevel 2,
        // levels 0 and 1 start expanded.
        node.setExpand(node.getLevel() < defaultExpandLevel);
        // The node is added before its children, which keeps mAllNodes in pre-order;
        // refreshVisible relies on that order to list each child under its parent.
        mAllNodes.add(node);
        for (Node child : node.getChildren()) {
            addWithChildren(child, defaultExpandLevel);
        }
    }

    private void refreshVisible() {
        // Rebuilt from scratch each time, keeping the order of mAllNodes.
        mNodes.clear();
        for (Node node : mAllNodes) {
            if (node.isVisible()) {
                mNodes.add(node);
            }
        }
    }

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
        this.onTreeNodeClickListener = onTreeNodeClickListener;
    }

    @Override
    public int getCount() {
        return mNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return mNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they change whenever a node above is expanded or collapsed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Node node = mNodes.get(position);
        convertView = getConvertView(node, position, convertView, parent);
        // indent by depth
        int indent = (int) (24 * mContext.getResources().getDisplayMetrics().density) * node.getLevel();
        // The indent is 24 dp rounded down to whole pixels and then multiplied by depth: at
        // density 2.0 each level adds 48 px, so a level-2 node gets 96 px. Only the left padding
        // is replaced; the other three sides keep the view's own values.
        convertView.setPadding(indent, convertView.getPaddingTop(), convertView.getPaddingRight(),
                convertView.getPaddingBottom());
        return convertView;
    }

    /**
     * Any left padding the subclass sets on the row is overwritten afterwards by getView.
     */
    public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);
}
