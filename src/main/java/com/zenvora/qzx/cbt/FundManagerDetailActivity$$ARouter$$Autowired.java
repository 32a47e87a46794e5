/*
 * When ARouter injects FundManagerDetailActivity, this copies the "personID" extra from the
 * launching intent into the activity's personID field, and it fetches the serialization service
 * first.
 */
package com.zenvora.qzx.cbt;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class FundManagerDetailActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        FundManagerDetailActivity substitute = (FundManagerDetailActivity) target;
        // This runs inside the activity's inject call, so personID holds the intent value only
        // after onCreate reaches that call.
        substitute.personID = substitute.getIntent().getStringExtra("personID");
    }
}
