/*
 * Connects NodeActivity to its view hierarchy by assigning its _nodePager field from the layout's
 * nodePager view, and disconnects it again in unbind. The one-argument constructor searches the
 * window's decor view, and unbind may run only once per binding.
 */
package nl.elletec.rtlnieuws.phone.contentitem;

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
    // A second unbind finds target already null and throws, so each binding must be cleared
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._nodePager = null;
  }
}
