// Stand-in for the com.zhy "flowlayout" library (TagFlowLayout). Written for this app: it holds
// only what the app and its layouts use (the adapter property). A FlowLayout whose children are
// the views its TagAdapter makes, rebuilt on setAdapter and on the adapter's notifyDataChanged().
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TagFlowLayout extends FlowLayout {

    private TagAdapter<?> adapter;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TagAdapter<?> getAdapter() {
        return adapter;
    }

    public void setAdapter(TagAdapter<?> adapter) {
        if (this.adapter != null) this.adapter.setOnDataChangedListener(null);
        this.adapter = adapter;
        if (adapter != null) adapter.setOnDataChangedListener(this::rebuildTags);
        rebuildTags();
    }

    private void rebuildTags() {
        removeAllViews();
        if (adapter != null) addTags(adapter);
    }

    private <T> void addTags(TagAdapter<T> tagAdapter) {
        for (int i = 0; i < tagAdapter.getCount(); i++) {
            View tagView = tagAdapter.getView(this, i, tagAdapter.getItem(i));
            if (tagView == null) continue;
            if (tagView.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) tagView.getParent()).removeView(tagView);
            }
            addView(tagView);
        }
    }
}
