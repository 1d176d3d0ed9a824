/*
 * Declares two methods that each take the View to use as an empty view.
 */
package com.fenmetia.zhaoxiao.common;

import android.view.View;

public interface EmptyViewMethodAccessor {

    void setEmptyViewInternal(View emptyView);
    void setEmptyView(View emptyView);

}
