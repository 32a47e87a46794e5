// Stand-in for bizsocket (bizsocket.rx2), which no registry serves: only what this app uses.
package bizsocket.rx2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the service method argument that tags the request (BizSocket.cancel(tag) drops it).
 */
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface Tag {
}
