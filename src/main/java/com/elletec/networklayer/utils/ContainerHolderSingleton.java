package com.elletec.networklayer.utils;

import com.google.android.gms.tagmanager.ContainerHolder;

/**
 * Keeps the Tag Manager container holder once it is loaded.
 */
public final class ContainerHolderSingleton {

    private static ContainerHolder sContainerHolder;

    private ContainerHolderSingleton() {
    }

    public static ContainerHolder getContainerHolder() {
        return sContainerHolder;
    }

    public static void setContainerHolder(ContainerHolder containerHolder) {
        sContainerHolder = containerHolder;
    }
}
