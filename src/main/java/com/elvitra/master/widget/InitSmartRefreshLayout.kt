/*
 * Registers global SmartRefreshLayout defaults: a MaterialHeader with black primary colors, and a
 * ClassicsFooter whose static status texts are replaced with Chinese strings. It must run before
 * refresh layouts are created, because the creators are only consulted when a layout builds its
 * header and footer.
 */
package com.elvitra.master.widget

import com.elvitra.master.R
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

class InitSmartRefreshLayout {

   companion object{
       fun init(){
           SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
               layout.setPrimaryColorsId(
                       R.color.black,
                       R.color.black
               ) //全局设置主题颜色
               MaterialHeader(context)
           }

           // These are static fields, so they apply to every ClassicsFooter in the app.
           ClassicsFooter.REFRESH_FOOTER_PULLING = "上拉加载更多"
           ClassicsFooter.REFRESH_FOOTER_RELEASE = "释放立即加载"
           ClassicsFooter.REFRESH_FOOTER_REFRESHING = "正在刷新..."
           ClassicsFooter.REFRESH_FOOTER_LOADING = "正在加载..."
           ClassicsFooter.REFRESH_FOOTER_FINISH = "加载完成"
           ClassicsFooter.REFRESH_FOOTER_FAILED = "加载失败"
           ClassicsFooter.REFRESH_FOOTER_NOTHING = "没有更多数据了"
           SmartRefreshLayout.setDefaultRefreshFooterCreator { context, layout -> ClassicsFooter(context).setDrawableSize(20f) }

    }
}
}
