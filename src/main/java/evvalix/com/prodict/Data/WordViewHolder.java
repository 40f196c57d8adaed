/*
 * Caches the child views of one word row so an adapter can bind a recycled row without searching
 * its tree again. Each getter runs findViewById on Base the first time and keeps the result; a
 * missing id leaves the field null and is searched again on the next call. Getter names do not
 * always match the view ids: the sound getters return the latinImage and arabicImage views, and
 * getexamplesTxt returns exampleTxt.
 */
package evvalix.com.prodict.Data;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import evvalix.com.prodict.R;

public class WordViewHolder {
    private View Base;
    private TextView synonymTxt, arabicTxt, latinTxt, examplesTxt;
    private ImageView latinSound, arabicSound;
    private LinearLayout Container;

    /**
     * Base must be the inflated word row that contains all seven ids.
     */
    public WordViewHolder(View Base) {
        this.Base = Base;
    }

    public TextView getSynonymTxt() {
        if (synonymTxt == null) {
            synonymTxt = (TextView) Base.findViewById(R.id.synonymTxt);
        }
        return synonymTxt;
    }

    public TextView getArabicTxt() {
        if (arabicTxt == null) {
            arabicTxt = (TextView) Base.findViewById(R.id.arabicTxt);
        }
        return arabicTxt;
    }

    public TextView getlatinTxt() {
        if (latinTxt == null) {
            latinTxt = (TextView) Base.findViewById(R.id.latinTxt);
        }
        return latinTxt;
    }

    public TextView getexamplesTxt() {
        if (examplesTxt == null) {
            examplesTxt = (TextView) Base.findViewById(R.id.exampleTxt);
        }
        return examplesTxt;
    }

    public ImageView getlatinSound() {
        if (latinSound == null) {
            latinSound = (ImageView) Base.findViewById(R.id.latinImage);
        }
        return latinSound;
    }

    public ImageView getarabicSoundd() {
        if (arabicSound == null) {
            arabicSound = (ImageView) Base.findViewById(R.id.arabicImage);
        }
        return arabicSound;
    }

    public LinearLayout getContainer() {
        if (Container == null) {
            Container = (LinearLayout) Base.findViewById(R.id.container);
        }
        return Container;
    }
}
