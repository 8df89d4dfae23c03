/*
 * Enumerates the special keys, such as Tab, Backspace, Hint and the border keys; as a Java enum
 * its values serialize by name.
 */
package com.caltavex.android.puzzleplayer.model;

import java.io.Serializable;

public enum SpecialKey implements Serializable
{
    Tab,
    Setting,
    Backspace,
    Previous,
    Hint,
    Next,
    SelectBorder,
    LeftBorder,
    RightBorder,
    TopBorder,
    BottomBorder
}
