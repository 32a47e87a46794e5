// Stand-in for Umeng one-tap login (com.umeng.umverify): a click on a view the app adds to the page.
package com.umeng.umverify.listener;

import android.content.Context;

public interface UMCustomInterface {
    void onClick(Context context);
}
