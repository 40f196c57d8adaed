/*
 * Callback that passes an untyped ArrayList along with its word and language.
 */
package evvalix.com.prodict.Interfaces;

import java.util.ArrayList;

public interface WordDataGetter {
    void gettingResult(ArrayList Data,String Word,String Language);
}
