package nl.elletec.rtllibrary.node;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import nl.elletec.rtllibrary.node.data.entity.Content;
import nl.elletec.rtllibrary.node.data.entity.Node;

/**
 * This class is used to retrieve the list of nodes back from a json array. The json array can either be provided
 * directly or indirectly (in a json object with a 'nodes' array).
 */
public class ContentDeserializer implements JsonDeserializer<Content> {

    @Override
    public Content deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {

        // create empty content object
        final List<Node> lNodes = new ArrayList<>();
        // The content wraps this same list instance, so nodes added below show up in the returned
        // object without a setter call.
        Content lContent = new Content(lNodes);

        // Input that is neither an array nor an object, such as JSON null or a primitive, yields
        // content with an empty node list.
        if (json.isJsonArray()) {
            // handle json array
            for (JsonElement lJsonElement : json.getAsJsonArray()) {
                // deserialize object
                Node lNode = context.deserialize(lJsonElement, Node.class);
                // add node to content
                lNodes.add(lNode);
            }
        }
        else if (json.isJsonObject()) {
            // check if a 'nodes' array is present and handle accordingly
            final JsonObject lJsonObject = json.getAsJsonObject();
            // This is null when the object has no "nodes" key.
            final JsonArray lNodesJsonArray = lJsonObject.getAsJsonArray("nodes");

            // convert all list items to nodes and add them to the content object
            final List<Node> lNodeList = context.deserialize(lNodesJsonArray, new TypeToken<List<Node>>(){}.getType());
            // Deserializing a null element gives null, so an object without "nodes" also ends up
            // with an empty list.
            if (lNodeList != null) {
                lNodes.addAll(lNodeList);
            }
        }

        return lContent;
    }
}
