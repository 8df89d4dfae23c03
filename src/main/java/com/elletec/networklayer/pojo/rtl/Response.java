/*
 * Holds one API response: lists of abstracts, episodes, seasons, material, schedules and filter
 * classes, plus meta and collection data. After the lists are filled, buildStructure indexes each
 * list into a Bundle keyed by an identifier. getLatestBroadcastedMaterial then joins episodes to
 * their material through those Bundles. The Bundles are transient and not parcelled, so an
 * unparceled or merged Response needs buildStructure again before lookups.
 */
package com.elletec.networklayer.pojo.rtl;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.elletec.networklayer.net.ServerTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Response implements Parcelable {
    public Meta meta;
    public Collection collection;
    public List<Abstract> abstracts;
    public List<Episode> episodes;
    public List<Season> seasons;
    public List<Material> material;
    public List<Schedule> schedule;
    public List<Filter> classes;

    /**
     * Lookup Bundles filled only by buildStructure. They stay null until it runs.
     */
    public transient Bundle abstractsMap;
    public transient Bundle episodesMap;
    public transient Bundle seasonsMap;
    public transient Bundle materialMap;
    public transient Bundle schedulesMap;
    public transient Bundle classesMap;

    protected Response(Parcel in) {
        meta = in.readParcelable(Meta.class.getClassLoader());
        collection = in.readParcelable(Collection.class.getClassLoader());
        abstracts = in.createTypedArrayList(Abstract.CREATOR);
        episodes = in.createTypedArrayList(Episode.CREATOR);
        seasons = in.createTypedArrayList(Season.CREATOR);
        material = in.createTypedArrayList(Material.CREATOR);
        schedule = in.createTypedArrayList(Schedule.CREATOR);
        classes = in.createTypedArrayList(Filter.CREATOR);
    }

    public static final Creator<Response> CREATOR = new Creator<Response>() {
        @Override
        public Response createFromParcel(Parcel in) {
            return new Response(in);
        }

        @Override
        public Response[] newArray(int size) {
            return new Response[size];
        }
    };

    public Response() {
    }

    /**
     * Each step replaces its Bundle with a new one, so calling this again rebuilds the indexes
     * from the current lists.
     */
    public void buildStructure() {
        parseAbstracts();
        parseEpisodes();
        parseSchedule();
        parseMaterial();
        parseSeasons();
        parseClasses();
    }

    /**
     * Adds the other response's page counts to this one and puts its items in front of the
     * existing ones in each list. The Bundle indexes are not updated, and classes are not merged.
     */
    public void merge(Response response) {
        if (response != null) {
            meta.nr_of_items_onpage += response.meta.nr_of_items_onpage;
            meta.nr_of_videos_onpage += response.meta.nr_of_videos_onpage;

            if (abstracts != null) {
                abstracts.addAll(0, response.abstracts);
            }
            if (episodes != null) {
                episodes.addAll(0, response.episodes);
            }
            if (schedule != null) {
                schedule.addAll(0, response.schedule);
            }
            if (material != null && response.material != null) {
                material.addAll(0, response.material);
            }
            if (seasons != null) {
                seasons.addAll(0, response.seasons);
            }

        }
    }

    private void parseAbstracts() {
        abstractsMap = new Bundle();
        if (abstracts != null) {
            for (Abstract abstrct : abstracts) {
                // A later entry with the same key overwrites an earlier one in the Bundle, so only
                // the last one can be looked up. The same applies to the other parse methods.
                abstractsMap.putParcelable(abstrct.key, abstrct);
            }
        }
    }

    private void parseEpisodes() {
        episodesMap = new Bundle();
        if (episodes != null) {
            for (Episode episode : episodes) {
                episodesMap.putParcelable(episode.key, episode);
            }
        }
    }

    private void parseSchedule() {
        schedulesMap = new Bundle();
        if (schedule != null) {
            for (Schedule scheduleItem : schedule) {
                // Schedules are keyed by episode key, not by their own key.
                schedulesMap.putParcelable(scheduleItem.episode_key, scheduleItem);
            }
        }

    }

    private void parseMaterial() {
        materialMap = new Bundle();
        if (material != null) {
            for (Material mat : material) {
                // Material is keyed by episode key, which lets episodes find their material
                // through their own key.
                materialMap.putParcelable(mat.episode_key, mat);
            }
        }
    }

    private void parseSeasons() {
        seasonsMap = new Bundle();
        if (seasons != null) {
            // Sorts the list in place by Season's natural order, so this changes the order of the
            // public seasons list.
            Collections.sort(seasons);
            for (Season season : seasons) {
                seasonsMap.putParcelable(season.key, season);
            }
        }
    }

    private void parseClasses() {
        classesMap = new Bundle();
        if (classes != null) {
            for (Filter filter : classes) {
                classesMap.putParcelable(filter.classname, filter);
            }
        }
    }

    /**
     * Requires buildStructure to have run, and every episode's key must have a Material in
     * materialMap. Episodes whose material is a preview are dropped. The rest are sorted by
     * material display_date, and the material of the last one is returned. It returns null when no
     * episode remains.
     */
    public Material getLatestBroadcastedMaterial(ServerTime serverTime) {
        Material latestMaterial = null;
        if (episodes.size() == 0) {
            return null;
        }

        ArrayList<Episode> eps = new ArrayList<Episode>();

        for (Episode ep : episodes) {
            if (!((Material) materialMap.get(ep.key)).isFutureBroadCast(serverTime)) {
                eps.add(ep);
            }
        }

        // Sort by date of media material
        Collections.sort(eps, new Comparator<Episode>() {
            @Override
            public int compare(Episode eps1, Episode eps2) {
                // Ascending by display_date, so the most recent broadcast ends up last.
                return (int) (((Material) materialMap.get(eps1.key)).display_date - ((Material) materialMap.get(eps2.key)).display_date);
            }
        });

        if (eps.size() > 0) {
            latestMaterial = (Material) materialMap.get(eps.get(eps.size() - 1).key);
        }

        return latestMaterial;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match the Parcel constructor. The transient Bundles are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(meta, flags);
        dest.writeParcelable(collection, flags);
        dest.writeTypedList(abstracts);
        dest.writeTypedList(episodes);
        dest.writeTypedList(seasons);
        dest.writeTypedList(material);
        dest.writeTypedList(schedule);
        dest.writeTypedList(classes);
    }
}
