/*
 * Maps a section type string to the action bar look and to the icon, color and layout resources
 * for that section. updateActionBar applies a background, logo and home indicator to an AppCompat
 * action bar. The other methods return resource ids for callers to apply. Sections are compared
 * with equals, so a null or unknown type falls through to the default, blue/white look. Share and
 * overlay icons are found by building a drawable name from a color prefix and looking it up, so
 * the drawable names must follow that pattern.
 */
package nl.elletec.rtlnieuws.phone.contentitem;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.ServiceContainer;

public class SectionThemeHelper {

    public static final String BOULEVARD_TYPE = "boulevard";
    private static final String RTLZ_TYPE = "economie";
    private static final String EDITIE_NL_TYPE = "magazine";
    private static final String SPORT_TYPE = "sport";

    /**
     * Only boulevard, economie and magazine count as custom. Sport is excluded even though
     * updateActionBar gives it its own logo.
     */
    public static boolean hasCustomActionBar(String sectionType) {
        return BOULEVARD_TYPE.equals(sectionType) || RTLZ_TYPE.equals(sectionType) || EDITIE_NL_TYPE.equals(sectionType);
    }

    public static void updateActionBar(Activity activity, String sectionType) {
        // getSupportActionBar exists only on AppCompatActivity, so other activities are left
        // untouched.
        if (!(activity instanceof AppCompatActivity)) {
            // We only support v7 activities!
            return;
        }

        AppCompatActivity appCompatActivity =  (AppCompatActivity) activity;
        ActionBar actionBar = appCompatActivity.getSupportActionBar();
        if (actionBar != null) {
            Drawable background;
            Drawable logo;

            // Each branch sets both background and logo. Magazine is the only section whose
            // background is built from a color rather than a drawable, and sport differs from the
            // default only in its logo.
            if (BOULEVARD_TYPE.equals(sectionType)) {
                background = activity.getResources().getDrawable(R.drawable.actionbar_background_boulevard);
                logo = activity.getResources().getDrawable(R.drawable.logo_rtlboulevard);
            } else if (RTLZ_TYPE.equals(sectionType)) {
                background = activity.getResources().getDrawable(R.drawable.actionbar_background_rtlz);
                logo = activity.getResources().getDrawable(R.drawable.navigation_logo_rtlz);
            } else if (EDITIE_NL_TYPE.equals(sectionType)) {
                background = new ColorDrawable(activity.getResources().getColor(R.color.phoneCellEditieNLBackground));
                logo = activity.getResources().getDrawable(R.drawable.navigation_logo_editienl);
            } else if (SPORT_TYPE.equals(sectionType)){
                background = activity.getResources().getDrawable(R.drawable.actionbar_background_main);
                logo = activity.getResources().getDrawable(R.drawable.navigation_logo_sportupdate);
            } else {
                background = activity.getResources().getDrawable(R.drawable.actionbar_background_main);
                logo = activity.getResources().getDrawable(R.drawable.ic_logo);
            }

            actionBar.setBackgroundDrawable(background);
            actionBar.setLogo(logo);

            // The hamburger icon is chosen by the same section rule as getHamburgerIcon: black for
            // boulevard, white otherwise. The options menu is then rebuilt so that its items can
            // take the new section's icons.
            actionBar.setHomeAsUpIndicator(SectionThemeHelper.getHamburgerIcon(sectionType));
            activity.invalidateOptionsMenu();
        }
    }

    public static int getShareIcon(String sectionType, ShareType shareType) {
        // For example, boulevard with TWITTER builds "share_icon_orange_twitter", while sport or
        // any unknown section with TWITTER builds "share_icon_blue_twitter".
        String sectionPrefix = "blue";
        if (BOULEVARD_TYPE.equals(sectionType)) {
            sectionPrefix = "orange";
        } else if (EDITIE_NL_TYPE.equals(sectionType)) {
            sectionPrefix = "red";
        }

        String key = "share_icon_" + sectionPrefix + "_" + shareType.name().toLowerCase();

        // WhatsApp and the generic chooser have one icon each, whatever the section, so these
        // overwrite the key built above.
        if (shareType == ShareType.WHATSAPP) {
            key = "share_icon_whatsapp";
        } else if (shareType == ShareType.GENERIC) {
            key = "share_icon_chooser";
        }

        return ServiceContainer.getInstance().getUtils().getResourceIdentifier(key, "drawable");
    }

    public static int getOverlayIcon(String sectionType, OverlayType overlayType) {
        int overlayIcon;
        // Video always uses one fixed icon. Slideshow uses a colored camera drawable, for example
        // "overlay_camera_red" for magazine.
        if (overlayType == OverlayType.VIDEO) {
            overlayIcon = R.drawable.all_icon_videoplayer;
        } else {
            String sectionPrefix = "blue";
            if (BOULEVARD_TYPE.equals(sectionType)) {
                sectionPrefix = "orange";
            } else if (EDITIE_NL_TYPE.equals(sectionType)) {
                sectionPrefix = "red";
            }

            String key = "overlay_camera_" + sectionPrefix;
            overlayIcon = ServiceContainer.getInstance().getUtils().getResourceIdentifier(key, "drawable");
        }

        return overlayIcon;
    }

    /**
     * Boulevard gets the black icons and every other section the white ones. isLoggedIn chooses
     * between the plain and the outlined variant.
     */
    public static int getMyRtlIcon(String sectionType, boolean isLoggedIn) {
        if (BOULEVARD_TYPE.equals(sectionType)) {
            return isLoggedIn ? R.drawable.icon_account_black_wrapped : R.drawable.icon_account_black_outlined_wrapped;
        }
        return isLoggedIn ? R.drawable.icon_account_white_wrapped : R.drawable.icon_account_white_outlined_wrapped;
    }

    public static int getRefreshIcon(String sectionType) {
        if (BOULEVARD_TYPE.equals(sectionType)) {
            return R.drawable.ic_action_refresh_black;
        }
        return R.drawable.ic_action_refresh;
    }

    public static int getHamburgerIcon(String sectionType) {
        if (BOULEVARD_TYPE.equals(sectionType)) {
            return R.drawable.hamburger_black;
        }
        return R.drawable.hamburger_white;
    }

    public static int getOverflowIcon(String sectionType) {
        if (BOULEVARD_TYPE.equals(sectionType)) {
            return R.drawable.ic_overflow_black;
        }
        return R.drawable.ic_overflow;
    }

    public static int getRefreshLayoutId(String sectionType) {
        if (BOULEVARD_TYPE.equals(sectionType)) {
            return R.layout.phone_refresh_black;
        }
        return  R.layout.phone_refresh;
    }

    /**
     * These return color resource ids, not color values, so callers must resolve them through
     * Resources before use.
     */
    public static int getTextHighlightColor(String sectionType) {
        if (BOULEVARD_TYPE.equals(sectionType)) {
            return R.color.phoneCellOrangeText;
        } else if (EDITIE_NL_TYPE.equals(sectionType)){
            return  R.color.phoneCellRedText;
        }
        return R.color.phoneCellBlueText;
    }

    public static int getFollowButtonColor(String sectionType) {
        if (BOULEVARD_TYPE.equals(sectionType)) {
            return R.color.phoneCellFollowOrangeBackground;
        } else if (EDITIE_NL_TYPE.equals(sectionType)){
            return  R.color.phoneCellFollowRedBackground;
        }
        return R.color.phoneCellFollowBlueBackground;
    }


    /**
     * Lowercased constant names become part of share drawable names, so renaming TWITTER,
     * FACEBOOK, MESSAGE or EMAIL changes which drawable is looked up.
     */
    public enum ShareType {
        TWITTER, FACEBOOK, MESSAGE, EMAIL, WHATSAPP, GENERIC
    }

    public enum OverlayType {
        VIDEO, SLIDESHOW
    }
}
