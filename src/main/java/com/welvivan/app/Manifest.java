package com.welvivan.app;

public final class Manifest {
    public static final class permission {
        /**
         * Same permission string as welvivan.saejoongang.app.Manifest; change both copies together.
         */
        public static final java.lang.String C2D_MESSAGE="welvivan.saejoongang.app.permission.C2D_MESSAGE";
    }
}
