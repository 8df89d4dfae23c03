/*
 * Wraps package-manager calls that check whether another app is installed and launch it, both
 * through the context held by App. It also maps puzzle type-variation strings to short keys.
 */
package com.caltavex.android.puzzleplayer.util;

import android.content.Intent;
import android.content.pm.PackageManager;

public class Helper {

    /**
     * Checks if there's an app with the package name installed .
     *
     * @param packageName
     * @return <code>true</code> if app installed else <code>false</code>
     */
    public static boolean isAppInstalled(String packageName) {
        // Installed means getPackageInfo returned without NameNotFoundException; any other
        // exception is not caught here and reaches the caller.
        PackageManager pm = App.context().getPackageManager();
        boolean app_installed = false;

        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Returns nothing, so callers cannot tell whether a launch happened; isAppInstalled answers
     * that separately.
     */
    public static void runApp(String packageName) {
        PackageManager manager = App.context().getPackageManager();
        try {

            // A null launch intent, meaning no launchable activity for that package, is turned
            // into NameNotFoundException. That way it lands in the same empty handler as a missing
            // package, and the method returns without starting anything.
            Intent i = manager.getLaunchIntentForPackage(packageName);
            if (i == null) {
                throw new PackageManager.NameNotFoundException();
            }
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            App.context().startActivity(i);

        } catch (PackageManager.NameNotFoundException e) {
            //exception handling
        }
    }


    //convert correctly received type to the default presentation
    public static String TranslateTypeVariationForImageName(String typeVariation) {
        // Matching ignores case and stops at the first hit, and anything unrecognized falls
        // through to classic. Several inputs share a key: number-wordsearch and fitnumber both
        // give number, and the odd and even 9x9 sudokus both give oddoreven. A null argument
        // throws NullPointerException on the first comparison. For example, "Sudoku Hyper" yields
        // hyper and "sudoku 6x6" yields classic.
        if(typeVariation.equalsIgnoreCase("wordsearch specific slalom")) //word find slalom
            return "maze";
        else if(typeVariation.equalsIgnoreCase("wordsearch specific number wordsearch")) //word find nummer
            return "number";

        else if(typeVariation.equalsIgnoreCase("wordsearch specific 1 bend")) //word find round
            return "bend";

        else if(typeVariation.equalsIgnoreCase("sudoku chaos 9x9")) //sudoku chaos
            return "chaos";
        else if(typeVariation.equalsIgnoreCase("sudoku x digits")) //sudoku x
            return "x";
        else if(typeVariation.equalsIgnoreCase("sudoku z 9x9")) //sudoku z
            return "z";

        else if(typeVariation.equalsIgnoreCase("sudoku hyper")) //hypersudoku
            return "hyper";

        else if(typeVariation.equalsIgnoreCase("sudoku killer 9x9")) //killer
            return "killer";
        else if(typeVariation.equalsIgnoreCase("sudoku 9x9 odd")
                || typeVariation.equalsIgnoreCase("sudoku 9x9 even")) //oddoreven 9x9
            return "oddoreven";


        else if(typeVariation.equalsIgnoreCase("battleship general")) //battleship
            return "battleships";
        else if(typeVariation.equalsIgnoreCase("binero general")) //logic binero
            return "binero";
        else if(typeVariation.equalsIgnoreCase("Camping General")) //logic camping
            return "camping";
        else if(typeVariation.equalsIgnoreCase("futoshiki general")) //logic futoshiki
            return "futoshiki";
        else if(typeVariation.equalsIgnoreCase("hashi general")) //logic hashi
            return "hashi";
        else if(typeVariation.equalsIgnoreCase("hitori general")) //logic hitori
            return "hitori";
        else if(typeVariation.equalsIgnoreCase("kakuro general")) //logic kakuro
            return "kakuro";
        else if(typeVariation.equalsIgnoreCase("k-doku general")) //logic kdoku
            return "kdoku";
        else if(typeVariation.equalsIgnoreCase("slitherlink general")) //logic slitherlink
            return "slitherlink";

        else if(typeVariation.equalsIgnoreCase("arrowword pictorial"))  //Pictorial Dingbat
            return "hygge";

        else if(typeVariation.equalsIgnoreCase("fitnumber"))
            return "number";
        else if(typeVariation.equalsIgnoreCase("fitword turnaround"))
            return "turnaround";
        else
            return "classic";
    }
}
