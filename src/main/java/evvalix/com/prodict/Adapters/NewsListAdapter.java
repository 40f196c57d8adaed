/*
 * Each time a row is shown, the item at that position is read and its image, title and fonts are
 * set again. A row is inflated only when the ListView has none to recycle. No holder is cached, so
 * the three views are looked up by id on every bind.
 */
package evvalix.com.prodict.Adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import evvalix.com.prodict.Data.Article;
import evvalix.com.prodict.R;

/**
 * Lists news articles, each with an image loaded from the article's ArticleImage source and a
 * title.
 */
public class NewsListAdapter extends BaseAdapter {
    Activity activity;
    ArrayList<Article> articles;
    LayoutInflater layoutInflater;

    public NewsListAdapter(Activity activity, ArrayList<Article> articles) {
        this.activity = activity;
        this.articles = articles;
        layoutInflater = activity.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return articles.size();
    }

    @Override
    public Object getItem(int position) {
        return articles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row's place in the list, not the
        // article.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {

            view = layoutInflater.inflate(R.layout.article_item, parent, false);


        }

        final Article article = articles.get(position);
        ImageView ArticleImage = (ImageView) view.findViewById(R.id.article_image);
        TextView ArticleTitle = (TextView) view.findViewById(R.id.article_title);
        TextView more = (TextView) view.findViewById(R.id.more);

        // Picasso loads the image off the main thread; loading into the same ImageView for a new
        // position replaces the earlier request, so a recycled row does not end up with the
        // previous article's image.
        Picasso.with(activity).load(article.ArticleImage).into(ArticleImage);
        ArticleTitle.setText(article.ArticleTitle);
        // The typeface is built from the mohammad.ttf asset on each bind, once for the title and
        // once for the more label.
        ArticleTitle.setTypeface(Typeface.createFromAsset(activity.getAssets(), "mohammad.ttf"));
        more.setTypeface(Typeface.createFromAsset(activity.getAssets(), "mohammad.ttf"));


        return view;
    }

}
