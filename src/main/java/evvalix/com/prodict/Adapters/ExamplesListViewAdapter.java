/*
 * Shows a list of Example entries, one row each with an Arabic and a Latin example sentence on
 * alternating backgrounds, and reuses recycled rows through an ExampleViewHolder kept as the view
 * tag.
 */
package evvalix.com.prodict.Adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import evvalix.com.prodict.Data.Example;
import evvalix.com.prodict.Data.ExampleViewHolder;
import evvalix.com.prodict.R;

public class ExamplesListViewAdapter extends BaseAdapter {
    Activity HandlerActivity;
    LayoutInflater layoutInflater;
    ArrayList<Example> Examples;

    /**
     * The list is kept, not copied.
     */
    public ExamplesListViewAdapter(Activity activity, ArrayList<Example> Examples) {
        HandlerActivity = activity;
        // The caller's list is kept, so later changes to it show after the ListView rebinds.
        this.Examples = Examples;
        layoutInflater = activity.getLayoutInflater();
    }


    @Override
    public int getCount() {
        return Examples.size();
    }

    @Override
    public Object getItem(int i) {
        return Examples.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ExampleViewHolder viewHolder;
        // Only a new row is inflated and given a holder; a recycled row already carries its holder
        // in its tag from its first inflate.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.example_item, viewGroup, false);
            viewHolder = new ExampleViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ExampleViewHolder) view.getTag();
        }

        viewHolder.getArabicExample().setText(Examples.get(i).ArabicTermExample);
        viewHolder.getLatinExample().setText(Examples.get(i).LatinTermExample);

        // Even positions are tinted and odd ones white; both branches are needed because a
        // recycled row keeps its old background.
        if (i % 2 == 0) {
            viewHolder.getContainer().setBackgroundColor(Color.parseColor("#fdf2f2"));
        } else {
            viewHolder.getContainer().setBackgroundColor(Color.parseColor("#ffffff"));
        }

        return view;
    }

}
