package com.dx168.framework.dxrpc;

/**
 * Carries a generic type past erasure: an anonymous subclass, e.g.
 * {@code new TypeContainer<List<Foo>>() {}}, keeps List&lt;Foo&gt; as its superclass's type argument.
 */
public abstract class TypeContainer<T> {
}
