package nl.elletec.rtlnieuws;

public final class Manifest {
    public static final class permission {
        /**
         * The permission name uses the package "nl.elletec.rtlnieuws365", not this class's package.
         */
        public static final String C2D_MESSAGE = "nl.elletec.rtlnieuws365.permission.C2D_MESSAGE";
    }
}
