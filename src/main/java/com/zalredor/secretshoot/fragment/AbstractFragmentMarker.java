/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.zalredor.secretshoot.fragment;

public abstract class AbstractFragmentMarker {

}
