/*
 * Callback that passes its implementer a single String result.
 */
package evvalix.com.prodict.Interfaces;

public interface CheckAppListener {
    void gettingResult(String result);
}
