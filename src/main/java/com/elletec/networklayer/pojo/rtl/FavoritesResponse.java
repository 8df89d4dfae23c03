/*
 * Converts a favourites payload, whose abstracts arrive as a map, into a Response whose abstracts
 * are a list.
 */
package com.elletec.networklayer.pojo.rtl;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FavoritesResponse {
    public Meta meta;
    @Nullable
    public Map<String, Abstract> abstracts;

    public List<Material> material;

    /**
     * Copies only the map values, dropping the keys, in the map's iteration order. A null or empty
     * map yields an empty list, never null. meta and material are assigned as shared references.
     */
    public Response parseToResponse(){
        Response response = new Response();
        response.meta = meta;
        response.abstracts = new ArrayList<>();
        if(abstracts != null && !abstracts.isEmpty()) {
            for (Map.Entry<String, Abstract> pair : abstracts.entrySet()) {
                response.abstracts.add(pair.getValue());
            }
        }
        response.material = material;
        return response;
    }
}
