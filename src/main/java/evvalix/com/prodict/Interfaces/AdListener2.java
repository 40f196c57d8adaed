/*
 * Callbacks for an ad that was closed or loaded, or that sent the user out of the app.
 */
package evvalix.com.prodict.Interfaces;

public interface AdListener2 {
    void adCLosed();
    void adLoaded();
    void adLeftApp();
}
