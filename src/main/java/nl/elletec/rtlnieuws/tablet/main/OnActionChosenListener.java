/*
 * Callback for a chosen MainActivity.ContentAction such as weather or traffic.
 */
package nl.elletec.rtlnieuws.tablet.main;

public interface OnActionChosenListener {

    // ********** PUBLIC METHODS **********

	public void onActionChosen(MainActivity.ContentAction action);

}
