/*
 * Exposes a permission name string as a constant under the nested permission class.
 */
package evvalix.com.prodict;

public final class Manifest {

    public static final class permission {

        public static final String C2D_MESSAGE = "com.debestdict.gcm.permission.C2D_MESSAGE";
    }
}
