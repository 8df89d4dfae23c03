package com.elletec.networklayer.pojo.rtl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Immutable holder of an Abstract's key, name and synopsis.
 */
public class ProgramAbstract {

    private String mKey;
    private String mName;
    private String mSynopsis;

    public ProgramAbstract(String key, String name, String synopsis) {
        mKey = key;
        mName = name;
        mSynopsis = synopsis;
    }

    public String getKey() {
        return mKey;
    }

    public String getName() {
        return mName;
    }

    public String getSynopsis() {
        return mSynopsis;
    }

    public static ProgramAbstract mapFromDto(Abstract pAbstract) {
        return new ProgramAbstract(pAbstract.abstractKey, pAbstract.name, pAbstract.synopsis);
    }

    /**
     * Responsible of converting the {@link Abstract}s of a {@link FavoritesResponse} into a {@link List} of {@link ProgramAbstract}.
     *
     * @param favoritesResponse response holding the {@link Abstract}s
     * @return {@link List} of {@link ProgramAbstract}
     */
    public static List<ProgramAbstract> mapFromDto(FavoritesResponse favoritesResponse) {
        List<ProgramAbstract> programsAbstract;
        if (favoritesResponse.abstracts == null) {
            programsAbstract = Collections.emptyList();
        } else {
            programsAbstract = new ArrayList<>(favoritesResponse.abstracts.size());
            for (Abstract pAbstract : favoritesResponse.abstracts.values()) {
                programsAbstract.add(mapFromDto(pAbstract));
            }
        }
        return programsAbstract;
    }
}
