/*
 * Lazily caches the two child views of a synonym row: the first getter call searches Base for its
 * view and later calls reuse it. A lookup that finds nothing stays null, so the search repeats on
 * the next call.
 */
package evvalix.com.prodict.Data;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import evvalix.com.prodict.R;

public class SynonymViewHolder {
    private View Base;
    private TextView  LatinSynonym;
    private RelativeLayout Container;

    public SynonymViewHolder(View Base) {
        this.Base = Base;
    }

    public TextView getLatinSynonym() {
        if (LatinSynonym == null) {
            LatinSynonym = (TextView) Base.findViewById(R.id.LatinTermSynonym);
        }
        return LatinSynonym;
    }

    public RelativeLayout getContainer() {
        if (Container == null) {
            Container = (RelativeLayout) Base.findViewById(R.id.container);
        }
        return Container;
    }

}
