/*
 * Fills QuantifyIndexListActivity's autowired field from its launching intent: inject casts the
 * target and reads the boolean extra "showQuantIndex", keeping the field's current value when the
 * extra is absent, after looking up a SerializationService through ARouter.
 */
package com.zenvora.qzx.index;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class QuantifyIndexListActivity$$ARouter$$Autowired implements ISyringe { 

  private SerializationService serializationService; 

  @Override
  public void inject(Object target) { 
    serializationService = ARouter.getInstance().navigation(SerializationService.class); 
    QuantifyIndexListActivity substitute = (QuantifyIndexListActivity)target; 
    substitute.showQuantIndex = substitute.getIntent().getBooleanExtra("showQuantIndex", substitute.showQuantIndex);
  } 
}
