/*
 * Runs a four-page introduction built on AppIntro. Once the user finishes or skips it, the app
 * records that in shared preferences and moves to MainActivity. Each slide method builds a
 * SliderPage from string and drawable resources, and onCreate adds the slides in order with a fade
 * transition.
 */
package apps.wallpaper.superhero.best.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import apps.wallpaper.superhero.best.R;

import com.github.paolorotolo.appintro.AppIntro;
import com.github.paolorotolo.appintro.AppIntroFragment;
import com.github.paolorotolo.appintro.model.SliderPage;

public class IntroActivity extends AppIntro {

    /**
     * Done and Skip both end here. Sets already_open to true in the private app_intro preferences,
     * starts MainActivity, and finishes this activity so back does not return to the intro.
     */
    private void finishIntro() {
        SharedPreferences preferences = getSharedPreferences("app_intro", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("already_open", true);
        // commit writes synchronously, so the flag is stored before MainActivity starts.
        editor.commit();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    SliderPage firstSlide() {
        SliderPage sliderPage = new SliderPage();
        sliderPage.setTitle(getString(R.string.firstSlideTitle));
        sliderPage.setDescription(getString(R.string.firstSlideMsg));
        sliderPage.setImageDrawable(R.drawable.slide_first);
        sliderPage.setBgColor(Color.parseColor("#000000"));
        return sliderPage;
    }

    SliderPage secondSlide() {
        SliderPage page=new SliderPage();
        page.setTitle(getString(R.string.secondSlideTitle));
        page.setDescription(getString(R.string.secondSlideMsg));
        page.setImageDrawable(R.drawable.slide_second);
        page.setBgColor(Color.parseColor("#000000"));
        return  page;
    }

    SliderPage thirdSlide() {
        SliderPage page=new SliderPage();
        page.setTitle(getString(R.string.thirdSlideTitle));
        page.setDescription(getString(R.string.thirdSlideMsg));
        page.setImageDrawable(R.drawable.slide_third);
        page.setBgColor(Color.parseColor("#000000"));
        return page;

    }
    /**
     * The last slide has a white background, so its title and description are set to black.
     */
    SliderPage fourthSlide() {
        SliderPage page=new SliderPage();
        page.setTitle(getString(R.string.fourthSlideTitle));
        page.setDescription(getString(R.string.fourthSlideMsg));
        page.setImageDrawable(R.drawable.slide_fourth);
        page.setBgColor(Color.parseColor("#ffffff"));
        page.setDescColor(Color.parseColor("#000000"));
        page.setTitleColor(Color.parseColor("#000000"));
        // The done-button text colour is set while this slide is built, which happens in onCreate.
        setColorDoneText(Color.parseColor("#000000"));
        return page;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slide order here is the order shown to the user.
        addSlide(AppIntroFragment.newInstance(firstSlide()));
        addSlide(AppIntroFragment.newInstance(secondSlide()));
        addSlide(AppIntroFragment.newInstance(thirdSlide()));
        addSlide(AppIntroFragment.newInstance(fourthSlide()));
        setFadeAnimation();
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        finishIntro();
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        finishIntro();
    }

    @Override
    public void onSlideChanged(Fragment oldFragment, Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);
    }
}
