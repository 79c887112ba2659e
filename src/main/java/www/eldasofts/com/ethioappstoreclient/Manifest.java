/*
 * Holds the app's custom C2D_MESSAGE permission name as a compile-time string constant.
 */
package www.eldasofts.com.ethioappstoreclient;

public final class Manifest {
   public static final class permission {
      public static final String C2D_MESSAGE = "www.eldasofts.com.ethioappstoreclient.permission.C2D_MESSAGE";
   }
}
