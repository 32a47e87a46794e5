/*
 * When ARouter.inject is called on a FundCompanyDetailActivity, this copies the "partyID" string
 * extra from its intent into the activity's field.
 */
package com.zenvora.qzx.cbt

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by its generated class name
class `FundCompanyDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Any other target type fails this cast with a ClassCastException.
        val target = `object` as FundCompanyDetailActivity
        // A missing extra returns null, so the field keeps its current value.
        target.partyID = target.intent.getStringExtra("partyID") ?: target.partyID

    }
}
