/*
 * Holds one item embedded in an article, with its type, parameters, sort position and owning
 * article.
 */
package nl.elletec.rtlnieuws365.data.model.entity;

import android.os.Bundle;

public class EmbeddedContent {
    // Public properties
    public Integer guid;
    public String type;
    public Bundle params = new Bundle();
    public Integer sortIndex;
    public Article belongsTo;
}
