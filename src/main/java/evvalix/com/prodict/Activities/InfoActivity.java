/*
 * Shows a title and a body text chosen by the "Type" string extra. The two about types use fixed
 * string-resource pairs, and "Data" takes its title from the "SubGroup" extra and an HTML body
 * from the "Data" extra; any other type leaves both views as the layout defines them.
 */
package evvalix.com.prodict.Activities;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.WindowManager;
import android.widget.TextView;

import evvalix.com.prodict.R;

public class InfoActivity extends AppCompatActivity {
    TextView Info;
    TextView TopicTitle;

    protected void onCreate(Bundle OnSavedInstance) {
        super.onCreate(OnSavedInstance);
        setContentView(R.layout.info_layout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.parseColor("#ff0000"));
        }
        String Type = getIntent().getStringExtra("Type");
        this.TopicTitle = (TextView) findViewById(R.id.topic_title);
        this.Info = (TextView) findViewById(R.id.info);
        // Type must be non-null, since a missing extra makes equals throw. The three checks are
        // separate ifs, but their values differ, so at most one branch runs.
        if (Type.equals("Extra-about-app")) {
            this.TopicTitle.setText(getString(R.string.about_the_app));
            this.Info.setText(getString(R.string.info_message));
        }
        if (Type.equals("Extra-about-Us")) {
            this.TopicTitle.setText(getString(R.string.about_us));
            this.Info.setText(getString(R.string.about_us_message));
        }
        if (Type.equals("Data")) {
            this.TopicTitle.setText(getIntent().getStringExtra("SubGroup"));
            // Html.fromHtml turns the markup into styled text, so tags are rendered instead of
            // shown literally.
            this.Info.setText(Html.fromHtml(getIntent().getStringExtra("Data")));
        }
    }
}
