/*
 * Fetches a VAST-style preroll ad description on a background thread, pulls impression,
 * click-through, click-tracking and media file URLs out of its XML, and hands the result to a
 * callback on the main thread. fetchPreroll puts a timestamp into the URL, downloads it through
 * HTTPClient, builds a DOM with getDomElement and walks the Ad > InLine > Impression/Video
 * elements, reading each URL's text with _getNodeValue. The Preroll it produces is later passed to
 * notifyImpressions or notifyClickTrackers. These hand the stored URL list to _notifyURLs, which
 * requests each URL in another background task and discards the responses.
 */
package nl.elletec.rtlnieuws365.data.model;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import nl.elletec.rtlnieuws365.api.HTTPClient;
import nl.elletec.rtlnieuws365.api.HTTPException;
import nl.elletec.rtlnieuws365.data.model.entity.Preroll;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 *
 * Preroll management model
 *
 */
public class PrerollModel
{
    private static final String TAG = PrerollModel.class.getName();
    private static final boolean DEBUG = false;

    /**
     * FetchCompletionHandler
     *
     * Callback for fetch completion
     *
     */
    public static interface FetchCompletionHandler
    {
        /**
         * Receives the parsed Preroll. It gets null when the URL is null or empty, when the XML
         * cannot be parsed, or when the fetch throws HTTPException.
         */
        public void onComplete(Preroll preroll);
    }

    /**
     * fetchPreroll
     *
     * Fetch the preroll
     *
     * @param   prerollURL  The preroll fetch URL
     * @param   handler     The completion handler, called with the preroll or null
     */
    public void fetchPreroll(final String prerollURL, final FetchCompletionHandler handler) {
        // Download and parsing run in doInBackground, off the main thread. onPostExecute then
        // delivers the result on the main thread, so the handler must accept a null argument.
        new AsyncTask<Void, Void, Preroll>() {
            protected Preroll doInBackground(Void...voids) {
                HTTPClient http = new HTTPClient();
                Preroll result;

                try {
                    // A null or empty URL yields null without touching the network.
                    if (prerollURL == null || prerollURL.equalsIgnoreCase("")) {
                        return null;
                    }

                    Date now = new Date();
                    // replaceAll treats its first argument as a regex, so the brackets are escaped
                    // to match the literal text [timestamp], and every occurrence is replaced.
                    // Example: with getTime() returning 5000, a=[timestamp]&b=[timestamp] becomes
                    // a=5000&b=5000.
                    long timeStamp =  now.getTime();

                    // Replace the cachebuster string in the ad url with the current timestamp in milliseconds
                    String adURL = prerollURL.replaceAll("\\[timestamp\\]", String.valueOf(timeStamp));
                    // The Preroll is created before the fetch so the parsing loops can fill its
                    // lists and fields in place. A field that no XML element supplies keeps
                    // whatever value Preroll starts with.
                    result = new Preroll();

                    // Fetch the URL
                    String xml = http.fetch(adURL);

                    // getDomElement returns null on any parser configuration, SAX or IO failure,
                    // and that is reported here as no ad rather than as an exception.
                    Document doc = getDomElement(xml);

                    if (doc == null) {
                        return null;
                    }

                    /**
                     *	Parse the Nodelist
                     */
                    // Try to detect if the vast ad was written in lowercase
                    NodeList nl = doc.getElementsByTagName("Ad");

                    // DOM element names are case-sensitive, so a document using lowercase <ad> is
                    // retried explicitly. Other spellings such as <AD> are not found.
                    if (nl.getLength() == 0) {
                        nl = doc.getElementsByTagName("ad");
                    }

                    if (nl.getLength() > 0) {
                        // Only the first ad element is read; any further ones are ignored.
                        Node n = nl.item(0);
                        NodeList childList = n.getChildNodes();

                        // Get node InLine
                        for (int i = 0; i < childList.getLength(); i++)
                        {
                            Node nd = childList.item(i);
                            // Below the ad element, names are compared case-insensitively. The URL
                            // elements are the exception: they use equals and must be spelled
                            // exactly URL.
                            if ("InLine".equalsIgnoreCase(nd.getNodeName()))
                            {
                                NodeList arrNl = nd.getChildNodes();
                                for (int j = 0; j < arrNl.getLength(); j++)
                                {
                                    Node ndNl = arrNl.item(j);

                                    // Every non-empty Impression URL is appended, so several
                                    // impressions accumulate in document order.
                                    if ("Impression".equalsIgnoreCase(ndNl.getNodeName()))
                                    {
                                        // Get node Impression
                                        NodeList ndNlImpression = ndNl.getChildNodes();
                                        for (int k = 0; k < ndNlImpression.getLength(); k++)
                                        {
                                            Node ndChild = ndNlImpression.item(k);
                                            if ("URL".equals(ndChild.getNodeName()))
                                            {
                                                String ndmValue = _getNodeValue(ndChild);
                                                if (ndmValue != null && ndmValue.length() > 0) {
                                                    result.impressionURLArray.add(ndmValue);
                                                }
                                            }
                                        }
                                    }
                                    else if ("Video".equalsIgnoreCase(ndNl.getNodeName()))
                                    {
                                        // Get node Video
                                        NodeList ndNlVideo = ndNl.getChildNodes();
                                        for (int k = 0; k < ndNlVideo.getLength(); k++)
                                        {
                                            // Get VideoClicks
                                            Node ndChild = ndNlVideo.item(k);
                                            // Inside Video only VideoClicks and MediaFiles are
                                            // examined; any other child element is skipped.
                                            if ("VideoClicks".equalsIgnoreCase(ndChild.getNodeName()))
                                            {
                                                NodeList arClkNl = ndChild.getChildNodes();
                                                for (int l = 0; l < arClkNl.getLength(); l++)
                                                {
                                                    Node ndm2 = arClkNl.item(l);
                                                    // Get ClickThrough
                                                    if ("ClickThrough".equalsIgnoreCase(ndm2.getNodeName()))
                                                    {
                                                        NodeList ndm2Nl = ndm2.getChildNodes();
                                                        for (int m = 0; m < ndm2Nl.getLength(); m++)
                                                        {
                                                            // Get ClickThrough URL
                                                            Node ndm21 = ndm2Nl.item(m);
                                                            if ("URL".equals(ndm21.getNodeName()))
                                                            {
                                                                String ndmValue = _getNodeValue(ndm21);
                                                                if (ndmValue != null && ndmValue.length() > 0) {
                                                                    // Each later non-empty ClickThrough URL overwrites
                                                                    // the previous one, so the last one in the document
                                                                    // wins.
                                                                    result.clickThroughURL = ndmValue;
                                                                }
                                                            }
                                                        }
                                                    }
                                                    else if ("ClickTracking".equalsIgnoreCase(ndm2.getNodeName()))
                                                    {
                                                        // Get ClickTracking
                                                        NodeList ndm2Nl = ndm2.getChildNodes();
                                                        for (int m = 0; m < ndm2Nl.getLength(); m++)
                                                        {
                                                            Node ndm21 = ndm2Nl.item(m);
                                                            if ("URL".equals(ndm21.getNodeName()))
                                                            {
                                                                String ndmValue = _getNodeValue(ndm21);
                                                                if (ndmValue != null && ndmValue.length() > 0) {
                                                                    // Unlike the click-through, tracking URLs
                                                                    // accumulate, one list entry per non-empty URL
                                                                    // element.
                                                                    result.clickTrackingURLArray.add(ndmValue);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            else if ("MediaFiles".equalsIgnoreCase(ndChild.getNodeName()))
                                            {
                                                // Get node MediaFiles
                                                NodeList ndNlMediaFiles = ndChild.getChildNodes();
                                                for (int l = 0; l < ndNlMediaFiles.getLength(); l++)
                                                {
                                                    Node ndm2 = ndNlMediaFiles.item(l);
                                                    // Get MediaFile
                                                    if ("MediaFile".equalsIgnoreCase(ndm2.getNodeName()))
                                                    {
                                                        NodeList ndm2Nl = ndm2.getChildNodes();
                                                        for (int m = 0; m < ndm2Nl.getLength(); m++)
                                                        {
                                                            // Get MediaFile URL
                                                            Node ndm21 = ndm2Nl.item(m);
                                                            if ("URL".equals(ndm21.getNodeName()))
                                                            {
                                                                String ndmValue = _getNodeValue(ndm21);
                                                                // Requiring more than 7 characters keeps the 4- and
                                                                // 3-character suffix substrings below within range.
                                                                if (ndmValue != null && ndmValue.length() > 7) {
                                                                    // Selection rule: a URL ending in m3u8 always
                                                                    // replaces the current choice, while one ending in
                                                                    // mp4 is taken only if no m3u8 has been chosen yet.
                                                                    // Example: mp4 A, then m3u8 B, then mp4 C leaves B;
                                                                    // m3u8 B then m3u8 D leaves D. URLs with any other
                                                                    // ending are never chosen.
                                                                    if ("m3u8".equalsIgnoreCase(ndmValue.substring(ndmValue.length() - 4))) {
                                                                        // if we have a m3u8, use that
                                                                        result.videoAdURL = ndmValue;
                                                                    } else if ("mp4".equalsIgnoreCase(ndmValue.substring(ndmValue.length() - 3))
                                                                            && (result.videoAdURL == null || !"m3u8".equalsIgnoreCase(result.videoAdURL.substring(result.videoAdURL.length() - 4)))){
                                                                        // if we're not already set to m3u8, use the mp4
                                                                        result.videoAdURL = ndmValue;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (HTTPException e) {
                    // Any HTTP failure yields null, and the partly filled Preroll is discarded.
                    return null;
                }

                // The Preroll is returned even when no ad element was found, so callers can
                // receive an object whose lists are empty and whose URLs were never set.
                return result;
            }

            // Runs on the main thread after doInBackground, passing its result through unchanged.
            protected void onPostExecute(Preroll preroll) {
                handler.onComplete(preroll);
            }

        }.execute();
    }



    /**
     * getDomElement
     *
     * Create DOM document
     *
     * @param   xml The XML-string to devolve into a DOM document
     * @return      The created Document object
     */
    public Document getDomElement(String xml){
        Document doc = null;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

        // Don't resolve external entities in the fetched XML
        try {
            // External general and parameter entities are switched off so the parser does not read
            // resources that the downloaded XML points to. A parser that lacks these features
            // throws ParserConfigurationException; that is swallowed, and parsing proceeds without
            // the setting.
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // Feature not supported by this parser
        }
        // Entity references stay in the tree as reference nodes instead of being replaced by their
        // content.
        dbf.setExpandEntityReferences(false);

        try {

            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            // Parsing from a StringReader treats the string as already-decoded characters, so an
            // encoding declared in the XML prolog has no effect on decoding.
            is.setCharacterStream(new StringReader(xml));
            doc = db.parse(is);

        } catch (ParserConfigurationException e) {
            // Every failure is logged and turned into a null return, which fetchPreroll treats as
            // no ad.
            Log.e("Error: ", e.getMessage());
            return doc;
        } catch (SAXException e) {
            Log.e("Error: ", e.getMessage());
            return doc;
        } catch (IOException e) {
            Log.e("Error: ", e.getMessage());
            return doc;
        }
        return doc;
    }

    /**
     * _getNodeValue
     *
     * Get the value of a DOM node
     *
     * @param   node The respective node
     * @return       The value as String
     */
    private static String _getNodeValue(Node node) {
        // Joins the data of the node's direct CharacterData children, such as text and CDATA
        // sections, so text split between them comes back as one string. Nested elements
        // contribute nothing, and whitespace is not trimmed. Example: <URL> <![CDATA[abc]]> </URL>
        // returns " abc ".
        StringBuffer buf = new StringBuffer();
        NodeList childNodes= node.getChildNodes();

        for (int i=0; i<childNodes.getLength();i++) {
            Node thisChild = childNodes.item(i);
            if (thisChild instanceof CharacterData) {
                CharacterData cd = (CharacterData) thisChild;
                buf.append(cd.getData());
            } else if (thisChild.getNodeType() == Node.TEXT_NODE) {
                buf.append(thisChild.getNodeValue());
            }
        }

        return buf.toString();
    }


    /**
     * notifyImpressions
     *
     * Fetch the impressions-URLs
     *
     * @param   preroll The preroll object to fetch the respective impressions from
     */
    public void notifyImpressions(Preroll preroll) {
        // Fires every impression URL collected by fetchPreroll and returns at once, while the
        // requests run in the background.
        _notifyURLs(preroll.impressionURLArray);
    }

    /**
     * notifyClickTrackers
     *
     * Fetch the clickTracker-URLs
     *
     * @param   preroll The preroll object to fetch the respective click trackers from
     */
    public void notifyClickTrackers(Preroll preroll) {
        // Fires the ClickTracking URLs; a single ClickThrough URL is stored separately and is not
        // requested here.
        _notifyURLs(preroll.clickTrackingURLArray);
    }

    /**
     * _notifyURLs
     *
     * Fetch the URLs in an ArrayList
     *
     * @param   urlList The ArrayList containing the URLs to fetch
     */
    private void _notifyURLs(final ArrayList<String> urlList) {
        // Requests run one after another on a single background task. A URL that throws
        // HTTPException is skipped and the rest are still fetched. Responses are discarded, and
        // nothing reports completion.
        new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void...voids) {
                HTTPClient http = new HTTPClient();

                for (int i = 0; i < urlList.size(); i++) {
                    String url = urlList.get(i);

                    try {
                        http.fetch(url);
                    } catch (HTTPException e) {
                        // HTTP-errors, so ignore
                    }
                }

                return null;
            }
        }.execute();
    }
}
