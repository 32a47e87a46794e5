/*
 * Copies the launching Intent's "tag" extra into ProductNewsActivity's tag field when ARouter
 * injects the activity.
 */
package com.zenvora.qzx.news

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by its generated class name
public class `ProductNewsActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null
  
  override public fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute: ProductNewsActivity = target as ProductNewsActivity
    // A missing extra leaves tag at its default, and the cast throws for any target that is not a
    // ProductNewsActivity.
    substitute.getIntent().getStringExtra("tag")?.let { substitute.tag = it }
  }
}
