/*
 * Copies the intent's "category" serializable extra into QuoteDetailActivity's category field when
 * ARouter injects that activity, after first fetching a SerializationService through ARouter and
 * keeping it in a field.
 */
package com.zenvora.qzx.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.garviria.qxtquote.bean.Category

class `QuoteDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        this.serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws ClassCastException for any other target type.
        val substitute = target as QuoteDetailActivity
        // A missing "category" extra leaves the default category.
        (substitute.intent.getSerializableExtra("category") as Category?)?.let { substitute.category = it }
    }
}
