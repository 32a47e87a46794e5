package com.zenvora.qzx.testing;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Application;
import com.alibaba.android.arouter.launcher.ARouter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/**
 * Host part for ARouter: Robolectric makes a new Application for each test of one JVM, where a device
 * makes one a process. ARouter keeps what init() set up (its context, the route tables, the providers and
 * interceptors built with the old context, the interceptors' init done) in static fields and initialises
 * once, so each init() here first forgets that state; then ARouter's own init() runs as on a fresh process.
 */
@Implements(ARouter.class)
public class ShadowARouter {

  @Implementation
  protected static void init(Application application) {
    try {
      setStatic(ARouter.class, "hasInit", false);
      setStatic(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "hasInit", false);
      // (else a navigation does not wait for the new interceptors, and may pass through none)
      setStatic(Class.forName("com.alibaba.android.arouter.core.InterceptorServiceImpl"), "interceptorHasInit", false);
      Method clear = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear");
      clear.setAccessible(true);
      clear.invoke(null);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
    reflector(ARouterReflector.class).init(application);
  }

  private static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
    Field field = type.getDeclaredField(name);
    field.setAccessible(true);
    field.set(null, value);
  }

  @ForType(ARouter.class)
  interface ARouterReflector {
    @Static
    @Direct
    void init(Application application);
  }
}
