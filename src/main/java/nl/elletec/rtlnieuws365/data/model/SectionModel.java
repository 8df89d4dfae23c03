/*
 * Builds the list of Section objects from the frontpage JSON and keeps it both in memory and in a
 * cache file, so it can be read back when no import has run in this instance.
 * importFrontpageJSONInBackground parses the sections array, replaces the in-memory list and
 * writes the raw array to a file named after the app version. getAllSections returns the in-memory
 * list or, failing that, loads it from the file. The pages of each section are parsed by
 * PageModel.addPagesToSectionFromJSON.
 */
package nl.elletec.rtlnieuws365.data.model;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Scanner;

import nl.elletec.rtlnieuws365.data.FrontpageImporter;
import nl.elletec.rtlnieuws365.data.model.entity.ContentItemRef;
import nl.elletec.rtlnieuws365.data.model.entity.Section;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SectionModel implements FrontpageImporter
{
    private static final String TAG = SectionModel.class.getName();
    private static final boolean DEBUG = false;

    private final Context _context;
    private final PageModel _pageModel;
    private ArrayList<Section> _sections;

    public SectionModel(Context context, PageModel pageModel)
    {
        _context = context;
        _pageModel = pageModel;
    }

    /**
     * The file name includes the app's version name, so one version never reads another version's
     * cache. Example: version 3.1 uses sections-3.1.json; if the lookup fails,
     * sections-unknown.json is used.
     */
    private File _getCacheFile()
    {
        String versionString = "unknown";
        try {
            versionString = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Keep "unknown" as version
        }
        return new File(_context.getCacheDir(), "sections-" + versionString + ".json");
    }

    /**
     * A section missing id, title, type, navigationIndex or pages, or holding a malformed
     * navigation entry, is skipped entirely while the rest are kept.
     */
    private ArrayList<Section> _getSectionsFromJSON(JSONArray rawSections)
    {
        ArrayList<Section> sections = new ArrayList<Section>();

        for (int i = 0; i < rawSections.length(); i++) {
            try {
                JSONObject rawSection = rawSections.getJSONObject(i);

                Section section = new Section();
                section.guid = rawSection.getInt("id");
                section.title = rawSection.getString("title");
                section.type = rawSection.getString("type");
                section.navigationIndex = new ArrayList<ContentItemRef>();

                JSONArray list = rawSection.getJSONArray("navigationIndex");
                for (int j = 0; j < list.length(); j++) {
                    JSONObject item = list.getJSONObject(j);
                    ContentItemRef ref = new ContentItemRef();
                    ref.guid = item.getInt("id");
                    ref.type = item.getString("type");
                    section.navigationIndex.add(ref);
                }

                // Add pages to section
                _pageModel.addPagesToSectionFromJSON(section, rawSection.getJSONArray("pages"));

                sections.add(section);
            } catch (JSONException e) {
                // Skip invalid section
            }
        }

        return sections;
    }

    public void importFrontpageJSONInBackground(JSONObject result)
    {
        // An empty object, or one without a sections array, leaves both the in-memory list and the
        // cache file untouched.
        if (result.length() != 0) {
            JSONArray rawSections;
            try {
                rawSections = result.getJSONArray("sections");
            } catch (JSONException e) {
                return;
            }

            // The in-memory list is replaced before the file write, so getAllSections sees the new
            // sections even if writing fails.
            _sections = _getSectionsFromJSON(rawSections);

            // Store file in cache
            FileOutputStream outputStream = null;
            OutputStreamWriter outputStreamWriter = null;

            try {
                outputStream = new FileOutputStream(_getCacheFile());
                outputStreamWriter = new OutputStreamWriter(outputStream);

                // The raw array is written rather than the parsed sections, so a later read goes
                // through the same _getSectionsFromJSON parsing.
                outputStreamWriter.write(rawSections.toString());
                outputStreamWriter.flush();
            } catch (Exception e) {
                // Cache file is optional, ignore write errors
            } finally {
                try {
                    // Closing the writer also closes the stream beneath it, so the stream is
                    // closed directly only when the writer was never created.
                    if (outputStreamWriter != null) {
                        outputStreamWriter.close();
                    } else if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (IOException e) {}
            }
        }
    }

    public ArrayList<Section> getAllSections()
    {
        // Callers receive the same list instance on every call until the next import replaces it.
        if (_sections != null) {
            return _sections;
        } else {
            File file = _getCacheFile();

            // A missing file yields an empty list that is remembered, so later calls will not
            // check the file again until an import replaces the list.
            if (!file.exists()) {
                _sections = new ArrayList<Section>();
                return _sections;
            } else {
                Scanner cacheFileScanner = null;
                FileInputStream inputStream = null;

                try {
                    // The buffer is sized from the file length, and the bytes are then decoded
                    // with the platform default charset.
                    byte[] bytes = new byte[(int) file.length()];
                    inputStream = new FileInputStream(file);
                    inputStream.read(bytes);

                    String data = new String(bytes);

                    JSONArray rawSections = new JSONArray(data);
                    _sections = _getSectionsFromJSON(rawSections);
                } catch (Exception e) {
                    // Any read or JSON error falls back to an empty list, which is remembered in
                    // the same way.
                    _sections = new ArrayList<Section>();
                } finally {
                    if (cacheFileScanner != null) {
                        cacheFileScanner.close();
                    }
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {}
                    }
                }

                return _sections;
            }
        }
    }
}
