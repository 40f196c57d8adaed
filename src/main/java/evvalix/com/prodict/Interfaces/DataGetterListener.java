/*
 * Callback that passes its implementer one JSONObject result.
 */
package evvalix.com.prodict.Interfaces;

import org.json.JSONObject;

public interface DataGetterListener {
    void gettingResult(JSONObject jsonObject);
}
