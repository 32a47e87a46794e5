/*
 * When ARouter injects IndexWebActivity, this sets its des field from the intent's "des" string
 * extra. A missing extra leaves the field's current value unchanged.
 */
package com.zenvora.qzx.index

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `IndexWebActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null
  override fun inject(`object`: Any) {
    this.serializationService = (ARouter.getInstance().navigation(SerializationService::class.java))
    (`object` as IndexWebActivity).des = (`object` as IndexWebActivity).getIntent().getStringExtra("des") ?: (`object` as IndexWebActivity).des
  }
}
