/*
 * Shows a plain View with no content, painted in the page style's background color.
 */
package nl.elletec.rtlnieuws365.main.component;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.elletec.rtlnieuws365.data.model.entity.Component;
import nl.elletec.rtlnieuws365.main.page.PageFragment;

public class EmptyComponent extends AbstractComponent {

    public EmptyComponent(Component component, PageFragment fragment) {
        super(component, fragment);
    }

    @Override
    protected View _onCreateView(LayoutInflater inflater, ViewGroup container) {
        // The view is created from the fragment's activity, so this needs the fragment to be
        // attached.
        View emptyView = new View(getActivity());
        emptyView.setBackgroundColor(_getPageStyle().backgroundColor);
        return emptyView;
    }
}
