package de.fenvozo.slidingtoggleswitch;

/**
 * Listener to be notified when a toggle happens.
 */
public interface OnToggleListener {

  /**
   * @param positionIndicator The position indicator that has been selected.
   */
  void onToggle(int positionIndicator);

}
