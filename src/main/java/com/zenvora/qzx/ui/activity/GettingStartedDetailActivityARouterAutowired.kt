/*
 * Copies the "articleId" intent extra into GettingStartedDetailActivity's field when
 * ARouter.inject is called on that activity.
 */
package com.zenvora.qzx.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by the activity's class name plus "$$ARouter$$Autowired"
class `GettingStartedDetailActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as GettingStartedDetailActivity
    // If the extra is missing, the field keeps its existing value, which is the empty-string
    // default.
    substitute.articleId = substitute.intent.getStringExtra("articleId") ?: substitute.articleId
  }
}
