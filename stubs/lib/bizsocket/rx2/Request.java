// Stand-in for bizsocket (bizsocket.rx2), which no registry serves: only what this app uses.
package bizsocket.rx2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a service method as a request with this command.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Request {
    int cmd();
}
