package com.ss.berris.configs.stub;

/**
 * Final class with no members; it carries no state and no behaviour.
 */
public final class EmptyStubOne {
}
