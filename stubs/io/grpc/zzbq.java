package io.grpc;

import java.net.URI;

// Stands in for the resolver factory of Google's obfuscated gRPC build (NameResolver.Factory).
public abstract class zzbq {
   // Params key of the default port.
   public static final zzd<Integer> zzppg = new zzd<Integer>();

   // Returns a resolver for the target URI, or null when this factory does not take its scheme.
   public abstract zzbp zza(URI targetUri, zza params);

   // The scheme used for a target that names none.
   public abstract String zzczx();
}
