/*
 * Builds a list of sport table categories, taken from one ticker's tables when a subsiteIndex
 * extra is given and from the app-wide table list otherwise, and finishes at once when neither
 * source is available. onCreate styles the toolbar, then adds one row per category inside a single
 * group. Each row is wired either to a table listener, which gets the category index and the pager
 * position of that category's first table, or to a link listener for categories that have no
 * tables but carry a URL. The page view is tracked in onCreate and again on every later resume.
 */
package at.orf.sport.activities;

import app.base.BaseActivity;

import app.front.TableChooserItemClickListener;
import app.front.TableChooserLinkClickListener;

import at.orf.sport.data.SportTableCategory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import at.orf.sport.R;
import at.orf.sport.SportApp;
import at.orf.sport.views.ObservableScrollView;

import java.util.ArrayList;

public class TableChooser extends BaseActivity {

    public SportApp sportApp;


    /**
     * Stays -1 unless the intent carries a subsiteIndex extra; -1 selects the app-wide tables, any
     * other value selects that entry of sportApp.tickers.
     */
    public int subsiteIndex = -1;


    /**
     * Lets onResume skip tracking on the resume that directly follows onCreate, which has already
     * tracked the view.
     */
    public boolean firstResume = true;

    /**
     * Holds a copy of the chosen source list, so removing link-only rows below leaves the app-wide
     * lists untouched.
     */
    public ArrayList<SportTableCategory> categories;
    @Override
    public void onBackPressed() {
        finish();
    }


    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sportApp = (SportApp) getApplication();

        this.setContentView(R.layout.activity_table_chooser);

        // The second animation keeps the previous screen still while this one slides in from the
        // right.
        overridePendingTransition(R.anim.activity_slide_right_in, R.anim.activity_do_nothing);

        TextView titleTextOrf = findViewById(R.id.titleTextOrf);
        TextView titleTextSport = findViewById(R.id.titleTextSport);
        Typeface mediumTypeface = Typeface.createFromAsset(getAssets(), "fonts/ORFUniversalCondTX_A_Medium.ttf");
        titleTextOrf.setText("broadcaster.example");
        titleTextSport.setText("Sport");
        titleTextOrf.setTypeface(mediumTypeface);
        titleTextSport.setTypeface(mediumTypeface);



        if(getIntent().hasExtra("subsiteIndex")) {
            subsiteIndex = getIntent().getExtras().getInt("subsiteIndex");
        }


        // Any exception while colouring the toolbar is swallowed and the toolbar keeps its layout
        // colour.
        try {
            View toolbar = findViewById(R.id.toolbar);
            if(sportApp.alternativeTheme) {
                toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary_t1));
            } else {
                toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            }
        } catch(Exception e) {}

        try {
            findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

        } catch(Exception e) {}

        // finish() does not stop onCreate, so the else branch is what keeps the rows from being
        // built against missing data.
        if(subsiteIndex == -1 && sportApp.sportTables == null) {
            finish();
        } else {

            categories = new ArrayList<>();
            if(subsiteIndex != -1) {
                for(int i = 0; i < sportApp.tickers.get(subsiteIndex).sportTables.size(); i++) {
                    categories.add(sportApp.tickers.get(subsiteIndex).sportTables.get(i));
                }
            } else {
                for(int i = 0; i < sportApp.sportTables.size(); i++) {
                    categories.add(sportApp.sportTables.get(i));
                }
            }

            // With the "pyeongchang" header extra, the subtitle is hidden and a separate toolbar
            // view is added on top, with its own back button and title.
            if(getIntent().hasExtra("header") && getIntent().getExtras().getString("header").equals("pyeongchang")) {
                findViewById(R.id.subtitle).setVisibility(View.GONE);
                Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

                LayoutInflater inflater = (LayoutInflater) TableChooser.this.getSystemService(TableChooser.this.LAYOUT_INFLATER_SERVICE);
                View v = inflater.inflate(R.layout.pyeongchang_custom_toolbar, toolbar, false);
                toolbar.addView(v);

                v.findViewById(R.id.pyeongchangBackButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });

                TextView pyeongchangTitle = (TextView) findViewById(R.id.pyeongchangTitle);
                Typeface pyeongchangTitleTypeface = Typeface.createFromAsset(getAssets(), "fonts/ORFUniversalCondTX_A_Medium.ttf");
                pyeongchangTitle.setText("broadcaster.example");
                pyeongchangTitle.setTypeface(pyeongchangTitleTypeface);

            }

            //set title type-face
            Typeface typeface = Typeface.createFromAsset(getAssets(), sportApp.extraLight_font_path);

            TextView detailTitle = (TextView) findViewById(R.id.detailTitle);
            detailTitle.setTypeface(typeface);


            //scroll view
            ObservableScrollView scrollView = (ObservableScrollView) findViewById(R.id.scrollView);

            if(sportApp.sdkVersion >= 9) {
                scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            }


            // Screens for a single ticker show no detail title.
            if(subsiteIndex != -1) {
                detailTitle.setText(null);
            }

            //add category group
            LinearLayout scrollViewLinearLayout = (LinearLayout) findViewById(R.id.scrollViewContent);
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A single group holds every row; its group label is hidden, so the rows show as one
            // unlabelled block.
            final View fragment_table_category_group = inflater.inflate(R.layout.fragment_table_category_group, scrollViewLinearLayout, false);
            TextView groupText = (TextView) fragment_table_category_group.findViewById(R.id.groupText);
            groupText.setVisibility(View.GONE);
            scrollViewLinearLayout.addView(fragment_table_category_group);

            // Running total of tables in the rows wired so far, which is the pager position of the
            // next category's first table.
            int cartegoryCount = 0;
            for(int i = 0; i < categories.size(); i++) {

                LayoutInflater item_table_category = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                LinearLayout groupItemLinearLayout = (LinearLayout) fragment_table_category_group.findViewById(R.id.groupItemLinearLayout);
                View item_table_category_view = item_table_category.inflate(R.layout.item_table_category, groupItemLinearLayout, false);

                TextView categoryText = (TextView) item_table_category_view.findViewById(R.id.categoryText);
                categoryText.setTypeface(Typeface.createFromAsset(getAssets(), sportApp.text_font_path));
                categoryText.setText(categories.get(i).title);

                // The divider is dropped under the last row only; the check uses the current size,
                // which shrinks as link rows are removed.
                if(i == categories.size()-1) {
                    item_table_category_view.findViewById(R.id.dividerView).setVisibility(View.GONE);
                }

                groupItemLinearLayout.addView(item_table_category_view);

                // Categories with tables open the table pager; a category with no tables is wired
                // only when it has a URL, and otherwise stays as a row with no click action.
                if(categories.get(i).tables.size() > 0){

                    RelativeLayout categoryRelativeLayout = (RelativeLayout) item_table_category_view.findViewById(R.id.categoryRelativeLayout);
                    categoryRelativeLayout.setOnClickListener(new TableChooserItemClickListener(this, i, cartegoryCount));
                    // Example: for categories with 3 and 2 tables, the first row gets (0, 0) and
                    // the second gets (1, 3).
                    cartegoryCount += categories.get(i).tables.size();

                } else if(categories.get(i).url != null) {

                    final String link = categories.get(i).url;
                    RelativeLayout categoryRelativeLayout = (RelativeLayout) item_table_category_view.findViewById(R.id.categoryRelativeLayout);
                    categoryRelativeLayout.setOnClickListener(new TableChooserLinkClickListener(this, link));

                    // Removing the link category and stepping i back keeps the next category from
                    // being skipped. Later rows are then numbered by their place in the shortened
                    // list: for [A with 2 tables, link L, B with 3 tables], A gets (0, 0) and B
                    // gets (1, 2).
                    categories.remove(i);
                    i--;
                }
            }

            // A subsite view is tracked with a null name and the app-wide view with its fixed
            // path; tracking failures are ignored.
            try {
                if(subsiteIndex != -1) {
                    sportApp.trackView(null);
                } else {
                    sportApp.trackView("RedCont/Sport/Sportueberblick/v1sport/tabellen/front");
                }
            } catch(Exception e) {}
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void onPause() {
        super.onPause();

        // Sets the animation pair used when this screen is left.
        overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_right_out);
    }
    @Override
    public void onResume() {
        super.onResume();

        // Only resumes after the first one track again, for example when returning from a table
        // screen.
        if(!firstResume) {
            try {
                if(subsiteIndex != -1) {
                    sportApp.trackView(null);
                } else {
                    sportApp.trackView("RedCont/Sport/Sportueberblick/v1sport/tabellen/front");
                }
            } catch(Exception e) {}
        }
        firstResume = false;
    }
}
