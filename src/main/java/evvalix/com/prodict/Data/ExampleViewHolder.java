/*
 * Caches the views of one example row so an adapter can rebind a recycled row without searching
 * again. Each getter looks up its child in Base with findViewById on the first call and returns
 * the stored reference afterwards. Base must be the inflated row that contains these ids; a
 * missing id stays null and is searched again on the next call.
 */
package evvalix.com.prodict.Data;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import evvalix.com.prodict.R;

public class ExampleViewHolder {
    private View Base;
    private TextView ArabicExample, LatinExample;
    private RelativeLayout Container;

    public ExampleViewHolder(View Base) {
        this.Base = Base;
    }

    public TextView getArabicExample() {
        if (ArabicExample == null) {
            ArabicExample = (TextView) Base.findViewById(R.id.ArabicTermExample);
        }
        return ArabicExample;
    }

    public TextView getLatinExample() {
        if (LatinExample == null) {
            LatinExample = (TextView) Base.findViewById(R.id.LatinTermExample);
        }
        return LatinExample;
    }

    public RelativeLayout getContainer() {
        if (Container == null) {
            Container = (RelativeLayout) Base.findViewById(R.id.container);
        }
        return Container;
    }

}
