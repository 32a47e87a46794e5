/*
 * Copies the "url" and "title" string extras of the launching Intent into the pdfUrl and title
 * fields when ARouter injects into the activity. The target is cast to DragonPDFActivity, so this
 * injector only works on that activity.
 */
package com.zenvora.qzx.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class DragonPDFActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        DragonPDFActivity activity = (DragonPDFActivity) target;
        activity.pdfUrl = activity.getIntent().getStringExtra("url");
        activity.title = activity.getIntent().getStringExtra("title");
    }
}
