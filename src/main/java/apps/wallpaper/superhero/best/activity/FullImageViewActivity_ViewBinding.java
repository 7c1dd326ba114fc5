/*
 * Fills each of the activity's view fields with the view found by id in a source view, failing
 * when a required view is absent or of the wrong type, and sets them back to null on unbind.
 * ButterKnife.bind in the activity's onCreate creates this binding, so the fields are usable right
 * after that call.
 */
package apps.wallpaper.superhero.best.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import apps.wallpaper.superhero.best.R;
import apps.wallpaper.superhero.best.utils.HackyViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FullImageViewActivity_ViewBinding implements Unbinder {
  private FullImageViewActivity target;

  /**
   * Each lookup passes a field description that Utils puts in its error message when the view is
   * missing or has another type.
   */
  public FullImageViewActivity_ViewBinding(FullImageViewActivity target, View source) {
    this.target = target;

    target.fullViewPager = Utils.findRequiredViewAsType(source, R.id.fullViewPager, "field 'fullViewPager'", HackyViewPager.class);
    target.ivSetWallpaper = Utils.findRequiredViewAsType(source, R.id.ivSetWallpaper, "field 'ivSetWallpaper'", ImageView.class);
    target.ivDownload = Utils.findRequiredViewAsType(source, R.id.ivDownload, "field 'ivDownload'", ImageView.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.ivShare, "field 'ivShare'", ImageView.class);
    target.ivZoom = Utils.findRequiredViewAsType(source, R.id.ivZoom, "field 'ivZoom'", ImageView.class);
    target.ivFavourite = Utils.findRequiredViewAsType(source, R.id.ivFavourite, "field 'ivFavourite'", ImageView.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
    target.btnFabBack = Utils.findRequiredViewAsType(source, R.id.btnFabBack, "field 'btnFabBack'", ImageButton.class);
    target.bannerAdContainer = Utils.findRequiredViewAsType(source, R.id.bannerAdContainer, "field 'bannerAdContainer'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    FullImageViewActivity target = this.target;
    // Clearing target first makes a second unbind throw IllegalStateException instead of nulling
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fullViewPager = null;
    target.ivSetWallpaper = null;
    target.ivDownload = null;
    target.ivShare = null;
    target.ivZoom = null;
    target.ivFavourite = null;
    target.root = null;
    target.btnFabBack = null;
    target.bannerAdContainer = null;
  }
}
