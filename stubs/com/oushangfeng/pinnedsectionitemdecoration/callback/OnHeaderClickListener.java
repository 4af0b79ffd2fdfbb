// Stand-in for PinnedSectionItemDecoration (not served): told when the pinned header, or one of its click ids, is tapped.
package com.oushangfeng.pinnedsectionitemdecoration.callback;

import android.view.View;

public interface OnHeaderClickListener {
    void onHeaderClick(View view, int id, int position);
}
