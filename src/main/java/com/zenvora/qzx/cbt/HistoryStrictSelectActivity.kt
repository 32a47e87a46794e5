/*
 * An empty activity registered under the /treasure/strict route.
 */
package com.zenvora.qzx.cbt

import com.alibaba.android.arouter.facade.annotation.Route
import com.zenvora.qzx.base.BaseActivity

@Route(path = "/treasure/strict")
class HistoryStrictSelectActivity:BaseActivity() {

}
