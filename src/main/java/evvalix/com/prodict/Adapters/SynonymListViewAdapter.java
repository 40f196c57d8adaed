/*
 * Lists an array of synonym strings, one per row, on alternating tinted and white backgrounds.
 * Rows are recycled through a SynonymViewHolder kept as each view's tag.
 */
package evvalix.com.prodict.Adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import evvalix.com.prodict.Data.SynonymViewHolder;
import evvalix.com.prodict.R;

public class SynonymListViewAdapter extends BaseAdapter {
    Activity HandlerActivity;
    LayoutInflater layoutInflater;
    String[] Synonyms;

    public SynonymListViewAdapter(Activity activity, String[] Synonyms) {
        HandlerActivity = activity;
        // The array is kept as passed; its length is the row count, and getCount would fail on a
        // null array.
        this.Synonyms = Synonyms;
        layoutInflater = activity.getLayoutInflater();
    }


    @Override
    public int getCount() {
        return Synonyms.length;
    }

    @Override
    public Object getItem(int i) {
        return Synonyms[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        SynonymViewHolder viewHolder;

        // Inflates and attaches a holder only for a new row; a recycled row brings its holder back
        // through getTag.
        if (view == null) {


            view = layoutInflater.inflate(R.layout.synonym_item, viewGroup, false);

            viewHolder = new SynonymViewHolder(view);

            view.setTag(viewHolder);


        } else {
            viewHolder = (SynonymViewHolder) view.getTag();
        }


        viewHolder.getLatinSynonym().setText(Synonyms[i]);

        // Position parity picks the colour, for example 0 tinted and 1 white; a recycled row keeps
        // its old colour unless both cases are set.
        if (i % 2 == 0) {
            viewHolder.getContainer().setBackgroundColor(Color.parseColor("#fdf2f2"));
        } else {
            viewHolder.getContainer().setBackgroundColor(Color.parseColor("#ffffff"));
        }


        return view;
    }

}
