/*
 * Abstract base for sections, holding string guid, title, rtlId and type.
 */
package nl.elletec.rtlnieuws.data.model.entity;

public abstract class AbstractSection {

    public String guid;

    public String title;

    public String rtlId;

    public String type;

}
