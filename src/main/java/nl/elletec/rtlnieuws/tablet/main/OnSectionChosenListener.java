/*
 * Callback for a chosen tablet Section from the navigation menu.
 */
package nl.elletec.rtlnieuws.tablet.main;

import nl.elletec.rtlnieuws.data.model.entity.tablet.Section;

public interface OnSectionChosenListener {

    // ********** PUBLIC METHODS **********

	public void onSectionChosen(Section section);

}
