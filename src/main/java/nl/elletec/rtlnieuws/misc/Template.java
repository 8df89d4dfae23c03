package nl.elletec.rtlnieuws.misc;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/*
 * Simple template manager class
 */
public class Template {
	
	private String _template;
	private HashMap<String, String> _tags = new HashMap<String, String>();
	
	/*
	 * The constructor reads an InputStream and closes it
	 */
	public Template(InputStream inputStream) throws IOException {
		_template = _read(inputStream);
	}
	
	/*
	 * Read an InputStream and close it
	 */
	private String _read(InputStream inputStream) throws IOException {
		// reset rewinds to the last mark; a stream without mark support throws IOException here.
		inputStream.reset();
		int size = inputStream.available();
		byte[] encoded = new byte[size];
		inputStream.read(encoded);
		String result = new String(encoded);
		inputStream.close();
		
		return result;
	}
	
	/*
	 * Add a tag which can be replaced using the toString method
	 */
	public void setTag(String tag, String value) {
		_tags.put(tag, value);
	}
	
	/*
	 * Replace every occurrence of [tag] with the value
	 */
	private void _replaceTag(StringBuilder sb, String tag, String value) {
		tag = "[" + tag + "]";
		String replacement = value != null ? value : "";
		// The search resumes after the inserted text, so a value containing its own tag is not
		// expanded again. A null value removes the tag.
		int index = sb.indexOf(tag);
		while (index != -1) {
			sb.replace(index, index + tag.length(), replacement);
			index = sb.indexOf(tag, index + replacement.length());
		}
	}
	
	/*
	 * Replaces the tags in the template and returns the resulting string
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(_template);
		// HashMap order is unspecified, so whether tags embedded in a value get replaced depends
		// on that order.
		for (String tag : _tags.keySet()) {
			_replaceTag(sb, tag, _tags.get(tag));
		}
		
		return sb.toString();
	}
	
}
