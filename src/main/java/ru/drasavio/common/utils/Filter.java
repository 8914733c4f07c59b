package ru.drasavio.common.utils;

/**
 * Simplest interface for filtering (selection) objects of type T in collection
 *
 */
public interface Filter<T> {
    /**
     * Tests if object meets some conditions
     *
     * @param elem - object to check
     * @return true if object matches predicates
     */
    boolean accept(T elem);
}
