/*
 * Builds the back-cover view from its layout, paints it with the page style's background color and
 * loads the photo into it once the image view has been laid out.
 */
package nl.elletec.rtlnieuws365.main.component;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import nl.elletec.rtlnieuws365.R;
import nl.elletec.rtlnieuws365.data.model.entity.Component;
import nl.elletec.rtlnieuws365.main.page.PageFragment;
import nl.elletec.rtlnieuws365.misc.Style;

public class BackCoverComponent extends AbstractComponent {

    public BackCoverComponent(Component component, PageFragment fragment) {
        super(component, fragment);
    }

    @Override
    protected View _onCreateView(LayoutInflater inflater, ViewGroup container) {
        Style pageStyle = _getPageStyle();
        View view = inflater.inflate(R.layout.component_back_cover, container, false);
        view.setBackgroundColor(pageStyle.backgroundColor);
        // Image element
        ImageView imageView = (ImageView) view.findViewById(R.id.photo);
        // If the params hold no "photo" entry, the bundle is null and _loadImageInView loads
        // nothing.
        Bundle image = (Bundle) getComponent().params.get("photo");
        _loadImageInView(image, imageView);
        return view;
    }
}
