/*
 * Declares the Retrofit endpoint that fetches a single node as JSON, by type and id, and hands it
 * asynchronously to a callback.
 */
package nl.elletec.rtllibrary.node.data.model;

import nl.elletec.rtllibrary.node.data.entity.Node;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface ContentClient {

    @GET("/{type}/{nodeId}")
    void fetchNode(@Path("type") String type, @Path("nodeId") String nodeId, Callback<Node> callback);

}
