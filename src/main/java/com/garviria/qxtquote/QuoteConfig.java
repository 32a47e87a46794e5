/*
 * Extends the socket library's Configuration with one flag that binds Activity and Fragment
 * lifecycles. QuoteConfigBuilder creates a QuoteConfig, sets the flag on it and returns the build
 * result typed as QuoteConfig.
 */
package com.garviria.qxtquote;

import android.os.Build;

import bizsocket.core.Configuration;

import com.elvishew.xlog.XLog;

/**
 * 行情的配置文件
 */
public class QuoteConfig extends Configuration {

    /**
     * 是否开启生命周期的管理
     * 开启后将绑定Activity和Fragment的生命周期
     */
    private boolean lifecycle;

    /**
     * Package-private, so code outside this package gets an instance through QuoteConfigBuilder.
     */
    QuoteConfig() {
    }

    public boolean isLifecycle() {
        return lifecycle;
    }

    public void setLifecycle(boolean lifecycle) {
        this.lifecycle = lifecycle;
    }

    public static class QuoteConfigBuilder extends Builder {

        @Override
        protected void createEmptyConfiguration() {
            // Creating a QuoteConfig here is what lets the casts in lifecycle and build succeed.
            this.configuration = new QuoteConfig();
        }

        public QuoteConfigBuilder lifecycle(boolean lifecycle) {
            // Turning the flag on below API 14 is refused: an error is logged and the builder is
            // returned unchanged. Passing false is always stored.
            if (lifecycle && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                XLog.e(QuoteConfig.class.getSimpleName(), "Can not turn on lifecycle management automatically!");
                return this;
            }
            ((QuoteConfig) configuration).setLifecycle(lifecycle);
            return this;
        }

        @Override
        public QuoteConfig build() {
            return (QuoteConfig) super.build();
        }
    }

}
