package io.msgs.common.client;

import io.msgs.common.APIException;
import io.msgs.common.entity.HttpEntity;
import io.msgs.common.log.Logger;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  A client specifically tuned for communicating with the msgs.io API.
 *
 */
public interface Client {

    /**
     * Enable or disable debug logging
     *
     * @param enabled
     */
    void setLoggingEnabled(boolean enabled);

    /**
     * Sets the Logger.Level used for this client's logging. It is separate from setLoggingEnabled,
     * which switches debug logging on or off as a whole.
     */
    void setLogLevel(Logger.Level level);

    /**
     * Perform a GET operation on the specified path and parameters synchronously returning a JSONArray response
     *
     * @param path
     * @param params
     * @return
     * @throws APIException
     */
    JSONArray getArray(String path, Map<String, String> params) throws APIException;

    /**
     * Perform a GET operation on the specified path and parameters synchronously returning a JSONObject response
     *
     * @param path
     * @param params
     * @return
     * @throws APIException
     */
    JSONObject get(String path, Map<String, String> params) throws APIException;

    /**
     * Perform a POST operation on the specified path and parameters synchronously
     *
     * @param path
     * @param params
     * @return the JSON response as a JSONObject
     * @throws APIException
     */
    JSONObject post(String path, HttpEntity entity, Map<String, String> params) throws APIException;

    /**
     * Perform a DELETE operation on the specified path and parameters synchronously
     *
     * @param path
     * @param params
     * @return the JSON response as a JSONObject
     * @throws APIException
     */
    JSONObject delete(String path, Map<String, String> params) throws APIException;
}
