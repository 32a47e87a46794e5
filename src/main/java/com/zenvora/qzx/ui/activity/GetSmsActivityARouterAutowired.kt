/*
 * Injects GetSmsActivity's router argument by copying the "phoneNum" intent extra into its field.
 * The field's current value is kept when the extra is missing.
 */
package com.zenvora.qzx.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `GetSmsActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Any target other than a GetSmsActivity makes this cast throw.
        val substitute = target as GetSmsActivity
        substitute.phoneNum = substitute.intent.getStringExtra("phoneNum") ?: substitute.phoneNum
    }
}
