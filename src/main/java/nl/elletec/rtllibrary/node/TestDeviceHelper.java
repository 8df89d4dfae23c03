/*
 * Supplies a fixed list of four device id strings. Each call builds a new mutable list, so a
 * caller that changes it does not affect later calls.
 */
package nl.elletec.rtllibrary.node;

import java.util.ArrayList;

public class TestDeviceHelper {

    private TestDeviceHelper(){}

    public static ArrayList<String> getTestDevices() {
        ArrayList<String> lTestDevices = new ArrayList<>();
        lTestDevices.add("B3EEABB8EE11C2BE770B684D95219ECB");
        lTestDevices.add("2B7C02BA200C2D7A2A2B348331701ACC");
        lTestDevices.add("84B98A43A2D049286DFBCD26B9CB273D");
        lTestDevices.add("6B072B6AE3EA4A156CEEF8301138D6C3");
        return lTestDevices;
    }

}
