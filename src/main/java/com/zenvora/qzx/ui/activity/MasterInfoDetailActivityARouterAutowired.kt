/*
 * Copies the subjectId and subjectType string extras of the launching intent into a
 * MasterInfoDetailActivity's fields. ARouter's inject call in that activity's onCreate runs it.
 */
package com.zenvora.qzx.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

open class `MasterInfoDetailActivity$$ARouter$$Autowired`: ISyringe{
    private var serializationService : SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        var substitute = target
        // Any other target type throws here.
        substitute as MasterInfoDetailActivity
        // A missing extra leaves the field null.
        substitute.subjectId = substitute.intent.getStringExtra("subjectId")
        substitute.subjectType = substitute.intent.getStringExtra("subjectType")
    }
}
