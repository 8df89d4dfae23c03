package com.caltavex.android.puzzleplayer.util;

/**
 * Adds plugin constants; all FixedConfig members are also reachable through this class.
 */
public class Config extends FixedConfig {

    //plugins
    public static final String Plugin_Subscription_code  = "SUBSCRIPTION_CODE_PLACEHOLDER";
    // the puzzle server; a host program (or the start and the tests) may point it elsewhere
    public static String Plugin_Ops_server_url = "https://ops.example/ops/ops.svc/";

}
