/*
 * Builds the analytics label map for a page view, with every key prefixed by "rtl_". Most keys get
 * fixed values. The caller supplies nav and source. The neerslag, temp, wind and setting values
 * come from the map given at construction, with "unknown" as the fallback.
 */
package nl.elletec.rtllibrary.node;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class LabelHelper {

	/**
	 * Prepended to every key written by getLabelsWithLabels, e.g. "nav" becomes "rtl_nav".
	 */
	private static final String LABEL_PREFIX_COMSCORE = "rtl_";
	private static final String LABEL_PREFIX_AD = "";

	private static final String LABEL_MP = "mp";
	private static final String LABEL_SETTING = "setting";
	private static final String LABEL_NAV = "nav";
	private static final String LABEL_SEIZOEN = "seizoen";
	private static final String LABEL_NOAD = "noad";
	private static final String LABEL_IV = "iv";
	private static final String LABEL_TYPE = "type";
	private static final String LABEL_SOURCE = "source";
	private static final String LABEL_ZENDER = "zender";
	private static final String LABEL_CONTEXT = "context";
	private static final String LABEL_DEVICE = "device";
	private static final String LABEL_OS = "os";
	private static final String LABEL_NEERSLAG = "neerslag";
	private static final String LABEL_TEMP = "temp";
	private static final String LABEL_WIND = "wind";
	private static final String LABEL_PP = "pp";

	private static final String LABEL_S4MTAG = "s4mtag";
	private static final String LABEL_UUID = "uuid";
	private static final String LABEL_TITEL = "titel";
	private static final String LABEL_POS = "pos";
    private static final String LABEL_CREATIVE = "creative";

    /**
     * Source of the neerslag, temp, wind and setting values. It is kept by reference and read on
     * each call, so changes to the map show in the next result. It must not be null, since get is
     * called on it directly.
     */
    private Map<String, String> _comscoreLabels;

    public LabelHelper(Map<String, String> pComscoreLabels) {
        _comscoreLabels = pComscoreLabels;
    }

    /**
     * Returns a new map with fifteen entries on every call. pNav and pSource are stored as given,
     * even when null, because HashMap accepts null values.
     */
    public HashMap<String, String> getLabelsWithLabels(String pNav, String pSource) {
        HashMap<String, String> lLabels = new HashMap<>();

        final String LABEL_DEFAULT = "unknown";
        final Map<String, String> lComscoreLabels = _comscoreLabels;

        lLabels.put(LABEL_PREFIX_COMSCORE + LABEL_ZENDER, "rtlz");
        lLabels.put(LABEL_PREFIX_COMSCORE + LABEL_CONTEXT, LABEL_DEFAULT);
        lLabels.put(LABEL_PREFIX_COMSCORE + LABEL_MP, LABEL_DEFAULT);
        lLabels.put(LABEL_PREFIX_COMSCORE + LABEL_DEVICE, "phone");
        lLabels.put(LABEL_PREFIX_COMSCORE + LABEL_OS, "android");
        lLabels.put(LABEL_PREFIX_COMSCORE + LABEL_NAV, pNav);
        // The lookup uses the unprefixed key, so the source map holds "neerslag" rather than
        // "rtl_neerslag". A missing, null or "" value becomes "unknown". The same rule applies to
        // temp, wind and setting below.
        lLabels.put(LABEL_PREFIX_COMSCORE + LABEL_NEERSLAG, !TextUtils.isEmpty(lComscoreLabels.get(LabelHelper.LABEL_NEERSLAG)) ? lComscoreLabels.get(LabelHelper.LABEL_NEERSLAG) : LABEL_DEFAULT);
        lLabels.put(LABEL_PREFIX_COMSCORE + LABEL_TEMP, !TextUtils.isEmpty(lComscoreLabels.get(LabelHelper.LABEL_TEMP)) ? lComscoreLabels.get(LabelHelper.LABEL_TEMP) : LABEL_DEFAULT);
        lLabels.put(LABEL_PREFIX_COMSCORE + LABEL_WIND, !TextUtils.isEmpty(lComscoreLabels.get(LabelHelper.LABEL_WIND)) ? lComscoreLabels.get(LabelHelper.LABEL_WIND) : LABEL_DEFAULT);
        lLabels.put(LABEL_PREFIX_COMSCORE + LABEL_SETTING, !TextUtils.isEmpty(lComscoreLabels.get(LabelHelper.LABEL_SETTING)) ? lComscoreLabels.get(LabelHelper.LABEL_SETTING) : LABEL_DEFAULT);
        lLabels.put(LABEL_PREFIX_COMSCORE + LABEL_NOAD, LABEL_DEFAULT);
        lLabels.put(LABEL_PREFIX_COMSCORE + LABEL_PP, "rtlzapp");
        lLabels.put(LABEL_PREFIX_COMSCORE + LABEL_TYPE, "index");
        lLabels.put(LABEL_PREFIX_COMSCORE + LABEL_SOURCE, pSource);
        lLabels.put(LABEL_PREFIX_COMSCORE + LABEL_IV, "4");

        return lLabels;
    }

	public enum LabelType {
		AD, COMSCORE
	}
}
