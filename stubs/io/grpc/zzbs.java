package io.grpc;

import java.util.Comparator;

// Stands in for the provider comparator of Google's obfuscated gRPC build: lowest priority first.
final class zzbs implements Comparator<NameResolverProvider> {
   @Override
   public final int compare(NameResolverProvider a, NameResolverProvider b) {
      return Integer.compare(a.zzczn(), b.zzczn());
   }
}
