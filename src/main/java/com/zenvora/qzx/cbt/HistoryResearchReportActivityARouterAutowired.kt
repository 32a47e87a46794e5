/*
 * Copies the isHistoryReport boolean extra from the activity's launch intent into its field,
 * keeping the field's current value when the extra is missing.
 */
package com.zenvora.qzx.cbt

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by the class name
class `HistoryResearchReportActivity$$ARouter$$Autowired` : ISyringe {

  private var serializationService: SerializationService? = null

  override fun inject(target: Any?) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    // Any target other than HistoryResearchReportActivity makes this cast throw.
    val substitute = target as HistoryResearchReportActivity
    substitute.isHistoryReport =
        substitute.intent.getBooleanExtra("isHistoryReport", substitute.isHistoryReport)
  }
}
