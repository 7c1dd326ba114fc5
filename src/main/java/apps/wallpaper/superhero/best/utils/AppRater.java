/*
 * Runs the rating prompt. An entry point fills the shared static fields (package name, app label,
 * message), then shows either a choice dialog or the star dialog directly. The first star rating
 * stores a "dont_show_again" flag in the "app_rate" preferences and sends the user to the store
 * listing or a feedback email. Because the private dialog methods read those static fields, they
 * are reached only through the two public entry points that set them first.
 */
package apps.wallpaper.superhero.best.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.RatingBar;
import android.widget.Toast;

import apps.wallpaper.superhero.best.R;

public class AppRater {
    private static String developerSearch = "pub:Example Apps";
    private static String packageName, appName;
    private static String rateMessage;

    /**
     * Finishes the activity when the flag is already set; otherwise the choice dialog decides
     * whether the activity ends.
     */
    public static void showRateDialogIfNeeded(Activity activity) {
        packageName = activity.getPackageName();
        appName = getAppLabel(activity);
        rateMessage = appName + " is here for you with cool wallpapers, If you enjoy using our app please take a moment to rate and comment. We will definitely come up with best app for you. Thanks for your support :)";

        SharedPreferences preferences = activity.getSharedPreferences("app_rate", Context.MODE_PRIVATE);
        boolean noShow = preferences.getBoolean("dont_show_again", false);
        if (noShow) {
            activity.finish();
        } else {
            SharedPreferences.Editor editor = preferences.edit();
            showRateChoiceDialog(activity, editor);
        }
    }

    /**
     * Skips the flag check and the choice dialog, going straight to the star dialog even after the
     * user has already rated.
     */
    public static void showRateDialog(Activity activity) {
        packageName = activity.getPackageName();
        appName = getAppLabel(activity);
        rateMessage = appName + " is here for you with cool wallpapers, If you enjoy using our app please take a moment to rate and comment. We will definitely come up with best app for you. Thanks for your support :)";
        SharedPreferences preferences = activity.getSharedPreferences("app_rate", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        showRatingDialog(activity, editor);
    }

    private static void showRateChoiceDialog(final Activity activity, final SharedPreferences.Editor editor) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Rate " + appName);
        builder.setMessage(rateMessage);
        builder.setNegativeButton("REMIND ME LATER", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Nothing is saved here, so the next showRateDialogIfNeeded call asks again.
                activity.finish();
            }
        });
        builder.setPositiveButton("RATE US", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showRatingDialog(activity, editor);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public static void openStoreSearch(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // appendQueryParameter encodes the search text, so its space and colon reach the store
        // intact.
        Uri searchUri = Uri.parse("https://play.google.com/store/search").buildUpon().appendQueryParameter("q", developerSearch)
                .build();
        intent.setData(searchUri);
        // Limits the view intent to the store app instead of letting any browser take it.
        intent.setPackage("com.android.vending");
        activity.startActivity(intent);
    }

    private static void showRatingDialog(final Activity activity, final SharedPreferences.Editor editor) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_rate_app);
        RatingBar ratingBar = (RatingBar) dialog.findViewById(R.id.ratingBar);
        // The dialog is dismissed on the first change, so only one rating is ever acted on.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                dialog.dismiss();
                // The flag is stored for every rating, low or high, so neither choice brings the
                // prompt back.
                editor.putBoolean("dont_show_again", true);
                editor.commit();
                // Example: 3.0 or 4.5 stars open the store listing; 2.5 or lower opens the
                // feedback email.
                if (v >= 3.0F) {
                    openStoreListing(activity);
                } else {
                    sendFeedbackEmail(activity);
                }
            }
        });
        dialog.show();
    }

    public static void sendFeedbackEmail(Activity activity) {
        String emailId = activity.getString(R.string.app_mail);
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.setType("text/plain");

        // EXTRA_EMAIL expects an array of recipients, even for a single address.
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{emailId});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " Feedback");

        try {
            // The chooser lets the user pick a mail app; if no app can handle it, a toast is shown
            // instead.
            activity.startActivity(Intent.createChooser(emailIntent, "Send your query..."));
        } catch (android.content.ActivityNotFoundException e) {
            Toast.makeText(activity, "There is no email client installed.", Toast.LENGTH_SHORT).show();
        }
    }

    private static String getAppLabel(final Activity activity) {
        ApplicationInfo applicationInfo = activity.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        // labelRes is 0 when the manifest label is a literal string, so the non-localized label is
        // used; otherwise the string resource is loaded.
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : activity.getString(stringId);
    }

    private static void openStoreListing(Activity activity) {
        try {
            // The market scheme opens the store app directly; without one, the web listing for the
            // same package is opened instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
