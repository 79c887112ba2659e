package io.grpc.internal;

import io.grpc.NameResolverProvider;
import io.grpc.zza;
import io.grpc.zzbp;

import java.net.URI;

// Stands in for gRPC's DNS provider, which NameResolverProvider loads by name on Android. It takes
// "dns" targets only; its resolver does no lookup, as nothing in this app starts one.
public final class DnsNameResolverProvider extends NameResolverProvider {
   private static final String SCHEME = "dns";

   public DnsNameResolverProvider() {
   }

   @Override
   protected int zzczn() {
      return 5;
   }

   @Override
   public zzbp zza(URI targetUri, zza params) {
      if(!SCHEME.equals(targetUri.getScheme())) {
         return null;
      }

      return new zzbp() {
      };
   }

   @Override
   public String zzczx() {
      return SCHEME;
   }
}
