/*
 * Binds NodeActivity._nodePager to the view with id nodePager and clears it again on unbind.
 * findRequiredViewAsType is used, so the binding fails if that view is missing or has the wrong
 * type.
 */
package nl.elletec.rtlnieuws.tablet.contentitem;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.elletec.rtlnieuws.R;

public class NodeActivity_ViewBinding implements Unbinder {
  private NodeActivity target;

  @UiThread
  public NodeActivity_ViewBinding(NodeActivity target) {
    // The window's decor view is the lookup root, so setContentView must have run before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NodeActivity_ViewBinding(NodeActivity target, View source) {
    this.target = target;

    target._nodePager = Utils.findRequiredViewAsType(source, R.id.nodePager, "field '_nodePager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NodeActivity target = this.target;
    // A second unbind throws, because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._nodePager = null;
  }
}
