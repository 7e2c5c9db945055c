/*
 * Wraps a collection-making FactoryFunction; createInstance() hands each call to it, and cast()
 * returns that same wrapped function under another collection type.
 */
package com.weltavio.collections.query.functions;

import java.util.Collection;

public class CollectionFactoryFunctionImpl<C extends Collection<?>> implements FactoryFunction<C>{
    final FactoryFunction<C> instantiator;
    public CollectionFactoryFunctionImpl(FactoryFunction<C> instantiator) {
        this.instantiator = instantiator;
    }

    @Override
    public C createInstance() {
        return instantiator.createInstance();
    }

    /**
     * The cast is unchecked, so the returned function still makes whatever collection it made
     * before.
     */
    public <A extends Collection<?>> FactoryFunction<A> cast(){
        return (FactoryFunction<A>) instantiator;
    }
}
