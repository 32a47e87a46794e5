// Stand-in for bizsocket (bizsocket.base), which no registry serves: only what this app uses.
package bizsocket.base;

/**
 * Turns the body argument of a service method into the text of the request.
 */
public interface RequestConverter {

    String convert(Object body);
}
