/*
 * Opens the app: on each resume it checks connectivity, and when online it fetches remote
 * configuration and then starts the next screen. Offline, it shows a snackbar and stays put; the
 * check repeats on the next resume. After the fetch completes, successful or not, a preference
 * flag chooses between the intro screen and the home screen, and the splash finishes.
 */
package apps.wallpaper.superhero.best.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import apps.wallpaper.superhero.best.R;
import apps.wallpaper.superhero.best.utils.NetworkHelper;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class SplashActivity extends AppCompatActivity {

    ImageView splashImageView;
    private FirebaseRemoteConfig remoteConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        splashImageView = (ImageView) findViewById(R.id.splashScreenImageView);
    }

    @Override
    protected void onResume() {
        // Runs on every resume, not just at creation, so returning to this screen after enabling
        // the network retries the fetch.
        super.onResume();
        NetworkHelper networkHelper = new NetworkHelper(this, findViewById(R.id.root));
        if (networkHelper.isNetworkConnected()) {
            initRemoteConfig();
        } else {
            networkHelper.showNetworkSnackbar(false);
        }
    }

    private void initRemoteConfig() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig
                .setConfigSettings(new FirebaseRemoteConfigSettings.Builder()
                        .setDeveloperModeEnabled(false)
                        .build());
        // Defaults from the XML resource apply until fetched values are activated, and stay in
        // force if the fetch fails.
        remoteConfig.setDefaults(R.xml.remote_config_defaults);

        fetchConfigAndNavigate();
    }

    public void fetchConfigAndNavigate() {
        boolean isDeveloperMode = remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled();
        // The cache age is in seconds; with developer mode switched off above, this is 3600, so a
        // fetch within an hour reuses cached values instead of reaching the server.
        long cacheExpiration = isDeveloperMode ? 0 : 3600;

        remoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        // Fetched values are activated only on success; otherwise the defaults stay
                        // in force. The next screen opens either way.
                        if (task.isSuccessful()) {
                            remoteConfig.activateFetched();
                        }
                        Class destActivity;
                        // This class only reads the "already_open" flag; until something else sets
                        // it to true, every launch goes to the intro screen.
                        boolean isAlreadyOpen = getSharedPreferences("app_intro", MODE_PRIVATE).getBoolean("already_open", false);
                        if (isAlreadyOpen) {
                            /* App is not opened for the first time
                             * HomeScreen should be next screen
                             */
                            destActivity = MainActivity.class;
                        } else {
                            /* App is opened for the first time
                             * IntroScreen should be next screen
                             */
                            destActivity = IntroActivity.class;
                        }
                        Intent nextActivity = new Intent(SplashActivity.this, destActivity);
                        startActivity(nextActivity);
                        // Finishing removes the splash from the back stack, so back from the next
                        // screen does not return here.
                        finish();
                    }
                });
    }
}
