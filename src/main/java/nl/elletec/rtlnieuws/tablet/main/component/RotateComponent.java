/*
 * Shows a fixed image chosen by the page's section type: "boulevard", "economie" and "sport" each
 * have their own drawable, and any other type falls back to the headlines image.
 */
package nl.elletec.rtlnieuws.tablet.main.component;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.data.model.entity.Component;
import nl.elletec.rtlnieuws.tablet.main.page.PageFragment;

public class RotateComponent extends AbstractComponent {

  public RotateComponent (Component c, PageFragment f) {
    super(c, f);
  }

  @Override
  protected View _onCreateView(LayoutInflater inflater, ViewGroup container) {
    View view = inflater.inflate(R.layout.component_rotate, container, false);

    ImageView iv = (ImageView)view.findViewById(R.id.image);

    // The comparison is exact and case-sensitive, so for example "Sport" gets the headlines image.
    String section = this.getComponent().page.section.type;
    if (section.equals("boulevard")) {
      iv.setImageResource(R.drawable.rotate_boulevard);
    } else if (section.equals("economie")) {
      iv.setImageResource(R.drawable.rotate_economie);
    } else if (section.equals("sport")) {
      iv.setImageResource(R.drawable.rotate_sport);
    } else {
      iv.setImageResource(R.drawable.rotate_headlines);
    }

    return view;
  }
}
