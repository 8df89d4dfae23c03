/*
 * Persists a single Config as JSON in an app-private file using Gson, and reads it back.
 * saveToFile overwrites the file, loadFromFile yields null when the file is missing or unparsable,
 * and removeFile deletes it.
 */
package com.elletec.networklayer.config;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.elletec.networklayer.pojo.rtl.Config;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import timber.log.Timber;

public class ConfigFileStorage {

    private final static String FILENAME = "config_v1.json";
    private final static int VERSION = 1;

    private final Context mContext;
    private final Gson mGson;

    public ConfigFileStorage(Context context, Gson gson) {
        mContext = context;
        mGson = gson;
    }

    public void saveToFile(@NonNull Config config) {
        // MODE_PRIVATE replaces any earlier content. Write errors are only logged, so callers are
        // not told that a save failed.
        try (OutputStreamWriter outputWriter = new OutputStreamWriter(mContext.openFileOutput(FILENAME, Context.MODE_PRIVATE))) {
            JsonWriter jsonWriter = new JsonWriter(outputWriter);
            mGson.toJson(config, Config.class, jsonWriter);
            // Flushes the buffered JSON to the file.
            jsonWriter.close();
        } catch (FileNotFoundException ex) {
            // You passed 'Context.MODE_PRIVATE', it should not be possible that the file is not found.
            throw new Error("Not possible according to documentation.");
        } catch (IOException ex) {
            // IOExceptions are logged and swallowed.
            Timber.w(ex, "Could not write file %s.", FILENAME);
        }
    }

    @Nullable
    public Config loadFromFile() {
        // Stays null on each failure path and is returned as is.
        Config config = null;

        try (InputStreamReader inputStreamReader = new InputStreamReader(mContext.openFileInput(FILENAME))) {
            JsonReader jsonReader = new JsonReader(inputStreamReader);
            config = mGson.fromJson(jsonReader, Config.class);
        }
        catch (JsonSyntaxException ex) {
            // The corrupt file is deleted so the next load does not fail on it again.
            Timber.w(ex, "File stored at %s appears to be corrupted. Removing file.", FILENAME);

            if (!mContext.deleteFile(FILENAME)) {
                // This exception is not caught here, so it propagates through
                // ConfigRepository.restoreConfig into ConfigController.init.
                throw new RuntimeException("Could not remove corrupted config file.", ex);
            }
        }
        catch (FileNotFoundException ex) {
            //ignore
        }
        catch (IOException ex) {
            // Logged and swallowed. The result is whatever was assigned before the failure, which
            // is null if parsing did not finish.
            Timber.w(ex, "Could not close file %s.", FILENAME);
        }

        return config;
    }

    public void removeFile() {
        // The boolean result of deleteFile is ignored, so removing a missing file does nothing.
        mContext.deleteFile(FILENAME);
    }
}
