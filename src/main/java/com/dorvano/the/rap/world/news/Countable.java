/*
 * Declares a single contract for types that report an int count.
 */
package com.dorvano.the.rap.world.news;

public interface Countable {
    int count();
}
