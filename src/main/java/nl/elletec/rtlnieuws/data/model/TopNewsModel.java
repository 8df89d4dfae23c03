/*
 * Turns the "overview" array of frontpage JSON into TopNewsSection objects, each holding
 * ContentItemRef entries, for a top-news list. The import builds a fresh list and replaces
 * _sections only after the whole array has parsed. Any exception therefore leaves the previous
 * sections in place, and so does a missing "overview" key. getSections returns the current array,
 * which is empty rather than null before the first successful import.
 */
package nl.elletec.rtlnieuws.data.model;

import java.util.ArrayList;

import nl.elletec.rtlnieuws.data.FrontpageImporter;
import nl.elletec.rtlnieuws.data.model.entity.ContentItemRef;
import nl.elletec.rtlnieuws.data.model.entity.phone.TopNewsSection;
import nl.elletec.rtlnieuws.misc.APIUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopNewsModel implements FrontpageImporter {
    private static final boolean DEBUG = false;
    private static final String TAG = TopNewsModel.class.getName();

    private TopNewsSection[] _sections = new TopNewsSection[0];

    @Override
    public void importFrontpageJSONInBackground(JSONObject data) {
        try {
            if (data.has("overview")) {
                ArrayList<TopNewsSection> sections = new ArrayList<>();
                JSONArray arr = data.getJSONArray("overview");
                // Sections keep the order of the JSON array, minus any entries whose type is
                // unrecognised.
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject itemData = arr.getJSONObject(i);
                    String type = itemData.getString("type");
                    TopNewsSection.Type ttype;
                    if (type.equals("ad")) {
                        ttype = TopNewsSection.Type.AD;
                    } else if (type.equals("columns")) {
                        // The JSON type "columns" maps to the singular COLUMN constant.
                        ttype = TopNewsSection.Type.COLUMN;
                    } else if (type.equals("promo")) {
                        ttype = TopNewsSection.Type.PROMO;
                    } else if (type.equals("section")) {
                        ttype = TopNewsSection.Type.SECTION;
                    } else if (type.equals("videos")) {
                        ttype = TopNewsSection.Type.VIDEOS;
                    } else if (type.equals("episodes")) {
                        ttype = TopNewsSection.Type.EPISODES;
                    } else {
                        // unknown section types are skipped
                        continue;
                    }
                    TopNewsSection section = new TopNewsSection();
                    section.type = ttype;
                    // Null is passed as the fallback for these optional section strings.
                    section.sectionGuid = APIUtils.getString(itemData, "sectionId", null);
                    section.header = APIUtils.getString(itemData, "title", null);
                    section.footer = APIUtils.getString(itemData, "footer", null);
                    ArrayList<ContentItemRef> items = new ArrayList<>();
                    // optJSONArray gives null when "items" is absent or not an array; such a
                    // section then gets an empty items array instead of failing.
                    JSONArray iarr = itemData.optJSONArray("items");
                    if (iarr != null) {
                        for (int j = 0; j < iarr.length(); j++) {
                            JSONObject itemJson = iarr.getJSONObject(j);
                            ContentItemRef item = new ContentItemRef();
                            // Going through toString accepts both a numeric 42 and a string "42";
                            // a non-numeric id throws and aborts the entire import, not just this
                            // item.
                            item.guid = Integer.parseInt(itemJson.get("id").toString());
                            // Each item carries its parent's section id, so it still knows its
                            // section when used outside the section.
                            item.sectionGuid = section.sectionGuid;
                            item.type = itemJson.getString("type");
                            if (itemJson.has("renderType")) {
                                item.renderType = itemJson.getString("renderType");
                            }
                            // A JSON null storyId is skipped rather than parsed; a numeric value
                            // still works because getString converts numbers to text.
                            if (itemJson.has("storyId") && !itemJson.isNull("storyId")) {
                                item.storyId = Integer.parseInt(itemJson.getString("storyId"));
                            }
                            item.promoType = APIUtils.getString(itemJson, "promoType", null);
                            item.author = APIUtils.getString(itemJson, "author", null);
                            item.title = APIUtils.getString(itemJson, "title", null);
                            item.action = APIUtils.getString(itemJson, "action", null);
                            item.url = APIUtils.getString(itemJson, "URL", null);
                            item.storyTitle = APIUtils.getString(itemJson, "storyTitle", null);
                            item.summary = APIUtils.getString(itemJson, "summary", null);
                            // The photo formats come from the item's "photo" key.
                            item.navigationPhotoFormats = ContentItemModel.getPhotoFormats(itemJson,
                                    "photo");
                            item.isBreaking = APIUtils.getBoolean(itemJson, "isBreaking", false);
                            item.isColumn = APIUtils.getBoolean(itemJson, "isColumn", false);
                            item.containsVideo = APIUtils.getBoolean(itemJson, "containsVideo", false);
                            item.htmlUrl = APIUtils.getString(itemJson, "htmlUrl", null);
                            items.add(item);
                        }
                    }
                    section.items = items.toArray(new ContentItemRef[items.size()]);
                    sections.add(section);

                }
                // Swapped in as a whole only here, so readers never see a half-built list.
                _sections = sections.toArray(new TopNewsSection[sections.size()]);
            }
        } catch (Exception ex) {
        }
    }

    public TopNewsSection[] getSections() {
        return _sections;
    }

}
