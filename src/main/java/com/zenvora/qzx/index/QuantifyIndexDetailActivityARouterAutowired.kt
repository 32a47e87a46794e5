/*
 * Copies route extras into a QuantifyIndexDetailActivity: "id" becomes id, with an empty fallback
 * when absent, and "showAccount" becomes the flag, defaulting to its current value. It also
 * fetches SerializationService, which inject does not otherwise use.
 */
package com.zenvora.qzx.index

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `QuantifyIndexDetailActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

        val substitute = target as QuantifyIndexDetailActivity
        substitute.id = substitute.intent.getStringExtra("id") ?: ""
        substitute.showAccount =
                substitute.intent.getBooleanExtra("showAccount", substitute.showAccount)
    }
}
