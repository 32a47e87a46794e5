/*
 * Copies the "category" extra of the launching intent into TreasureResultActivity.category when
 * ARouter injects the activity; the target is cast directly, so any other object type throws
 * ClassCastException.
 */
package com.zenvora.qzx.cbt;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.garviria.qxtquote.bean.Category;

public class TreasureResultActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        TreasureResultActivity substitute = (TreasureResultActivity)target;
        // A missing extra leaves the field null.
        substitute.category = (Category) substitute.getIntent().getSerializableExtra("category");
    }
}
