package com.google.android.gms.internal;

// Stands in for the precondition helper of Google's obfuscated Play-services build.
public final class zzdne {
   // Throws IllegalStateException with the message when the condition is false.
   public static void zza(boolean condition, Object message) {
      if(!condition) {
         throw new IllegalStateException(String.valueOf(message));
      }
   }
}
