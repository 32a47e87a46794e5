/*
 * When ARouter injects FundProductDetailActivity, this copies the "securityID" extra from the
 * launching intent into the activity's securityID field, and it looks up the serialization service
 * first.
 */
package com.zenvora.qzx.cbt;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class FundProductDetailActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        FundProductDetailActivity substitute = (FundProductDetailActivity) target;
        // This runs inside the activity's inject call, so the field is set only after onCreate
        // reaches that call.
        substitute.securityID = substitute.getIntent().getStringExtra("securityID");
    }
}
