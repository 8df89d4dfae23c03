/*
 * Works out region, language and plugin flags from the app's package name, or failing that from
 * which brand logo asset is present, and serves them through static getters and lookups of
 * region-specific puzzle ids. Each getter calls checkConfig first, so the values fill lazily on
 * first use. This needs App.setContext to have run, because checkConfig reads App.context(). The
 * version strings are plain constants.
 */
package com.caltavex.android.puzzleplayer.util;

import android.content.Context;

import com.caltavex.android.puzzleplayer.model.Region;

/**
 * Application configuration details.
 */
public class FixedConfig {

    // version
    public static final String App_version = "1.0";
    //ops call version
    public static final String Ops_version = "1.0";

    //configuration for putting default language and region settings based on applicationID
    private static String configRegion = null;
    private static String configLanguage = null;
    /**
     * Public and non-final, so other code can assign it directly; checkConfig writes it only while
     * configRegion is still null.
     */
    public static Region configPuzzleRegion = null;
    private static boolean configIsPlugin = false;
    private static boolean configIsWhiteLabel = false;
    /**
     * Detection runs only while configRegion is null. The branches are tried in order and the
     * first match wins, so an exact package name beats any asset check. When nothing matches,
     * every field keeps its default (null, null, null, false, false); because configRegion stays
     * null, the whole chain runs again on the next getter call. A null context from App makes
     * getPackageName throw.
     */
    private static void checkConfig() {
        if(configRegion == null) {
            Context context = App.context();

            //for apps --> keep app specific configuration
            if (context.getPackageName().equalsIgnoreCase("com.caltavex.android.puzzleplayer.app.nl")) {
                configRegion = "nl";
                configLanguage = "nl";
                configPuzzleRegion = Region.NL;
                configIsPlugin = false;
                configIsWhiteLabel = false;
            }
            else if (context.getPackageName().equalsIgnoreCase("com.caltavex.android.puzzleplayer.app.de")) {
                configRegion = "de";
                configLanguage = "de";
                configPuzzleRegion = Region.DE;
                configIsPlugin = false;
                configIsWhiteLabel = false;
            }
            else if (context.getPackageName().equalsIgnoreCase("com.caltavex.android.puzzleplayer.app.be")) {
                // Region and language are kept apart because they differ: this app gets region be
                // but language nl, and the same split holds for se/sv, dk/da and uk/en.
                configRegion = "be";
                configLanguage = "nl";
                configPuzzleRegion = Region.BE;
                configIsPlugin = false;
                configIsWhiteLabel = false;
            }
            else if (context.getPackageName().equalsIgnoreCase("com.caltavex.android.puzzleplayer.app.fr")) {
                configRegion = "fr";
                configLanguage = "fr";
                configPuzzleRegion = Region.FR;
                configIsPlugin = false;
                configIsWhiteLabel = false;
            }
            else if (context.getPackageName().equalsIgnoreCase("com.caltavex.android.puzzleplayer.app.se")) {
                configRegion = "se";
                configLanguage = "sv";
                configPuzzleRegion = Region.SE;
                configIsPlugin = false;
                configIsWhiteLabel = false;
            }
            else if (context.getPackageName().equalsIgnoreCase("com.caltavex.android.puzzleplayer.app.dk")) {
                configRegion = "dk";
                configLanguage = "da";
                configPuzzleRegion = Region.SE;
                configIsPlugin = false;
                configIsWhiteLabel = false;
            }
            else if (context.getPackageName().equalsIgnoreCase("com.caltavex.android.puzzleplayer.app.es")) {
                configRegion = "es";
                configLanguage = "es";
                configPuzzleRegion = Region.ES;
                configIsPlugin = false;
                configIsWhiteLabel = false;
            }
            else if (context.getPackageName().equalsIgnoreCase("com.caltavex.android.puzzleplayer.app.uk")) {
                configRegion = "uk";
                configLanguage = "en";
                configPuzzleRegion = Region.UK;
                configIsPlugin = false;
                configIsWhiteLabel = false;
            }
            else if (context.getPackageName().equalsIgnoreCase("com.caltavex.android.puzzleplayer.app.us")) {
                configRegion = "us";
                configLanguage = "en";
                configPuzzleRegion = Region.US;
                configIsPlugin = false;
                configIsWhiteLabel = false;
            }

            //for plugins --> check which logo is installed to set specific language settings
            else if (ResourceManager.assetExists("generic_playerbrandlogo_nl_ad", "nl")) {
                // Reached only when the package name matched none of the app names. A brand logo
                // asset for a region, checked with that region code as the second argument, marks
                // a plugin build.
                configRegion = "nl";
                configLanguage = "nl";
                configPuzzleRegion = Region.NL;
                configIsPlugin = true;
                configIsWhiteLabel = false;
            }
            else if (ResourceManager.assetExists("generic_playerbrandlogo_de_ad", "de")) {
                configRegion = "de";
                configLanguage = "de";
                configPuzzleRegion = Region.DE;
                configIsPlugin = true;
                configIsWhiteLabel = false;
            }

            //for whitelabel plugins --> check which logo is installed to set specific language settings
            else if (ResourceManager.assetExists("generic_playerlogo_nl_landscape_btobplugin_wl_ad", "nl")) {
                // The white-label checks come after the plugin ones, so a build holding both kinds
                // of logo for a region is treated as a plain plugin, not white label.
                configRegion = "nl";
                configLanguage = "nl";
                configPuzzleRegion = Region.NL;
                configIsPlugin = true;
                configIsWhiteLabel = true;
            }
            else if (ResourceManager.assetExists("generic_playerlogo_de_landscape_btobplugin_wl_ad", "de")) {
                configRegion = "de";
                configLanguage = "de";
                configPuzzleRegion = Region.DE;
                configIsPlugin = true;
                configIsWhiteLabel = true;
            }
            else if (ResourceManager.assetExists("generic_playerlogo_se_landscape_btobplugin_wl_ad", "se")) {
                configRegion = "se";
                configLanguage = "sv";
                configPuzzleRegion = Region.SE;
                configIsPlugin = true;
                configIsWhiteLabel = true;
            }
        }
    }

    //calls to get the config settings
    public static String Language() {checkConfig(); return configLanguage; }
    /**
     * Each getter runs checkConfig, so whichever one is called first performs detection for all of
     * them.
     */
    public static String Region() {checkConfig(); return configRegion; }
    public static Region PuzzleRegion() {checkConfig(); return configPuzzleRegion; }
    public static boolean IsPlugin() {checkConfig(); return configIsPlugin; }
    public static boolean IsWhiteLabel() {checkConfig(); return configIsWhiteLabel; }

    //get region specific puzzle id
    public static int RegionCheck() {
        // Any region other than NL or DE, including null when detection found nothing, yields -1.
        checkConfig();
        return configPuzzleRegion == Region.NL ? 8449 : configPuzzleRegion == Region.DE ? 13497 : -1;
    }

    //get region specific puzzle id for whitelabel (landscape)
    public static int RegionCheckWhiteLabelLandscape() {
        checkConfig();
        // Same pattern with a third case for SE; every other region, null included, gives -1.
        return configPuzzleRegion == Region.NL ? 6507 : configPuzzleRegion == Region.DE ? 10863 : configPuzzleRegion == Region.SE ? 6527 : -1;
    }

    //get region specific puzzle id for whitelabel (portrait)
    public static final  int RegionCheckWhiteLabelPortrait() {
        checkConfig();
        // Portrait counterpart of the landscape lookup, with its own ids for the same three
        // regions and -1 otherwise.
        return configPuzzleRegion == Region.NL ? 6241 : configPuzzleRegion == Region.DE ? 10678 : configPuzzleRegion == Region.SE ? 6232 : -1;
    }

}
