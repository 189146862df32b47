/*
 * Fills a CommonWebActivity's url property from the intent's "url" extra when ARouter calls
 * inject, after first looking up the SerializationService.
 */
package com.elvitra.master.modules.web

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this class by its name.
class `CommonWebActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = `object` as CommonWebActivity
        // If the intent carries no "url" extra, url is set to null.
        substitute.url = substitute.intent.getStringExtra("url")
    }
}
