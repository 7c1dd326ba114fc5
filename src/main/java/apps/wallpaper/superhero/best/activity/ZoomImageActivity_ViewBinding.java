/*
 * Connects ZoomImageActivity's annotated imageView field to the view with id photo_view, and
 * clears it again on unbind. The binding keeps the activity reference only between construction
 * and unbind.
 */
package apps.wallpaper.superhero.best.activity;

import android.view.View;
import android.widget.ImageView;

import apps.wallpaper.superhero.best.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ZoomImageActivity_ViewBinding implements Unbinder {
  private ZoomImageActivity target;

  public ZoomImageActivity_ViewBinding(ZoomImageActivity target, View source) {
    this.target = target;

    // Throws if the layout has no photo_view or it is not an ImageView, so a layout mismatch fails
    // at bind time instead of later.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.photo_view, "field 'imageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    ZoomImageActivity target = this.target;
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
  }
}
