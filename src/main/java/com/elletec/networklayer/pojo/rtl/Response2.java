/*
 * Holds one parsed page of programme data (meta, collection and lists of abstracts, episodes,
 * material, schedule and classes) and carries it between Android components as a Parcelable. Once
 * the lists are filled, buildStructure indexes them into Bundles keyed by item key.
 * getLatestBroadcastedMaterial reads materialMap, so buildStructure must have run first. merge
 * prepends an earlier page's items to this one and adds up the page counts. It leaves the Bundles
 * untouched, so they cover the merged items only after buildStructure runs again.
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

@SuppressWarnings("unused")
public class Response2 implements Parcelable {

    public Meta meta;
    public Collection collection;
    public List<Abstract> abstracts;
    public List<Episode> episodes;
    public List<Material> material;
    public List<Schedule> schedule;
    public List<Filter> classes;

    /**
     * Lookup indexes built by buildStructure. They are not written to the parcel, so an instance
     * restored from a Parcel has them null until buildStructure is called.
     */
    public transient Bundle abstractsMap;
    public transient Bundle episodesMap;
    public transient Bundle schedulesMap;
    public transient Bundle materialMap;
    public transient Bundle classesMap;

    public Response2() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other misreads the parcel.
     */
    protected Response2(Parcel in) {
        meta = in.readParcelable(Meta.class.getClassLoader());
        collection = in.readParcelable(Collection.class.getClassLoader());
        abstracts = in.createTypedArrayList(Abstract.CREATOR);
        episodes = in.createTypedArrayList(Episode.CREATOR);
        material = in.createTypedArrayList(Material.CREATOR);
        schedule = in.createTypedArrayList(Schedule.CREATOR);
        classes = in.createTypedArrayList(Filter.CREATOR);
    }

    /**
     * Each parse step replaces its Bundle with a fresh one, so calling this again after merge
     * rebuilds every index from the current lists.
     */
    public void buildStructure() {
        parseAbstracts();
        parseEpisodes();
        parseSchedule();
        parseMaterial();
        parseClasses();
    }

    public void merge(Response2 previousResponse) {
            // Page counts add up, e.g. 20 items here plus 20 from the previous page gives 40.
            // previousResponse.meta is dereferenced, so it must be non-null.
            if (previousResponse!=null) {
                // merge meta
                meta.nr_of_items_onpage += previousResponse.meta.nr_of_items_onpage;
                meta.nr_of_videos_onpage += previousResponse.meta.nr_of_videos_onpage;
                // merge abstracts
                if (abstracts != null) {
                    // Inserting at index 0 puts the previous page's items ahead of this page's, so
                    // earlier pages stay first.
                    abstracts.addAll(0, previousResponse.abstracts);
                }
                // merge episodes
                if (episodes != null) {
                    episodes.addAll(0, previousResponse.episodes);
                }
                // merge schedule
                if (schedule != null) {
                    schedule.addAll(0, previousResponse.schedule);
                }
                // merge material
                if (material != null && previousResponse.material != null) {
                    // Material is merged only when both this and the previous response carry a
                    // material list.
                    material.addAll(0, previousResponse.material);
                }
            }
    }

    private void parseAbstracts() {
        abstractsMap = new Bundle();
        if (abstracts != null) {
            for (Abstract abst : abstracts) {
                // Keyed by the item's key; when two items share a key, the later one in the list
                // replaces the earlier one in the Bundle.
                abstractsMap.putParcelable(abst.key, abst);
            }
        }
    }

    private void parseEpisodes() {
        episodesMap = new Bundle();
        if (episodes != null) {
            for (Episode eps : episodes) {
                episodesMap.putParcelable(eps.key, eps);
            }
        }
    }

    private void parseSchedule() {
        schedulesMap = new Bundle();
        if (schedule != null) {
            for (Schedule sch : schedule) {
                // Schedules are keyed by episode_key rather than a key of their own, so a lookup
                // with an episode's key finds its schedule; material is indexed the same way
                // below.
                schedulesMap.putParcelable(sch.episode_key, sch);
            }
        }
    }

    private void parseMaterial() {
        materialMap = new Bundle();
        if (material != null) {
            for (Material mtl : material) {
                materialMap.putParcelable(mtl.episode_key, mtl);
            }
        }
    }

    private void parseClasses() {
        classesMap = new Bundle();
        if (classes != null) {
            for (Filter flt : classes) {
                classesMap.putParcelable(flt.classname, flt);
            }
        }
    }

    /**
     * Collects episodes whose material is not a future broadcast at serverTime and sorts them by
     * material display_date. Returns the last one's material, or null when there are no episodes
     * or none qualify.
     */
    public Material getLatestBroadcastedMaterial(ServerTime serverTime) {
        if( episodes.size() == 0 ) return null;
        ArrayList<Episode> broadcastedEpisodes = new ArrayList<Episode>();
        for(Episode eps : episodes) {
            Material material = materialMap.getParcelable(eps.key);
            // Expects every episode to have material indexed under its key in materialMap.
            if( !material.isFutureBroadCast(serverTime) ) {
                broadcastedEpisodes.add(eps);
            }
        }
        // Sorts ascending by material display_date: dates 300, 100, 200 become 100, 200, 300, so
        // the last entry (300) is the most recent broadcast.
        Collections.sort(broadcastedEpisodes, new Comparator<Episode>() {
            @Override
            public int compare(Episode lhs, Episode rhs) {
                return (int) (((Material) materialMap.getParcelable(lhs.key)).display_date - ((Material) materialMap.getParcelable(rhs.key)).display_date);
            }
        });
        if( broadcastedEpisodes.size()>0 ) {
            Episode latestEpisode = broadcastedEpisodes.get(broadcastedEpisodes.size() - 1);
            return materialMap.getParcelable(latestEpisode.key);
        }
        else {
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in Response2(Parcel).
        dest.writeParcelable(meta, flags);
        dest.writeParcelable(collection, flags);
        dest.writeTypedList(abstracts);
        dest.writeTypedList(episodes);
        dest.writeTypedList(material);
        dest.writeTypedList(schedule);
        dest.writeTypedList(classes);
    }

    public static final Creator<Response2> CREATOR = new Creator<Response2>() {
        @Override
        public Response2 createFromParcel(Parcel in) {
            return new Response2(in);
        }

        @Override
        public Response2[] newArray(int size) {
            return new Response2[size];
        }
    };
}
