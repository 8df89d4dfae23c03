package nl.elletec.rtlnieuws365.misc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Template class voor templating via
 * tags, een nieuwe en simpeltere implementatie
 * 
 *
 */
public class Template {
	/**
	 * De content van het template
	 */
	private String _template;
	/**
	 * Alle gebruikte tags van het template
	 */
	private HashMap<String, String> _tags;
	
	/**
	 * Constructor
	 * @param input de sequence die het template content bevat
	 * @throws IOException
	 */
	public Template(InputStream input) throws IOException {
		_tags = new HashMap<String, String>();
		_template = _read(input);
	}
	
	/**
	 * Lees de inhoud van de stream in en retourneer het
	 * als String.
	 * @param input
	 * @return
	 * @throws IOException
	 */
	private String _read(InputStream input) throws IOException {
		// Needs a stream that supports reset. The stream is closed here, so the template owns it
		// after construction.
		input.reset();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = input.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		// The stream is read to its end and decoded with the platform default charset.
		String template = new String(out.toByteArray());
		input.close();
		return template;
	}

	/**
	 * Geef een tag binnen dit template een vervangende waarde
	 * @param name
	 * @param value
	 */
	public void setTag(String name, String value) {
		// Setting the same name again replaces the earlier value.
		_tags.put(name, value);
	}
	
	/**
	 * Vervang een tag binnen een StringBuilder met een bepaalde waarde.
	 * @param sb
	 * @param tag
	 * @param replacement
	 */
	private void _replaceTag(StringBuilder sb, String tag, String replacement) {
		// Tags are written as [name]. A null value removes the tag.
		String t = "[" + tag + "]";
		String value = replacement != null ? replacement : "";
		int i = sb.indexOf(t);
		while (i != -1) {
			int e = i + t.length();
			sb.replace(i, e, value);
			// The search resumes after the inserted text, so a value such as "[a]" for tag "a" is
			// not expanded again.
			i = sb.indexOf(t, i + value.length());
		}
	}
	
	/**
	 * Geef het template inclusief tags als string
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(_template);
		// Vervang alle gebruikte tags
		for (String tag : _tags.keySet()) {
			_replaceTag(sb, tag, _tags.get(tag));
		}
		return sb.toString();
	}
}
