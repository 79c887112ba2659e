package io.grpc;

// Stands in for the resolver params of Google's obfuscated gRPC build (Attributes).
public final class zza {
}
