// Stand-in for bizsocket (bizsocket.base), which no registry serves: only what this app uses.
package bizsocket.base;

import java.util.Map;

import org.json.JSONObject;

/**
 * Sends the body as JSON text: a JSONObject as it is, a Map as an object; no body is "{}".
 */
public class JSONRequestConverter implements RequestConverter {

    @Override
    public String convert(Object body) {
        if (body == null) {
            return "{}";
        }
        if (body instanceof Map) {
            return new JSONObject((Map) body).toString();
        }
        return body.toString();
    }
}
