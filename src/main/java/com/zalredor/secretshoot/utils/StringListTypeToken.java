package com.zalredor.secretshoot.utils;

import java.util.List;

import com.google.gson.reflect.TypeToken;

/**
 * Subclassing fixes List<String> in the superclass signature, where reflection can read the
 * generic argument.
 */
class StringListTypeToken extends TypeToken<List<String>> {

    public StringListTypeToken() {
    }
}
