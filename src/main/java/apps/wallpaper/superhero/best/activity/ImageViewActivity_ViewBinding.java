/*
 * Connects each annotated view field of ImageViewActivity to its view in a given hierarchy, and
 * clears those fields again on unbind. The constructor fills all fourteen fields by id. unbind
 * sets them to null and drops its reference to the activity, so it works only once per binding.
 */
package apps.wallpaper.superhero.best.activity;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import apps.wallpaper.superhero.best.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ImageViewActivity_ViewBinding implements Unbinder {
    private ImageViewActivity target;

    /**
     * Each lookup requires the id to exist in source with the stated type. The quoted field name
     * is what the library reports when a required view cannot be found or cast.
     */
    public ImageViewActivity_ViewBinding(ImageViewActivity target, View source) {
        this.target = target;

        target.fullImageView = Utils.findRequiredViewAsType(source, R.id.fullImageView, "field 'fullImageView'", ImageView.class);
        target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
        target.fab_set_as = Utils.findRequiredViewAsType(source, R.id.fab_set_as, "field 'fab_set_as'", FloatingActionButton.class);
        target.fab_save = Utils.findRequiredViewAsType(source, R.id.fab_save, "field 'fab_save'", FloatingActionButton.class);
        target.fab_share = Utils.findRequiredViewAsType(source, R.id.fab_share, "field 'fab_share'", FloatingActionButton.class);
        target.fab_favourite = Utils.findRequiredViewAsType(source, R.id.fab_favourite, "field 'fab_favourite'", FloatingActionButton.class);
        target.ll_set_as = Utils.findRequiredViewAsType(source, R.id.ll_set_as, "field 'll_set_as'", LinearLayout.class);
        target.ll_save = Utils.findRequiredViewAsType(source, R.id.ll_save, "field 'll_save'", LinearLayout.class);
        target.ll_share = Utils.findRequiredViewAsType(source, R.id.ll_share, "field 'll_share'", LinearLayout.class);
        target.ll_favourite = Utils.findRequiredViewAsType(source, R.id.ll_favourite, "field 'll_favourite'", LinearLayout.class);
        target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
        // The ids next and prv map to btn_next and btn_prv.
        target.btn_next = Utils.findRequiredViewAsType(source, R.id.next, "field 'btn_next'", ImageButton.class);
        target.btn_prv = Utils.findRequiredViewAsType(source, R.id.prv, "field 'btn_prv'", ImageButton.class);
        target.btnFabBack = Utils.findRequiredViewAsType(source, R.id.btnFabBack, "field 'btnFabBack'", ImageButton.class);
    }

    @Override
    public void unbind() {
        ImageViewActivity target = this.target;
        // target becomes null after the first unbind, so a second call throws here instead of
        // clearing the fields again.
        if(target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.fullImageView = null;
        target.fab = null;
        target.fab_set_as = null;
        target.fab_save = null;
        target.fab_share = null;
        target.fab_favourite = null;
        target.ll_set_as = null;
        target.ll_save = null;
        target.ll_share = null;
        target.ll_favourite = null;
        target.root = null;
        target.btn_next = null;
        target.btn_prv = null;
        target.btnFabBack = null;
    }
}
