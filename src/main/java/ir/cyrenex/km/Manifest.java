/*
 * Exposes the app's custom permission name as a compile-time string constant.
 */
package ir.cyrenex.km;

public final class Manifest {
   public static final class permission {
      public static final String C2D_MESSAGE = "ir.cyrenex.km.permission.C2D_MESSAGE";
   }
}
