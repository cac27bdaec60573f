package welvivan.saejoongang.app;

public final class Manifest {
    public static final class permission {
        /**
         * Must match com.welvivan.app.Manifest's C2D_MESSAGE; change both copies together.
         */
        public static final java.lang.String C2D_MESSAGE="welvivan.saejoongang.app.permission.C2D_MESSAGE";
    }
}
