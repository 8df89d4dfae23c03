/*
 * Wraps the "endpoints/<token>" path of RequestHelper so that one endpoint can be fetched, updated
 * and deleted. Each operation calls an inherited request method with null arguments, turns the
 * JSON reply into an Endpoint where there is one, and rethrows any failure as an APIException, so
 * callers handle a single checked type.
 */
package io.msgs.v2;

import io.msgs.common.APIException;
import io.msgs.v2.entity.Endpoint;

import org.json.JSONObject;

/**
 * Helper used for interaction with endpoints
 *
 */
public class EndpointRequestHelper extends RequestHelper {

    private static final String TAG = EndpointRequestHelper.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * The token is joined to "endpoints/" exactly as given, with no escaping, to form this
     * helper's path.
     */
    public EndpointRequestHelper(MsgsClient msgsClient, String endpointToken) {
        super(msgsClient, "endpoints/" + endpointToken);
    }

    /**
     * Takes a parent helper rather than the client, so the superclass builds this path from that
     * parent.
     */
    public EndpointRequestHelper(RequestHelper parent, String endpointToken) {
        super(parent, "endpoints/" + endpointToken);
    }

    /**
     * Retrieve the endpoint details
     *
     * @return Returns an Endpoint object
     * @throws APIException
     */
    public Endpoint fetch() throws APIException {
        try {
            JSONObject result = this._get(null, null);
            // Errors thrown while building the Endpoint from the reply also land in the catch
            // below.
            return new Endpoint(result);
        } catch (Exception e) {
            // Only non-API exceptions are wrapped, so an APIException from the request keeps its
            // own details instead of being nested inside another one.
            if (!(e instanceof APIException)) {
                e = new APIException(e);
            }
            throw (APIException) e;
        }
    }

    public Endpoint update(JSONObject jsonPayload) throws APIException {
        try {
            // The JSON payload is turned into request parameters by the inherited _getParams
            // before the POST is sent.
            JSONObject result = this._post(null, this._getParams(jsonPayload));
            return new Endpoint(result);
        } catch (Exception e) {
            if (!(e instanceof APIException)) {
                e = new APIException(e);
            }
            throw (APIException) e;
        }
    }

    public void delete() throws APIException {
        try {
            this._delete(null);
        } catch (Exception e) {
            if (!(e instanceof APIException)) {
                e = new APIException(e);
            }
            throw (APIException) e;
        }
    }

}
