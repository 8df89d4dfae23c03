/*
 * Inflates the magazine cover layout and chooses its logo from the boolean "first" param. The
 * regular logo is used when it is true, and the light variant is used when it is false or missing,
 * because getBoolean defaults to false.
 */
package nl.elletec.rtlnieuws.tablet.main.component;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.data.model.entity.Component;
import nl.elletec.rtlnieuws.tablet.main.page.PageFragment;

public class MagazineComponent extends AbstractComponent
{
    public MagazineComponent(Component comp, PageFragment fragment)
    {
        super(comp, fragment);
    }

    @Override
    protected View _onCreateView(final LayoutInflater inflater, ViewGroup container)
    {
        final View view = inflater.inflate(R.layout.component_magazine, container, false);

        boolean isFirst = this.getComponent().params.getBoolean("first", false);

        ImageView logoView = (ImageView)view.findViewById(R.id.logo);
        logoView.setImageResource(isFirst ? R.drawable.magazine_logo : R.drawable.magazine_logo_light);

        return view;
    }
}
