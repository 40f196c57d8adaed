/*
 * Serializable pair of Arabic and Latin example texts for one term.
 */
package evvalix.com.prodict.Data;

import java.io.Serializable;

public class Example implements Serializable {
    public String ArabicTermExample, LatinTermExample;
}
