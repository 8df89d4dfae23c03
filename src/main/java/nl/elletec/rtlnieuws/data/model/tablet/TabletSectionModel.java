/*
 * Turns a JSON array of tablet sections into Section objects, each with a navigation index of
 * content references, its pages and a sidebar built from "topnews" entries. Page parsing is handed
 * to the PageModel given to the constructor, which is fed each section's "pages" array as the
 * section is read. Each section is parsed in its own try block, so a JSON error drops only that
 * section from the returned list. The article import hook does no work for this model.
 */
package nl.elletec.rtlnieuws.data.model.tablet;

import android.content.Context;

import java.util.ArrayList;

import nl.elletec.rtlnieuws.Config;
import nl.elletec.rtlnieuws.api.APIClient;
import nl.elletec.rtlnieuws.data.FrontpageImporter;
import nl.elletec.rtlnieuws.data.model.ContentItemModel;
import nl.elletec.rtlnieuws.data.model.PageModel;
import nl.elletec.rtlnieuws.data.model.SectionModel;
import nl.elletec.rtlnieuws.data.model.entity.ContentItemRef;
import nl.elletec.rtlnieuws.data.model.entity.tablet.Section;
import nl.elletec.rtlnieuws.data.model.entity.tablet.SidebarSection;
import nl.elletec.rtlnieuws.misc.APIUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabletSectionModel extends SectionModel<Section> implements FrontpageImporter {

	private static final String TAG = TabletSectionModel.class.getName();
	private static final boolean DEBUG = false;
	
	/**
	 * Receives each parsed section together with its "pages" array; set once by the constructor.
	 */
	private final PageModel _pageModel;
	
	public TabletSectionModel(Config config, Context context, APIClient client, PageModel pageModel) {
		super(config, context, client);
		
		_pageModel = pageModel;
	}

	@Override
	protected ArrayList<Section> _getSectionsFromJSON(JSONArray rawSections) {
		ArrayList<Section> sections = new ArrayList<Section>();
		
		for (int i = 0; i < rawSections.length(); i++) {
			try {
				JSONObject rawSection = rawSections.getJSONObject(i);
				Section section = new Section();
				section.guid = rawSection.getString("id");
				section.title = rawSection.getString("title");
				section.type = rawSection.getString("type");
				// isNull is true both when "rtlId" is absent and when it is JSON null, so either
				// case gives "unknown" instead of throwing.
				if (rawSection.isNull("rtlId") == false) { 
					section.rtlId = rawSection.getString("rtlId");
				} else {
					section.rtlId = "unknown";
				}
				
				section.navigationIndex = new ArrayList<ContentItemRef>();
				
				// "navigationIndex" and "pages" are required: if either key is missing,
				// getJSONArray throws and the catch below skips the whole section.
				JSONArray list = rawSection.getJSONArray("navigationIndex");
				for (int j = 0; j < list.length(); j++) {
					JSONObject item = list.getJSONObject(j);
					ContentItemRef ref = new ContentItemRef();
					ref.guid = item.getInt("id");
					ref.type = item.getString("type");
					// Each ref records the guid of the section it was listed under.
					ref.sectionGuid = section.guid;
					section.navigationIndex.add(ref);
				}
				
				// Pages are handed over before the sidebar is read, so a JSON error later in the
				// sidebar leaves the section out of the result after the page model has already
				// received its pages.
				_pageModel.addPagesToSectionFromJSON(section, rawSection.getJSONArray("pages"));

				//List for all the parsed sidebar sections
				ArrayList<SidebarSection> sidebar = new ArrayList<SidebarSection>();
				
				// The sidebar is optional; without it the section still gets an empty array, not
				// null.
				if(rawSection.has("sidebar")) {
					JSONArray rawSidebar = rawSection.getJSONArray("sidebar");
					for(int j = 0; j < rawSidebar.length(); j++) {
						
						// get object
						JSONObject rawSidebarSection = rawSidebar.getJSONObject(j);
			
						// check type
						String rawSidebarSectionType = rawSidebarSection.getString("type");
						
						// Only "topnews" entries become sidebar sections; any other type is passed
						// over without a trace.
						if("topnews".equals(rawSidebarSectionType)) {
							
							// set type
							SidebarSection sidebarSection = new SidebarSection();
							sidebarSection.type = SidebarSection.Type.TOP_NEWS;
							
							// set header
							sidebarSection.header = rawSidebarSection.optString("title", null);
							
							// get items
							ArrayList<ContentItemRef> items = new ArrayList<ContentItemRef>();
			
							// A missing "items" key gives a TOP_NEWS sidebar section with an empty
							// items array.
							JSONArray rawItems = rawSidebarSection.optJSONArray("items");
							if (rawItems != null) {
								for (int k = 0; k < rawItems.length(); k++) {
									JSONObject rawItem = rawItems.getJSONObject(k);
									ContentItemRef item = new ContentItemRef();
									// Reading the value through toString accepts both a number and
									// a numeric string, so 123 and "123" both give 123.
									item.guid = Integer.parseInt(rawItem.get("id").toString());
									item.sectionGuid = section.guid;
									item.type = rawItem.getString("type");
									// storyId is only assigned when the key exists and is not
									// null; otherwise the field keeps whatever value
									// ContentItemRef starts with.
									if (rawItem.has("storyId") && !rawItem.isNull("storyId")) {
										item.storyId = Integer.parseInt(rawItem.get("storyId").toString());
									}
									item.promoType = APIUtils.getString(rawItem, "promoType", null);
									item.author = APIUtils.getString(rawItem, "author", null);
									item.title = APIUtils.getString(rawItem, "title", null);
									item.storyTitle = APIUtils.getString(rawItem, "storyTitle", null);
									item.summary = APIUtils.getString(rawItem, "summary", null);
									item.navigationPhotoFormats = ContentItemModel.getPhotoFormats(rawItem, "photo");
									item.isBreaking = APIUtils.getBoolean(rawItem, "isBreaking", false);
									item.isColumn = APIUtils.getBoolean(rawItem, "isColumn", false);
									item.containsVideo = APIUtils.getBoolean(rawItem, "containsVideo", false);
									item.publishedAt = APIUtils.getDate(rawItem, "publishedAt", null);
									item.htmlUrl = APIUtils.getString(rawItem, "htmlUrl", null);
									items.add(item);
								}
							}
							sidebarSection.items = items.toArray(new ContentItemRef[0]);
							sidebar.add(sidebarSection);
						}
					}
				}
				
				section.sidebar = sidebar.toArray(new SidebarSection[0]);
				sections.add(section);
			}
			catch (JSONException e) {
			}
		}
		
		return sections;
	}

	@Override
	protected void _importArticlesFromJSON(JSONArray rawSections) {
		// Nothing to import here
	}
}
