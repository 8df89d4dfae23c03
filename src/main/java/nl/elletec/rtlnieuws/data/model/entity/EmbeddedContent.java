/*
 * Embedded block in an article, with a type, guid, sort index and parameter bundle.
 */
package nl.elletec.rtlnieuws.data.model.entity;

import android.os.Bundle;

public class EmbeddedContent {

    public Bundle params = new Bundle();

    public String type;

    public Integer guid;

    public Integer sortIndex;

    public Article belongsTo;
}
