package com.caltavex.android.puzzleplayer.util;

import java.util.ArrayList;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Small helpers for reading the puzzle XML.
 */
public class XmlHelper {

	/**
	 * All element nodes under parent along a path of child names separated by '|', for instance
	 * "grid|cells|cell". Each step searches the children of every node the step before found.
	 */
	public static ArrayList<Node> getSubNodes(String path, Node parent) {
		ArrayList<Node> found = new ArrayList<Node>();
		if (parent == null) {
			return found;
		}
		found.add(parent);
		for (String name : path.split("\\|")) {
			ArrayList<Node> next = new ArrayList<Node>();
			for (Node node : found) {
				for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
					if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equalsIgnoreCase(name)) {
						next.add(child);
					}
				}
			}
			found = next;
		}
		return found;
	}

	/**
	 * The first element child of parent, passing over the text nodes that pretty-printed XML puts
	 * before it, as under a puzzlexml wrapper.
	 */
	public static Node firstElement(Node parent) {
		Node child = parent.getFirstChild();
		while (child.getNodeType() != Node.ELEMENT_NODE) {
			child = child.getNextSibling();
		}
		return child;
	}

	/**
	 * The value of the named attribute, or defaultValue when it is missing.
	 */
	public static String getAttribOr(NamedNodeMap attributes, String name, String defaultValue) {
		Node attribute = attributes == null ? null : attributes.getNamedItem(name);
		return attribute == null ? defaultValue : attribute.getNodeValue();
	}
}
