/*
 * Fetches puzzle XML through OpsClient and turns each embedded puzzle into a Sudoku, ArrowWord,
 * Crossword or Wordsearch model. The models go into one shared map keyed by player type and
 * variation. LoadPuzzles starts the fetch; its callback runs ParseXml, writes the whole map to
 * disk with HDDClient, then notifies the AppListener given to SetAppListener. getPuzzle reads the
 * same map and reloads it from disk when a key is missing. One instance is shared through
 * Current(), so the listener and the map are process-wide.
 */
package com.caltavex.android.puzzleplayer.util;

import android.app.Activity;

import com.caltavex.android.plugin.client.HDDClient;
import com.caltavex.android.plugin.client.OpsClient;
import com.caltavex.android.puzzleplayer.AppListener;
import com.caltavex.android.puzzleplayer.OpsClientListener;
import com.caltavex.android.puzzleplayer.PuzzleType;
import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.Region;
import com.caltavex.android.puzzleplayer.model.arrowword.ArrowWord;
import com.caltavex.android.puzzleplayer.model.crossword.Crossword;
import com.caltavex.android.puzzleplayer.model.sudoku.Sudoku;
import com.caltavex.android.puzzleplayer.model.wordsearch.Wordsearch;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class Plugin
{
	private static Plugin plugin = null;
	private AppListener listener;
	/**
	 * Creates the shared instance on the first call and returns that same instance on every later
	 * call, without locking.
	 */
	public static Plugin Current()
	{
		if(plugin == null)
		{
			plugin = new Plugin();
		}
		return plugin;
	}
	
	public void SetAppListener(AppListener listener)
	{
		this.listener = listener;
	}
	
	/**
	 * The type filter is captured by the callback and applied in ParseXml, so puzzles of other
	 * types in the response are not added, while entries already in the map stay and are saved
	 * again. The listener is read only when the callback fires.
	 */
	public void LoadPuzzles(final PuzzleType type)
	{
		OpsClient client = new OpsClient();
		client.setResultListener(new OpsClientListener()
		{

			@Override
			public void PuzzlesLoaded(String xmlPuzzles)
			{
				ParseXml(xmlPuzzles, type);
				Activity context = (Activity)App.context();
				HDDClient hddClient = new HDDClient(context);
				hddClient.savePuzzles(puzzlesByVariation);
				
				if(listener != null)
				{
					listener.PuzzlesLoaded();
				}
			}

			@Override
			public void PuzzlesFailed()
			{
				if(listener != null)
				{
					listener.PuzzlesFailed();
				}
			}
			
		});
		
		client.LoadPuzzles();
	}
	
	/**
	 * Does nothing when the map is empty, so an empty map is never handed to HDDClient.
	 */
	public void SavePuzzles()
	{
		if(puzzlesByVariation.size() > 0)
		{
			Activity context = (Activity)App.context();
			HDDClient hddClient = new HDDClient(context);
			hddClient.savePuzzles(puzzlesByVariation);
		}
	}
	
	private void ParseXml(String xml, PuzzleType type)
	{
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		// Do not resolve external entities in downloaded XML, where the parser supports it
		try
		{
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch (ParserConfigurationException eX)
		{
		}
		
		DocumentBuilder dBuilder = null;
		Document doc = null;
		try
		{
			dBuilder = dbFactory.newDocumentBuilder();
			doc = dBuilder.parse(new ByteArrayInputStream(xml.getBytes()));
		}
		catch (Exception eX)
		{
			// ik wil vangen
		}
		
		if(doc != null)
		{
			Node nodeXml = doc.getFirstChild();
			
			// Stays at the current time when no issue node gives a parsable date; with several
			// issue nodes the last parsable nextissuedate wins, and a ParseException keeps the
			// previous value.
			Date nextIssueDate = new Date();
			
			ArrayList<Node> nodes;
			nodes = XmlHelper.getSubNodes("issue", nodeXml);
			for(Node issueNode:nodes)
			{
				SimpleDateFormat parserSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				String dateString = issueNode.getAttributes().getNamedItem("nextissuedate").getNodeValue();
				try
				{
					nextIssueDate = parserSDF.parse(dateString);
				}
				catch(ParseException pX)
				{
					pX.printStackTrace();
				}
			}
			
			nodes = XmlHelper.getSubNodes("issue|puzzlexmls|puzzlexml", nodeXml);
			for(Node puzzleNode:nodes)
			{
				String playertype = puzzleNode.getAttributes().getNamedItem("playertype").getNodeValue();
				String content = puzzleNode.getTextContent();
				try
				{
					// Each puzzlexml node's text goes through GZipCompressor.decompress and is
					// parsed with the same builder; an IOException from decompression skips only
					// this node.
					String decompressedContent = GZipCompressor.decompress(content);
					Document docPuzzle = null;
					try
					{
						docPuzzle = dBuilder.parse(new ByteArrayInputStream(decompressedContent.getBytes()));
					}
					catch (Exception eX)
					{
						// ik wil vangen
					}
					
					if(docPuzzle != null)
					{
						Puzzle puzzle = null;
						Region region = Config.PuzzleRegion();
						// PuzzleType.All accepts all four player types; an unknown playertype, or
						// one excluded by type, leaves puzzle null and the node is ignored.
						if(playertype.equals("sudoku") && (type == PuzzleType.Sudoku || type == PuzzleType.All))
						{
							Sudoku tmpPuzzle = new Sudoku();
							tmpPuzzle.LoadFromXml(docPuzzle);
							puzzle = tmpPuzzle;
						}
						else if(playertype.equals("arrowword") && (type == PuzzleType.ArrowWord || type == PuzzleType.All))
						{
							ArrowWord tmpPuzzle = new ArrowWord(region);
							tmpPuzzle.LoadFromXml(docPuzzle, region);
							puzzle = tmpPuzzle;
						}
						else if(playertype.equals("crossword") && (type == PuzzleType.Crossword || type == PuzzleType.All))
						{
							Crossword tmpPuzzle = new Crossword(region);
							tmpPuzzle.LoadFromXml(docPuzzle);
							puzzle = tmpPuzzle;
						}
						else if(playertype.equals("wordsearch") && (type == PuzzleType.WordSearch || type == PuzzleType.All))
						{
							Wordsearch tmpPuzzle = new Wordsearch();
							tmpPuzzle.LoadFromXml(docPuzzle);
							puzzle = tmpPuzzle;
						}
						
						if(puzzle != null)
						{
							puzzle.setNewPuzzleDate(nextIssueDate);
							// The variation is fixed, so keys look like "sudoku_classic", and a
							// later node with the same playertype replaces an earlier one.
							final String variation = "classic";
							String variationPuzzle = playertype + "_" + variation;
							puzzlesByVariation.remove(variationPuzzle);
							puzzlesByVariation.put(variationPuzzle, puzzle);
						}
					}
				}
				catch(IOException eX)
				{
					// ik wil vangen
				}
			}
		}
	}
	
	private Hashtable<String, Puzzle> puzzlesByVariation = new Hashtable<String, Puzzle>();
	/**
	 * Builds the same key as ParseXml, e.g. ("crossword", "classic") gives "crossword_classic". On
	 * a miss the whole in-memory map is replaced by what HDDClient loads. When init is true,
	 * init() runs on the stored instance itself, and null is returned if the key is still absent.
	 */
	public Puzzle getPuzzle(String type, String variety, boolean init)
	{
		
		String variationPuzzle = type + "_" + variety;

		if ( puzzlesByVariation == null || !puzzlesByVariation.containsKey(variationPuzzle) )
		{
			Activity context = (Activity) App.context();
			HDDClient hddClient = new HDDClient(context);
			puzzlesByVariation = hddClient.loadPuzzles();
		}

		Puzzle puzzle = null;
		if(puzzlesByVariation.containsKey(variationPuzzle))
		{
			puzzle = puzzlesByVariation.get(variationPuzzle);
			if(init)
			{
				puzzle.init();
			}
		}
		
		return puzzle;
	}

}
