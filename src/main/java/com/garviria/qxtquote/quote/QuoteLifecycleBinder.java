/*
 * Ties a QuoteProvider to activity lifecycles by registering one shared callback object on the
 * Application. Each activity resume calls provider.resume, each stop calls provider.pause and each
 * destroy calls provider.destroy, passing that activity. The other lifecycle events do nothing.
 * Calling bind again swaps the provider on the existing callback object rather than creating
 * another one.
 */
package com.garviria.qxtquote.quote;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.elvishew.xlog.XLog;
import com.garviria.qxtquote.QuoteProvider;

/**
 * 绑定活动生命周期
 *
 */
public class QuoteLifecycleBinder {

    /**
     * Declared as Object and cast on each use. It holds the single QuoteActivityLifecycleCallbacks
     * instance created on the first successful bind.
     */
    private static Object activityLifecycleCallback;

    /**
     * 将传入的服务提供者快速绑定到生命周期<br/>
     *
     * @param context
     * @param provider
     */
    public static void bind(Context context, QuoteProvider provider) {
        // Only an Application can register lifecycle callbacks. Any other context, including null,
        // is logged as an error and ignored.
        if (context != null && context instanceof Application) {
            // Below ICE_CREAM_SANDWICH, bind does nothing and logs nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // The same instance is reused and unregistered before it is registered again, so
                // repeated bind calls leave one registration rather than duplicates.
                if (activityLifecycleCallback == null) {
                    activityLifecycleCallback = new QuoteActivityLifecycleCallbacks(provider);
                } else {
                    ((QuoteActivityLifecycleCallbacks)
                            activityLifecycleCallback).setProvider(provider);
                }
                ((Application) context).unregisterActivityLifecycleCallbacks((QuoteActivityLifecycleCallbacks)
                        activityLifecycleCallback);
                ((Application) context).registerActivityLifecycleCallbacks((QuoteActivityLifecycleCallbacks)
                        activityLifecycleCallback);
            }
        } else {
            XLog.e(QuoteLifecycleBinder.class.getSimpleName(), "Context is not application !");
        }
    }


    /**
     * Quote服务提供者生命周期自动绑定回调
     */
    static class QuoteActivityLifecycleCallbacks
            implements Application.ActivityLifecycleCallbacks {

        private QuoteProvider provider;

        public QuoteActivityLifecycleCallbacks(QuoteProvider provider) {
            this.provider = provider;
        }

        public QuoteProvider getProvider() {
            return provider;
        }

        public void setProvider(QuoteProvider provider) {
            this.provider = provider;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        /**
         * A provider of null turns every callback into a no-op, so setProvider(null) detaches
         * quotes without unregistering.
         */
        @Override
        public void onActivityResumed(Activity activity) {
            if (provider != null) {
                provider.resume(activity);
            }

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        /**
         * The provider is paused here on stop; onActivityPaused stays empty.
         */
        @Override
        public void onActivityStopped(Activity activity) {
            if (provider != null) {
                provider.pause(activity);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (provider != null) {
                provider.destroy(activity);
            }
        }
    }

}
