/*
 * Hosts a view taken from the component's extra field inside a fresh FrameLayout, first detaching
 * it from any earlier parent, because a view can have only one parent.
 */
package nl.elletec.rtlnieuws.tablet.main.component;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import nl.elletec.rtlnieuws.data.model.entity.Component;
import nl.elletec.rtlnieuws.tablet.main.page.PageFragment;

public class InterstitialComponent extends AbstractComponent {

    public InterstitialComponent(Component component, PageFragment page) {
        super(component, page);
    }


    @Override
    protected View _onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = (View) getComponent().extra;
        if (view.getParent() != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.removeView(view);
        }

        FrameLayout layout = new FrameLayout(container.getContext());
        layout.addView(view);
        return layout;
    }

    /**
     * Detaches the hosted view so a later _onCreateView can add it again.
     */
    @Override
    protected void _onDestroyView() {
        ((FrameLayout)getView()).removeAllViews();
    }
}
