/*
 * Reads an XML asset into a KillerCombinations table: each celltype element gets a SparseArray
 * stored under its cells attribute, mapping each amount id to its comma-split options string. The
 * stream is closed in the finally block before the tree is walked, and open or parse failures are
 * only printed, leaving an empty result.
 */
package com.caltavex.android.puzzleplayer.model.shared;

import android.content.Context;
import android.util.SparseArray;

import com.caltavex.android.puzzleplayer.util.XmlHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class KillerCombinationsFactory {
	public static KillerCombinations Load(String file, Context context) {
		Document doc = null;
		InputStream xml = null;
		try {
			xml = context.getAssets().open(file);
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			try {
				DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
				doc = dBuilder.parse(xml);
			}  catch (Exception ex) { ex.printStackTrace(); }
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			CloseStream(xml);
		}

		KillerCombinations result = new KillerCombinations();
		// A failed open or parse leaves doc null, so the caller gets an empty KillerCombinations
		// rather than null.
		if (doc == null) return result;
		Node puzzleNode = doc.getFirstChild();		
		ArrayList<Node> cellNodes = XmlHelper.getSubNodes("celltype", puzzleNode);
		for (Node cellNode: cellNodes) {
			// zoek alle combinaties op deze node.
			NamedNodeMap attrib = cellNode.getAttributes();
			// A missing cells attribute falls back to "-1" and is stored under index -1; a
			// non-numeric value makes parseInt throw out of Load.
			String cellcount = XmlHelper.getAttribOr(attrib, "cells", "-1");
			int index = Integer.parseInt(cellcount);
			SparseArray<String[]> target = new SparseArray<>();
			result.set(index, target);

			ArrayList<Node> optionsNodes = XmlHelper.getSubNodes("amount", cellNode);
			for (Node optionsNode: optionsNodes) {
				NamedNodeMap opattrib = optionsNode.getAttributes();
				String options =  XmlHelper.getAttribOr(opattrib, "options", "-1");
				String id =  XmlHelper.getAttribOr(opattrib, "id", "-1");
				int idindex = Integer.parseInt(id);
				// E.g. options "1,2,6" becomes {"1","2","6"}, while a missing attribute gives
				// {"-1"}.
				String[] split = options.split(",");
				// SparseArray.append is cheapest when ids arrive in ascending order and falls back
				// to a normal put otherwise.
				target.append(idindex, split);
			}
		}
		return result;
	}
	
	/**
	 * Accepts null because open may fail before xml is assigned; close errors are only printed.
	 */
	private static void CloseStream(InputStream xml) {
		if (xml!=null) { 
			try { xml.close();} 
			catch (IOException e) { e.printStackTrace(); }
		}
	}
}
