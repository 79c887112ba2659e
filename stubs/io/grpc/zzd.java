package io.grpc;

// Stands in for a params key of Google's obfuscated gRPC build (Attributes.Key).
public final class zzd<T> {
}
