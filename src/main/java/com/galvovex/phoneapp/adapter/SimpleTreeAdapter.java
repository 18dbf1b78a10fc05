/*
 * Renders each node of the tree as one book_listitem row whose text is a marker plus the node's
 * name, reusing the recycled row when the list supplies one.
 */
package com.galvovex.phoneapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.phoneapp.R;
import com.galvovex.phoneapp.widget.tree.Node;
import com.galvovex.phoneapp.widget.tree.TreeListViewAdapter;

import java.util.List;

/**
 * Tree rows in the book_listitem layout: the label, after "-" for an expanded node with children
 * and "+" for a collapsed one.
 */
public class SimpleTreeAdapter<T> extends TreeListViewAdapter<T> {

    /**
     * The IllegalAccessException comes from the superclass constructor and is passed on to the
     * caller.
     */
    public SimpleTreeAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel)
            throws IllegalAccessException {
        super(mTree, context, datas, defaultExpandLevel);
    }

    @Override
    public View getConvertView(Node node, int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.book_listitem, parent, false);
        }
        // Leaves get spaces in place of a marker; a node with children shows "+ " while collapsed
        // and "- " once expanded, e.g. "+ Unit 1" becomes "- Unit 1".
        String mark = node.isLeaf() ? "   " : (node.isExpand() ? "- " : "+ ");
        ((TextView) convertView.findViewById(R.id.text)).setText(mark + node.getName());
        return convertView;
    }
}
