/* Stand-in for com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator (SmartRefreshLayout v1). */
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshHeaderCreator {
    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
