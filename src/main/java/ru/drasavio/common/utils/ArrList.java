package ru.drasavio.common.utils;

import java.util.ArrayList;
import java.util.Collection;

/**
 * @deprecated use Guava ImmutableList with constructor, returning Builder
 * for example: ImmutableList.<String>of(), may be, replacing your ArrList to List may be
 * better.
 */
@Deprecated
public class ArrList<T> extends ArrayList<T> {
    private static final long serialVersionUID = 1L;

    public ArrList() {
    }
    
    /**
     * Convenience constructors add their arguments in the order given. A null argument is stored
     * as a null element, because ArrayList accepts nulls.
     */
    public ArrList(T element) {
        this.add(element);
    }
    
    public ArrList(T first, T second) {
        this.add(first);
        this.add(second);
    }
    
    public ArrList(T first, T second, T third) {
        this.add(first);
        this.add(second);
        this.add(third);
    }
    
    /**
     * Adds the element and returns this list for chaining.
     */
    public ArrList<T> append(T e) {
        // Same as add, but returns this list so calls can be chained, as in new
        // ArrList<T>().append(a).append(b).
        super.add(e);
        return this;
    }
    

    public ArrList(int initialCapacity) {
        super(initialCapacity);
    }

    public ArrList(Collection<? extends T> c) {
        super(c);
    }
}
