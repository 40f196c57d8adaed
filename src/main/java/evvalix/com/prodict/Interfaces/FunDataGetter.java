/*
 * Callback that passes its implementer a raw, untyped ArrayList result.
 */
package evvalix.com.prodict.Interfaces;

import java.util.ArrayList;

public interface FunDataGetter {
    void gettingResult(ArrayList Data);
}
