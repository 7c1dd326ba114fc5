/*
 * Binds FullImageFragment's imageView to the photo_view view in the inflated layout and clears it
 * again on unbind. A second unbind throws, because the first one drops the target reference.
 */
package apps.wallpaper.superhero.best.fragments;

import android.view.View;
import android.widget.ImageView;

import apps.wallpaper.superhero.best.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FullImageFragment_ViewBinding implements Unbinder {
  private FullImageFragment target;

  public FullImageFragment_ViewBinding(FullImageFragment target, View source) {
    this.target = target;

    // Fails with an exception if the layout has no photo_view view or if that view is not an
    // ImageView.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.photo_view, "field 'imageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    FullImageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
  }
}
