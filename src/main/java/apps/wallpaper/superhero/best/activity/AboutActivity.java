/*
 * Shows the About screen, with three tappable rows for feedback mail, rating and sharing, plus a
 * banner ad. onCreate inflates the layout, looks up the views, wires the click handlers and then
 * loads the ad. The ad view lives in the adView field, and onDestroy releases it. The mail and
 * rate rows hand their work to AppRater, while sharing is built locally.
 */
package apps.wallpaper.superhero.best.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import apps.wallpaper.superhero.best.R;
import apps.wallpaper.superhero.best.utils.AppRater;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AboutActivity extends AppCompatActivity {

    /**
     * Filled by findViews; setClickListeners needs them set first or it would throw a
     * NullPointerException.
     */
    private LinearLayout mailLayout, rateLayout, shareLayout;
    /**
     * Holds the one live banner, or null once destroyed, so loadAd and destroyAd can tell whether
     * there is something to release.
     */
    private AdView adView;
    private RelativeLayout adContainer;

    private void setClickListeners() {
        mailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppRater.sendFeedbackEmail(AboutActivity.this);
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareApp();
            }
        });

        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppRater.showRateDialog(AboutActivity.this);
            }
        });
    }

    private void findViews() {
        mailLayout = (LinearLayout) findViewById(R.id.ll_mail);
        rateLayout = (LinearLayout) findViewById(R.id.ll_rate);
        shareLayout = (LinearLayout) findViewById(R.id.ll_share);
        adContainer=(RelativeLayout) findViewById(R.id.bannerAdContainer);
    }

    /**
     * Any earlier banner is destroyed before a new one is made, so repeated calls never leave two
     * AdViews holding resources.
     */
    private void loadAd(){
        if(adView!=null){
            adView.destroy();
            adView = null;
        }
        adView=new AdView(AboutActivity.this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The banner is created in code and attached to the container from the layout, so
        // adContainer must already be found by findViews.
        adContainer.addView(adView);
    }

    private void destroyAd(){
        if(adView!=null){
            adView.destroy();
            adView=null;
        }
    }

    /**
     * The shared text is the share_text string, a space, a newline, then a store listing address
     * that ends in this app's package name; the chooser lets the user pick the target app.
     */
    private void shareApp(){
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareText = getString(R.string.share_text) + " " + "\n" +
                " https://play.google.com/store/apps/details?id=" + getPackageName();
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
        startActivity(Intent.createChooser(sharingIntent, "Share App"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_about_us);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViews();
        setClickListeners();
        loadAd();
    }

    @Override
    protected void onDestroy() {
        // The ad is destroyed before the superclass tears the activity down.
        destroyAd();
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

}
