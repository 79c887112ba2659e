package io.grpc;

// Stands in for the name resolver of Google's obfuscated gRPC build (NameResolver).
public abstract class zzbp {
}
