/*
 * Declares an empty abstract class with no fields, methods or constructors.
 */
package com.zalredor.secretshoot.activity;

public abstract class PlaceholderActivityB {
}
